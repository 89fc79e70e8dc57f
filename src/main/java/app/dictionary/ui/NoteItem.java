/*
 * A mutable note record with bean accessors; noteKeys is a public field, set apart from the
 * private ones.
 */
package app.dictionary.ui;

/**
 * A note on a word; a word has at most one, so the note's id is its word's id. noteKeys is the word
 * as the note rows show it.
 */
public class NoteItem {
    private int id;
    private int itemId;
    private String text;
    // 0 the first language, 1 the second
    private int type;
    private long timestamp;
    public IntentKeys noteKeys;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public boolean equals(Object o) {
        // Only id counts here, as in hashCode, so two NoteItem objects with the same id but
        // different text are equal and a set keeps just one of them.
        return o instanceof NoteItem && ((NoteItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
