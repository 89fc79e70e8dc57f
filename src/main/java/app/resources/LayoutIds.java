package app.resources;

public final class LayoutIds {
    public static final int fragment_placeholder = R.layout.fragment_placeholder;
    public static final int item_section = R.layout.item_section;
    public static final int item_detail = R.layout.item_detail;
    public static final int item_word = R.layout.item_word;
}
