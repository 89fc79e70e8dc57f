package app.resources;

public final class ViewIds {
    public static final int section_title = R.id.section_title;
    public static final int section_group = R.id.section_group;
    public static final int section_icon = R.id.section_icon;
    public static final int item_background = R.id.item_background;
    public static final int item_title = R.id.item_title;
    public static final int item_language = R.id.item_language;
    public static final int item_mark = R.id.item_mark;
    public static final int item_flag = R.id.item_flag;
    public static final int item_lock = R.id.item_lock;
    public static final int item_color = R.id.item_color;
    public static final int category_icon = R.id.category_icon;
    public static final int item_pin = R.id.item_pin;
    public static final int select_checkbox = R.id.select_checkbox;
    public static final int item_position = R.id.item_position;
    public static final int select_area = R.id.select_area;
    public static final int category_text = R.id.category_text;
    public static final int category_row = R.id.category_row;
    public static final int item_icon = R.id.item_icon;
    public static final int item_delete = R.id.item_delete;
    public static final int detail_language = R.id.detail_language;
    public static final int item_thumbnail = R.id.item_thumbnail;
    public static final int item_count = R.id.item_count;
    public static final int item_date = R.id.item_date;
}
