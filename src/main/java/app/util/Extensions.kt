/*
 * Android helpers that convert dp to pixels, set margins, toggle widget visibility, pad strings
 * and back an Int property with SharedPreferences.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Scales dp by display density and truncates: at density 1.5, 3f dp gives 4.5, then 4 px.
 */
fun Context.contextDpToPx(dp: Float): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
}

fun View.viewDpToPx(dp: Float): Int {
    return context.contextDpToPx(dp)
}

fun SharedPreferences.intPreference(
    def: Int,
    key: String?
): ReadWriteProperty<Any, Int> {
    // A null key falls back to the property name; once a value is set, reads return the cached
    // value instead of the stored one.
    return object : ReadWriteProperty<Any, Int> {
        private var cached: Int? = null

        override fun getValue(thisRef: Any, property: KProperty<*>): Int {
            return cached ?: getInt(key ?: property.name, def)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
            cached = value
            edit().putInt(key ?: property.name, value).apply()
        }
    }
}

fun View.setMargins(
    left: Float? = null,
    top: Float? = null,
    right: Float? = null,
    bottom: Float? = null
) {
    val marginParams = layoutParams
    // Margins change only when the layout params carry margins; other views are left untouched,
    // and a null argument keeps that side's current margin.
    if (marginParams is ViewGroup.MarginLayoutParams) {
        left?.let { marginParams.leftMargin = viewDpToPx(it) }
        top?.let { marginParams.topMargin = viewDpToPx(it) }
        right?.let { marginParams.rightMargin = viewDpToPx(it) }
        bottom?.let { marginParams.bottomMargin = viewDpToPx(it) }
    }
}

fun RemoteViews.setViewVisible(viewId: Int, isVisible: Boolean) {
    setViewVisibility(viewId, if (isVisible) View.VISIBLE else View.GONE)
}

// Prepends the given string once when this string is shorter than length.
fun String.padStartWith(length: Int,
                      character: String): String {
    // Example: "7".padStartWith(2, "0") gives "07", and "7".padStartWith(3, "0") also gives only
    // "07".
    if (this.length < length)
        return character + this

    return this
}
