/*
 * Reads and writes per-widget settings in one private SharedPreferences file, prefixing every key
 * with "appwidget_<id>_". getPref picks how to read from the runtime type of the default, and
 * putPref picks how to write from the type of the value, storing Parcelables through putParcelable
 * as JSON. clearPrefs drops eight fixed settings for one widget in a single edit. All writes use
 * apply, so they commit asynchronously.
 */
package app.widget

import android.content.Context
import android.os.Parcelable
import app.util.putParcelable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

fun clearPrefs(context: Context, widgetId: Int) {
    val preferences =
        context.getSharedPreferences("com.bravolor.model.widget.WordOfDayWidget", Context.MODE_PRIVATE)
    with(preferences.edit()) {
        // Only these eight keys are removed; any other key under the same widget prefix stays.
        remove("appwidget_${widgetId}_widget_type")
        remove("appwidget_${widgetId}_widget_color_id")
        remove("appwidget_${widgetId}_widget_color")
        remove("appwidget_${widgetId}_widget_new_created")
        remove("appwidget_${widgetId}_widget_color_type")
        remove("appwidget_${widgetId}_widget_app_unit_id")
        remove("appwidget_${widgetId}_widget_show_app_name")
        remove("appwidget_${widgetId}_widget_text_size")
        apply()
    }
}

fun <T> getPref(context: Context, appWidgetId: Int, key: String, def: T): T {
    val prefs = context.getSharedPreferences("com.bravolor.model.widget.WordOfDayWidget", Context.MODE_PRIVATE)
    // Example: widget 7 with key widget_text_size reads appwidget_7_widget_text_size.
    val k = "appwidget_${appWidgetId}_$key"
    // Dispatch follows the default's type, and a default of any other type is returned unread. A
    // stored value of a different type makes SharedPreferences throw ClassCastException.
    return when (def) {
        is Int -> prefs.getInt(k, def)
        is String -> prefs.getString(k, def)
        is Boolean -> prefs.getBoolean(k, def)
        is Parcelable -> {
            //json value
            val jsonObject = prefs.getString(k, null)
            // now we can use gson to retrieve the object data
            try {
                val gson = Gson()
                // Read back as the class of def, since Gson can't create an interface. A missing
                // key passes null, which Gson turns into null, not def. Malformed JSON also yields
                // null.
                gson.fromJson(jsonObject, def.javaClass)
            } catch (e: JsonSyntaxException) {
                // Only malformed JSON is caught here; the null result then passes the unchecked
                // cast to T.
                null
            }
        }
        else -> def
    } as T
}

fun <T> putPref(context: Context, appWidgetId: Int, key: String, value: T) {
    val k = "appwidget_${appWidgetId}_$key"
    val prefs = context.getSharedPreferences("com.bravolor.model.widget.WordOfDayWidget", Context.MODE_PRIVATE).edit()
    // Values of other types, including null, write nothing, though apply still runs.
    when (value) {
        is Int -> prefs.putInt(k, value)
        is String -> prefs.putString(k, value)
        is Parcelable -> prefs.putParcelable(k, value)
        is Boolean -> prefs.putBoolean(k, value)
    }
    prefs.apply()
}
