package app.resources;

public final class MenuResources {
    public static final int menu_placeholder = R.menu.menu_placeholder;
}
