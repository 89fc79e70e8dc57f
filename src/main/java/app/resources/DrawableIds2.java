package app.resources;

public final class DrawableIds2 {
    public static final int task_description_icon = R.drawable.task_description_icon;
    public static final int ic_section = R.drawable.ic_section;
}
