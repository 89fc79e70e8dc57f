/*
 * Shows the history items as a paged RecyclerView list, loaded from an AdsController repository in
 * pages of 100 and extended as the user scrolls. onCreate starts the first load on a
 * BackgroundTask and builds two runnables: loadRunnable fetches the next page on a plain thread
 * and posts refreshRunnable to the UI thread, which merges that page into the shared items list
 * behind the ItemAdapter. The scroll listener, the reload methods and these runnables all share
 * offset, sortOrder and canLoadMore. canLoadMore is cleared before each thread starts, so a scroll
 * does not start a second page load while one is pending. Long presses start an action mode over
 * the adapter selection for bulk delete, export, bookmarks, favourites and the TTS dialog, while a
 * menu switch and a lock overlay turn history recording on and off.
 */
package app.backup;

import app.donate.billing.BookmarkDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.training.Set;
import com.bravolor.mainmodel.helper.training.TrainingDialogs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.Analytics;

import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.DetailItem;
import app.dictionary.ui.ItemAdapter;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.NoteItem;

import app.resources.LayoutIds;
import app.resources.MenuResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.tasks.BackgroundTask;

/**
 * Fragment listing the history items.
 */
public class HistoryFragment extends BaseFragment implements
        ItemAdapter.Listener {

    /**
     * Page size. Each scroll-triggered load adds it to offset, so successive pages start at 0,
     * 100, 200 and so on.
     */
    private static final int DEFAULT_LOAD_COUNT = 100;

    /**
     * A new page is requested once fewer than this many rows remain past the last visible one. It
     * equals the page size, so a freshly loaded page of 100 rows asks for the next page almost as
     * soon as the user scrolls at all.
     */
    private static final int LOAD_THRESHOLD = 100;

    /**
     * Windows offered by the delete menu. deleteHistoryRange turns each window other than ALL into
     * a cutoff in seconds.
     */
    private enum TimeRange {
        HOUR, DAY, WEEK, MONTH, ALL
    }

    /**
     * Source of every page and the target of every delete and favourite lookup. It is obtained
     * once in onCreate and is not replaced after that.
     */
    private AdsController historyRepository;

    /**
     * Sort code passed to loadItems. onOptionsItemSelected sets it to 0 to 5, and reloadHistory
     * resets it to 0.
     */
    private int sortOrder;

    /**
     * Rows the adapter displays, and the same list object the adapter was built with. It is
     * written by the first background load and appended to on the UI thread, and stays null until
     * that first load finishes.
     */
    private List<IntentKeys> items;

    /**
     * Page loader run on a new Thread. It reads sortOrder and offset at the moment it runs.
     */
    private Runnable loadRunnable;

    private RecyclerView recyclerView;

    private View emptyView;

    /**
     * Row index where the next page starts. It is reset to 0 by both reload methods.
     */
    private int offset;

    /**
     * Gate for the scroll listener. It is false while a page load is pending and stays false after
     * a page that comes back empty or null, so scrolling stops requesting more.
     */
    private boolean canLoadMore;

    /**
     * Last page fetched by loadRunnable, handed to refreshRunnable for de-duplication and merging.
     */
    private List<IntentKeys> pendingItems;

    private Runnable refreshRunnable;

    /**
     * Non-null only while the selection action mode is shown. onItemLongPress uses it to decide
     * whether to start a new mode.
     */
    private ActionMode actionMode;

    /**
     * Menu item for the default sort. reloadHistory checks it so the menu matches the reset
     * sortOrder of 0.
     */
    private MenuItem sortHourItem;

    /**
     * Switch inside the lock overlay. Its listener only mirrors its state onto menuSwitch, whose
     * own listener does the real work.
     */
    private SwitchCompat lockSwitch;

    /**
     * Toolbar switch whose listener calls enterLockedMode or exitLockedMode.
     */
    private SwitchCompat menuSwitch;

    private MenuItem refreshItem;

    /**
     * Overlay shown while history recording is off.
     */
    private View lockView;

    private MenuItem clearItem;

    private MenuItem tagItem;

    /**
     * Created once the first load finishes. Several methods return early or skip work while it is
     * still null.
     */
    private ItemAdapter adapter;

    /**
     * Static, so it is shared by every instance of this fragment. clearInstance resets it to null.
     */
    private static Fragment instance;

    /**
     * Runs setup only on a fresh creation: when isRestored() is true it returns early and keeps
     * the retained fields as they are.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRestored()) {
            return;
        }
        setRetainState(true);
        setHasOptionsMenu(true);
        sortOrder = 0;
        offset = 0;
        canLoadMore = true;
        // The second argument passed to getInstance here is null.
        historyRepository = AdsController.getInstance(getActivity(), null);
        loadRunnable = new Runnable() {
            public void run() {
                pendingItems = new ArrayList<>();
                pendingItems = historyRepository.loadItems(
                        sortOrder, offset);
                // The list and the adapter may only be touched on the UI thread, where
                // refreshRunnable merges the page, and the activity may already be gone.
                if (getActivity() != null)
                    getActivity().runOnUiThread(refreshRunnable);
            }
        };
        // Merges the page loadRunnable loaded. It calls the adapter and onCountChanged directly, so
        // it must run on the UI thread.
        refreshRunnable = new Runnable() {

            @Override
            public void run() {

                // A null or empty page leaves canLoadMore false, which ends paging until a reload.
                // The count and empty view are still refreshed.
                if (pendingItems != null && pendingItems.size() > 0) {
                    // Drops rows already in the list, walking from the end so removing an element
                    // does not shift indices not yet visited. For example, a page of 100 in which
                    // 3 rows are already shown merges 97.
                    for (int i = pendingItems.size() - 1; i >= 0; --i)
                        if (items.contains(pendingItems
                                .get(i)))
                            pendingItems.remove(i);
                    if (pendingItems.size() > 0) {
                        items.addAll(pendingItems);
                        adapter.notifyDataSetChanged();
                    }
                    // Set again even when every fetched row was a duplicate, because the page
                    // itself was non-empty.
                    canLoadMore = true;
                }
                onCountChanged(items.size());
            }
        };
        // Loads the first page, at offset 0 with sortOrder 0, off the UI thread. Any exception
        // leaves an empty list, so onPostExecute still builds an adapter.
        new BackgroundTask() {
            @Override
            protected String doInBackground(
                    String... params) {
                try {
                    items = historyRepository.loadItems(
                            sortOrder, offset);
                } catch (Exception e) {
                    items = new ArrayList<>();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Tells any registered search listener that loading is done, whether or not the
                // load succeeded.
                if (historyRepository != null
                        && historyRepository.searchListener != null)
                    historyRepository.searchListener
                            .onSearchFinished();
                // The view may not exist yet. In that case onCreateView attaches this adapter
                // later, and whichever of the two runs second makes the connection.
                if (items != null
                        && getContext() != null) {
                    adapter = new ItemAdapter(
                            getContext(), HistoryFragment.this,
                            items);
                    if (recyclerView != null)
                        recyclerView.setAdapter(adapter);
                    onCountChanged(items.size());
                }
            }
        }.execute("");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
            MenuInflater inflater) {
        // Caches the items whose enabled state follows the history setting, so the lock methods
        // and onCountChanged can change them later.
        inflater.inflate(MenuResources.history, menu);
        sortHourItem = menu.findItem(ViewIds.sort_default);
        View actionView = menu
                .findItem(ViewIds.history_switch).getActionView();
        menuSwitch = (SwitchCompat) actionView
                .findViewById(ViewIds.switch_button);
        refreshItem = menu.findItem(ViewIds.refresh);
        clearItem = menu.findItem(ViewIds.clear);
        tagItem = menu.findItem(ViewIds.tag);
        // Training and quiz entries are shown only when AppSettings.isPageVisible allows their
        // page numbers.
        menu.findItem(ViewIds.training)
                .setVisible(AppSettings
                        .isPageVisible(getContext(), 10));
        menu.findItem(ViewIds.quiz)
                .setVisible(AppSettings
                        .isPageVisible(getContext(), 12));
        refreshItem
                .setEnabled(AppSettings
                        .isHistoryEnabled(getActivity()));
        clearItem
                .setEnabled(AppSettings
                        .isHistoryEnabled(getActivity()));
        tagItem.setEnabled(AppSettings
                .isHistoryEnabled(getActivity()));
        // The listener is removed before setChecked, so syncing the switch to the stored setting
        // does not run enterLockedMode or exitLockedMode.
        menuSwitch.setOnCheckedChangeListener(null);
        menuSwitch
                .setChecked(AppSettings
                        .isHistoryEnabled(getActivity()));
        menuSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            exitLockedMode();
                        } else {
                            enterLockedMode();
                        }
                    }
                });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Disables the history actions and shows the overlay, then stores history as disabled. The
     * overlay switch is reset to off without firing a listener and then rewired so that turning it
     * on checks menuSwitch, which in turn calls exitLockedMode. It needs onCreateView to have run,
     * because it uses lockSwitch and lockView directly.
     */
    private void enterLockedMode() {
            if (refreshItem != null)
                refreshItem.setEnabled(false);
            if (clearItem != null)
                clearItem.setEnabled(false);
            if (tagItem != null)
                tagItem.setEnabled(false);
            lockSwitch.setOnCheckedChangeListener(null);
            lockSwitch.setChecked(false);
            lockSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView,
                                boolean isChecked) {
                            if (menuSwitch != null)
                                menuSwitch.setChecked(
                                        isChecked);
                        }
                    });
            lockView.setVisibility(View.VISIBLE);
            AppSettings.setHistoryStatus(
                    getContext(), false);
    }

    /**
     * Reverses enterLockedMode, stores history as enabled and reloads the list from the first
     * page, since items recorded while it was off were never shown.
     */
    private void exitLockedMode() {
        if (refreshItem != null)
            refreshItem.setEnabled(true);
            if (clearItem != null)
                clearItem.setEnabled(true);
            if (tagItem != null)
                tagItem.setEnabled(true);
            lockView.setVisibility(View.GONE);
            AppSettings.setHistoryStatus(
                    getContext(), true);
            reloadHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // create the layout and retrieve view references
        View v = inflater.inflate(
                LayoutIds.fragment_history, container,
                false);
        recyclerView = (RecyclerView) v
                .findViewById(ViewIds.recycler_view);
        emptyView = v
                .findViewById(ViewIds.empty_view);
        lockView = v
                .findViewById(ViewIds.disabled_view);
        lockSwitch = (SwitchCompat) v
                .findViewById(ViewIds.disabled_switch);
        ImageView emptyImage = (ImageView) v
                .findViewById(ViewIds.empty_image);
        // Tints the empty-state image with the current theme colour.
        emptyImage.setColorFilter(
                AppSettings.getCurrentThemeColor(getActivity()));
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView
                .setLayoutManager(linearLayoutManager);
        // Re-attaches an adapter that already exists when the view is recreated, for example after
        // the first load finished before this view did.
        if (adapter != null)
            recyclerView.setAdapter(adapter);
        // Scrollbars are turned off only under Espresso tests.
        if (AppSettings.isEspressoTest()) {
            recyclerView.setVerticalScrollBarEnabled(
                    false);
            recyclerView.setHorizontalScrollBarEnabled(
                    false);
        }
        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(
                            RecyclerView recyclerView,
                            int newState) {
                        super.onScrollStateChanged(
                                recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                            int dx, int dy) {
                        // Despite its name, this value is the total row count. For example, with
                        // 200 rows and the last visible at position 150, the gap is 50, which is
                        // below 100, so the next page at offset 300 is requested.
                        int visibleItemCount = manager
                                .getItemCount();
                        int pastVisibleItems = manager
                                .findLastVisibleItemPosition();
                        if (canLoadMore
                                && visibleItemCount
                                        - pastVisibleItems < LOAD_THRESHOLD) {
                            offset = offset + DEFAULT_LOAD_COUNT;
                            // Cleared before the thread starts. Only a non-empty page sets it
                            // back.
                            canLoadMore = false;
                            new Thread(null,
                                    loadRunnable).start();
                        }
                    }
                });
        // Shows the empty view when nothing has loaded yet, because items is still null.
        onCountChanged(items != null ? items.size() : 0);
        // Restores the lock overlay on a recreated view when history is stored as disabled, wiring
        // the overlay switch in the same way enterLockedMode does but without storing the setting
        // again.
        if (!AppSettings
                .isHistoryEnabled(getActivity())) {
            lockSwitch.setOnCheckedChangeListener(null);
            lockSwitch.setChecked(false);
            lockSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView,
                                boolean isChecked) {
                            if (menuSwitch != null)
                                menuSwitch.setChecked(
                                        isChecked);
                        }
                    });
            lockView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open action mode, so its callback clears the adapter selection before the
        // fragment goes away.
        finishActionMode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // sort options
        if (item.getGroupId() == ViewIds.sort_group) {
            item.setChecked(true);
            if (item.getItemId() == ViewIds.sort_order_1) {
                sortOrder = 1;
            } else if (item.getItemId() == ViewIds.sort_order_5) {
                sortOrder = 5;
            } else if (item.getItemId() == ViewIds.sort_order_4) {
                sortOrder = 4;
            } else if (item.getItemId() == ViewIds.sort_order_3) {
                sortOrder = 3;
            } else if (item.getItemId() == ViewIds.sort_order_2) {
                sortOrder = 2;
            } else {
                sortOrder = 0;
            }
            reloadWithSort();
        } else if (item.getItemId() == ViewIds.refresh) {
            reloadHistory();
        } else if (item.getItemId() == ViewIds.delete_last_hour) {
            deleteHistoryRange(TimeRange.HOUR);
        } else if (item.getItemId() == ViewIds.delete_last_day) {
            deleteHistoryRange(TimeRange.DAY);
        } else if (item.getItemId() == ViewIds.delete_last_week) {
            deleteHistoryRange(TimeRange.WEEK);
        } else if (item.getItemId() == ViewIds.delete_last_month) {
            deleteHistoryRange(TimeRange.MONTH);
        } else if (item.getItemId() == ViewIds.delete_all) {
            deleteHistoryRange(TimeRange.ALL);
        } else if (item.getItemId() == ViewIds.training) {
            showTrainingDialog();
        } else if (item.getItemId() == ViewIds.quiz) {
            showQuizDialog();
        }
        // Always returns the superclass result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it can be called without a fragment instance.
     */
    public static void clearInstance() {
        instance = null;
    }

    // Action Mode
    private class ActionModeCallback
            implements ActionMode.Callback {

        /**
         * Hides the actions that the current settings do not support before the mode appears, then
         * tells actionModeController the mode is active.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode,
                Menu menu) {
            mode.getMenuInflater().inflate(
                    MenuResources.item_selection, menu);
            if (!AppSettings.isTtsSupported(
                    getActivity()))
                menu.findItem(ViewIds.action_tts)
                        .setVisible(false);
            if (!AppSettings.isPageVisible(
                    getContext(), 3))
                menu.findItem(ViewIds.action_pages)
                        .setVisible(false);
            if (!AppSettings.isPageVisible(
                    getContext(), 5))
                menu.findItem(ViewIds.action_bookmark)
                        .setVisible(false);
            if (!AppSettings.isExportSupported(
                    getActivity()))
                menu.findItem(ViewIds.action_export)
                        .setVisible(false);
            actionModeController.setActionModeActive(true);
            actionModeController.refreshActionModeState();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode,
                Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                MenuItem item) {
            if (item
                    .getItemId() == ViewIds.action_bookmark) {
                addSelectedToBookmarks();
            } else if (item
                    .getItemId() == ViewIds.action_delete) {
                confirmDeleteSelected();
            } else if (item
                    .getItemId() == ViewIds.action_export) {
                exportSelected();
            } else if (item.getItemId() == ViewIds.action_tts) {
                showTtsDialog();
            } else if (item
                    .getItemId() == ViewIds.action_pages) {
                addSelectedToFavorites();
            }
            // Consumes every click, including ids not matched above.
            return true;
        }

        /**
         * Runs whenever the mode closes, whether by finish() or by the user. It clears the adapter
         * selection and nulls actionMode, so the next long press starts a new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (actionModeController != null) {
                actionModeController.setActionModeActive(false);
                actionModeController.refreshActionModeState();
            }
            adapter.clearSelection();
            if (actionMode != null)
                actionMode = null;
        }
    }

    @Override
    public String getTitle() {
        return getString(StringIds.history);
    }

    @Override
    public int getPageType() {
        // Fixed page type, passed with items to actionModeController in openItem and ItemRef.
        return 2;
    }

    /**
     * actionMode.finish() makes the framework call onDestroyActionMode, which clears the
     * selection.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    // UI Actions
    private void showQuizDialog() {
        // Any exception from building or showing the dialog is ignored. The analytics event below
        // is logged either way.
        try {
            Set.HistorySet dp;
            dp = new Set.HistorySet();
            // Differs from showTrainingDialog only in the second argument, 2 here and 1 there.
            DialogFragment trainingDialog = TrainingDialogs
                    .create(1, 2, dp);
            trainingDialog.show(getFragmentManager(),
                    "set_manager");
        } catch (Exception e) {
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_HISTORY,
                Analytics.AnalyticsAction.QUIZ, getContext());
    }

    private void showTrainingDialog() {
        try {
            Set.HistorySet dp;
            dp = new Set.HistorySet();
            DialogFragment trainingDialog = TrainingDialogs
                    .create(1, 1,
                            dp);
            trainingDialog.show(getFragmentManager(),
                    "set_manager");
        } catch (Exception e) {
        }
        Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_HISTORY,
                Analytics.AnalyticsAction.TRAINING, getContext());
    }

    /**
     * Deletes after the user confirms. ALL calls deleteAll. Every other range computes a cutoff in
     * epoch seconds and calls deleteSince. The list is reloaded, and a snackbar shown, only when
     * at least one row was deleted.
     */
    private void deleteHistoryRange(final TimeRange range) {
        Helper.showConfirmDialog(StringIds.delete_confirmation, 0, getContext(), true, false,
                (dialog, which) -> {
                    long result = 0;
                    if (range == TimeRange.ALL) {
                        result = historyRepository.deleteAll();
                    } else {
                        int timestamp;
                        if (range == TimeRange.DAY) {
                            // One day is 86,400,000 ms. For example, a current time of
                            // 1,000,000,000,000 ms gives (1,000,000,000,000 - 86,400,000) / 1000 =
                            // 999,913,600 seconds.
                            timestamp = (int) ((System.currentTimeMillis()
                                    - 1000 * 60 * 60 * 24) / 1000);
                        } else if (range == TimeRange.WEEK) {
                            // Seven days is 604,800,000 ms, which still fits in an int.
                            timestamp = (int) ((System.currentTimeMillis()
                                    - 1000 * 60 * 60 * 24 * 7) / 1000);
                        } else if (range == TimeRange.MONTH) {
                            // Thirty days is 2,592,000,000 ms, which is larger than
                            // Integer.MAX_VALUE (2,147,483,647). The long literal keeps the
                            // product from overflowing.
                            timestamp = (int) ((System.currentTimeMillis()
                                    - 1000L * 60 * 60 * 24 * 30) / 1000);
                        } else {
                            // HOUR is the remaining range: 3,600,000 ms earlier.
                            timestamp = (int) ((System.currentTimeMillis()
                                    - 1000 * 60 * 60) / 1000);
                        }
                        result = historyRepository.deleteSince(timestamp);
                    }
                    if (result > 0) {
                        Helper.showSnackbar(HistoryFragment.this.getView(),
                                StringIds.items_deleted, null);
                        reloadHistory();
                    }
                });
    }

    /**
     * Clears the shown rows and reloads from offset 0 with sortOrder 0 on a new thread. The
     * adapter is notified before the thread starts, so the list is empty until refreshRunnable
     * merges the new page.
     */
    private void reloadHistory() {
        // Until the first load has set the adapter, that load shows the list.
        if (adapter == null)
            return;
        // update ui with History repository items
        if (items != null)
            items.clear();
        if (pendingItems != null)
            pendingItems.clear();
        adapter.notifyDataSetChanged();
        sortHourItem.setChecked(true);
        recyclerView.scrollToPosition(0);
        offset = 0;
        sortOrder = 0;
        // no scroll starts another load while this one runs
        canLoadMore = false;
        new Thread(null, loadRunnable).start();
    }

    private void confirmDeleteSelected() {
        // Passes inSelection false to deleteItem, so the selection is not edited while this loop
        // walks it by index. Each row is removed from items only when its repository delete
        // succeeded.
        Helper.showConfirmDialog(StringIds.delete_confirmation, 0, getContext(), false, false,
                (dialog, which) -> {
                    if (adapter.getSelectedItems() != null
                            && adapter.getSelectedItems().size() > 0) {
                        for (int i = 0; i < adapter.getSelectedItems().size(); ++i) {
                            int itemId = adapter.getSelectedItems().keyAt(i);
                            if (deleteItem(itemId, false) > 0) {
                                // Removes the entry that equals a DetailItem built from the same
                                // id.
                                items.remove(new DetailItem(itemId));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        onCountChanged(items.size());
                    }
                    finishActionMode();
                    Helper.showSnackbar(HistoryFragment.this.getView(),
                            StringIds.items_deleted, null);
                });
    }

    private void showTtsDialog() {
        // Copies the selected keys into an id array in key order for the dialog. The dialog is
        // shown only while the activity is alive and not finishing, and a failure to show it is
        // recorded to Crashlytics.
        if (adapter.getSelectedItems() != null
                && adapter.getSelectedItems().size() != 0) {
            int size = adapter.getSelectedItems().size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = adapter.getSelectedItems().keyAt(i);
            }
            if (size > 0) {
                DialogFragment dialog = TtsDialog.newInstance(ids);
                if (getActivity() != null
                        && !getActivity().isFinishing()) {
                    try {
                        dialog.show(getFragmentManager(),
                                "tts_dialog");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_HISTORY,
                        Analytics.AnalyticsAction.TTS_PLAYER, getContext());
            }
        }
    }

    /**
     * Called after deleteItem drops a row from the selection. It sets the title to the remaining
     * count, or finishes the mode once nothing is selected.
     */
    private void updateActionModeTitle() {
        final boolean hasItemsSelected = adapter.getSelectedCount() > 0;
        if (hasItemsSelected && actionMode != null) {
            actionMode.setTitle(
                    String.valueOf(adapter.getSelectedCount()));
        } else if (!hasItemsSelected && actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Same reset as reloadHistory, but it keeps the sortOrder just chosen and leaves the sort menu
     * check as the user set it.
     */
    private void reloadWithSort() {
        if (adapter == null)
            return;
        if (items != null)
            items.clear();
        if (pendingItems != null)
            pendingItems.clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        recyclerView.scrollToPosition(0);
        canLoadMore = false;
        new Thread(null, loadRunnable).start();
    }

    /**
     * Builds the id array the same way as showTtsDialog. The analytics event is logged even when
     * the dialog cannot be shown.
     */
    private void exportSelected() {
        if (adapter.getSelectedItems() != null
                && adapter.getSelectedItems().size() != 0) {
            int size = adapter.getSelectedItems().size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = adapter.getSelectedItems().keyAt(i);
            }
            final DialogFragment dialog = ExportDialog
                    .newInstance(ids);
            if (getActivity() != null
                    && !getActivity().isFinishing()) {
                try {
                    dialog.show(getFragmentManager(),
                            "export_dialog");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_HISTORY,
                    Analytics.AnalyticsAction.EXPORT_DLG, getContext());
        }
    }

    private void addSelectedToBookmarks() {
        if (adapter.getSelectedItems() != null
                && adapter.getSelectedItems().size() != 0) {
            int size = adapter.getSelectedItems().size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                // Fills the ids from the last key to the first, the reverse of the order used by
                // showTtsDialog and exportSelected.
                ids[i] = adapter.getSelectedItems().keyAt(size - 1 - i);
            }
            // Create the dialog
            BookmarkDialog dialog = BookmarkDialog.newInstance(
                    ids, BookmarkDialog.BookmarkAction.ADD_ITEMS);

            // Once the bookmarks are saved, the selection and the action mode are cleared and a
            // confirmation snackbar is shown.
            dialog.setListener(new BookmarkDialog.BookmarkDialogListener() {
                @Override
                public void onBookmarksUpdated() {
                    if (adapter != null)
                        adapter.clearSelection();
                    finishActionMode();
                    Helper.showSnackbar(HistoryFragment.this.getView(),
                            StringIds.action_done, null);
                }
            });
            if (getActivity() != null
                    && !getActivity().isFinishing()) {
                try {
                    dialog.show(getFragmentManager(),
                            "bookmark_dialog");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    private void addSelectedToFavorites() {
        if (adapter != null) {
            if (adapter.getSelectedItems() != null && adapter.getSelectedItems().size() != 0) {
                int totalNumber = adapter.getSelectedItems().size();
                for (int j = 0; j < totalNumber; ++j) {
                    // Walks the keys from last to first. Only items newly added to the favourites get
                    // favorite 1 and are posted.
                    int key = adapter.getSelectedItems().keyAt(
                            totalNumber - 1 - j);
                    // Fetches a fresh copy from the repository rather than using the displayed
                    // row.
                    IntentKeys item = historyRepository
                            .getItem(key, false, false);
                    if (item != null && historyRepository.getFavoriteState(item.id,
                        true) == AdsController.STATE_ADDABLE) {
                        item.favorite = 1;
                        actionModeController.postEvent(
                                new ItemSource.ItemRef(getPageType(), item));
                    }
                }
                // Finishing the mode clears the selection. The adapter is then redrawn so the
                // selection marks disappear.
                actionMode.finish();
                adapter.notifyDataSetChanged();
                Helper.showSnackbar(getView(), StringIds.action_done, null);
            }
        }
    }

    /**
     * Toggles the row and keeps the action mode in step with the selection. The first selected row
     * starts the mode, deselecting the last one finishes it, and otherwise the title shows the
     * selected count, for example "3".
     */
    @Override
    public void onItemLongPress(ItemAdapter.RowInfo item) {
        adapter.toggleSelection(
                item);
        boolean hasItemsSelected = adapter.getSelectedCount() > 0;
        if (hasItemsSelected && actionMode == null) {
            // there are some selected items, start the action mode
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(
                            new ActionModeCallback());
            adapter.notifyDataSetChanged();
        } else if (!hasItemsSelected
                && actionMode != null) {
            // no selected items, finish the action mode
            actionMode.finish();
        }
        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(
                    adapter.getSelectedCount()));
        }
    }

    /**
     * A tap changes the selection only while the action mode is open. Otherwise it does nothing
     * here.
     */
    @Override
    public void onSelect(
            ItemAdapter.RowInfo item) {
        if (actionMode != null) {
            onItemLongPress(item);
        }
    }

    // Interface Callbacks

    @Override
    public void onBookmarkAdded(
            DetailItem bookmarkedItemDetail) {
        // Keeps one row per entry, with the newest at the top. For example, a match at index 4
        // with count 2 gets count 3 and the new timestamp, and moves to index 0. An entry with no
        // match is simply prepended.
        if (adapter != null && items != null
                && bookmarkedItemDetail != null) {
            // move an existing entry to the top
            int index = items.indexOf(bookmarkedItemDetail);
            if (index > -1) {
                // The cast assumes the matching list entry is a DetailItem.
                DetailItem detailItem = (DetailItem) items.get(index);
                detailItem.count++;
                detailItem.timestamp = bookmarkedItemDetail.timestamp;
                items.remove(index);
                items.add(0, detailItem);
            } else {
                items.add(0, bookmarkedItemDetail);
            }
            adapter.notifyDataSetChanged();
            onCountChanged(items.size());
        }
    }

    @Override
    public void onPageHighlighted(NoteItem note) {
        // Finds the row by a key built from the note id and marks it highlighted, redrawing only
        // that row.
        if (note != null && items != null && adapter != null) {
            // toggle item ui
            IntentKeys requestedItem = new IntentKeys(
                    note.getId());
            int index = items.indexOf(requestedItem);
            if (index > -1) {
                items.get(index).highlighted = true;
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Recomputed from the count on every call. INVISIBLE hides the empty view but keeps its layout
     * space, and the tag action is enabled only while rows exist.
     */
    @Override
    public void onCountChanged(int numItems) {
        if (emptyView != null)
            emptyView.setVisibility(
                    numItems == 0 ? View.VISIBLE
                            : View.INVISIBLE);
        if (tagItem != null)
            tagItem.setEnabled(numItems != 0);
    }

    @Override
    public void clearSelection() {
        // Before the first load there is no adapter and so nothing to clear.
        if (adapter == null)
            return;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemOpen(int position) {
        // Ignores positions outside the list and null rows, and passes only the item id and this
        // page type on.
        if (items != null && position < items.size()
                && position >= 0) {
            if (items.get(position) != null) {
                actionModeController.openItem(
                        items.get(position).id,
                        getPageType());
            }
        }
    }

    /**
     * Deletes one row in the repository and returns the number of rows affected. It does not touch
     * items, so callers remove the row themselves. When inSelection is true and the row is
     * selected, it is also dropped from the selection, which may finish the action mode.
     */
    @Override
    public long deleteItem(int itemId,
            boolean inSelection) {
        long result = historyRepository
                .deleteById(itemId);
        if (result > 0) {
            // check if item is in selected items list
            if (inSelection && actionMode != null) {
                if (adapter.getSelectedItems() != null
                        && adapter.getSelectedItems().size() > 0
                        && adapter.getSelectedItems()
                                .get(itemId)) {
                    // remove from selected items
                    adapter.getSelectedItems().delete(
                            itemId);
                    updateActionModeTitle();
                }
            }
            // Logged only for a successful delete.
            Analytics.logEvent(Analytics.AnalyticsEvent.PAGE_HISTORY,
                    Analytics.AnalyticsAction.DELETE, getContext());
        }
        return result;
    }

    /**
     * Removes a row deleted elsewhere and animates only that row. An id not in the list is
     * ignored.
     */
    @Override
    public void onItemRemoved(int itemId) {
        if (items != null && adapter != null) {
            // The lookup key carries only the id, so indexOf finds the entry that compares equal
            // to it.
            IntentKeys requestedItem = new IntentKeys();
            requestedItem.id = itemId;
            int index = items.indexOf(requestedItem);
            if (index > -1) {
                items.remove(index);
                adapter.notifyItemRemoved(index);
                onCountChanged(items.size());
            }
        }
    }

    @Override
    public void onPageUnhighlighted(
            NoteItem note) {
        // Mirror of onPageHighlighted: finds the row by note id and clears its highlight flag.
        if (note != null && items != null && adapter != null) {
            // toggle item ui
            IntentKeys requestedItem = new IntentKeys(
                    note.getId());
            int index = items.indexOf(requestedItem);
            if (index > -1) {
                items.get(index).highlighted = false;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onItemUnmarked(IntentKeys item) {
        // Matches by equality with the given item and clears its flagged state.
        if (item != null && items != null
                && adapter != null) {
            int index = items.indexOf(item);
            if (index > -1) {
                items.get(index).flagged = false;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onItemFlagged(IntentKeys item) {
        // Matches by equality with the given item and sets its flagged state.
        if (item != null && items != null
                && adapter != null) {
            int index = items.indexOf(item);
            if (index > -1) {
                items.get(index).flagged = true;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onItemMarked(IntentKeys item) {
        // Sets the same flagged field as onItemFlagged.
        if (item != null && items != null
                && adapter != null) {
            int index = items.indexOf(item);
            if (index > -1) {
                items.get(index).flagged = true;
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onListCleared() {
        // Empties the list in place, so the adapter keeps its reference to it, and shows the empty
        // view.
        if (items != null) {
            items.clear();
        }
        onCountChanged(0);
    }

    @Override
    public void onHighlightsCleared() {
        // Redraws only the rows whose highlight was actually cleared.
        if (items != null && adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                IntentKeys item = items.get(i);
                if (item.highlighted) {
                    item.highlighted = false;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
