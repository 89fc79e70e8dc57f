/*
 * Shows the stored favorites in a paged RecyclerView, with menu commands for sorting, reloading,
 * clearing, training, quiz and text-to-speech, and a multi-select action mode for deleting,
 * bookmarking, exporting and playing selected rows. The first load runs in a BackgroundTask
 * started from onCreate and loads enough rows to reach a saved scroll position. Later 100-row
 * pages are fetched on a plain thread when scrolling nears the end, staged in pendingFavorites,
 * and merged on the UI thread. The hasMorePages flag is cleared before each fetch and set again
 * only when a non-empty page arrives, so only one page request is in flight at a time. The
 * favorites list is edited in place by the listener callbacks, each followed by an adapter
 * notification, and onCountChanged keeps the empty view and the delete-all item in step with the
 * row count.
 */
package app.backup;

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

import app.donate.billing.BookmarkDialog;
import app.donate.billing.BookmarkDialog.BookmarkAction;
import app.donate.billing.BookmarkDialog.BookmarkDialogListener;
import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.ItemAdapter;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.NoteItem;
import app.resources.LayoutIds;
import app.resources.MenuResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.training.Set;
import com.bravolor.mainmodel.helper.training.TrainingDialogs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import app.tasks.BackgroundTask;

import app.log.Logger;

public class FavoritesFragment extends BaseFragment implements ItemAdapter.Listener{
    /**
     * pendingFavorites holds the last page fetched on the worker thread until appendPendingItems
     * merges it; favorites is the list shown by the adapter and edited in place by every callback
     * below.
     */
    private List<IntentKeys> pendingFavorites,favorites;
    private AdsController database;
    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * loadMoreTask is started on a new thread for each page, and it posts applyPendingTask back to
     * the UI thread once the page is fetched.
     */
    private Runnable loadMoreTask;
    private Runnable applyPendingTask;
    /**
     * Row offset of the latest page request: each scroll-triggered load adds 100 before fetching,
     * reloads reset it to 0, and onItemOpen saves it together with the first visible position.
     */
    private int pageOffset;
    private LinearLayout emptyView;
    private ImageView emptyIcon;
    private BackgroundTask loadFavoritesTask;
    /**
     * Gate for scroll-triggered loading: true lets the next scroll start a fetch.
     */
    private boolean hasMorePages;
    private MenuItem deleteItem;
    private MenuItem defaultSortItem;
    private MenuItem trainingItem;

    /**
     * Set by the sort menu and passed to every loadFavorites call; 0 is the default order and is
     * restored by reloadFavorites.
     */
    private int sortMode;
    /**
     * Non-null while the selection action mode is shown; set back to null by finishActionMode and
     * by onDestroyActionMode.
     */
    private ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when isRestored is true, so none of the setup and none of the initial load
        // below runs again.
        if(isRestored()) return;
        setRetainState(true);
        setHasOptionsMenu(true);
        sortMode=0;
        pageOffset = 0;
        hasMorePages = true;
        database = AdsController.getInstance(getActivity(),null);
        loadMoreTask = () -> loadMoreItems();
        applyPendingTask = () -> appendPendingItems();
        loadFavoritesTask = new BackgroundTask() {
            // Both values are computed in doInBackground and read later in onPostExecute;
            // scrollPosition stays -1 when no position was saved.
            int startOffSet=0;
            int scrollPosition=-1;
            @Override
            protected String doInBackground(String... params) {
                Logger.log("database: getFavorities: startOffSet: "+startOffSet);
                int[] lastScreenData = AppSettings.getFavoriteListPosition(getContext());
                int limit=-1;
                if(lastScreenData!=null){
                    // load whole pages of 100 rows up to the saved scroll position
                    scrollPosition=lastScreenData[0];
                    // Worked example: a saved position of 250 gives ceil(251 / 100) = 3, so limit
                    // becomes 300 and startOffSet becomes 200.
                    limit = (int) Math.ceil((scrollPosition+1) / 100.0F);
                    // When the ceiling is below 1, for example with a saved position of -1, which
                    // gives ceil(0) = 0, one page of 100 is loaded and startOffSet becomes 0.
                    limit= (limit<1)?100:limit*100;
                    startOffSet=limit-100;
                }
                try{
                    // On any exception the list becomes empty rather than null, so onPostExecute
                    // still builds an adapter and shows the empty view.
                    favorites = database.loadFavorites(pageOffset,limit,sortMode);
                }catch (Exception e){
                    favorites = new ArrayList<>();
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The search listener is told the load has finished whatever the result.
                if(database!=null&&database.searchListener!=null)database.searchListener.onSearchFinished();
                if(favorites!=null&&getActivity()!=null){
                    // If the views do not exist yet, onCreateView attaches this adapter when it
                    // runs.
                    adapter = new ItemAdapter(getContext(),FavoritesFragment.this,favorites);
                    if(recyclerView!=null){
                        recyclerView.setAdapter(adapter);
                    }
                    onCountChanged(favorites.size());
                    // After restoring a saved position, pageOffset jumps to the start of the last
                    // loaded page, so the next scroll fetch continues right after it; with
                    // startOffSet 200 that next request asks for offset 300.
                    if(scrollPosition>0){
                        pageOffset=startOffSet;
                        if(recyclerView!=null){
                            recyclerView.scrollToPosition(scrollPosition);
                        }
                    }
                }
            }
        };
        loadFavoritesTask.execute("");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(MenuResources.menu_favorites, menu);
        defaultSortItem = menu.findItem(ViewIds.sort_default);
        deleteItem = menu.findItem(ViewIds.delete_all);
        trainingItem = menu.findItem(ViewIds.training);
        // Training and quiz entries are shown only when AppSettings reports their pages as
        // visible.
        trainingItem.setVisible(AppSettings.isPageVisible(getContext(), 10));
        MenuItem quizItem = menu.findItem(ViewIds.quiz);
        quizItem.setVisible(AppSettings.isPageVisible(getContext(),12));
        // The menu can be created after the first load has already reported its count, while
        // deleteItem was still null, so the count is applied again here.
        onCountChanged(favorites!=null?favorites.size():0);
        super.onCreateOptionsMenu(menu, menuInflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView");
        View rootView = inflater.inflate(LayoutIds.fragment_favorites, container, false);
        emptyView = rootView.findViewById(ViewIds.empty_view);
        emptyIcon = rootView.findViewById(ViewIds.empty_icon);
        recyclerView = rootView.findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        if(adapter!=null)recyclerView.setAdapter(adapter);
        // Scrollbars are turned off under Espresso tests.
        if(AppSettings.isEspressoTest()){
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setHorizontalScrollBarEnabled(false);
        }
        // This is the same manager that was set just above; the scroll listener reads item counts
        // from it.
        final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Despite its name, this is the adapter's total item count. For example, with 250
                // rows and the last visible row at 160, 90 rows remain, so the next page is
                // requested.
                int visibleItemCount = mLayoutManager.getItemCount();
                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                // load the next page when fewer than 100 rows remain below the viewport
                if(hasMorePages&&visibleItemCount-lastItem<100){
                    // pageOffset is advanced before the thread starts because loadMoreItems reads
                    // it as the offset of the page to fetch.
                    pageOffset += 100;
                    // Blocks further page requests until appendPendingItems receives a non-empty
                    // page and turns paging back on.
                    hasMorePages=false;
                    new Thread(null, loadMoreTask).start();
                }
            }
        });
        // The empty-state icon is tinted with the current theme color.
        emptyIcon.setColorFilter(AppSettings.getCurrentThemeColor(getActivity()));
        // As in onCreateOptionsMenu, this applies a count that may have been known before the
        // empty view existed.
        onCountChanged(favorites!=null?favorites.size():0);
        return rootView;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Ends any open selection mode when the fragment goes away.
        finishActionMode();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any sort choice checks its item, maps to a sortMode (dictionary 1, descending 2,
        // ascending 3, anything else 0), and reloads from offset 0.
        if(item.getGroupId()== ViewIds.sort_group){
            item.setChecked(true);
            if (item.getItemId()==ViewIds.sort_by_dictionary){
                sortMode=1;
            }else if (item.getItemId()==ViewIds.sort_ascending) {
                sortMode=3;
            }else if (item.getItemId()==ViewIds.sort_descending) {
                sortMode=2;
            } else{
                sortMode=0;
            }
            reloadFavoritesSorted();
        } else if(item.getItemId()== ViewIds.delete_all){
            confirmClearFavorites();
        }else if(item.getItemId()== ViewIds.refresh){
           reloadFavorites();
        }else if(item.getItemId()==ViewIds.training){
            showTrainingDialog();
        }else if(item.getItemId()==ViewIds.quiz){
            showQuizDialog();
        }else if(item.getItemId()==ViewIds.play_all){
            showTtsDialogForAll();
        }
        // Every item, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();
        Logger.log("onResume");
    }
    @Override
    public String getTitle() {
        return getString(StringIds.title_favorites);
    }

    public static void noOp() {}

    @Override
    public void onFavoriteAdded(IntentKeys intentKeys ) {
        Logger.log("addFavorite: 1: : "+intentKeys.id+" : "+intentKeys.title);
        if(favorites!=null && adapter!=null){

            Logger.log("addFavorite: 2: : "+intentKeys.id+" : "+intentKeys.title);
            // An entry that is already in the list, by IntentKeys equality, is ignored.
            if(!favorites.contains(intentKeys)){
                // addedTime is stored as whole seconds since the epoch, cast to int.
                intentKeys.addedTime=(int) (System.currentTimeMillis() / 1000L);
                // The new entry goes to the top; because every position shifts, the whole adapter
                // is refreshed.
                favorites.add(0,intentKeys);
                adapter.notifyDataSetChanged();
                onCountChanged(favorites.size());
            }
        }
    }
    @Override
    public void onFavoritesCleared() {
        if(favorites!=null&&adapter!=null){
            // The size is read before clearing so that the removed range covers every former row.
            int size=favorites.size();
            favorites.clear();
            adapter.notifyItemRangeRemoved(0,size);
            onCountChanged(favorites.size());
        }
    }
    @Override
    public void onFavoriteRemoved(int intentId) {
        if(favorites!=null&&adapter!=null){
            // A probe IntentKeys built from the id is located with indexOf, so the match depends
            // on how IntentKeys compares; nothing changes when it is not found.
            IntentKeys intentKeys = new IntentKeys(intentId);
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                favorites.remove(targetPosition);
                adapter.notifyItemRemoved(targetPosition);
                onCountChanged(favorites.size());
            }
        }
    }
    @Override
    public void onFavoriteRemovedById(int dbId) {
        if(favorites!=null&&adapter!=null){
            // Same as onFavoriteRemoved, except that the probe's id field is set directly from
            // dbId instead of through the constructor.
            IntentKeys intentKeys = new IntentKeys();
            intentKeys.id=dbId;
            int targetPosition = favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                favorites.remove(targetPosition);
                adapter.notifyItemRemoved(targetPosition);
                onCountChanged(favorites.size());
            }
        }
    }
    @Override
    public void onItemSelected(NoteItem note) {
        if(note!=null&&favorites!=null&&adapter!=null){
            IntentKeys intentKeys = new IntentKeys(note.getId());
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                // The highlight flag lives on the row item itself, and only that row is redrawn.
                favorites.get(targetPosition).highlighted=true;
                adapter.notifyItemChanged(targetPosition);
            }
        }
    }
    @Override
    public void onItemDeselected(NoteItem note) {
        if(note!=null&&favorites!=null&&adapter!=null){
            IntentKeys intentKeys = new IntentKeys(note.getId());
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                // Mirrors onItemSelected, clearing the highlight flag and redrawing only the
                // matched row.
                favorites.get(targetPosition).highlighted=false;
                adapter.notifyItemChanged(targetPosition);
            }
        }
    }
    @Override
    public void onItemFlagged(IntentKeys intentKeys) {
        if(intentKeys!=null&&favorites!=null&&adapter!=null){
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                // The flag is set on the list's own item, not on the argument, and only that row
                // is redrawn.
                favorites.get(targetPosition).flagged=true;
                adapter.notifyItemChanged(targetPosition);
            }
        }
    }
    @Override
    public void onItemUnflagged(IntentKeys intentKeys) {
        if(intentKeys!=null&&favorites!=null&&adapter!=null){
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                favorites.get(targetPosition).flagged=false;
                adapter.notifyItemChanged(targetPosition);
            }
        }
    }
    @Override
    public void onItemFlaggedRecheck(IntentKeys intentKeys) {
        if(intentKeys!=null&&favorites!=null&&adapter!=null){
            int targetPosition=favorites.indexOf(intentKeys);
            if(targetPosition>-1){
                // Behaves like onItemFlagged: it sets flagged to true on the matching row.
                favorites.get(targetPosition).flagged=true;
                adapter.notifyItemChanged(targetPosition);
            }
        }
    }
    @Override
    public void onItemOpen(int position) {
        // The first visible position and pageOffset are saved before opening; the initial loader
        // reads the first element to decide how many rows to load when the page is built again.
        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        AppSettings.setFavoriteListPosition(getContext(),new int[]{firstVisiblePosition,pageOffset});
        // Positions outside the current list are ignored, so a stale position opens nothing.
        if (position < favorites.size() && position > -1) {
            IntentKeys getItem = favorites.get(position);
            if (getItem != null) {
                actionModeController.openItem(getItem.id,getPageType());
            }
        }
    }
    @Override
    public void onItemLongPress(ItemAdapter.RowInfo event) {
        if (event.item == null) return;

        // Each long press flips the row's selection, and the number of selected rows decides the
        // mode below.
        adapter.toggleSelection(event);

        boolean hasSelection = adapter.getSelectedCount() > 0;
        // The first selection starts the action mode and refreshes every row; an empty selection
        // finishes it, and onDestroyActionMode then clears the selection.
        if (hasSelection && actionMode== null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new FavoriteActionModeCallback());
            adapter.notifyDataSetChanged();
        } else if (!hasSelection && actionMode != null) {
            actionMode.finish();
        }
        if (actionMode != null) {
            int selectedCount = adapter.getSelectedCount();
            actionMode.setTitle(String.valueOf(selectedCount));
        }
    }
    @Override
    public void onSelect(ItemAdapter.RowInfo event) {
        // A plain tap toggles selection only while the action mode is open; otherwise it does
        // nothing here.
        if (actionMode != null) {
            onItemLongPress(event);
        }
    }
    @Override
    public long deleteItem(int id, boolean refreshDisplay) {
        // The database call returns a count, and only a value above 0 triggers the selection
        // update, the posted event and the analytics.
        long result = database.deleteFavoriteById(id,false);
        if(result>0){
            // With refreshDisplay true during selection mode, the deleted id is dropped from the
            // selection and the title is updated, which finishes the mode when nothing remains
            // selected.
            if(refreshDisplay&&actionMode!=null&&adapter.getSelectedItems()!=null&&adapter.getSelectedItems().size()>0&&adapter.getSelectedItems().get(id)){
                adapter.getSelectedItems().delete(id);
                updateActionModeTitle();
            }
            // Posts this page type and id so that other listeners can react to the removal.
            actionModeController.postEvent(new ItemSource.ItemIdRef(getPageType(), id));
            Analytics.logEvent(Analytics.AnalyticsEvent.FAVORITE, Analytics.AnalyticsAction.DELETE, getContext());
            Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.FAV_DELETE, getContext());
        }
        return result;
    }
    @Override
    public int getPageType() {
        return 3;
    }
    @Override
    public void clearHighlights() {
        if(favorites!=null&&adapter!=null){
            // Only rows that were highlighted are redrawn.
            for(int i=0;i<favorites.size();i++){
                IntentKeys intentKeys = favorites.get(i);
                if(intentKeys.highlighted){
                   intentKeys.highlighted=false;
                   adapter.notifyItemChanged(i);
                }
            }
        }
    }
    @Override
    public void refreshSelection() {
        if(adapter==null)return;
        // Clears every selection and redraws all rows.
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onCountChanged(int count) {
        boolean isEmpty = count == 0;
        if (emptyView != null) {
            // INVISIBLE hides the empty view but keeps its layout space.
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
        }
        if (deleteItem != null) {
            // Delete-all is disabled while the list is empty; both views are null-checked because
            // this runs before the views and the menu exist.
            deleteItem.setEnabled(!isEmpty);
        }
    }
    private void confirmDeleteSelected() {
        Helper.showConfirmDialog(
                StringIds.confirm_delete,
                0,
                getContext(),
                false,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the user confirms.
                        if(adapter.getSelectedItems()!=null && adapter.getSelectedItems().size() > 0) {
                            for (int i = 0; i < adapter.getSelectedItems().size(); i++) {
                                // Keys are read by index, which stays stable because
                                // deleteItem is called with refreshDisplay false and so leaves
                                // the selection untouched.
                                int findId = adapter.getSelectedItems().keyAt(i);
                                long result = deleteItem(findId,false);
                                // A row leaves the local list only when the database reported a
                                // deletion, so rows that failed to delete stay visible.
                                if(result>0)favorites.remove(new IntentKeys(findId));
                            }
                            // One full refresh after the loop covers all removed rows.
                            adapter.notifyDataSetChanged();
                            onCountChanged(favorites.size());
                        }
                        finishActionMode();
                        Helper.showSnackbar(getView(), StringIds.items_deleted, null);
                    }
                }
        );
    }
    private void finishActionMode() {
        if (actionMode != null) {
            // The field is set to null after finish so the next long press starts a new mode.
            actionMode.finish();
            actionMode = null;
        }
    }
    private void showBookmarkDialog() {
        if (adapter.getSelectedItems()== null||adapter.getSelectedItems().size()==0)return;
        int count=adapter.getSelectedItems().size();
        int[] selectedIds = new int[count];
        for(int i=0;i<count;i++){
            // Ids are collected in reverse of the selection's key order, whereas export and
            // text-to-speech use forward order.
            selectedIds[i]= adapter.getSelectedItems().keyAt(count-1-i);
        }
        BookmarkDialog dialog = BookmarkDialog.newInstance(selectedIds, BookmarkAction.ADD_ITEMS);
        dialog.setListener(new BookmarkDialogListener() {
            @Override
            public void onBookmarksUpdated() {
                if (adapter != null) {
                    adapter.clearSelection();
                }
                finishActionMode();
                Helper.showSnackbar(FavoritesFragment.this.getView(), StringIds.bookmarks_added, null);
            }
        });
        // The dialog is shown only while the activity is alive; any failure to show it is recorded
        // to Crashlytics instead of being thrown.
        if(getActivity()==null||getActivity().isFinishing())return;
        try{
            dialog.show(getFragmentManager(), "bookmark_dialog");
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    private void showExportDialog() {
        if (adapter.getSelectedItems()== null||adapter.getSelectedItems().size()==0)return;
        int count=adapter.getSelectedItems().size();
        int[] selectedIds = new int[count];
        for(int i=0;i<count;i++){
            // Ids follow the selection's key order.
            selectedIds[i]= adapter.getSelectedItems().keyAt(i);
        }
        DialogFragment dialog = ExportDialog.newInstance(selectedIds);
        if(getActivity()!=null&&!getActivity().isFinishing()){
            try{
                dialog.show(getFragmentManager(), "export_dialog");
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The event is logged whether or not the dialog could be shown.
        Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.EXPORT_DLG, getContext());

    }
    private void playSelectedTts() {
        if (adapter.getSelectedItems()== null||adapter.getSelectedItems().size()==0)return;
        int count= adapter.getSelectedItems().size();
        int[] selectedIds = new int[count];
        for(int i=0;i<count;i++){
            selectedIds[i]= adapter.getSelectedItems().keyAt(i);
        }
        if (selectedIds.length > 0) {
            // selectedIds is never empty here, since the early return already covered an empty
            // selection.
            DialogFragment dialog = TtsDialog.newInstance(selectedIds);
            if(getActivity()!=null&&!getActivity().isFinishing()){
                try{
                    dialog.show(getFragmentManager(), "tts_dialog");
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.TTS_PLAYER, getContext());
        }
    }
    private void showTtsDialogForAll() {
        // The ids are read from the database on the calling thread; no dialog opens when there are
        // none.
        List<Integer>intentKeys=database.loadFavoriteIds(-1,2);
        int[] ids = new int[intentKeys.size()];
        for(int i=0;i<intentKeys.size();i++){
            ids[i] = intentKeys.get(i);
        }
        if (ids.length > 0) {
           DialogFragment dialog = TtsDialog.newInstance(ids);
            if(getActivity()!=null&&!getActivity().isFinishing()){
                try{
                    dialog.show(getFragmentManager(), "tts_dialog");
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.TTS_PLAYER, getContext());
        }
    }
    private void showTrainingDialog() {
        try{
            // Any exception while building or showing the dialog is ignored, and the analytics
            // event is logged either way; showQuizDialog follows the same pattern.
            Set set = new Set.FavoriteSet();
            DialogFragment dialogFragment = TrainingDialogs.create(1, 1, set);
            dialogFragment.show(getFragmentManager(), "set_manager");
        }catch (Exception e){
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.TRAINING, getContext());
    }
    private void showQuizDialog() {
        try{
            Set set = new Set.FavoriteSet();
            DialogFragment dialogFragment = TrainingDialogs.create(1, 2, set);
            dialogFragment.show(getFragmentManager(), "set_manager");
        }catch (Exception e){
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.page_favorite, Analytics.AnalyticsAction.QUIZ, getContext());
    }
    private void loadMoreItems(){
        Logger.log("database: loadMoreListItems: startOffSet:"+pageOffset);
        // A fresh empty list is set before the fetch, so a failed query leaves an empty page, and
        // appendPendingItems then leaves paging off.
        pendingFavorites = new ArrayList<>();
        try {
            pendingFavorites = database.loadFavorites(pageOffset,0,sortMode);
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
        // When the fragment is detached, nothing is posted and hasMorePages stays false.
        if(getActivity()==null)return;
        Logger.log("database: returnRes: startOffSet:"+pageOffset);
        // The list and the adapter are changed on the UI thread because this method runs on a
        // worker thread.
        getActivity().runOnUiThread(applyPendingTask);
    }
    public void notifyAdapterChanged() {
        // Full refresh used after bulk list changes.
        if (adapter != null) adapter.notifyDataSetChanged();
    }
    private void appendPendingItems(){
        // A null or empty page skips both the merge and the re-enabling of paging.
        if(pendingFavorites!=null&&pendingFavorites.size()>0){
            // The loop runs backwards so that removing a duplicate does not shift the rows not yet
            // checked.
            for(int i=pendingFavorites.size()-1;i>=0;i--){
                if(favorites.contains(pendingFavorites.get(i))) {
                    pendingFavorites.remove(i);
                }
            }
            if(pendingFavorites.size()>0){
                // New rows are appended after those already shown, keeping the order of the
                // fetched page.
                favorites.addAll(pendingFavorites);
                if(adapter!=null)adapter.notifyDataSetChanged();
            }
            hasMorePages = true;
        }
        onCountChanged(favorites.size());
    }
    private void updateActionModeTitle() {
        // Called after a single deletion, this finishes the mode when the selection has become
        // empty.
        boolean hasSelection = adapter.getSelectedCount() > 0;
        if (hasSelection && actionMode != null) {
            int selectedCount = adapter.getSelectedCount();
            actionMode.setTitle(String.valueOf(selectedCount));
        } else if (!hasSelection && actionMode != null) {
            actionMode.finish();
        }
    }
    private void reloadFavoritesSorted() {
        // Until the first load has set the adapter, that load shows the list.
        if(adapter==null)return;
        // The shown list is emptied at once; the first page in the new order arrives from
        // loadMoreItems.
        if(favorites!=null)favorites.clear();
        if(pendingFavorites!=null)pendingFavorites.clear();
        notifyAdapterChanged();
        // The saved position is cleared, so a later rebuild of the page starts from the top.
        AppSettings.clearFavoriteListPosition(getContext());
        pageOffset=0;
        recyclerView.scrollToPosition(0);
        // no scroll starts another load while this one runs
        hasMorePages = false;
        new Thread(null, loadMoreTask).start();
    }
    private void confirmClearFavorites() {
        Helper.showConfirmDialog(
                StringIds.confirm_delete,
                0,
                getContext(),
                true,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any result of 0 or more is treated as success; otherwise the list is
                        // left untouched.
                        long result = database.clearAllFavorites();
                        if(result>-1){
                            int size = favorites.size();
                            if(favorites!=null)favorites.clear();
                            if(pendingFavorites!=null)pendingFavorites.clear();
                            // Removes the whole range of rows that were shown before clearing.
                            adapter.notifyItemRangeRemoved(0,size);
                            onCountChanged(0);
                            AppSettings.clearFavoriteListPosition(getContext());
                            finishActionMode();
                            // Posts an event for this page type so that other listeners learn the
                            // favorites were cleared.
                            actionModeController.postEvent(new ItemSource.BookmarkItemOnlyRef(getPageType()));
                            Helper.showSnackbar(getView(), StringIds.items_deleted, null);
                        }
                    }
                }
        );
    }
    private void reloadFavorites() {
        if(adapter==null)return;
        if(favorites!=null)favorites.clear();
        if(pendingFavorites!=null)pendingFavorites.clear();
        notifyAdapterChanged();
        // Unlike reloadFavoritesSorted, this also restores the default sort and checks its menu
        // item.
        defaultSortItem.setChecked(true);
        recyclerView.scrollToPosition(0);
        sortMode=0;
        pageOffset=0;
        AppSettings.clearFavoriteListPosition(getContext());
        hasMorePages = false;
        new Thread(null, loadMoreTask).start();
    }
    private class FavoriteActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(MenuResources.menu_selection, menu);
            MenuItem forQuickAction = menu.findItem(ViewIds.action_favorite);
            // The favorite action is always hidden in this page's selection mode.
            forQuickAction.setVisible(false);
            // The other actions are hidden when AppSettings reports the feature unsupported or the
            // page disabled.
            if (!AppSettings.isTtsSupported(getActivity())) {
                menu.findItem(ViewIds.action_play).setVisible(false);
            }
            if (!AppSettings.isPageEnabled(getContext(), 3)) {
                menu.findItem(ViewIds.action_favorite).setVisible(false);
            }
            if (!AppSettings.isPageEnabled(getContext(), 5)) {
                menu.findItem(ViewIds.action_bookmark).setVisible(false);
            }
            if (!AppSettings.isExportSupported(getActivity())) {
                menu.findItem(ViewIds.action_export).setVisible(false);
            }
            // The shared controller is told the action mode is active and refreshes its state.
            actionModeController.setActionModeActive(true);
            actionModeController.refreshActionModeState();

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == ViewIds.action_bookmark) {
                showBookmarkDialog();
            } else if (itemId == ViewIds.action_delete) {
                confirmDeleteSelected();
            } else if (itemId == ViewIds.action_export) {
                showExportDialog();
            } else if (itemId == ViewIds.action_play) {
                playSelectedTts();
            } else {
                // Unhandled items are still reported as consumed.
                return true;
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false leaves the menu unchanged on each prepare.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the mode ends, the controller is told, the selection is cleared and the
            // field is reset, so the next long press starts a new mode.
            if(actionModeController!=null){
                actionModeController.setActionModeActive(false);
                actionModeController.refreshActionModeState();
            }
            adapter.clearSelection();
            if (actionMode != null) {
                actionMode = null;
            }
        }
    }
}
