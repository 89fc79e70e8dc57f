/*
 * Sends messages to android.util.Log, and shows toasts built from a layout resource. Calls to log
 * pass through stringify, so null input still prints Banner's message. The level field picks which
 * Log method log calls. warn skips the level and always logs at warn priority.
 */
package app.log

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

object Logger {
    enum class LogLevel { DEBUG, VERBOSE, INFO, WARN, ERROR, WHAT_A_TERRIBLE_FAILURE }

    private val defaultTag: String = "TAG"

    private var tag: String = defaultTag

    /**
     * Starts at DEBUG, so log writes through Log.d until this changes.
     */
    private var level: LogLevel = LogLevel.DEBUG

    private fun showToast(context: Context, layoutId: Int) {
        with(Toast(context)) {
            // The layout is inflated with no parent and becomes the toast's whole view.
            view = View.inflate(context, layoutId, null)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }

    private fun stringify(inner: Any?): String {
        return if (inner == null) {
            Banner.getMessage()
        } else {
            inner.toString()
        }
    }

    /**
     * The level is read on each call, so a change affects the next message.
     */
    fun log(tag: String, inner: Any?) {
        when (level) {
            LogLevel.DEBUG -> android.util.Log.d(tag, stringify(inner))
            LogLevel.VERBOSE -> android.util.Log.v(tag, stringify(inner))
            LogLevel.INFO -> android.util.Log.i(tag, stringify(inner))
            LogLevel.WARN -> android.util.Log.i(tag, stringify(inner))
            LogLevel.ERROR -> android.util.Log.e(tag, stringify(inner))
            LogLevel.WHAT_A_TERRIBLE_FAILURE -> android.util.Log.wtf(tag, stringify(inner))
        }
    }

    /** Logs under the default tag, at the current level. */
    @JvmStatic
    fun log(message: String) {
        // The message is a non-null String, so stringify only returns it.
        log(defaultTag, message)
    }

    @JvmStatic
    fun warn(message: String) {
        android.util.Log.w(defaultTag, message)
    }

    fun showToastOnMain(context: Context, layoutId: Int) {
        // Posting to the main looper lets callers on any thread show a toast, and context must
        // still be usable when the post runs.
        Handler(Looper.getMainLooper()).post {
            showToast(context, layoutId)
        }
    }
}
