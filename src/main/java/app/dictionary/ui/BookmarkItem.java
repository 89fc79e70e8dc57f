/*
 * Gives SubItemEvent's pair of a word and a bookmark list its own type; the constructor only
 * passes both on.
 */
package app.dictionary.ui;

/** A word's entry in a bookmark list, as ItemSource.BookmarkItemRef carries it. */
public class BookmarkItem extends SubItemEvent {
    public BookmarkItem(IntentKeys item, SizeValue bookmark) {
        super(item, bookmark);
    }
}
