/*
 * A history row. Both constructors set viewType to TYPE_DETAIL; the second does it through this()
 * before it stores the id.
 */
package app.dictionary.ui;

/** A word's history: how often it was opened and when last, in seconds. */
public class DetailItem extends IntentKeys {
    public int count;
    public long timestamp;

    public DetailItem() {
        viewType = TYPE_DETAIL;
    }

    public DetailItem(int id) {
        this();
        this.id = id;
    }
}
