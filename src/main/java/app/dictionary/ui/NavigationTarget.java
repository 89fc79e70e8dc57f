/*
 * A category row. The constructor sets viewType to TYPE_SECTION, createRoot makes the root with id
 * 0, and getIconResource finds a drawable for each id by its name at run time.
 */
package app.dictionary.ui;

import android.content.Context;
import android.os.Bundle;

import app.resources.DrawableIds;

/** A category of words; the root holds the top categories. */
public class NavigationTarget extends IntentKeys {
    public Bundle savedState;
    public int itemCount;
    public boolean isNew;
    public boolean isUpdated;
    public boolean hasIcon;
    public boolean isSpecial;

    public NavigationTarget() {
        viewType = TYPE_SECTION;
    }

    public static NavigationTarget createRoot() {
        NavigationTarget root = new NavigationTarget();
        root.id = 0;
        return root;
    }

    /** The category's own icon (drawable ic_category_<id>), else the plain section icon when fallback is set. */
    public static int getIconResource(int id, boolean fallback, Context context) {
        int res = context.getResources().getIdentifier("ic_category_" + id, "drawable", context.getPackageName());
        // For id 12 the name is ic_category_12. getIdentifier returns 0 when no such drawable
        // exists, and only then does fallback put ic_section in its place.
        return res != 0 || !fallback ? res : DrawableIds.ic_section;
    }
}
