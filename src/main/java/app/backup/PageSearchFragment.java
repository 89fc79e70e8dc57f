/*
 * Shows a searchable list of entries driven by a search field, and keeps that list in step with
 * events from the rest of the app. Each accepted text change calls runSearch, which cancels the
 * previous task, resets paging and refills the shared items list that the ItemAdapter renders.
 * Scrolling near the end starts loadResults on a plain thread; appendResults then adds the page on
 * the UI thread, but only if the query has not changed meanwhile. Opening a section pushes a
 * NavigationTarget onto a history stack, together with a Bundle holding the current scroll
 * position and search text, and popHistory restores that state on back. The same fragment also
 * runs multi-select action mode, clipboard paste, voice input, the language mode popup and the
 * add-word dialogs. Its event callbacks edit rows of items in place and then notify the adapter.
 */
package app.backup;

import app.analytics.Analytics;
import app.analytics.Analytics.AnalyticsAction;
import app.analytics.Analytics.AnalyticsEvent;
import app.databinding.PageSearchBinding;
import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.DetailItem;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.IntentKeys;
import app.dictionary.ui.ItemAdapter;
import app.dictionary.ui.NavigationTarget;
import app.dictionary.ui.NoteItem;
import app.dictionary.ui.SizeValue;
import app.dictionary.ui.SubItemEvent;
import app.donate.billing.BookmarkDialog;
import app.donate.billing.SearchSettingsDialog;
import app.donate.billing.WordEditDialog;
import app.flags.DrawableLoader;
import app.resources.R;
import app.tasks.BackgroundTask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.DescriptionState;
import com.bravolor.mainmodel.helper.DescriptionState.DescriptionStore;
import com.bravolor.mainmodel.helper.DescriptionState.FlagEntry;
import com.bravolor.mainmodel.helper.DescriptionState.ModeEntry;
import com.bravolor.mainmodel.helper.Helper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own adapter rows, search-bar clicks, touches, long presses, text edits and
 * word-dialog results. onClick, onTouch and onLongClick therefore tell the source apart by
 * comparing the view id against the binding's views, so any new listener target needs its own
 * branch there.
 */
public class PageSearchFragment extends BaseFragment implements  ItemAdapter.Listener, View.OnClickListener,
        WordEditDialog.Listener, TextWatcher, View.OnTouchListener, View.OnLongClickListener {
    /**
     * Captured in onCreateOptionsMenu and null until the menu exists; updateModeMenuItem returns
     * early while it is null, so calls made before menu creation do nothing.
     */
    MenuItem modeMenuItem;
    private PageSearchBinding binding;

    /**
     * Has an empty body.
     */
    public static void doNothing() {

    }

    /**
     * One-shot guard read by afterTextChanged. When armed is false, the next accepted text change
     * starts no search and sets armed back to true. onCreateView disarms the fresh gate on every
     * view creation after the first, so the first text change in a recreated view is swallowed
     * instead of searched.
     */
    public class SearchGate {
        public boolean armed = true;
    }

    // when false, text changes don't start a search
    boolean ignoreTextChanges = true;

    /**
     * Created by onCreate's background task over the same items list object, so every in-place
     * edit of items elsewhere must be followed by a notify call on it. It stays null until that
     * task finishes, which is why most callbacks check it.
     */
    ItemAdapter adapter;
    private ActionMode actionMode;
    /**
     * List backing the adapter. runSearch clears and refills it, appendResults extends it, and the
     * event callbacks change entries in place. It is null until onCreate's background load assigns
     * it; after that the same object is kept, so the adapter keeps seeing it.
     */
    List<IntentKeys> items;
    /**
     * Latest search task. runSearch cancels and drops it before starting a new one, so an older
     * search that finishes late does not overwrite newer rows.
     */
    AsyncTask<String, String, String> searchTask;
    /**
     * Written to the saved bundle and read back in onCreate. The settings flag reset therefore
     * runs on a first creation only, and a recreated fragment keeps its flags.
     */
    boolean fragmentCreated;
    /**
     * Data source for the initial load, searches, paging, deletions, item lookups and favorite
     * states.
     */
    AdsController repository;
    /**
     * Paging latch. The scroll listener requests a page only while this is true and sets it false
     * once it has started one. appendResults sets it true again only when a page brought rows, so
     * an empty page stops paging until runSearch resets it.
     */
    boolean canLoadMore;
    /**
     * Rows of the latest page load. loadResults writes it on its worker thread and appendResults
     * reads it on the UI thread.
     */
    List<IntentKeys> pendingItems;
    /**
     * Text of the latest runSearch. loadResults compares the field text against it to drop pages
     * of a replaced query, onCountChanged uses it to choose the empty-state views, and
     * onSaveInstanceState stores it.
     */
    String query = "";
    /**
     * Offset passed to the repository. runSearch and resetAndReload reset it to 0, and the scroll
     * listener raises it by 100 for each page it requests.
     */
    int pageOffset;
    /**
     * Stored once in onCreate so that the scroll listener and resetAndReload start the same loader
     * runnable, and loadResults posts the same apply runnable.
     */
    private Runnable loadTask;
    private Runnable applyTask;
    /**
     * An entry that arrived through onEntryOpened while the fragment was not visible waits here.
     * onAttach opens it and clears the flag, and a later arrival overwrites an earlier one.
     */
    private boolean pendingUpdate = false;
    private NavigationTarget pendingEntry;
    /**
     * Matched in onActivityResult to recognize the speech recognizer's answer.
     */
    public final int speechRequestCode = 100;
    /**
     * Stack of opened sections whose last element is the current one. Each pushed entry carries a
     * Bundle with the scroll index, top offset and search text of the list as it was when that
     * entry was opened, and popHistory restores it when the entry is removed.
     */
    List<NavigationTarget> history = new ArrayList<>();

    /**
     * Set in onCreate and cleared by the first onCreateView, so only that first view keeps its
     * search gate armed.
     */
    boolean firstViewPending;
    SearchGate searchGate;


    /**
     * Bundle keys. onSaveInstanceState writes the creation flag and the query under the first and
     * third, and onCreate reads them back.
     */
    public static String KEY_FRAGMENT_CREATED = "key_fragment_created";
    public static String KEY_ONCREATE_CALLED = "key_oncreate_called";
    public static String KEY_SEARCH_TEXT = "key_search_text";

    /**
     * Tags this page as 1 in openItem calls and posted events. onRecentItemAdded compares the last
     * description source against this same value.
     */
    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isRestored() is true the method stops right after the superclass call. The menu
        // flag, paging runnables, repository and initial load below are then not set up by this
        // call.
        if(isRestored()) return;

        setHasOptionsMenu(true);

        firstViewPending = true;
        pageOffset = 0;

        if (savedInstanceState != null) {
            query = savedInstanceState.getString(KEY_SEARCH_TEXT, "");
            fragmentCreated = savedInstanceState.getBoolean(KEY_FRAGMENT_CREATED, false);
            savedInstanceState.putBoolean(KEY_ONCREATE_CALLED, true);

        }

        // The flags are reset only on a first creation. A recreated fragment gets
        // fragmentCreated=true from the bundle and skips the reset.
        if (!fragmentCreated) {
            AppSettings.resetFlags(getActivity());
        }
        fragmentCreated = true;

        repository = AdsController.getInstance(getActivity(), null);
        canLoadMore = true;

        loadTask = () -> loadResults();
        applyTask = () -> appendResults();

        // The initial list loads off the UI thread. Category mode scopes the query to the current
        // section, or to a root entry when the stack is empty. Recent-search mode loads history,
        // or an empty list when history is off. Alphabet mode loads every entry. Otherwise an
        // empty-text search runs from offset 0, and any exception from it leaves an empty list.
        new BackgroundTask() {
            @Override
            protected String doInBackground(String... strings) {
                NavigationTarget entry = null;

                if (AppSettings.isCategoryModeEnabled(getActivity())) {
                    entry = getLastEntry() == null ? NavigationTarget.createRoot() : getLastEntry();
                }
                if (AppSettings.isRecentSearchShown(getActivity())) {
                    items = AppSettings.isHistoryEnabled(getContext()) ? repository.loadItems(0, pageOffset) :
                            new ArrayList<>();
                } else if (AppSettings.isAlphabetShown(getActivity())) {
                    items = repository.loadAllEntries();
                } else {
                    try {
                        items = repository.searchEntries("", pageOffset, entry, false);
                    } catch (Exception e) {
                        items = new ArrayList<>();
                    }
                }
                return null;
            }

            // On the UI thread, the adapter is built only if a context still exists and is
            // attached only if the view already exists. If the view is created later, onCreateView
            // attaches the adapter itself.
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (getContext() != null) {
                    adapter = new ItemAdapter(getContext(), PageSearchFragment.this, items);
                    adapter.setQuery(query);
                    if (binding != null) {
                        binding.recyclerView.setAdapter(adapter);
                    }
                }

                // Refreshes the empty-state views; onCountChanged returns at once when no view has
                // been inflated yet.
                onCountChanged(items.size());
            }
        }.execute("");

        Log.v("tobin", "tobin test: page search onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new gate is made for every view. Only the first view after onCreate leaves it armed;
        // later views disarm it so that their first text change is skipped.
        searchGate = new SearchGate();
        if (firstViewPending) {
            firstViewPending = false;
        } else {
            searchGate.armed = false;
        }

        binding = PageSearchBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        binding.searchBar.searchView.setOnTouchListener(this);
        binding.searchBar.searchView.setOnClickListener(this);
        binding.searchBar.searchView.addTextChangedListener(this);
        binding.searchBar.searchIcon.setOnClickListener(this);
        binding.searchBar.filterButton.setOnClickListener(this);
        binding.searchBar.pasteButton.setOnClickListener(this);
        binding.searchBar.pasteButton.setOnLongClickListener(this);

        binding.addNewWordButton.setOnClickListener(this);
        // The add-word button shows only where adding words is supported; the same setting removes
        // the edit item from the options menu.
        binding.addNewWordButton.setVisibility(
                AppSettings.isAddNewWordSupported(getActivity()) ? View.VISIBLE : View.GONE
        );

        binding.clearButton.setOnClickListener(this);
        // The paste button is visible only when the clipboard holds non-blank text (see
        // updatePasteButton).
        updatePasteButton();
        binding.recentSearchHeader.setVisibility(
                AppSettings.isRecentSearchShown(getActivity()) ? View.VISIBLE : View.GONE
        );
        if (!AppSettings.isSearchSettingsSupported(getContext())) {
            binding.searchBar.filterButton.setVisibility(View.GONE);
        }

        binding.recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        // Espresso test
        if (AppSettings.isEspressoTest()) {
            binding.recyclerView.setVerticalScrollBarEnabled(false);
            binding.recyclerView.setHorizontalScrollBarEnabled(false);
        }

        // This branch applies when history is off but the recent list is the empty-text view. The
        // toggle offers to turn history on: checking it detaches its own listener so it acts once,
        // stores the setting and reloads from offset 0. Unchecking does nothing.
        if (!AppSettings.isHistoryEnabled(getActivity()) && AppSettings.isRecentSearchShown(getContext())) {
            binding.recentSearchToggle.setOnCheckedChangeListener(null);
            binding.recentSearchToggle.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                binding.recentSearchToggle.setOnCheckedChangeListener(null);
                                AppSettings.setHistoryStatus(getContext(), true);
                                resetAndReload();
                            }
                        }
                    });

            // With history off and an empty field, rows loaded earlier are dropped, so the empty
            // recent-list state shows instead of stale rows.
            if (binding.searchBar.searchView.getText().toString().trim().isEmpty()
                    && items != null && items.size() > 0) {
                items.clear();
                onCountChanged(items.size());
            }
        }

        if (adapter != null) {
            binding.recyclerView.setAdapter(adapter); // re-bind view after activity restart
        }

        // The list's touch listener only watches for ACTION_UP to hide the search panel; onTouch
        // returns false, so scrolling and clicks still work.
        binding.recyclerView.setOnTouchListener(this);

        final LinearLayoutManager lm = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Asks for the next page when fewer than 100 rows remain after the last visible one.
            // Example: 100 rows loaded and last visible index 5 gives 100 - 5 = 95 < 100, so
            // pageOffset goes from 0 to 100, loadResults starts on a new thread and canLoadMore
            // turns false. Further scrolling then requests nothing until appendResults re-enables
            // it.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = lm.getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();

                if (canLoadMore && (totalItemCount - lastVisibleItem) < 100) {
                    pageOffset += 100;
                    new Thread(null, loadTask).start();
                    canLoadMore = false;
                }
            }
        });
        root.setFocusableInTouchMode(true);
        root.requestFocus();

        // These calls run on every view creation. The filter panel is refreshed, the empty-state
        // views are set for the current rows, and a text/plain share intent's text is put in the
        // field, which starts a search through afterTextChanged.
        updateFilterViews();
        onCountChanged(items != null ? items.size() : 0);
        handleSharedIntent();

        return binding.getRoot();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Sets the search icon first. With speech recognition supported, an empty field shows the
     * speak icon and label and any text shows clear; without it, the clear state always shows.
     * After that, unless a caller has turned text handling off, the new text is searched, or the
     * change is swallowed once if the gate is disarmed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (AppSettings.isSrSupported(getActivity())) {
            binding.searchBar.searchIcon.setImageResource(s.toString().isEmpty() ?
                    R.drawable.icon_search_empty : R.drawable.icon_search_active);
            binding.searchBar.searchIconLabel.setText(s.toString().isEmpty() ? R.string.speak : R.string.clear);
        } else{
            binding.searchBar.searchIcon.setImageResource(R.drawable.icon_search_active);
            binding.searchBar.searchIconLabel.setText(R.string.clear);
        }

        if (!ignoreTextChanges) return;

        // to prevent consecutive refreshes
        if (searchGate.armed) {
            runSearch(s.toString(), null);
        } else {
            searchGate.armed = true;
        }
    }

    /**
     * The title is the current section's title, or the default description string when the stack
     * is empty.
     */
    @Override
    public String getTitle() {
        return getLastEntry() != null ? getLastEntry().title : getString(R.string.Description);
    }

    @Override
    public void onItemOpen(int position) {
        // An empty reference is posted to the controller before the tap is handled.
        actionModeController.postEvent(new ItemSource.EmptyRef());
        IntentKeys intent = null;

        // An out-of-range position is logged and leaves intent null, so the tap is ignored.
        try {
            intent = items.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (intent == null) {
            return;
        }

        // For a section row, the first visible position and that row's pixel offset from the
        // list's top padding are saved on the entry together with the search text, so popHistory
        // can return to the same spot. Example: first visible row 12 whose top sits 30px above the
        // padding gives positionIndex 12 and topView -30.
        if (intent.viewType == IntentKeys.TYPE_SECTION) {
            NavigationTarget entry = (NavigationTarget)intent;
            int index = 0;
            int top = 0;

            index = ((LinearLayoutManager) binding.recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            View topView = binding.recyclerView.getChildAt(0);

            top = topView == null ? 0 :
                    (topView.getTop() - binding.recyclerView.getPaddingTop());


            entry.savedState = new Bundle();
            entry.savedState.putInt("positionIndex", index);
            entry.savedState.putInt("topView", top);
            entry.savedState.putString("searchText", binding.searchBar.searchView.getText().toString());

            // The field is cleared with text handling off, so afterTextChanged starts no search of
            // its own. runSearch below does the search and runs the slide-in animation when it
            // finishes.
            ignoreTextChanges = false;
            binding.searchBar.searchView.setText("");
            ignoreTextChanges = true;

            pushEntry(entry);
            // Once the section's rows are in, the list slides in from 200px to the right while
            // fading from 0 to 1 alpha over 150 ms.
            runSearch("", new SearchFinishListener() {
                @Override
                public void onFinish() {
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(binding.recyclerView,
                            "translationX", 200f, 0f);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.recyclerView,
                            "alpha", 0f, 1f);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.setDuration(150);
                    animSetXY.play(translationX).with(alpha);
                    animSetXY.start();
                }
            });
        } else if (intent.viewType == IntentKeys.TYPE_DETAIL) {
            binding.searchBar.searchView.setText(intent.title);   // causes new search
            binding.searchBar.searchView.clearFocus();
        } else {
            // In category mode the current section id is stored as the last category source, or -1
            // when no section is open, so the opened item knows where it came from.
            if (AppSettings.isCategoryModeEnabled(getContext())) {
                if (getLastEntry() != null) {
                    AppSettings.setLastCategorySource(getContext(), getLastEntry().id);
                } else {
                    AppSettings.setLastCategorySource(getContext(), -1);
                }
            }
            AppSettings.setLastSearchKeyword(getContext(), binding.searchBar.searchView.getText().toString());
            // The current search text is stored before opening, and getPageType() tags the source
            // page.
            actionModeController.openItem(intent.id, getPageType());
        }
    }

    // deletes the item's history; returns how many visits went
    @Override
    public long deleteItem(int position, boolean allowDelete) {
        // position is the row's item id. Selection is only adjusted when deletion is allowed,
        // action mode is active and that row is selected.
        long id = repository.deleteById(position);
        // A positive result means something was deleted, and only then is an id-select event
        // posted to the controller.
        if (id > 0) actionModeController.postEvent(new ItemSource.ItemIdSelectRef(getPageType(), position));
        if (allowDelete) {
            // The selection is looked up by the same value used as the item id. Removing it
            // refreshes the action mode title, and updateActionModeTitle finishes action mode when
            // no selection is left.
            if (id > 0 && actionMode != null && adapter.getSelectedItems() != null &&
                    adapter.getSelectedItems().size() > 0 &&
                    adapter.getSelectedItems().get(position)) {
                adapter.getSelectedItems().delete(position);
                updateActionModeTitle();
            }
        }
        return id;
    }

    /**
     * Besides pushing, the activity title is set to the new top entry's title, but only while
     * attached.
     */
    public void pushEntry(NavigationTarget entry) {
        history.add(entry);
        if (getActivity() != null) {
            getActivity().setTitle(getLastEntry().title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item opens the add-word dialog. The item is still passed on to the superclass.
        if (item.getItemId() == R.id.action_edit) {
            onAddNewWordClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_page_search, menu);
        // The edit item is removed where adding words is unsupported, and the mode item is
        // captured so updateModeMenuItem can set its icon and popup.
        if (!AppSettings.isAddNewWordSupported(getContext())) {
            menu.removeItem(R.id.action_edit);
        }
        modeMenuItem = menu.findItem(R.id.action_mode);
        updateModeMenuItem();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns null when history is null or empty; callers treat null as the root, with no section
     * open.
     */
    public NavigationTarget getLastEntry() {
        if (history != null && history.size() > 0) {
            return history.get(history.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Opens a section as the new root of navigation: history is replaced, not stacked on, so back
     * from it leads to the no-section list.
     */
    public void openEntry(NavigationTarget entry) {
        // When isRestored() is false, the history is replaced with just this entry and a zeroed
        // saved state, and no search or animation runs here.
        if (!isRestored()) {
            entry.savedState = new Bundle();
            entry.savedState.putInt("positionIndex", 0);
            entry.savedState.putInt("topView", 0);
            entry.savedState.putString("searchText", "");

            history = new ArrayList<>();
            pushEntry(entry);
            return;
        }

        // Opening the section that is already current only clears the search text.
        // afterTextChanged then searches the empty text within that section.
        if (getLastEntry() != null && getLastEntry().id == entry.id) {
            binding.searchBar.searchView.setText("");   // causes new search
            return;
        }

        if (binding == null) {
            return;
        }

        // As in onItemOpen, the current first visible row, its pixel offset and the search text
        // are saved on the entry. After clearing, this entry's state is the only one popHistory
        // can restore.
        int index = ((LinearLayoutManager) binding.recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
        View topView = binding.recyclerView.getChildAt(0);

        int top = topView == null ? 0 :
                        (topView.getTop() - binding.recyclerView.getPaddingTop());

        entry.savedState = new Bundle();
        entry.savedState.putInt("positionIndex", index);
        entry.savedState.putInt("topView", top);
        entry.savedState.putString("searchText", binding.searchBar.searchView.getText().toString());

        if (history == null) {
            history = new ArrayList<>();
        }
        history.clear();

        pushEntry(entry);

        ignoreTextChanges = false;
        binding.searchBar.searchView.setText("");
        ignoreTextChanges = true;

        // When the search finishes, the field is cleared again with text handling off before the
        // slide-in animation, so text typed during the search does not remain over the section's
        // rows.
        runSearch("", new SearchFinishListener() {
            @Override
            public void onFinish() {
                ignoreTextChanges = false;
                binding.searchBar.searchView.setText("");
                ignoreTextChanges = true;
                ObjectAnimator translationX = ObjectAnimator.ofFloat(binding.recyclerView,
                        "translationX", 200f, 0f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.recyclerView,
                        "alpha", 0f, 1f);
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.setDuration(150);
                animSetXY.play(translationX).with(alpha);
                animSetXY.start();
            }
        });
    }

    /**
     * Back first clears non-empty search text, then pops one section level per press. Only with an
     * empty field and an empty stack is the press passed to the superclass.
     */
    @Override
    public boolean onBackPressed() {
        if (binding != null && binding.searchBar.searchView.getText().length() > 0) {
            binding.searchBar.searchView.setText("");   // causes new search
            binding.searchBar.searchView.clearFocus();
            return false;
        }
        else if (getLastEntry() != null) {
            popHistory();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * The top entry is removed, and the state saved when it was pushed is restored. If the stack
     * was already empty, savedState stays null and restoreState searches empty text with no scroll
     * restore. The title shows the new top's title, or the default description string.
     */
    public void popHistory() {
        Bundle savedState = null;
        if (history != null && history.size() > 0) {
            if (history.get(history.size() - 1).savedState != null) {
                savedState = history.get(history.size() - 1).savedState;
            }
            history.remove(history.size() - 1);
        }

        if (getLastEntry() != null) {
            actionModeController.setTitle(getLastEntry().title);
        } else {
            actionModeController.setTitle(R.string.Description);
        }
        animateRestoreState(savedState);
    }

    /**
     * Keeps the recent list in step with an opened item, but only while that list is showing:
     * blank query and recent mode on. A known row gets its count raised and its timestamp copied;
     * an unknown item is inserted at the top.
     */
    @Override
    public void onRecentItemAdded(DetailItem recentItem) {
        if (adapter == null || items == null || recentItem == null ||
                !query.trim().isEmpty() || !AppSettings.isRecentSearchShown(getContext())) {
            return;
        }

        int index = items.indexOf(recentItem);
        if (index > -1) {
            DetailItem foundItem = (DetailItem)items.get(index);
            // update view counts ...
            foundItem.count++;
            foundItem.timestamp = recentItem.timestamp;
            // Source 1 is this page's own getPageType(); when the item was opened from this page
            // it keeps its place instead of moving to the top.
            if (AppSettings.getLastDescriptionSource(getContext()) != 1) {
                // Example: a row at index 4 opened from another page has its count go from 2 to 3
                // and moves to index 0; opened from this page it stays at index 4.
                items.remove(index);
                items.add(0, foundItem);
            }
        } else {
            // add item ...
            items.add(0, recentItem);
        }

        adapter.notifyDataSetChanged();
        onCountChanged(items.size());
    }

    /**
     * These three callbacks each wrap the row's item in ItemOpenRef, ItemSelectRef or ItemShareRef
     * and post it to the controller, doing nothing when no controller is set.
     */
    @Override
    public void onItemInfoRequested(IntentKeys intent) {
        if (actionModeController != null) actionModeController.postEvent(new ItemSource.ItemOpenRef(-666, intent));
    }

    @Override
    public void onItemRemoveRequested(IntentKeys intent) {
        if (actionModeController != null) actionModeController.postEvent(new ItemSource.ItemSelectRef(-666, intent));
    }

    @Override
    public void onItemActionRequested(IntentKeys intent) {
        if (actionModeController != null) actionModeController.postEvent(new ItemSource.ItemShareRef(-666, intent));
    }

    /**
     * The entry opens now if the fragment is visible; otherwise it is kept for onAttach. Only the
     * latest deferred entry survives.
     */
    @Override
    public void onEntryOpened(NavigationTarget entry) {
        if (isVisible()) {
            pendingUpdate = false;
            openEntry(entry);
        } else {
            pendingUpdate = true;
            pendingEntry = entry;
        }
    }

    /**
     * A deferred entry is opened here once the fragment is attached again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (pendingUpdate) {
            pendingUpdate = false;
            openEntry(pendingEntry);
        }
    }

    /**
     * Called by runSearch on the UI thread after the new rows are in the list and the adapter has
     * been notified.
     */
    static interface SearchFinishListener {
        void onFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first recognized phrase replaces the field text, which starts a search through
        // afterTextChanged, and the cursor moves to its end.
        if(requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null){
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            binding.searchBar.searchView.setText(result.get(0));
            binding.searchBar.searchView.setSelection(binding.searchBar.searchView.getText().length());
        }
    }

    /**
     * Reads the host activity's intent, so a shared text is applied again on each view creation
     * while that intent stays the same. Any exception is reported to Crashlytics rather than
     * thrown.
     */
    private void handleSharedIntent() {
        try {
            Intent intent = getActivity().getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String keyword = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (keyword != null) {
                        binding.searchBar.searchView.setText(keyword);
                        Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.EXTERNAL_SEARCH, getContext());
                    }
                }
            }
        } catch(Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fills the first child of the symbols container with one button per configured character. It
     * returns when that child already has children, so repeated updateFilterViews calls add the
     * buttons only once.
     */
    private void addSymbolButtons() {
        final String[] symbols = AppSettings.getSearchKeyboardCharacters(getContext());
        ViewGroup container = (ViewGroup)binding.symbolsContainer.getChildAt(0);

        if (symbols == null || container == null || container.getChildCount() > 0) {
            return;
        }

        for (final String symbol : symbols) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.symbol_button_layout, null, false);
            TextView symbolText = view.findViewById(R.id.symbol_text);
            View symbolButton = view.findViewById(R.id.symbol_button);

            symbolText.setText(symbol);
            // This one character is shown without the view's text transformation and with medium
            // text appearance. The one-argument setTextAppearance exists only from API 23, so
            // older versions use the form that takes a context.
            if (symbol.equals("ə")) {
                symbolText.setTransformationMethod(null);
                if (Build.VERSION.SDK_INT < 23) {
                    symbolText.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
                } else {
                    symbolText.setTextAppearance(android.R.style.TextAppearance_Medium);
                }
            }
            // Replaces the current selection with the symbol and puts the cursor right after it.
            // Example: text "abc" with the cursor at 1 (start = end = 1) becomes "a" + symbol +
            // "bc" with the cursor at 2. If the indices are unusable (for example -1 when there is
            // no selection), the symbol is appended at the end instead. Either way the text change
            // starts a search.
            symbolButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = binding.searchBar.searchView.getSelectionStart();
                    int end = binding.searchBar.searchView.getSelectionEnd();

                    try {
                        StringBuilder text = new StringBuilder(binding.searchBar.searchView.getText());
                        text.delete(start, end);  // Delete any selected text
                        text.insert(start, symbol);  // Insert the symbol
                        binding.searchBar.searchView.setText(text.toString());
                        binding.searchBar.searchView.setSelection(start + 1);  // Move cursor after the symbol
                    } catch (Exception e){
                        e.printStackTrace();
                        binding.searchBar.searchView.append(symbol);
                        binding.searchBar.searchView.setSelection(binding.searchBar.searchView.getText().length());
                    }

                    binding.searchBar.searchView.requestFocus();

                    InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(binding.searchBar.searchView, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            container.addView(view);
        }
    }

    /**
     * Runs on a plain thread started by the scroll listener or resetAndReload and fetches the page
     * at pageOffset for the current field text.
     */
    private void loadResults() {
        pendingItems = new ArrayList<>();
        NavigationTarget entry = null;
        String text = binding.searchBar.searchView.getText().toString();

        // With empty text, alphabet mode on and recent mode off, nothing is fetched and nothing is
        // posted, so canLoadMore stays false and paging stops.
        if (!text.isEmpty() || !AppSettings.isAlphabetShown(getActivity()) ||
                AppSettings.isRecentSearchShown(getActivity())) {
            if (AppSettings.isCategoryModeEnabled(getActivity())) {
                entry = getLastEntry() != null ? getLastEntry() : NavigationTarget.createRoot();
            }

            // Empty text in recent mode pages the history, or yields nothing when history is off;
            // anything else searches the text within the scoped section. Exceptions from
            // searchEntries are swallowed and leave pendingItems empty, while an Error is reported
            // to Crashlytics.
            try {
                if (text.isEmpty() && AppSettings.isRecentSearchShown(getActivity())) {
                    pendingItems = AppSettings.isHistoryEnabled(getContext()) ?
                            repository.loadItems(0, pageOffset) : new ArrayList<>();
                } else {
                    try {
                        pendingItems = repository.searchEntries(text, pageOffset, entry, false);
                    } catch (Exception e) {
                    }
                }
            } catch (Error e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Skipped when detached; canLoadMore then stays false until the next runSearch. A page
            // of a query that a new search has replaced meanwhile is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (text.equals(query)) applyTask.run();
                });
            }
        }
    }

    private void appendResults() {
        // An empty page leaves canLoadMore false, which ends paging for this query; the count
        // views refresh either way.
        if (pendingItems != null && pendingItems.size() > 0) {
            items.addAll(pendingItems);
            adapter.notifyDataSetChanged();
            canLoadMore = true;
        }
        onCountChanged(items.size());
    }

    /**
     * Used after history is turned on. It empties both lists, scrolls to the top and loads offset
     * 0 on a new thread. Because that load ends in appendResults, canLoadMore turns true again if
     * rows arrive.
     */
    private void resetAndReload() {
        if (items != null) {
            items.clear();
        }
        if (pendingItems != null) {
            pendingItems.clear();
        }
        binding.recyclerView.scrollToPosition(0);
        pageOffset = 0;
        new Thread(null, loadTask).start();
    }

    /**
     * Starts a fresh first-page search for text. The previous task is cancelled, paging is reset,
     * and query is set before the new task starts, so pages still loading for the old text are
     * dropped by loadResults' comparison.
     */
    public void runSearch(String text, SearchFinishListener listener) {
        Log.v("tobin", "tobin: querysearch 1: " + text);
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        Log.v("tobin", "tobin: querysearch 2: " + text);
        canLoadMore = true;
        pageOffset = 0;
        query = text;

        (searchTask = new AsyncTask<String, String, String>() {
            // Filled in doInBackground and read in onPostExecute; it stays null if the chosen
            // source threw.
            List<IntentKeys> results;

            @Override
            protected String doInBackground(String... strings) {
                Log.v("tobin", "tobin: querysearch 3");
                if (isCancelled()) {
                    return null;
                }
                // In category mode the search is scoped to the current section, or to a root entry
                // when none is open; otherwise entry is null.
                NavigationTarget entry = AppSettings.isCategoryModeEnabled(getActivity())
                        ? getLastEntry() != null ? getLastEntry() : NavigationTarget.createRoot() : null;
                Log.v("tobin", "tobin: querysearch 4");
                // Sources are chosen in this order: empty text in recent mode loads history (or an
                // empty list with history off), empty text in alphabet mode loads every entry, and
                // any other case searches the text from offset 0.
                if (query.isEmpty() && AppSettings.isRecentSearchShown(getActivity())) {
                    Log.v("tobin", "tobin: querysearch 5");
                    try {
                        results = AppSettings.isHistoryEnabled(getContext()) ?
                                repository.loadItems(0, pageOffset) : new ArrayList<>();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (query.isEmpty() && AppSettings.isAlphabetShown(getActivity())) {
                    Log.v("tobin", "tobin: querysearch 6");
                    results = repository.loadAllEntries();
                    Log.v("tobin", "tobin: querysearch 6. " + results.size());
                } else {
                    Log.v("tobin", "tobin: querysearch 7");
                    try {
                        results = repository.searchEntries(query, pageOffset, entry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The repository's search listener is told that a search finished before the
                // cancellation check below.
                if (repository != null) {
                    MainActivity.SearchListener callback = repository.searchListener;
                    if (callback != null) {
                        callback.onSearchFinished();
                    }
                }
                if (isCancelled()) {
                    return;
                }
                // The contents of the same list object are replaced, so the adapter keeps the list
                // it holds. When the source threw, results is null and the previous rows remain.
                if (results != null && items != null) {
                    items.clear();
                    items.addAll(results);
                }
                // The list scrolls to the top and the adapter gets the new query for display. The
                // caller's listener runs last, so its scroll restore or animation sees the new
                // rows.
                if (binding != null) {
                    binding.recyclerView.scrollToPosition(0);
                }
                if (adapter != null) {
                    adapter.setQuery(query);
                    adapter.notifyDataSetChanged();
                }
                onCountChanged(items != null ? items.size() : 0);
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private void applySuggestion(String[] suggestions, DialogInterface dialog, int which) {
        // Setting the chosen word starts a search through afterTextChanged; the cursor moves to
        // the end of the word.
        binding.searchBar.searchView.setText(suggestions[which]);
        binding.searchBar.searchView.setSelection(suggestions[which].length());
    }

    private void confirmClearClipboard(DialogInterface dialog, int which) {
        clearClipboard();
    }

    private void showAddWordDialog(String initialWord, int language) {
        // Shows the add dialog pre-filled with initialWord and language, where -1 means no single
        // language. On save the new item opens. On a duplicate, an alert offers to edit the
        // existing item when editing is supported and otherwise only acknowledges.
        WordEditDialog dialog = WordEditDialog.newInstance(0, initialWord, language, WordEditDialog.Mode.ADD);

        dialog.setCallback(new WordEditDialog.Callback() {
            @Override
            public void onItemSaved(IntentKeys item) {
                if (actionModeController != null) {
                    actionModeController.openItem(item.id, getPageType());
                }
            }

            @Override
            public void onDuplicateFound(IntentKeys item) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setMessage(R.string.message_item_exists);

                if (AppSettings.isEditWordSupported(getContext())) {
                    builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Closes any open dialog tagged "edit_dialog" before the update dialog
                            // opens, so two edit dialogs are not stacked.
                            Fragment prev = getFragmentManager().findFragmentByTag("edit_dialog");
                            if (prev != null) {
                                DialogFragment df = (DialogFragment) prev;
                                df.dismiss();
                            }

                            // The update dialog is opened for the duplicate's id with no preset
                            // word or language, and this fragment receives its results as the
                            // listener.
                            WordEditDialog dialog = WordEditDialog.newInstance(item.id, null, -1, WordEditDialog.Mode.UPDATE);
                            dialog.setListener(PageSearchFragment.this);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                try {
                                    dialog.show(getFragmentManager(), "edit_dialog");
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.no, null);
                } else {
                    builder.setPositiveButton(android.R.string.ok, null);
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        builder.create().show();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });
        // Dialogs are shown only while the activity is alive and not finishing, and errors from
        // show are reported instead of thrown; the other dialog helpers below follow the same
        // pattern.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                dialog.show(getFragmentManager(), "edit_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Used when the search field is clicked: opens the panel if it is closed.
     */
    private void ensureSearchPanelOpen() {
        if (!actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, true);
        }
    }

    private void onSearchButtonClicked() {
        if (!actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, true);
        }
        // empty search text and speech recognition available: start voice input,
        // otherwise clear the text and show the keyboard
        if (binding.searchBar.searchView.getText().toString().isEmpty() &&
                AppSettings.isSrSupported(getActivity())) {
            showVoiceInputMenu();
        } else {
            // Clearing the field starts an empty-text search through afterTextChanged; the field
            // then takes focus and the soft keyboard is requested.
            binding.searchBar.searchView.setText("");
            binding.searchBar.searchView.requestFocus();
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(binding.searchBar.searchView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showSearchSettings() {
        SearchSettingsDialog dialog = SearchSettingsDialog.newInstance();
        // Applying and cancelling are handled the same way: the current text is searched again
        // only when updateFilterViews reports a mode filter entry.
        dialog.setListener(new SearchSettingsDialog.Listener() {
            @Override
            public void onSettingsApplied() {
                if (updateFilterViews()) {
                    runSearch(binding.searchBar.searchView.getText().toString(), null);
                }
            }

            @Override
            public void onSettingsCancelled() {
                if (updateFilterViews()) {
                    runSearch(binding.searchBar.searchView.getText().toString(), null);
                }
            }
        });

        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                dialog.show(getFragmentManager(), "search_settings_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void restoreState(final Bundle savedState) {
        // A null bundle restores empty text.
        String text = savedState == null ? "" :
                savedState.getString("searchText", "");

        // to prevent consecutive refreshes
        ignoreTextChanges = false;
        // The text is set with text handling off and the field loses focus. The search below is
        // then the only one, and it carries the scroll restore.
        binding.searchBar.searchView.setText(text);
        binding.searchBar.searchView.clearFocus();  // prevent restore focus when return back...
        ignoreTextChanges = true;

        runSearch(text, new SearchFinishListener() {
            @Override
            public void onFinish() {
                // Once rows are in, the list scrolls to the saved row and pixel offset. A missing
                // bundle or index (-1) leaves the list at the top where runSearch put it.
                int index = savedState == null ? -1 :
                        savedState.getInt("positionIndex", -1);
                int top = savedState == null ? 0 :
                        savedState.getInt("topView", 0);
                if (index != -1 && binding.recyclerView.getLayoutManager() != null) {
                    ((LinearLayoutManager) binding.recyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(index, top);
                }
            }
        });
    }

    public void animateRestoreState(final Bundle savedState) {
        // On phones the state is restored at once. On tablets the list slides 200px right while
        // fading out over 150 ms; when the slide ends, the translation is reset, the list fades
        // back in over 100 ms and the state is restored.
        if (!Helper.isTablet(getContext())) {
            restoreState(savedState);
            return;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(binding.recyclerView,
                "translationX", 0f, 200f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.recyclerView,
                "alpha", 1f, 0f);
        final ObjectAnimator alphaBack = ObjectAnimator.ofFloat(binding.recyclerView,
                "alpha", 0f, 1f);
        alphaBack.setDuration(100);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(150);
        animSetXY.play(translationX).with(alpha);
        animSetXY.start();

        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                alphaBack.start();
                binding.recyclerView.setTranslationX(0f);
                restoreState(savedState);
            }
        });
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the paste button clears the clipboard and returns true to consume the
        // press. Other views return false.
        if (view.getId() == binding.searchBar.pasteButton.getId()) {
            requestClearClipboard();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stored text is the last searched query, not the live field text; onCreate reads it
        // back into query.
        outState.putBoolean(KEY_FRAGMENT_CREATED, fragmentCreated);
        outState.putString(KEY_SEARCH_TEXT, query);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the first clip item's text, turns line breaks and tabs into spaces, cleans the text
     * and splits it into distinct words. A single word goes straight into the field, starting a
     * search. Several words open a chooser whose positive button clears the clipboard instead.
     * Example: "run\nfast run" becomes "run fast run" and gives the words [run, fast] if cleaning
     * leaves them unchanged.
     */
    private void pasteFromClipboard() {
        boolean hasTextData = false;

        hideKeyboard();
        if (!actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, false);
        }

        if (binding == null || getContext() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        // Only plain-text or HTML clips count. Even for HTML, the item's getText value is what
        // gets read below.
        if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
                clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
            hasTextData = true;
        }
        if (!hasTextData) {
            return;
        }
        if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null &&
                (clipboard.getPrimaryClip().getItemAt(0).getText() != null)) {
            String clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

            // Replace newlines and tabs with spaces
            clipboardText = clipboardText.replace("\n", " ").replace("\t", " ").replace("\r", " ");
            clipboardText = Helper.cleanSearchText(clipboardText, getContext()).trim();

            // Splitting on single spaces yields empty strings for runs of spaces; the loop skips
            // them and drops repeated words.
            String[] slizedArray = clipboardText.split(" ");
            List<String> trimmedWordsList = new ArrayList<>();

            for (String str : slizedArray) {
                if (!str.trim().isEmpty() && !trimmedWordsList.contains(str)) {
                    trimmedWordsList.add(str.trim());
                }
            }
            if (trimmedWordsList.size() == 0) {
                return;
            }
            // Exactly one word is applied directly, with the cursor at its end.
            if (trimmedWordsList.size() == 1) {
                binding.searchBar.searchView.setText(trimmedWordsList.get(0));
                binding.searchBar.searchView.setSelection(trimmedWordsList.get(0).length());
                return;
            }
            // several words: let the user pick one
            String[] suggestions = new String[trimmedWordsList.size()];
            for (int i = 0; i < trimmedWordsList.size(); i++) {
                suggestions[i] = trimmedWordsList.get(i);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
            builder.setTitle(R.string.title_paste_suggestions);
            builder.setItems(suggestions, (suggestionsDialog, i) -> applySuggestion(suggestions, suggestionsDialog, i));
            builder.setPositiveButton(R.string.shared_clear_my_clipboard, (suggestionsDialog, i) -> confirmClearClipboard(suggestionsDialog, i));
            builder.create().show();
        }
    }

    /**
     * Chooses the recognition language. A single-language setup uses its configured language.
     * Primary language 0 or 1 uses that language's recognizer, or shows a snackbar naming the
     * language when it is not supported. Any other value shows a popup with both languages and
     * their flag icons.
     */
    private void showVoiceInputMenu() {
        if (!AppSettings.isTwoLanguageSupported(getContext())) {
            startSpeechRecognition(AppSettings.getSrLanguage(getActivity()));
        } else if (AppSettings.getPrimaryLanguage(getActivity()) == 0) {
            if (AppSettings.isSrLang1Supported(getActivity())) {
                startSpeechRecognition(AppSettings.getSrLang1(getActivity()));
            } else {
                Helper.showSnackbarText(getView(), getResources().getString(R.string.message_language_not_available,
                        AppSettings.getFirstLanguageTitle(getContext())), null);
            }
        } else if (AppSettings.getPrimaryLanguage(getContext()) == 1) {
            if (AppSettings.isSrLang2Supported(getActivity())) {
                startSpeechRecognition(AppSettings.getSrLang2(getActivity()));
            } else {
                Helper.showSnackbarText(getView(), getResources().getString(R.string.message_language_not_available,
                        AppSettings.getSecondLanguageTitle(getContext())), null);
            }
        } else {
            PopupMenu popup = new PopupMenu(getContext(), binding.searchBar.searchIcon);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.language_menu, popup.getMenu());
            if (popup.getMenu().getItem(0) != null) {
                popup.getMenu().getItem(0).setTitle(AppSettings.getFirstLanguageTitle(getContext()));
                popup.getMenu().getItem(0).setIcon(DrawableLoader.load(getContext(), AppSettings.getFirstLanguageCountryCode(getContext())));
            }
            if (popup.getMenu().getItem(1) != null) {
                popup.getMenu().getItem(1).setTitle(AppSettings.getSecondLanguageTitle(getContext()));
                popup.getMenu().getItem(1).setIcon(DrawableLoader.load(getContext(), AppSettings.getSecondLanguageCountryCode(getContext())));
            }

            Helper.forcePopupIcons(popup);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each popup choice repeats the support check for its language before starting
                    // recognition, and the popup is dismissed either way.
                    if (item.getItemId() == R.id.language_item_first) {
                        if (AppSettings.isSrLang1Supported(getActivity())) {
                            startSpeechRecognition(AppSettings.getSrLang1(getActivity()));
                        } else {
                            Helper.showSnackbarText(getView(), getResources().getString(R.string.message_language_not_available,
                                    AppSettings.getFirstLanguageTitle(getContext())), null);
                        }
                    } else if (item.getItemId() == R.id.language_item_second) {
                        if (AppSettings.isSrLang2Supported(getActivity())) {
                            startSpeechRecognition(AppSettings.getSrLang2(getActivity()));
                        } else {
                            Helper.showSnackbarText(getView(), getResources().getString(R.string.message_language_not_available,
                                    AppSettings.getSecondLanguageTitle(getContext())), null);
                        }
                    }
                    popup.dismiss();
                    return false;
                }
            });

            popup.show();
        }
    }

    /**
     * Starts speech recognition in the given language.
     */
    public void startSpeechRecognition(String language) {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));

        try {
            // The answer returns through onActivityResult under speechRequestCode. When no
            // activity handles the intent, a snackbar is shown instead. The analytics event is
            // logged in both cases.
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException a) {
            Helper.showSnackbar(getView(), R.string.speech_not_supported, null);
        }
        Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.SPEECH_RECOGNIZE_DLG, getContext());
    }

    private void showAddBookmarkDialog() {
        // Nothing happens without a selection.
        if (adapter.getSelectedItems() == null ||
                adapter.getSelectedItems().size() == 0) {
           return;
        }
        int size = adapter.getSelectedItems().size();
        int[] ids = new int[size];
        // Ids are filled back to front, so the last key comes first: keys 3, 7, 9 at indices 0, 1,
        // 2 give ids [9, 7, 3]. More than one id selects the plural bookmark action.
        for (int i = 0; i < size; i++) {
            ids[size - 1 - i] = adapter.getSelectedItems().keyAt(i);
        }
        final BookmarkDialog dlg =
                BookmarkDialog.newInstance(ids, size > 1 ? BookmarkDialog.BookmarkAction.ADD_ITEMS :
                        BookmarkDialog.BookmarkAction.ADD_ITEM);
        dlg.setListener(new BookmarkDialog.BookmarkDialogListener() {
            @Override
            public void onBookmarksUpdated() {
                // After bookmarks are saved, the selection is cleared, action mode is ended and a
                // completion snackbar is shown.
                if (adapter != null) {
                    adapter.clearSelection();
                }
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                }
                Helper.showSnackbar(getView(), R.string.message_operation_completed, null);
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                dlg.show(getFragmentManager(), "bookmark_dialog");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onBookmarkRequested(IntentKeys intent) {
        // Single-row bookmark request: it logs the event and opens the dialog for just this item's
        // id.
        if (!actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, false);
        }
        Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.BOOKMARK_MANAGER, getContext());
        DialogFragment dlg = BookmarkDialog.newInstance(new int[]{intent.id}, BookmarkDialog.BookmarkAction.ADD_ITEM);
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                dlg.show(getFragmentManager(), "sdsds");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onFavoriteToggled(IntentKeys intent) {
        // A removed state posts an id-based event and an addable state posts an item event to the
        // controller. Any other state posts nothing but still logs the page favorite event.
        int state = repository.getFavoriteState(intent.id, false);
        if (state == AdsController.STATE_REMOVED) {
            actionModeController.postEvent(new ItemSource.ItemIdRef(getPageType(), intent.id));
            Analytics.logEvent(AnalyticsEvent.FAVORITE, AnalyticsAction.DELETE, getContext());
        } else if (state == AdsController.STATE_ADDABLE) {
            actionModeController.postEvent(new ItemSource.ItemRef(getPageType(), intent));
            Analytics.logEvent(AnalyticsEvent.FAVORITE, AnalyticsAction.ADD, getContext());
        }
        Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.FAVORITE, getContext());
    }

    @Override
    public void markItemSelected(IntentKeys intent) {
        // Sets favorite to 1 on the row that matches the given item and redraws only that row;
        // unknown items are ignored.
        if (items == null || adapter == null || intent == null) {
            return;
        }

        int index = items.indexOf(intent);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.favorite = 1;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void unmarkItem(int id) {
        if (items == null || adapter == null) {
            return;
        }

        // The row is found with IntentKeys.equals against a key built from the id alone, and its
        // favorite flag is set to 0.
        int index = items.indexOf(new IntentKeys(id));
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.favorite = 0;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void removeItem(int id) {
        if (items == null || adapter == null) {
            return;
        }

        IntentKeys key = new IntentKeys();
        key.id = id;
        // The matching row is removed with a targeted notify, and the empty-state views are
        // refreshed because the count changed.
        int index = items.indexOf(key);
        if (index < 0) {
            return;
        }

        items.remove(index);
        adapter.notifyItemRemoved(index);
        onCountChanged(items.size());
    }

    @Override
    public void markItemHighlighted(NoteItem noteItem) {
        if (noteItem == null || items == null || adapter == null) {
            return;
        }

        // The row is found by the note's item id and marked highlighted; unmarkItemHighlighted
        // below does the reverse.
        IntentKeys key = new IntentKeys(noteItem.getItemId());

        int index = items.indexOf(key);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.highlighted = true;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void unmarkItemHighlighted(NoteItem noteItem) {
        if (noteItem == null || items == null || adapter == null) {
            return;
        }

        IntentKeys key = new IntentKeys(noteItem.getItemId());

        int index = items.indexOf(key);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.highlighted = false;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void clearAllHighlights() {
        if (items == null || adapter == null) {
            return;
        }

        // Every row's highlight is cleared, followed by one full refresh.
        for (IntentKeys item : items) {
            item.highlighted = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateSubItem(SizeValue subItem) {
        if (items == null || adapter == null) {
            return;
        }

        // Copies label, flags and count into the first matching sub item of every row, and does
        // one full refresh only if some row matched.
        boolean changed = false;
        for (IntentKeys item : items) {
            if (item.subItems == null || item.subItems.size() == 0) {
                continue;
            }
            int index = item.subItems.indexOf(subItem);
            if (index < 0) {
                continue;
            }

            item.subItems.get(index).label = subItem.label;
            item.subItems.get(index).flags = subItem.flags;
            item.subItems.get(index).count = subItem.count;

            changed = true;
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSubItemAdded(SubItemEvent event) {
        if (items == null || adapter == null || event == null || event.subItem == null) {
            return;
        }

        int index = items.indexOf(event.item);
        if (index < 0) {
            return;
        }

        IntentKeys item = items.get(index);
        // A row without sub items gets a new list before the added sub item is appended; only that
        // row is redrawn.
        if (item.subItems == null) {
            item.subItems = new ArrayList<>();
        }
        item.subItems.add(event.subItem);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void flagItem(IntentKeys intent) {
        if (intent == null || items == null || adapter == null) {
            return;
        }

        // Sets flagged on the matching row; flagItemQuiet and unflagItem below find the row the
        // same way.
        int index = items.indexOf(intent);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.flagged = true;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void flagItemQuiet(IntentKeys intent) {
        if (items == null || adapter == null) {
            return;
        }

        int index = items.indexOf(intent);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.flagged = true;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void unflagItem(IntentKeys intent) {
        if (intent == null || items == null || adapter == null) {
            return;
        }

        int index = items.indexOf(intent);
        if (index < 0) {
            return;
        }

        IntentKeys foundItem = items.get(index);

        foundItem.flagged = false;
        adapter.notifyItemChanged(index);
    }

    @Override
    public void clearAllSubItems() {
        if (items == null || adapter == null) {
            return;
        }

        // Each row's list is cleared before being dropped, so the list object is also emptied for
        // anything else holding it; clearAllSubItemLists does the same.
        for (IntentKeys item : items) {
            if (item.subItems == null) {
                continue;
            }
            item.subItems.clear();
            item.subItems = null;
        }
        adapter.notifyDataSetChanged();
    }

    // removes a sub item from all items
    @Override
    public void removeSubItemFromAll(int subItemId) {
        if (items == null || adapter == null) {
            return;
        }

        boolean changed = false;
        for (IntentKeys item : items) {
            if (item.subItems == null || item.subItems.size() == 0) {
                continue;
            }
            // Only the first matching sub item in each row is removed, and the adapter is
            // refreshed once at the end if anything changed.
            int index = item.subItems.indexOf(new SizeValue(subItemId));
            if (index < 0) {
                continue;
            }
            item.subItems.remove(index);
            changed = true;
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    // removes a sub item from an item
    @Override
    public void removeSubItemFromItem(int subItemId, int itemId) {
        if (items == null || adapter == null) {
            return;
        }

        int index = items.indexOf(new IntentKeys(itemId));
        if (index < 0) {
            return;
        }

        IntentKeys item = items.get(index);
        if (item.subItems == null || item.subItems.size() == 0) {
            return;
        }

        // Removes the first matching sub item from one row, found by item id, and redraws only
        // that row.
        int subIndex = item.subItems.indexOf(new SizeValue(subItemId));
        if (subIndex < 0) {
            return;
        }

        item.subItems.remove(subIndex);
        adapter.notifyItemChanged(index);
    }

    // removes a sub item from all items
    @Override
    public void removeSubItemById(int id) {
        if (items == null || adapter == null) {
            return;
        }

        boolean changed = false;
        for (IntentKeys item : items) {
            if (item.subItems == null || item.subItems.size() == 0) {
                continue;
            }
            // Same scan as removeSubItemFromAll: at most one sub item per row is removed.
            int index = item.subItems.indexOf(new SizeValue(id));
            if (index < 0) {
                continue;
            }
            item.subItems.remove(index);
            changed = true;
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearAllSubItemLists() {
        if (items == null || adapter == null) {
            return;
        }

        for (IntentKeys item : items) {
            if (item.subItems == null) {
                continue;
            }
            item.subItems.clear();
            item.subItems = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        if (items == null || adapter == null) {
            return;
        }

        // Sets favorite to 0 on every row, then refreshes everything.
        for (IntentKeys item : items) {
            item.favorite = 0;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCountChanged(int count) {
        if (binding == null) {
            return;
        }
        // The footer shows only for a non-blank query with no rows. With a blank query, the recent
        // header shows when rows exist in recent mode, and the label shows when there are none.
        // The unchecked toggle appears when there are no rows, recent mode is on and history is
        // off. A non-blank query hides all three. The add-word panel shows whenever the count is
        // 0.
        binding.footer.setVisibility(count == 0 && !query.trim().isEmpty() ? View.VISIBLE : View.GONE);

        if (query != null && query.trim().isEmpty()) {
            binding.recentSearchHeader.setVisibility(count > 0 &&
                    AppSettings.isRecentSearchShown(getContext()) ? View.VISIBLE : View.GONE);
            binding.recentSearchLabel.setVisibility(count == 0 && AppSettings.isRecentSearchShown(getContext())
                    ? View.VISIBLE : View.GONE);
            binding.recentSearchToggle.setChecked(false);
            binding.recentSearchToggle.setVisibility(count == 0 && AppSettings.isRecentSearchShown(getContext()) &&
                    !AppSettings.isHistoryEnabled(getContext()) ? View.VISIBLE : View.GONE);
        } else {
            binding.recentSearchHeader.setVisibility(View.GONE);
            binding.recentSearchLabel.setVisibility(View.GONE);
            binding.recentSearchToggle.setChecked(false);
            binding.recentSearchToggle.setVisibility(View.GONE);
        }

        binding.addWordPanel.setVisibility(count != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyAdapterChanged() {
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    private void updateActionModeTitle() {
        // Shows the selected count as the title, or finishes action mode once nothing is selected.
        final boolean isSelected = adapter.getSelectedCount() > 0;
        if (isSelected && actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        } else if (!isSelected && actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onSelect(ItemAdapter.RowInfo row) {
        // call long click since both are the same actions
        if(actionMode != null) {
            // A plain tap only changes the selection while action mode is active.
            onItemLongPress(row);
        }
    }

    @Override
    public void onItemLongPress(ItemAdapter.RowInfo row) {
        // Only TYPE_WORD rows can be selected. The first selection starts action mode and redraws
        // every row, removing the last selection finishes it, and the title always shows the
        // current count.
        if (row.item == null) {
            return;
        }
        if (row.item.viewType != IntentKeys.TYPE_WORD) {
            return;
        }
        adapter.toggleSelection(row);
        boolean selected = adapter.getSelectedCount() > 0;

        if (selected && actionMode == null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new SearchActionCallback());
            adapter.notifyDataSetChanged();
        } else if (!selected && actionMode != null) {
            actionMode.finish();
        }

        if (actionMode != null) {
            actionMode.setTitle(String.valueOf(adapter.getSelectedCount()));
        }
    }

    /**
     * The action-mode menu hides the hidden item always, the speech item without TTS support, and
     * export without export support. Favorite and bookmark are hidden when isPageEnabled is false
     * for 3 and 5 respectively.
     */
    private class SearchActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_menu, menu);

            menu.findItem(R.id.menu_item_hidden).setVisible(false);
            if (!AppSettings.isTtsSupported(getActivity())) {
                menu.findItem(R.id.menu_item_tts).setVisible(false);
            }
            if (!AppSettings.isPageEnabled(getContext(), 3)) {
                menu.findItem(R.id.menu_item_favorite).setVisible(false);
            }
            if (!AppSettings.isPageEnabled(getContext(), 5)) {
                menu.findItem(R.id.menu_item_bookmark).setVisible(false);
            }
            if (!AppSettings.isExportSupported(getActivity())) {
                menu.findItem(R.id.menu_item_export).setVisible(false);
            }
            actionModeController.setActionModeActive(true);
            actionModeController.refreshActionModeState();
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.menu_item_bookmark) {
                showAddBookmarkDialog();
            } else if (id == R.id.menu_item_favorite) {
                addSelectedToFavorites();
            } else if (id == R.id.menu_item_tts) {
                showTtsDialog();
            } else if (id == R.id.menu_item_export) {
                showExportDialog();
            }
            return true;
        }

        /**
         * Returning false tells the framework the menu was not changed.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, through finish() or the close button, so the controller
            // flag, the selection clearing and the reset of actionMode all belong here.
            actionModeController.setActionModeActive(false);
            actionModeController.refreshActionModeState();
            adapter.clearSelection();
            if (actionMode != null) {
                actionMode = null;
            }
        }
    }

    private void showExportDialog() {
        // Unlike the bookmark dialog, the export and speech dialogs receive the ids in key order.
        if (adapter.getSelectedItems() != null && adapter.getSelectedItems().size() != 0) {
            int size = adapter.getSelectedItems().size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = adapter.getSelectedItems().keyAt(i);
            }
            final DialogFragment dlg = ExportDialog.newInstance(ids);
            if (getActivity() != null && !getActivity().isFinishing()) {
                try {
                    dlg.show(getFragmentManager(), "export_dialog");
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.EXPORT_DLG, getContext());
        }
    }
    private void showTtsDialog() {
        if (adapter.getSelectedItems() != null && adapter.getSelectedItems().size() != 0) {
            int size = adapter.getSelectedItems().size();
            int[] ids = new int[size];
            for (int i = 0; i < size; i++) {
                ids[i] = adapter.getSelectedItems().keyAt(i);
            }
            if (size > 0) {
                final DialogFragment dlg = TtsDialog.newInstance(ids);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    try {
                        dlg.show(getFragmentManager(), "tts_dialog");
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.TTS_PLAYER, getContext());
            }
        }
    }

    @Override
    public void hideKeyboard() {
        // Hides the soft keyboard for the search field's window and removes focus; it does nothing
        // when detached or without a view.
        if (binding != null && getActivity() != null) {
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.hideSoftInputFromWindow(binding.searchBar.searchView.getWindowToken(), 0);
            binding.searchBar.searchView.clearFocus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // ACTION_UP on the field focuses it and asks for the keyboard, and ACTION_UP on the list
        // calls hideSearchPanel. Returning false keeps the normal click and scroll handling.
        if (v.getId() == binding.searchBar.searchView.getId() && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showSearchPanel();
        } else if (v.getId() == binding.recyclerView.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                hideSearchPanel();
            }
        }
        return false;
    }

    private void showSearchPanel() {
        binding.searchBar.searchView.requestFocus();
        // The keyboard is requested with no flags, unlike the implicit requests elsewhere.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchBar.searchView, 0);
        if (actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, true);
        }
    }
    private void hideSearchPanel() {
        if (actionModeController.isPanelOpen()) {
            actionModeController.setPanelOpen(null, false);
        }
    }

    private void clearClipboard() {
        if (binding == null || getContext() == null) {
            return;
        }
        // Clearing means replacing the primary clip with an empty plain-text clip;
        // updatePasteButton then hides the button because the text is blank.
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }

        clipboard.setPrimaryClip(ClipData.newPlainText("simple text",""));
    }

    private void requestClearClipboard() {
        clearClipboard();
    }

    /**
     * Builds the language mode popup. It has three rows, for modes 0, 1 and 2, each with a check
     * box, and the titles come from settings. Tapping a row checks only that row and stores the
     * mode. If the mode changed, the field text is set to itself, which searches again under the
     * new mode. Then the menu icon is updated and the popup closes.
     */
    public PopupWindow createFilterPopup() {
        PopupWindow popup = new PopupWindow(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_layout, null);
        View rowFirst = contentView.findViewById(R.id.rowFirst);
        View rowSecond = contentView.findViewById(R.id.rowSecond);
        View rowThird = contentView.findViewById(R.id.rowThird);

        final CheckBox checkFirst = contentView.findViewById(R.id.checkFirst);
        final CheckBox checkSecond = contentView.findViewById(R.id.checkSecond);
        final CheckBox checkThird = contentView.findViewById(R.id.checkThird);

        TextView titleFirstRow1 = contentView.findViewById(R.id.titleFirstRow1);
        TextView titleSecondRow1 = contentView.findViewById(R.id.titleSecondRow1);
        TextView titleFirstRow2 = contentView.findViewById(R.id.titleFirstRow2);
        TextView titleSecondRow2 = contentView.findViewById(R.id.titleSecondRow2);
        TextView titleFirstRow3 = contentView.findViewById(R.id.titleFirstRow3);
        TextView titleSecondRow3 = contentView.findViewById(R.id.titleSecondRow3);

        titleFirstRow1.setText(AppSettings.getFirstLanguageTitle(getContext()));
        titleSecondRow1.setText(AppSettings.getSecondLanguageTitle(getContext()));
        titleFirstRow2.setText(AppSettings.getFirstLanguageTitle(getContext()));
        titleSecondRow2.setText(AppSettings.getSecondLanguageTitle(getContext()));
        titleFirstRow3.setText(AppSettings.getFirstLanguageTitle(getContext()));
        titleSecondRow3.setText(AppSettings.getSecondLanguageTitle(getContext()));

        int status = AppSettings.getPrimaryLanguage(getContext());
        checkFirst.setChecked(status == 0);
        checkSecond.setChecked(status == 1);
        checkThird.setChecked(status == 2);

        // Set click listeners for each item
        rowFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFirst.setChecked(true);
                checkSecond.setChecked(false);
                checkThird.setChecked(false);

                int status = AppSettings.getPrimaryLanguage(getContext());
                AppSettings.setPrimaryLanguage(getContext(), 0);
                if (status != 0) {
                    refreshSearchText();
                }

                updateModeMenuItem();
                popup.dismiss();
            }
        });

        rowSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFirst.setChecked(false);
                checkSecond.setChecked(true);
                checkThird.setChecked(false);

                int status = AppSettings.getPrimaryLanguage(getContext());
                AppSettings.setPrimaryLanguage(getContext(), 1);
                if (status != 1) {
                    refreshSearchText();
                }

                updateModeMenuItem();
                popup.dismiss();
            }
        });

        rowThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFirst.setChecked(false);
                checkSecond.setChecked(false);
                checkThird.setChecked(true);

                int status = AppSettings.getPrimaryLanguage(getContext());
                AppSettings.setPrimaryLanguage(getContext(), 2);
                if (status != 2) {
                    refreshSearchText();
                }

                updateModeMenuItem();
                popup.dismiss();
            }
        });

        // Set up the PopupWindow
        popup.setFocusable(true);
        // The popup is focusable and wraps its content; the background comes from a theme
        // attribute.
        popup.setBackgroundDrawable(getResources().getDrawable(Helper.resolveAttribute(getContext(), R.attr.popup_background)));
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setContentView(contentView);

        return popup;
    }

    private void updateModeMenuItem() {
        if (modeMenuItem == null) {
            return;
        }
        // The mode item is hidden in single-language setups. Otherwise it shows both short names
        // and an icon for mode 0, mode 1 or anything else, and clicking it opens a fresh popup
        // below it.
        if (!AppSettings.isTwoLanguageSupported(getContext())) {
            modeMenuItem.setVisible(false);
        } else {
            ImageView modeIcon = modeMenuItem.getActionView().findViewById(R.id.modeIcon);
            TextView modeTitle = modeMenuItem.getActionView().findViewById(R.id.modeTitle);
            TextView modeSubtitle = modeMenuItem.getActionView().findViewById(R.id.modeSubtitle);

            modeTitle.setText(AppSettings.getFirstLanguageShortName(getContext()));
            modeSubtitle.setText(AppSettings.getSecondLanguageShortName(getContext()));

            int mode = AppSettings.getPrimaryLanguage(getContext());
            if (mode == 0) {
                modeIcon.setImageResource(R.drawable.icon_mode_first);
            } else if (mode == 1) {
                modeIcon.setImageResource(R.drawable.icon_mode_second);
            } else {
                modeIcon.setImageResource(R.drawable.icon_mode_both);
            }

            modeMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupWindow popup = createFilterPopup();
                    popup.showAsDropDown(modeMenuItem.getActionView(), 0, -10); // -10 for slight offset
                }
            });
        }
    }

    public void refreshSearchText() {
        if (binding == null) {
            return;
        }
        // Setting the same text still fires the text watcher, so the current text is searched
        // again under the changed settings.
        String text = binding.searchBar.searchView.getText().toString();
        binding.searchBar.searchView.setText(text);
    }

    private void updatePasteButton() {
        if (binding == null || getContext() == null) {
            return;
        }
        // The button is hidden when this setting is off, when there is no clip, when the clip is
        // neither plain text nor HTML, or when the first item's text is blank. It is shown for
        // non-blank text and also when the first item has no text. Any exception hides it.
        if (!AppSettings.isSettingFourEnabled(getContext())) {
            binding.searchBar.pasteButton.setVisibility(View.GONE);
        } else {
            try {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard == null) {
                    return;
                }
                if (!clipboard.hasPrimaryClip()) {
                    binding.searchBar.pasteButton.setVisibility(View.GONE);
                } else if (!(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) &&
                        !(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                    binding.searchBar.pasteButton.setVisibility(View.GONE);
                } else if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemAt(0) != null &&
                        (clipboard.getPrimaryClip().getItemAt(0).getText() != null)) {
                    if (clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim().isEmpty()) {
                        binding.searchBar.pasteButton.setVisibility(View.GONE);
                    } else {
                        binding.searchBar.pasteButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.searchBar.pasteButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                binding.searchBar.pasteButton.setVisibility(View.GONE);
            }
        }
    }

    // returns whether a mode filter entry exists
    private boolean updateFilterViews() {
        // No entries hides the whole status panel and returns false. A mode entry sets the
        // direction text and shows its reset action only when its anchor differs from the default.
        // An enabled flag entry adds the symbol buttons. The panel is made visible only when there
        // is something to show, and it is hidden only in the no-entries case.
        boolean modeFound = false;
        boolean buttons = false;

        if (DescriptionStore.getEntries(getContext()).size() == 0) {
            binding.statusPanel.setVisibility(View.GONE);
            return false;
        }

        int index = DescriptionStore.getEntries(getContext()).indexOf(new ModeEntry());
        if (index < 0) {
            binding.statusAction.setVisibility(View.GONE);
            binding.statusText.setText("");
        } else {
            ModeEntry modeEntry = (ModeEntry)DescriptionStore.getEntries(getContext()).get(index);

            if (modeEntry.anchor == DescriptionStore.Anchor.END_WITH) {
                binding.statusText.setText(R.string.status_mode_rtl);
            } else {
                binding.statusText.setText(R.string.status_mode_ltr);
            }
            binding.statusAction.setVisibility(modeEntry.anchor != modeEntry.defaultAnchor ?
                    View.VISIBLE : View.GONE);
            modeFound = true;
            buttons = true;
        }

        index = DescriptionStore.getEntries(getContext()).indexOf(new FlagEntry());
        if (index < 0) {
            binding.extraAction.setVisibility(View.GONE);
        } else {
            FlagEntry flagEntry = (FlagEntry)DescriptionStore.getEntries(getContext()).get(index);
            if (flagEntry.enabled) {
                buttons = true;
                addSymbolButtons();
            }
            binding.extraAction.setVisibility(flagEntry.enabled ? View.VISIBLE : View.GONE);
        }

        if (buttons) {
            binding.statusPanel.setVisibility(View.VISIBLE);
        }

        return modeFound;
    }

    private void addSelectedToFavorites() {
        new BackgroundTask(){
            @Override
            protected String doInBackground(String... strings) {
                // Walks the selected ids from the last key to the first. It uses the row already
                // in items when present and fetches the item from the repository otherwise. Each
                // item whose favorite state is addable is marked, and an add event is posted on
                // the UI thread.
                if (adapter.getSelectedItems() != null && adapter.getSelectedItems().size() > 0) {
                    int count = adapter.getSelectedItems().size();
                    for (int i = 0; i < count; i++) {
                        final IntentKeys item;
                        final int itemId = adapter.getSelectedItems().keyAt(count - 1 - i);
                        int index = items.indexOf(new IntentKeys(itemId));
                        if (index > -1) {
                            item = items.get(index);
                        } else {
                            item = repository.getItem(itemId, false, false);
                        }

                        if (item != null && repository.getFavoriteState(item.id, true) == AdsController.STATE_ADDABLE) {
                            item.favorite = 1;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    actionModeController.postEvent(new ItemSource.ItemRef(getPageType(), item));
                                }
                            });
                        }
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // close action mode
                actionMode.finish();
                // After the worker finishes, action mode is ended, which also clears the selection
                // through onDestroyActionMode. The list is refreshed so the new favorite marks
                // show, and a completion snackbar appears.
                adapter.notifyDataSetChanged();
                Helper.showSnackbar(getView(), R.string.message_operation_completed, null);
            }

        }.execute("");
    }

    private void onAddNewWordClicked() {
        // The dialog is pre-filled only when the add-word panel is visible (no rows) and the field
        // has text. The language is kept only when it is 0 or 1, so mode 2 gives -1.
        Analytics.logEvent(AnalyticsEvent.page_search, AnalyticsAction.ADD_NEW_WORD, getContext());
        binding.searchBar.searchView.clearFocus();
        String word = null;
        int primaryLang = -1;
        if (binding.addWordPanel.getVisibility() == View.VISIBLE &&
                !binding.searchBar.searchView.getText().toString().isEmpty()) {
            word = binding.searchBar.searchView.getText().toString();
            if (AppSettings.isTwoLanguageSupported(getContext())) {
                primaryLang = AppSettings.getPrimaryLanguage(getContext());
                primaryLang = primaryLang  == 0 || primaryLang == 1 ? primaryLang : -1;
            }
        }
        showAddWordDialog(word, primaryLang);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. Unlike the menu path, the add-word button always passes
        // the current field text to the dialog, even when it is empty.
        if (view.getId() == binding.searchBar.searchView.getId()) {
            ensureSearchPanelOpen();
        } else if (view.getId() == binding.searchBar.searchIcon.getId()) {
            onSearchButtonClicked();
        } else if (view.getId() == binding.searchBar.filterButton.getId()) {
            showSearchSettings();
        } else if (view.getId() == binding.clearButton.getId()) {
            clearFilter();
        } else if (view.getId() == binding.searchBar.pasteButton.getId()) {
            pasteFromClipboard();
        } else if (view.getId() == binding.addNewWordButton.getId()) {
            binding.searchBar.searchView.clearFocus();
            int primaryLang = -1;
            if (AppSettings.isTwoLanguageSupported(getContext())) {
                primaryLang = AppSettings.getPrimaryLanguage(getContext());
                primaryLang = primaryLang  == 0 || primaryLang == 1 ? primaryLang : -1;
            }
            showAddWordDialog(binding.searchBar.searchView.getText().toString(), primaryLang);
        }
    }

    /**
     * Removes the mode filter entry, if present, and re-runs the search without it.
     */
    private void clearFilter() {
        // Works on the store's static entries list directly. After the mode entry is removed,
        // updateFilterViews refreshes the panel, hiding it if no entries remain, and the current
        // text is searched again.
        List<DescriptionState.Entry> entries = DescriptionStore.entries;
        if (entries == null || entries.size() == 0) {
            return;
        }

        int index = DescriptionStore.entries.indexOf(new ModeEntry());
        if (index > -1) {
            DescriptionStore.entries.remove(index);
            updateFilterViews();
            runSearch(binding.searchBar.searchView.getText().toString(), null);
        }
    }

    @Override
    public void onClipboardChanged() {
        updatePasteButton();
    }
}
