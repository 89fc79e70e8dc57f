/*
 * Shows the user's saved notes as a paged list in a RecyclerView. The first page loads on a
 * BackgroundTask started in onCreate, and further pages load on plain threads when scrolling nears
 * the end of the list. Each page is read into loadedNotes off the UI thread, then merged into
 * notes on the UI thread by mergeRunnable. The fields offset, sortMode and canLoadMore are shared
 * by every load and steer which page is read and whether another may start. The options menu
 * sorts, clears, reloads, exports or reads aloud all notes. A long click starts an action mode
 * whose callback acts on the adapter's selected items, while the listener methods flag, add, move
 * or remove notes and keep the empty view and menu items in step with the count.
 */
package app.backup;

import app.donate.billing.BookmarkDialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;

import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.HistoryAdapter2;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.NoteItem;

import java.util.ArrayList;
import java.util.List;

import app.tasks.BackgroundTask;

import app.resources.LayoutIds;
import app.resources.MenuResources;
import app.resources.StringIds;
import app.resources.ViewIds;

public class PageNoteFragment extends BaseFragment implements HistoryAdapter2.HistoryListener {
    @Override
    public int getPageType() {
        // The returned value tags the events this fragment posts and the items it opens through
        // actionModeController.
        return 8;
    }
    private ActionMode actionMode;
    LinearLayout emptyView;
    RecyclerView recyclerView;
    HistoryAdapter2 adapter;
    /**
     * notes is the list the adapter shows, and the first load creates the adapter around it.
     * loadedNotes holds the latest page read on a worker thread until mergeRunnable merges it.
     */
    List<NoteItem> notes, loadedNotes;
    AdsController repository;
    /**
     * offset is the row offset passed to loadNotes; each scroll load adds 100 and both reload
     * paths reset it to 0. sortMode is set from the sort menu to 0, 1, 2 or 3.
     */
    int offset, sortMode;


    /**
     * These stay null until onCreateOptionsMenu runs, which is why onItemCountChanged checks each
     * one before enabling or disabling it.
     */
    MenuItem defaultSortItem, deleteItem, exportItem, ttsItem;
    ImageView emptyImage;
    /**
     * Acts as a gate: it is false while a page load runs. mergeRunnable sets it back to true only
     * after a non-empty page, so an empty page stops all further scroll loads.
     */
    boolean canLoadMore;

    @Override
    public String getTitle() {
        return getString(StringIds.PAGE_NOTE_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isRestored reports true, field setup and the first load are skipped and the
        // existing values are kept.
        if(isRestored()) {
            return;
        }
        setRetainState(true);
        setHasOptionsMenu(true);
        sortMode = 0;
        offset = 0;
        canLoadMore = true;
        repository = AdsController.getInstance(getActivity(), null);
        // The field is declared lower in the class. Every scroll or reload thread runs
        // loadNotePage through this runnable.
        loadRunnable = this::loadNotePage;

        mergeRunnable = new Runnable() {
            @Override
            public void run() {
                // Merges a page held in loadedNotes into notes, on the UI thread. Only a non-empty
                // page sets canLoadMore back to true.
                if (loadedNotes != null && loadedNotes.size() > 0) {
                    //do not add already added notes to list
                    for (int x = loadedNotes.size() - 1; x >= 0; x--){
                        if (notes.contains(loadedNotes.get(x))) {
                            loadedNotes.remove(x);
                        }
                    }

                    if (loadedNotes.size() > 0) {
                        notes.addAll(loadedNotes);
                        adapter.notifyDataSetChanged();
                    }
                    canLoadMore = true;
                }
                refreshCountState();
            }
        };

        // The first load reads the page at offset 0 with sort 0. Its result list becomes the
        // adapter's backing list, so later merges into notes appear in the adapter after a notify.
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected String doInBackground(String... params) {
                notes = repository.loadNotes(offset, sortMode);
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The search listener is told the load finished even when loadNotes returned null.
                if (repository != null && repository.searchListener != null) {
                    repository.searchListener.onSearchFinished();
                }

                // If notes is null or the activity is gone, adapter stays null, and reloadNotes
                // and resetAndReload then return without doing anything.
                if (notes != null && getActivity() != null) {
                    adapter = new HistoryAdapter2(getContext(), PageNoteFragment.this, notes);
                    // If the view does not exist yet, onCreateView attaches this adapter when it
                    // builds the RecyclerView.
                    if (recyclerView != null) {
                        recyclerView.setAdapter(adapter);

                    }
                    refreshCountState();
                }
            }

        };
        task.execute("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuResources.PAGE_NOTE_MENU, menu);
        defaultSortItem = menu.findItem(ViewIds.SORT_DEFAULT);
        deleteItem = menu.findItem(ViewIds.DELETE_ITEM);
        exportItem = menu.findItem(ViewIds.EXPORT_ITEM);
        ttsItem = menu.findItem(ViewIds.TTS_ITEM);
        // The menu may be built after the first load has finished, so the current count is applied
        // to the items just found.
        onItemCountChanged(notes != null ? notes.size() : 0);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.PAGE_NOTE, container, false);
        emptyView = rootView.findViewById(ViewIds.EMPTY_VIEW);
        emptyImage = rootView.findViewById(ViewIds.EMPTY_IMAGE);
        recyclerView = rootView.findViewById(ViewIds.RECYCLER_VIEW);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        // A list kept from an earlier view is shown again straight away.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        if (AppSettings.isEspressoTest()) {
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setHorizontalScrollBarEnabled(false);
        }
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int itemCount = layoutManager.getItemCount();
                int lastPos = layoutManager.findLastVisibleItemPosition();

                // This starts a load when fewer than 100 items lie below the last visible one. For
                // example, with 250 items and last position 180, 250 - 180 = 70, so offset moves
                // up by 100 and a thread reads that page.
                if (canLoadMore && (itemCount - lastPos < 100)) {
                    //load remaining items from database
                    offset+=100;
                    // The gate closes before the thread starts, so further scroll events during
                    // the load do not start duplicate loads.
                    canLoadMore = false;
                    new Thread(null, loadRunnable).start();
                }
            }
        });
        emptyImage.setColorFilter(AppSettings.getCurrentThemeColor(getActivity()));
        // With a retained list the count is already known, so the empty view is set right away
        // rather than after a load.
        onItemCountChanged(notes != null ? notes.size() : 0);
        return rootView;
    }
    private Runnable loadRunnable,mergeRunnable;

    /**
     * Unlike resetAndReload, this also returns the sort order to 0 and checks the default sort
     * item in the menu.
     */
    private void reloadNotes() {
        // Until the first load has set the adapter, that load shows the list.
        if (adapter == null) {
            return;
        }
        if (notes != null){
            notes.clear();
        }

        if (loadedNotes != null){
            loadedNotes.clear();
        }
        notifyAdapterChanged();

        // This is reached only from onOptionsItemSelected, so the menu has already been built and
        // defaultSortItem is set.
        defaultSortItem.setChecked(true);
        recyclerView.scrollToPosition(0);
        offset = 0;
        sortMode = 0;
        // no scroll starts another load while this one runs
        canLoadMore = false;
        new Thread(null, loadRunnable).start();
    }

    private void playAllNotesTts() {
        if (notes == null || notes.size() == 0){
            return;
        }

        // The note ids are collected in list order and handed to the TTS dialog.
        int[] keys = new int[notes.size()];
        for (int x = 0; x < notes.size(); x++) {
            keys[x] = notes.get(x).noteKeys.id;
        }
        DialogFragment playerDialog = TtsDialog.newInstance(keys);
        // The dialog is shown only while the activity is alive. Any exception from show is
        // recorded with Crashlytics instead of crashing the page.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                playerDialog.show(getFragmentManager(), "tts_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The event is logged even when the dialog was not shown.
        Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_NOTE, Analytics.AnalyticsAction.TTS_PLAYER, getContext());
    }

    private void updateActionTitle() {
        // The selected count becomes the title. If the selection is empty, the mode is finished,
        // which runs onDestroyActionMode.
        boolean showCount = adapter.getSelectedCount() > 0;
        if (showCount && actionMode != null){
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        } else if (!showCount && actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void flagPage(IntentKeys keys) {
        if (keys == null || notes == null || adapter == null){
            return;
        }

        // The note is found by a linear scan on id. Only the first match is flagged and rebound.
        for (int x = 0; x < notes.size(); x++) {
            IntentKeys k = notes.get(x).noteKeys;
            if (k.id == keys.id) {
                k.flagged = true;
                adapter.notifyItemChanged(x);
                return;
            }
        }
    }

    @Override
    public void unflagPage(IntentKeys keys) {
        if (keys == null || notes == null || adapter == null){
            return;
        }

        for (int x = 0; x < this.notes.size(); x++) {
            IntentKeys k = this.notes.get(x).noteKeys;
            if (k.id == keys.id) {
                k.flagged = false;
                this.adapter.notifyItemChanged(x);
                return;
            }
        }
    }

    /**
     * Keeps the current sortMode, so a newly chosen sort order reloads from offset 0 in that
     * order.
     */
    private void resetAndReload() {
        if (adapter == null) {
            return;
        }
        if (notes != null){
            notes.clear();
        }

        if (loadedNotes != null){
            loadedNotes.clear();
        }
        notifyAdapterChanged();

        offset = 0;
        recyclerView.scrollToPosition(0);
        canLoadMore = false;
        new Thread(null, loadRunnable).start();
    }

    private void clearAllNotes() {
        Helper.showConfirmDialog(StringIds.CONFIRM_MESSAGE, 0, getContext(), true, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is cleared only when the repository returns a value above -1. The count
                // is taken first so notifyItemRangeRemoved covers every removed row.
                if (repository.clearAllNotes() > -1) {

                    int count = notes.size();
                    if (notes != null){
                        notes.clear();
                    }

                    if (loadedNotes != null){
                        loadedNotes.clear();
                    }
                    adapter.notifyItemRangeRemoved(0, count);
                    onItemCountChanged(0);
                    finishActionMode();
                    // Posts an event tagged with this page type so the controller learns the whole
                    // list was cleared.
                    actionModeController.postEvent(new ItemSource.LocalRef(getPageType()));
                    Helper.showSnackbar(getView(), StringIds.ITEMS_DELETED, null);
                }
            }
        });
    }

    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            // Nulling the field lets the next long click start a fresh action mode.
            actionMode = null;
        }
    }

    private void deleteSelectedNotes() {
        Helper.showConfirmDialog(StringIds.CONFIRM_MESSAGE, 0, getContext(), false, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each selected note is removed from the store through onDeleteConfirm with
                // selection false, so that call leaves the adapter's selection list alone. Only
                // notes the store reports as removed are dropped from notes.
                if (adapter.getSelectedItems() != null && adapter.getSelectedItems().size() > 0) {
                    for (int x = 0; x < adapter.getSelectedItems().size(); x++) {
                        HistoryAdapter2.HistoryItem hi = adapter.getSelectedItems().get(x);
                        if (onDeleteConfirm(hi.item, false)) {
                            notes.remove(hi.item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    refreshCountState();
                }
                // Finishing the mode also clears the adapter's selection through
                // onDestroyActionMode.
                finishActionMode();
                Helper.showSnackbar(getView(), StringIds.ITEMS_DELETED, null);
            }
        });
    }

    /**
     * Adds the selected notes' words to the favourites, last-selected first. A word's favorite
     * changes, and an event is posted, only when the repository reports it was added.
     */
    private void markSelectedAsDone() {
        if (adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
            return;
        }

        int count = adapter.getSelectedItems().size();
        for (int x = 0; x < count; x++) {
            // Selected items are read from the end: with count 3, the indexes read are 2, 1, 0.
            IntentKeys keys = adapter.getSelectedItems().get(count - 1 - x).item.noteKeys;
            if (keys != null && repository.getFavoriteState(keys.id, true) == AdsController.STATE_ADDABLE) {
                keys.favorite = 1;
                actionModeController.postEvent(new ItemSource.ItemRef(getPageType(), keys));
            }
        }
        actionMode.finish();
        adapter.notifyDataSetChanged();
        Helper.showSnackbar(getView(), StringIds.ITEMS_SAVED, null);
    }

    private void addSelectedToBookmarks() {
        if (adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
            return;
        }

        int count = adapter.getSelectedItems().size();
        int[] keys = new int[count];
        for (int x = 0; x < count; x++){
            // Keys are stored in reverse selection order, so keys[0] belongs to the last selected
            // item.
            HistoryAdapter2.HistoryItem hi = adapter.getSelectedItems().get(count - 1 - x);
            keys[x] = hi.item.noteKeys.id;
        }

        BookmarkDialog bookmarkDialog = BookmarkDialog.newInstance(keys, BookmarkDialog.BookmarkAction.ADD_ITEMS);
        // The selection is cleared and the mode ended only after the dialog reports that bookmarks
        // were updated.
        bookmarkDialog.setListener(new BookmarkDialog.BookmarkDialogListener() {
            @Override
            public void onBookmarksUpdated() {
                if (adapter != null) {
                    adapter.clearSelection();
                }
                finishActionMode();
                Helper.showSnackbar(getView(), StringIds.ITEMS_SAVED, null);
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                bookmarkDialog.show(getFragmentManager(), "bookmark_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }



    private void playSelectedTts() {
        if (adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
            return;
        }

        int[] keys = new int[adapter.getSelectedItems().size()];
        // Unlike the bookmark keys, these ids follow selection order.
        for (int x = 0; x < adapter.getSelectedItems().size(); x++){
            HistoryAdapter2.HistoryItem hi = adapter.getSelectedItems().get(x);
            keys[x] = hi.item.noteKeys.id;
        }

        if (keys.length > 0) {
            DialogFragment playerDialog = TtsDialog.newInstance(keys);
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    playerDialog.show(getFragmentManager(), "tts_dialog");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_NOTE, Analytics.AnalyticsAction.TTS_PLAYER, getContext());
        }
    }

    private void exportSelectedNotes() {
        if (adapter.getSelectedItems() == null || adapter.getSelectedItems().size() == 0){
            return;
        }

        // Ids follow selection order. The action mode stays open after the export dialog is shown.
        int count = adapter.getSelectedItems().size();
        int[] keys = new int[count];
        for (int x = 0; x < count; x++){
            HistoryAdapter2.HistoryItem hi = adapter.getSelectedItems().get(x);
            keys[x] = hi.item.noteKeys.id;
        }

        DialogFragment exportDialog = ExportDialog.newInstance(keys);
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                exportDialog.show(getFragmentManager(), "export_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_NOTE, Analytics.AnalyticsAction.EXPORT_DLG, getContext());
    }

    private void exportAllNotes() {

        if (notes == null || notes.size() == 0){
            return;
        }

        int[] keys = new int[notes.size()];
        for (int x = 0; x < notes.size(); x++) {
            keys[x] = notes.get(x).noteKeys.id;
        }
        DialogFragment exportDialog = ExportDialog.newInstance(keys);
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                exportDialog.show(getFragmentManager(), "export_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_NOTE, Analytics.AnalyticsAction.EXPORT_DLG, getContext());
    }

    /**
     * Requires a non-null adapter; callers check for it first.
     */
    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void refreshCountState() {
        // Requires notes to be non-null.
        onItemCountChanged(notes.size());
    }

    /**
     * Runs on a worker thread. The page is merged into the list by mergeRunnable, posted to the UI
     * thread, which also updates the adapter and the count. A null or empty page leaves
     * canLoadMore false.
     */
    private void loadNotePage() {
        loadedNotes = new ArrayList<>();

        // The page is read with the values of offset and sortMode at the moment this runs on the
        // worker thread.
        loadedNotes = repository.loadNotes(offset, sortMode);
        if (getActivity() != null) {
            // If the activity is gone, no merge runs and canLoadMore stays false.
            getActivity().runOnUiThread(mergeRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A sort item stays checked. SORT_OPTION_1, 2 and 3 map to sortMode 1, 2 and 3, and any
        // other item in the group maps to 0. The list then reloads from offset 0.
        if (item.getGroupId() == ViewIds.SORT_GROUP){
            item.setChecked(true);
            if (item.getItemId() == ViewIds.SORT_OPTION_1){
                sortMode = 1;
            } else if (item.getItemId() == ViewIds.SORT_OPTION_3){
                sortMode = 3;
            } else if (item.getItemId() == ViewIds.SORT_OPTION_2){
                sortMode = 2;
            } else {
                sortMode = 0;
            }

            resetAndReload();
        } else if (item.getItemId() == ViewIds.DELETE_ITEM){
            clearAllNotes();
        } else if (item.getItemId() == ViewIds.RELOAD_ITEM){
            reloadNotes();
        } else if (item.getItemId() == ViewIds.EXPORT_ITEM){
            exportAllNotes();
        } else if (item.getItemId() == ViewIds.TTS_ITEM){ 
            playAllNotesTts();
        }
        // super is called for every item, so the return value always comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends any open action mode so its callback clears the selection.
        finishActionMode();
    }

    //interface

    @Override
    public boolean onDeleteConfirm(NoteItem item, boolean selection) {
        // The note is removed from the store first, and the selection is touched only on success.
        // The result is returned so deleteSelectedNotes drops from notes only the notes the store
        // removed.
        boolean result = repository.removeNoteFromStore(item.getId());
        if (result) {
            if (selection && actionMode != null) {
                if (adapter.getSelectedItems().size() > 0) {
                    HistoryAdapter2.HistoryItem hi = new HistoryAdapter2.HistoryItem(item.getId(), null);
                    // Finds the selected entry equal to a HistoryItem built from the note's id
                    // with a null second argument.
                    int pos = adapter.getSelectedItems().indexOf(hi);
                    if (pos > -1) {
                        adapter.getSelectedItems().remove(pos);
                        // Either shows the new count or finishes the mode if that was the last
                        // selected item.
                        updateActionTitle();
                    }
                }
            }

            // An event is posted for every successful removal, whether or not the note was
            // selected.
            actionModeController.postEvent(new ItemSource.NoteSelectRef(getPageType(), item));

            Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_NOTE, Analytics.AnalyticsAction.DELETE, getContext());
        }
        return result;
    }

    @Override
    public void addNote(NoteItem item) {
        if (item == null || notes == null || adapter == null){
            return;
        }

        // New notes are placed at the top, index 0.
        notes.add(0, item);
        adapter.notifyDataSetChanged();
        refreshCountState();
    }

    @Override
    public void moveNoteToTop(NoteItem item){
        if (item == null || notes == null || adapter == null){
            return;
        }

        // A note not already in the list is ignored, not added.
        if (notes.contains(item)){
            notes.remove(item);
            notes.add(0, item);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Builds the contextual menu, hides actions whose features or pages are unavailable, sends
     * clicks to the selection methods, and on destroy clears the selection and the controller's
     * active flag.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(MenuResources.ACTION_MODE_MENU, menu);
            if (!AppSettings.isTtsSupported(getActivity())){
                menu.findItem(ViewIds.TTS_SELECTED).setVisible(false);
            }

            // The done and bookmark actions are hidden when isPageVisible returns false for the
            // page numbers passed.
            if (!AppSettings.isPageVisible(getContext(), 3)){
                menu.findItem(ViewIds.DONE_ITEM).setVisible(false);
            }

            if (!AppSettings.isPageVisible(getContext(), 5)){
                menu.findItem(ViewIds.BOOKMARK_ITEM).setVisible(false);
            }
            if (!AppSettings.isExportSupported(getActivity())){
                menu.findItem(ViewIds.EXPORT_SELECTED).setVisible(false);
            }

            // Tells the controller an action mode is active so it can refresh its state.
            actionModeController.setActionModeActive(true);
            actionModeController.refreshActionModeState();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not changed after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {


            int id = item.getItemId();

            if (id == ViewIds.BOOKMARK_ITEM) {
                addSelectedToBookmarks();
            } else if (id == ViewIds.DELETE_SELECTED) {
                deleteSelectedNotes();
            } else if (id == ViewIds.EXPORT_SELECTED) {
                exportSelectedNotes();
            } else if (id == ViewIds.TTS_SELECTED) {
                playSelectedTts();
            } else if (id == ViewIds.DONE_ITEM) {
                markSelectedAsDone();
            }
            // Returns true for every click, even one matching none of the ids.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            //clear selection and drop the action mode
            if (actionModeController != null){
                actionModeController.setActionModeActive(false);
                actionModeController.refreshActionModeState();
            }

            // The selection is cleared however the mode ends, whether by the user or by finish().
            adapter.clearSelection();
            if (actionMode != null) {
                actionMode = null;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored.
        if (position >= notes.size() || position < 0){
            return;
        }
        NoteItem item = notes.get(position);
        if (item != null) {
            actionModeController.openItem(item.noteKeys.id, getPageType());
        }
    }

    @Override
    public void onItemLongClick(HistoryAdapter2.HistoryItem item) {
        // The first selection starts the action mode, and toggling the last one off finishes it.
        adapter.toggleSelection(item);

        boolean show = adapter.getSelectedCount() > 0;
        if (show && actionMode == null) {
            //show actionMode
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new PageNoteFragment.ActionModeCallback());
            // Rebinds every row once the mode starts.
            adapter.notifyDataSetChanged();
        } else if (!show && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        }
    }

    @Override
    public void onItemCountChanged(int count) {
        if (emptyView != null) {
            // INVISIBLE hides the empty view but keeps its layout space.
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.INVISIBLE);
        }

        if (deleteItem != null) {
            deleteItem.setEnabled(count != 0);
        }

        if (exportItem != null) {
            exportItem.setEnabled(count != 0);
        }

        if (ttsItem != null){
            ttsItem.setEnabled(count != 0);
        }
    }

    @Override
    public void onCheckClick(HistoryAdapter2.HistoryItem item) {
        // Check clicks toggle the selection only while an action mode is open; otherwise they do
        // nothing.
        if (actionMode != null) {
            onItemLongClick(item);
        }
    }

    @Override
    public void clearNotes() {
        if (notes == null || adapter == null){
            return;
        }
        // The pending page is cleared too, so a merge that has not run yet has nothing to add.
        if (loadedNotes != null){
            loadedNotes.clear();
        }

        notes.clear();
        adapter.notifyDataSetChanged();
        onItemCountChanged(notes.size());
    }


    @Override
    public void removeNote(NoteItem item) {
        if (item == null || notes == null || adapter == null){
            return;
        }

        // The note is matched by equality and only its first occurrence is removed.
        int pos = notes.indexOf(item);
        if (pos > -1) {
            notes.remove(pos);
            adapter.notifyDataSetChanged();
            onItemCountChanged(notes.size());
        }
    }

    @Override
    public void clearSelection(){
        if (adapter == null){
            return;
        }
        // Refreshes the accent color and rebinds all rows; the adapter's selection list itself is
        // not cleared here.
        adapter.refreshAccentColor();
        adapter.notifyDataSetChanged();
    }
    @Override
    public void flagPageEntry(IntentKeys keys) {
        if (keys == null || notes == null || adapter == null){
            return;
        }

        // Sets flagged on the first note whose id matches, then rebinds only that row.
        for (int x = 0; x < notes.size(); x++) {
            IntentKeys k = notes.get(x).noteKeys;
            if (k.id == keys.id) {
                k.flagged = true;
                this.adapter.notifyItemChanged(x);
                return;
            }
        }
    }
    @Override
    public void removeNoteById(int id) {
        if (notes == null || adapter == null){
            return;
        }

        // Only the first note with a matching id is removed. The method returns right after
        // removing it, so the loop never continues over the changed list.
        for (NoteItem item : notes){
            if (item.noteKeys.id == id) {
                notes.remove(item);
                adapter.notifyDataSetChanged();
                onItemCountChanged(notes.size());
                return;
            }
        }
    }

    public static void noOp() {}
}
