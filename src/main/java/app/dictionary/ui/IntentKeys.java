/*
 * Holds one word's display and state fields, which the repository fills and the list rows read.
 * Subclasses change viewType and add their own fields. loadDescription fetches the text on first
 * use and keeps it in the same field. equals and hashCode both use only id, so the two agree in
 * hash sets and maps.
 */
package app.dictionary.ui;

import android.content.Context;

import com.bravolor.mainmodel.helper.AdsController;

import java.util.List;

/**
 * A word as the lists show it. History rows (DetailItem) and categories (NavigationTarget) are
 * kinds of it. Two rows are equal when their ids are, whatever their kind.
 */
public class IntentKeys {
    public static final int TYPE_WORD = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_DISABLED = 3;

    public int id;
    /**
     * Defaults to TYPE_WORD; the DetailItem and NavigationTarget constructors overwrite it.
     */
    public int viewType = TYPE_WORD;
    public String title;
    public String description;
    public NavigationTarget category;
    // 0 the first language, 1 the second
    public int language;
    // 1 while the word is a favourite
    public int favorite;
    // when it became a favourite, in seconds
    public int addedTime;
    // flagged: in a bookmark list; highlighted: has a note
    public boolean flagged;
    public boolean highlighted;
    public boolean locked;
    // the bookmark lists the word is in
    public List<SizeValue> subItems;

    public IntentKeys() {
    }

    public IntentKeys(int id) {
        this.id = id;
    }

    /** The description, read from the repository when the row was loaded without it. */
    public String loadDescription(Context context) {
        // The result is kept, and empty text is kept when the repository has no such word, so a
        // missing word is looked up only once.
        if (description == null) {
            IntentKeys full = AdsController.getInstance(context, null).getItem(id, true, false);
            description = full != null ? full.description : "";
        }
        return description;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntentKeys && ((IntentKeys) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id matches equals, so a word with id 7 and a category with id 7 fall together
        // and count as one entry in a set.
        return id;
    }
}
