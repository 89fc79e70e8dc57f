/*
 * Pairs a word with a bookmark list; both fields are public and can be reassigned after
 * construction.
 */
package app.dictionary.ui;

/** A word put into a bookmark list. */
public class SubItemEvent {
    public IntentKeys item;
    public SizeValue subItem;

    public SubItemEvent(IntentKeys item, SizeValue subItem) {
        this.item = item;
        this.subItem = subItem;
    }
}
