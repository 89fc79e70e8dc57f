package app.dictionary.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A page of the main screen. The host calls the hooks below to keep the page in step with changes
 * made elsewhere; a page overrides those it shows.
 */
public abstract class BaseFragment extends Fragment {
    protected ActionModeController actionModeController;
    private boolean created;
    private boolean restored;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionModeController) actionModeController = (ActionModeController) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restored = created;
        created = true;
    }

    /** True when this instance was set up before, so its fields still hold that state. */
    public boolean isRestored() {
        return restored;
    }

    /** Keeps the instance, and so its state, when the activity is recreated. */
    public void setRetainState(boolean retain) {
        setRetainInstance(retain);
    }

    public abstract int getPageType();

    /** The title the host shows for the page; null for the app's name. */
    public String getTitle() {
        return null;
    }

    /** Returns false when the page used the back key itself. */
    public boolean onBackPressed() {
        return true;
    }

    /** Passes a change posted to the host on to the hooks that take it. */
    public void receive(ItemSource event) {
        if (event instanceof ItemSource.ItemRef) {
            // a word became a favourite
            markItemSelected(((ItemSource.ItemRef) event).getItem());
        } else if (event instanceof ItemSource.ItemIdRef) {
            // a word is no longer a favourite
            unmarkItem(((ItemSource.ItemIdRef) event).getItemId());
        } else if (event instanceof ItemSource.BookmarkItemOnlyRef) {
            // the favourites were cleared
            deselectAll();
        } else if (event instanceof ItemSource.HistoryRef) {
            // a word was opened and its visit recorded
            onRecentItemAdded(((ItemSource.HistoryRef) event).getHistoryItem());
        } else if (event instanceof ItemSource.NoteRef) {
            markItemHighlighted(((ItemSource.NoteRef) event).getNoteItem());
        } else if (event instanceof ItemSource.NoteSelectRef) {
            // a note was deleted
            unmarkItemHighlighted(((ItemSource.NoteSelectRef) event).getNoteItem());
        } else if (event instanceof ItemSource.LocalRef) {
            // the notes were cleared
            clearAllHighlights();
        } else if (event instanceof ItemSource.BookmarkItemRef) {
            // a word was put into a bookmark list
            BookmarkItem entry = ((ItemSource.BookmarkItemRef) event).getBookmarkItem();
            onSubItemAdded(entry);
            updateSubItem(entry.subItem);
            flagItem(entry.item);
        } else if (event instanceof ItemSource.ItemShareRef) {
            // the bookmark action of a word row
            onBookmarkRequested(((ItemSource.ItemShareRef) event).getItem());
        }
    }

    // the word rows' favourite star and bookmark icon
    public void onFlagChanged(IntentKeys item) {
        onFavoriteToggled(item);
    }

    public void onActionClick(IntentKeys item) {
        onItemActionRequested(item);
    }

    // hooks, called by the host and the page's own list

    public void onPageSelected(int position) {
    }

    public void onRecentItemAdded(DetailItem recentItem) {
    }

    public void onItemInfoRequested(IntentKeys item) {
    }

    public void onItemRemoveRequested(IntentKeys item) {
    }

    public void onItemActionRequested(IntentKeys item) {
    }

    public void onEntryOpened(NavigationTarget entry) {
    }

    public void onBookmarkRequested(IntentKeys item) {
    }

    public void onFavoriteToggled(IntentKeys item) {
    }

    public void markItemSelected(IntentKeys item) {
    }

    public void unmarkItem(int id) {
    }

    public void removeItem(int id) {
    }

    public void markItemHighlighted(NoteItem note) {
    }

    public void unmarkItemHighlighted(NoteItem note) {
    }

    public void clearAllHighlights() {
    }

    public void updateSubItem(SizeValue subItem) {
    }

    public void onSubItemAdded(SubItemEvent event) {
    }

    public void flagItem(IntentKeys item) {
    }

    public void flagItemQuiet(IntentKeys item) {
    }

    public void unflagItem(IntentKeys item) {
    }

    public void clearAllSubItems() {
    }

    public void removeSubItemFromAll(int subItemId) {
    }

    public void removeSubItemFromItem(int subItemId, int itemId) {
    }

    public void removeSubItemById(int id) {
    }

    public void clearAllSubItemLists() {
    }

    public void deselectAll() {
    }

    public void notifyAdapterChanged() {
    }

    public void hideKeyboard() {
    }

    public void onClipboardChanged() {
    }
}
