/*
 * Supplies rows for a widget's collection view. The list is filled only once, at construction,
 * from the intent's "data" and "id" extras, so it holds zero or one entry, and onDataSetChanged
 * just logs without reloading. getViewAt renders the row's content as HTML and picks a text size
 * from the "text_size" extra. It also attaches a fill-in intent carrying the item's id, which the
 * host merges into its click template.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.TypedValue
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.log.Logger
import app.resources.LayoutIds
import app.resources.ViewIds

class WidgetListFactory(
    private val context: Context,
    private val intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {

    private val items = mutableListOf<ListItem>()
    /**
     * Falls back to 0 when the intent is null or lacks the widget id extra.
     */
    private var appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
    /**
     * Defaults to 1, which getViewAt maps to 18sp.
     */
    private var textSize = intent?.getIntExtra("text_size", 1) ?: 1

    init {
        intent?.getStringExtra("data")
            ?.let {
                // A missing id extra gives 0; a row is added only when "data" is non-null.
                val id = intent.getIntExtra("id", 0)
                items += ListItem(id, it)
            }
    }

    override fun onCreate() {
        Logger.log("onCreate")
    }

    override fun onDestroy() = Unit

    override fun onDataSetChanged() {
        Logger.log("onDataSetChanged")
    }

    override fun getCount(): Int = items.size

    override fun getViewTypeCount(): Int = 1

    /**
     * Position doubles as the id, which stays stable because items change only in init.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, LayoutIds.listItem)
        // Position must lie in 0 until getCount(), or this throws IndexOutOfBoundsException.
        val item = items[position]
        rv.setTextViewText(ViewIds.text, Html.fromHtml(item.content))
        // Example: textSize 2 gives 22sp, while 3 gives null.
        val size = when (textSize) {
            0 -> 14f
            1 -> 18f
            2 -> 22f
            else -> null
        }
        // Unknown size values keep the layout's own text size
        if (size != null) {
            rv.setTextViewTextSize(ViewIds.text, TypedValue.COMPLEX_UNIT_SP, size)
        }
        // Fill In the intent extras
        rv.setOnClickFillInIntent(ViewIds.item, Intent().apply {
            // Merged into the host's pending intent template, so a click on this row delivers its
            // item_id.
            putExtra("item_id", item.id)
        })
        return rv
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null
}
