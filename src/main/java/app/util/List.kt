/*
 * Removes matching elements in place through the iterator, avoiding concurrent modification
 * errors.
 */
package app.util

fun <T> MutableList<T>.removeWhere(condition: (T) -> Boolean) {
    this.iterator().apply {
        while (hasNext()) {
            if (condition(next())) remove()
        }
    }
}
