/*
 * Every page shares one event path. A page posts an ItemSource event through the host, the host
 * passes it to each page's receive, and receive maps its type onto the hooks below. The hooks are
 * all empty here, so a page overrides only the ones it shows. A word row's favourite star and
 * bookmark icon lead to onFavoriteToggled and onItemActionRequested, which post those events. The
 * host is found in onAttach, so the posting methods need the page attached to an activity that
 * implements ActionModeController.
 */
package app.dictionary.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravolor.mainmodel.helper.AdsController;

/**
 * A page of the main screen. The host calls the hooks below to keep the page in step with changes
 * made elsewhere; a page overrides those it shows.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set only when the attaching context implements the interface; otherwise it stays null.
     */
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
        // created survives only in a retained instance, so a second onCreate on the same object
        // sets restored to true; a new instance starts with both false.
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
        // The default leaves the back key to the host.
        return true;
    }

    /** Passes a change posted to the host on to the hooks that take it. */
    public void receive(ItemSource event) {
        // Only the first matching type runs, and an event of any other type is ignored.
        if (event instanceof ItemSource.ItemRef) {
            // a word became a favourite
            IntentKeys item = ((ItemSource.ItemRef) event).getItem();
            // For each event the page's marking hook runs before the matching notification hook.
            markItemSelected(item);
            onFavoriteAdded(item);
        } else if (event instanceof ItemSource.ItemIdRef) {
            // a word is no longer a favourite
            int id = ((ItemSource.ItemIdRef) event).getItemId();
            unmarkItem(id);
            onFavoriteRemoved(id);
        } else if (event instanceof ItemSource.BookmarkItemOnlyRef) {
            // the favourites were cleared
            deselectAll();
            onFavoritesCleared();
        } else if (event instanceof ItemSource.HistoryRef) {
            // a word was opened and its visit recorded
            DetailItem visit = ((ItemSource.HistoryRef) event).getHistoryItem();
            // One visit goes to both the recents hook and onBookmarkAdded.
            onRecentItemAdded(visit);
            onBookmarkAdded(visit);
        } else if (event instanceof ItemSource.NoteRef) {
            // a note was added
            NoteItem note = ((ItemSource.NoteRef) event).getNoteItem();
            // A new note runs four hooks in order: highlight, page highlight, select, add.
            markItemHighlighted(note);
            onPageHighlighted(note);
            onItemSelected(note);
            addNote(note);
        } else if (event instanceof ItemSource.NoteItemRef) {
            // a note was changed
            moveNoteToTop(((ItemSource.NoteItemRef) event).getNoteItem());
        } else if (event instanceof ItemSource.NoteSelectRef) {
            // a note was deleted
            NoteItem note = ((ItemSource.NoteSelectRef) event).getNoteItem();
            // A deleted note runs the undo hooks in the same order as a new note.
            unmarkItemHighlighted(note);
            onPageUnhighlighted(note);
            onItemDeselected(note);
            removeNote(note);
        } else if (event instanceof ItemSource.LocalRef) {
            // the notes were cleared
            clearAllHighlights();
            // A notes clear runs four hooks: highlights, page highlights, the highlight list, then
            // the notes.
            onHighlightsCleared();
            clearHighlights();
            clearNotes();
        } else if (event instanceof ItemSource.BookmarkItemRef) {
            // a word was put into a bookmark list
            BookmarkItem entry = ((ItemSource.BookmarkItemRef) event).getBookmarkItem();
            // A bookmark entry updates its list through subItem and flags its word through item,
            // by five hooks in order.
            onSubItemAdded(entry);
            updateSubItem(entry.subItem);
            flagItem(entry.item);
            onItemFlagged(entry.item);
            flagPage(entry.item);
        } else if (event instanceof ItemSource.ItemIdSelectRef) {
            // a word's visits were deleted
            onItemRemoved(((ItemSource.ItemIdSelectRef) event).getItemId());
        } else if (event instanceof ItemSource.ItemShareRef) {
            // the bookmark action of a word row
            onBookmarkRequested(((ItemSource.ItemShareRef) event).getItem());
        }
    }

    // the word rows' favourite star and bookmark icon
    public void onFlagChanged(IntentKeys item) {
        // Both row actions go through overridable handlers, so a page can change either one
        // without touching the rows.
        onFavoriteToggled(item);
    }

    public void onActionClick(IntentKeys item) {
        onItemActionRequested(item);
    }

    /** Adds the word to the favourites, or takes it out, and tells the other pages. */
    public void onFavoriteToggled(IntentKeys item) {
        // Reads the favourite state for the word's id. STATE_REMOVED posts ItemIdRef so pages
        // unmark the word, STATE_ADDABLE posts ItemRef with the whole word so pages can add it,
        // and any other state posts nothing.
        int state = AdsController.getInstance(getContext(), null).getFavoriteState(item.id, false);
        if (state == AdsController.STATE_REMOVED) {
            // Events carry getPageType() as their source page.
            actionModeController.postEvent(new ItemSource.ItemIdRef(getPageType(), item.id));
        } else if (state == AdsController.STATE_ADDABLE) {
            actionModeController.postEvent(new ItemSource.ItemRef(getPageType(), item));
        }
    }

    /** Asks for the word's bookmark lists. */
    public void onItemActionRequested(IntentKeys item) {
        // The page posts the request rather than handling it, so it reaches onBookmarkRequested
        // only through receive, like every other page.
        actionModeController.postEvent(new ItemSource.ItemShareRef(getPageType(), item));
    }

    // hooks, called by the host and the page's own list

    public void onPageSelected(int position) {
    }

    /**
     * Each hook is empty by default. Those receive does not call, such as removeItem or
     * flagItemQuiet, run only when the host or the page's list calls them.
     */
    public void onRecentItemAdded(DetailItem recentItem) {
    }

    public void onItemInfoRequested(IntentKeys item) {
    }

    public void onItemRemoveRequested(IntentKeys item) {
    }

    public void onEntryOpened(NavigationTarget entry) {
    }

    public void onBookmarkRequested(IntentKeys item) {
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

    /**
     * Gets the subItem of the entry in a BookmarkItemRef.
     */
    public void updateSubItem(SizeValue subItem) {
    }

    /**
     * Gets the whole BookmarkItem of a BookmarkItemRef, passed as a SubItemEvent.
     */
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

    public void onBookmarkAdded(DetailItem visit) {
    }

    public void onPageHighlighted(NoteItem note) {
    }

    public void onPageUnhighlighted(NoteItem note) {
    }

    public void onHighlightsCleared() {
    }

    public void onItemFlagged(IntentKeys item) {
    }

    public void onItemMarked(IntentKeys item) {
    }

    public void onItemUnmarked(IntentKeys item) {
    }

    public void onItemRemoved(int itemId) {
    }

    public void onListCleared() {
    }

    public void clearSelection() {
    }

    public void onFavoriteAdded(IntentKeys item) {
    }

    public void onFavoriteRemoved(int id) {
    }

    public void onFavoriteRemovedById(int id) {
    }

    public void onFavoritesCleared() {
    }

    public void onItemSelected(NoteItem note) {
    }

    public void onItemDeselected(NoteItem note) {
    }

    public void onItemUnflagged(IntentKeys item) {
    }

    public void onItemFlaggedRecheck(IntentKeys item) {
    }

    public void clearHighlights() {
    }

    public void refreshSelection() {
    }

    public void addNote(NoteItem note) {
    }

    /**
     * The only hook a changed note runs.
     */
    public void moveNoteToTop(NoteItem note) {
    }

    public void removeNote(NoteItem note) {
    }

    public void removeNoteById(int id) {
    }

    /**
     * The last of the four hooks a notes clear runs.
     */
    public void clearNotes() {
    }

    /**
     * Runs for a bookmark entry, after onItemFlagged.
     */
    public void flagPage(IntentKeys item) {
    }

    public void flagPageEntry(IntentKeys item) {
    }

    public void unflagPage(IntentKeys item) {
    }
}
