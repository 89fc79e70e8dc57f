/*
 * Holds one widget list row: a numeric id and its text content.
 */
package app.widget

data class ListItem(val id: Int, val content: String)
