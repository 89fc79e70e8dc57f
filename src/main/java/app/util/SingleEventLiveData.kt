/*
 * Delivers each set value at most once. setValue raises a pending flag, and the wrapped observer
 * clears it atomically before forwarding. A redelivery on lifecycle restart, or a second observer,
 * then finds the flag cleared and gets nothing.
 */
package app.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.log.Logger
import java.util.concurrent.atomic.AtomicBoolean

class SingleEventLiveData<T : Any?> : MutableLiveData<T>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Logger.warn("Multiple observers registered but only one will be notified of " +
                        "changes.")
        }

        // compareAndSet lets only one observer claim each pending value.
        val listener: (T) -> Unit = {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        }

        super.observe(owner, Observer<T> { listener(it) })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
