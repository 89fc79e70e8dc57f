/*
 * Closed set of widget actions: acting on an item id, or dismissing.
 */
package app.widget

sealed class WidgetAction {
    class ItemAction(val itemId: Int) : WidgetAction()
    object Dismiss : WidgetAction()
}
