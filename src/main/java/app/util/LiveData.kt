/*
 * Removes the last element and reassigns value to notify observers, and a null or empty list
 * becomes a new empty list.
 */
package app.util

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<MutableList<T>>.removeLast() {
    val list = value
    if (list.isNullOrEmpty()) {
        value = mutableListOf()
    } else {
        list.removeAt(list.size - 1)
        value = list
    }
}
