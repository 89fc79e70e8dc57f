package app.resources;

public final class LayoutIds {
    public static final int fragment_placeholder = R.layout.fragment_placeholder;
    public static final int item_section = R.layout.item_section;
    public static final int item_detail = R.layout.item_detail;
    public static final int item_word = R.layout.item_word;
    public static final int layoutHistoryDialog = R.layout.history_dialog;
    public static final int layoutHistoryItem = R.layout.history_item;
    public static final int fragment_history = R.layout.fragment_history;
    public static final int PAGE_NOTE = R.layout.page_note;
    public static final int historyRow = R.layout.history_row;
    public static final int layoutNoteEdit = R.layout.note_edit;
}
