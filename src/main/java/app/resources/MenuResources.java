/*
 * Re-exports menu resource ids from R.menu as int constants; most keep their resource names, while
 * PAGE_NOTE_MENU and ACTION_MODE_MENU take different ones.
 */
package app.resources;

public final class MenuResources {
    public static final int menu_placeholder = R.menu.menu_placeholder;
    public static final int history = R.menu.history;
    public static final int item_selection = R.menu.item_selection;
    public static final int PAGE_NOTE_MENU = R.menu.page_note_menu;
    public static final int ACTION_MODE_MENU = R.menu.note_action_mode;
    public static final int menu_favorites = R.menu.menu_favorites;
    public static final int menu_selection = R.menu.menu_selection;
}
