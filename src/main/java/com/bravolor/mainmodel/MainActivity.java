/*
 * Builds the tab strip once per creation from the page settings. Each page fragment is kept under
 * the tag "page_" plus its type, so a recreated activity finds it again. The visible page is
 * swapped by hiding all the others in one transaction. Changes from pages, dialogs and the word
 * view arrive through postEvent and go to every page except the sender. Language and tab changes
 * take effect through recreate(), which runs attachBaseContext and onCreate again. The shared
 * state is the page list, whose order matches the tab positions, and the action-mode and panel
 * flags that pages set.
 */
package com.bravolor.mainmodel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;
import com.bravolor.mainmodel.helper.dictionarymanager.DictionaryConfiguration;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.backup.BackupFragment;
import app.backup.FavoritesFragment;
import app.backup.HistoryFragment;
import app.backup.PageNoteFragment;
import app.backup.PageSearchFragment;
import app.backup.PlaceholderFragment;
import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.DetailItem;
import app.dictionary.ui.DictionaryAdapter;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.LocaleManager;
import app.dictionary.ui.NoteItem;
import app.donate.billing.DonateManagerV5Kt;
import app.donate.billing.NoteEditDialogFragment;
import app.donate.billing.TabOrderDialog;
import app.donate.billing.WordOfTheDayDialogKt;
import app.resources.R;

/**
 * The main screen: the pages as tabs, in the order and with the visibility the settings store.
 * It routes each change a page or dialog posts to every page, shows a word when one is opened and
 * hosts the training screens over the pages.
 */
public class MainActivity extends AppCompatActivity implements ActionModeController, NoteEditDialogFragment.NoteListener,
        DictionaryAdapter.UnitClickListener, TabOrderDialog.DismissListener {
    /** Told when the search page has finished a search. */
    public interface SearchListener {
        void onSearchFinished();
    }

    // the pages the app has, by page type
    private static final int[] PAGE_TYPES = {1, 2, 3, 8, 9};

    /**
     * Index i holds the page of tab i; addPages fills both in the same loop, and showPage,
     * currentPage and postEvent rely on that match.
     */
    private final List<BaseFragment> pages = new ArrayList<>();
    private TabLayout tabs;
    /**
     * Stored by setActionModeActive, but applied to the tabs only when refreshActionModeState
     * runs.
     */
    private boolean actionModeActive;
    private boolean panelOpen;
    private ClipboardManager clipboard;
    private DictionaryAdapter dictionaries;
    /**
     * Kept as a field so onDestroy can remove the same listener instance that onCreate added.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        for (BaseFragment page : pages) page.onClipboardChanged();
    };

    /** The UI language: the stored choice if listed, else the device's if listed, else the default. */
    @Override
    protected void attachBaseContext(Context base) {
        // Loads the language list before getLanguage reads the chosen language.
        LocaleManager.loadLanguages(base);
        // A copy of the base configuration, so the locale is the only thing that differs in the
        // context the activity runs with.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale(LocaleManager.getLanguage(base)));
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout is inflated with the
        // chosen theme.
        AppSettings.applyTheme(AppSettings.getThemeMode(this) == 2, this);
        // the note editor and the tab order dialog, also when recreated, tell their changes through this
        getSupportFragmentManager().addFragmentOnAttachListener((manager, fragment) -> {
            if (fragment instanceof NoteEditDialogFragment) ((NoteEditDialogFragment) fragment).setListener(this);
            if (fragment instanceof TabOrderDialog) ((TabOrderDialog) fragment).setListener(this);
        });
        // Comes after the attach listener is registered, because super.onCreate restores saved
        // dialogs and each of them must get its listener as it attaches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the loading bar shows until the first search is done
        AdsController.getInstance(this, null).searchListener = () -> findViewById(R.id.loading).setVisibility(View.GONE);
        tabs = findViewById(R.id.tabs);
        // Needs tabs to be set, and runs before the tab listener is added, so building the tabs
        // never calls showPage.
        addPages();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Every page hears each clipboard change until onDestroy removes the listener.
        clipboard.addPrimaryClipChangedListener(clipListener);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A restored activity returns to its saved tab and a fresh one opens the first tab. The
        // bound check skips selection when fewer pages are visible now than were saved, including
        // when none are visible.
        int selected = savedInstanceState != null ? savedInstanceState.getInt("page") : 0;
        if (selected < pages.size()) {
            tabs.selectTab(tabs.getTabAt(selected));
            // Called directly as well, so the page is shown whether or not selecting the tab fired
            // the listener.
            showPage(selected);
        }
        // Only on a fresh start; after a configuration change the fragment manager restores an
        // open dialog itself, and the launching intent has been handled already.
        if (savedInstanceState == null) {
            if (WordOfTheDayDialogKt.Companion.shouldShowDialog(this)) {
                WordOfTheDayDialogKt.Companion.create().show(getSupportFragmentManager(), "word_of_the_day");
            }
            openWidgetWord(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openWidgetWord(intent);
    }

    /** The word tapped on the home-screen widget. */
    private void openWidgetWord(Intent intent) {
        // Intents without the item_id extra are ignored; the word opens with source -1.
        if (intent.hasExtra("item_id")) openItem(intent.getIntExtra("item_id", 0), -1);
    }

    /**
     * Type 9, and any type not listed, falls to the default and gets a PlaceholderFragment.
     */
    private static BaseFragment createPage(int type) {
        switch (type) {
            case 1:
                return new PageSearchFragment();
            case 2:
                return new HistoryFragment();
            case 3:
                return new FavoritesFragment();
            case 8:
                return new PageNoteFragment();
            default:
                return new PlaceholderFragment();
        }
    }

    /** Adds the visible pages in their stored order, reusing those the fragment manager kept. */
    private void addPages() {
        List<Integer> types = new ArrayList<>();
        for (int type : PAGE_TYPES) {
            Fragment kept = getSupportFragmentManager().findFragmentByTag("page_" + type);
            // A page turned off in the settings loses its kept fragment right away through
            // commitNow, so it is gone before the visible pages are added.
            if (AppSettings.isPageVisible(this, type)) types.add(type);
            else if (kept != null) getSupportFragmentManager().beginTransaction().remove(kept).commitNow();
        }
        // Sorted by each type's stored order id, lowest first; for example, ids 2, 0, 1 for types
        // 1, 2, 3 give the tab order 2, 3, 1.
        Collections.sort(types, (a, b) -> AppSettings.getPageOrderId(this, a) - AppSettings.getPageOrderId(this, b));
        for (int type : types) {
            // Reuses a fragment the manager restored; a new one is added hidden, so only showPage
            // decides which page is seen.
            BaseFragment page = (BaseFragment) getSupportFragmentManager().findFragmentByTag("page_" + type);
            if (page == null) {
                page = createPage(type);
                getSupportFragmentManager().beginTransaction().add(R.id.pages, page, "page_" + type).hide(page).commitNow();
            }
            pages.add(page);
            // Added unselected, so adding tabs never chooses a page; onCreate picks one
            // afterwards.
            tabs.addTab(tabs.newTab().setText(page.getTitle()), false);
        }
    }

    private BaseFragment currentPage() {
        int position = tabs.getSelectedTabPosition();
        // Null both when no tab is selected (position -1) and when the position lies past the page
        // list.
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    /**
     * One transaction shows the chosen page and hides only the pages still visible, closing their
     * keyboards first. commitNow applies it before the page is told it was selected and before the
     * title is read from it.
     */
    private void showPage(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            if (i == position) {
                transaction.show(pages.get(i));
            } else if (!pages.get(i).isHidden()) {
                pages.get(i).hideKeyboard();
                transaction.hide(pages.get(i));
            }
        }
        transaction.commitNow();
        pages.get(position).onPageSelected(position);
        refreshTitle();
    }

    @Override
    protected void onDestroy() {
        // Without this, the clipboard service would keep calling the listener on a destroyed
        // activity's pages.
        clipboard.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    private void refreshTitle() {
        BaseFragment page = currentPage();
        String title = page != null ? page.getTitle() : null;
        // Falls back to the app name when no page is selected or the page gives no title.
        setTitle(title != null ? title : getString(R.string.app_name));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", tabs.getSelectedTabPosition());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The donate item is visible only where in-app purchases are supported.
        menu.findItem(R.id.menu_donate).setVisible(AppSettings.isIapSupported(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_backup) {
            // Backup and donate replace whatever is in fragment_container and go on the back
            // stack, so the back key returns to the pages.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new BackupFragment(), "backup")
                    .addToBackStack(null).commit();
        } else if (item.getItemId() == R.id.menu_donate) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DonateManagerV5Kt(), "donate")
                    .addToBackStack(null).commit();
        } else if (item.getItemId() == R.id.menu_dictionaries) {
            showDictionaries();
        } else if (item.getItemId() == R.id.menu_language) {
            chooseLanguage();
        } else if (item.getItemId() == R.id.menu_tab_order) {
            new TabOrderDialog().show(getSupportFragmentManager(), "tab_order");
        } else if (item.getItemId() == R.id.menu_word_of_the_day) {
            WordOfTheDayDialogKt.Companion.create().show(getSupportFragmentManager(), "word_of_the_day");
        } else {
            // Items not listed go to the default handling; the handled ones return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The tab order dialog was saved: a changed order or visibility rebuilds the tabs. */
    @Override
    public void onComplete() {
        // The flag is cleared before recreating, so a later save that changes nothing does not
        // rebuild the tabs again.
        if (!AppSettings.shouldRecreateActivity(this)) return;
        AppSettings.setRecreateActivity(this, false);
        recreate();
    }

    private void showDictionaries() {
        // The adapter is kept in a field so the unit and pin callbacks can refresh this list while
        // the dialog is open.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        dictionaries = new DictionaryAdapter(this, DictionaryConfiguration.getAppUnits(this));
        dictionaries.setListener(this);
        list.setAdapter(dictionaries);
        new MaterialAlertDialogBuilder(this).setTitle(R.string.dictionaries).setView(list)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** A unit that can be used here becomes the active one. */
    @Override
    public void onUnitClicked(AppUnit unit) {
        // Units that are not installed or not available are ignored; a chosen unit is stored, then
        // the whole list is refreshed.
        if (!AppUnitUtils.isInstalledAndAvailable(unit.uid, this)) return;
        DictionaryConfiguration.setActiveAppUnit(this, unit);
        dictionaries.update();
    }

    @Override
    public void onPinClicked(AppUnit unit) {
        // A timestamp of 0 means not pinned: pinning stores the current time and unpinning stores
        // 0.
        boolean pinned = AppUnitUtils.getPinnedTimeStamp(unit.uid, this) != 0;
        AppUnitUtils.setPinnedTimeStamp(unit.uid, pinned ? 0 : System.currentTimeMillis(), this);
        dictionaries.notifyDataSetChanged();
    }

    private void chooseLanguage() {
        List<LocaleManager.LanguageEntry> languages = LocaleManager.getLanguages();
        String[] titles = new String[languages.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = languages.get(i).title;
        // The current language is found by equality with an entry built from the stored key; -1,
        // when nothing matches, leaves no item checked.
        int current = languages.indexOf(new LocaleManager.LanguageEntry(LocaleManager.getLanguage(this)));
        new MaterialAlertDialogBuilder(this).setTitle(R.string.language).setSingleChoiceItems(titles, current, (dialog, which) -> {
            dialog.dismiss();
            // The choice is stored before recreating, so attachBaseContext applies it to the new
            // activity.
            LocaleManager.setLanguage(this, languages.get(which).key);
            recreate();
        }).show();
    }

    @Override
    public void onBackPressed() {
        // a training screen takes the back key; the backup screen is popped off the back stack
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With nothing over the pages, the current page decides. A BaseFragment in the container
        // decides for itself. Any other fragment there, such as the backup screen, gets the
        // default handling.
        BaseFragment page = top == null ? currentPage() : top instanceof BaseFragment ? (BaseFragment) top : null;
        // A page returns true to let the default handling run and false when it used the key
        // itself.
        if (page == null || page.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void openItem(int itemId, int source) {
        // The source is stored before the word opens. The history row, when one is recorded, is
        // sent to the pages before the dialog shows.
        AppSettings.setLastDescriptionSource(this, source);
        DetailItem visit = AdsController.getInstance(this, null).addHistory(itemId);
        if (visit != null) postEvent(new ItemSource.HistoryRef(-1, visit));
        WordDialog.newInstance(itemId).show(getSupportFragmentManager(), "word");
    }

    @Override
    public void postEvent(ItemSource event) {
        // the page that posted a change has made it on its own list already
        for (BaseFragment page : pages) {
            // A page is skipped only when its type equals the event's source, so an event posted
            // with source -1 reaches every page whose type is not -1.
            if (event.getSource() != page.getPageType()) page.receive(event);
        }
    }

    @Override
    public void setActionModeActive(boolean active) {
        actionModeActive = active;
    }

    /** While a page is selecting rows, the other tabs can't be chosen. */
    @Override
    public void refreshActionModeState() {
        // The tabs follow the stored flag, so setActionModeActive must run first for a change to
        // show.
        for (int i = 0; i < tabs.getTabCount(); i++) tabs.getTabAt(i).view.setEnabled(!actionModeActive);
    }

    @Override
    public boolean isPanelOpen() {
        return panelOpen;
    }

    @Override
    public void setPanelOpen(Object origin, boolean open) {
        panelOpen = open;
        // The tab strip is hidden while a panel is open and shown again when it closes.
        tabs.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNoteAdded(NoteItem note) {
        postEvent(new ItemSource.NoteRef(-1, note));
    }

    @Override
    public void onNoteUpdated(NoteItem note) {
        // The note is read back from the database, so the event carries the stored note with its
        // word's data rather than the dialog's copy.
        postEvent(new ItemSource.NoteItemRef(-1, AdsController.getInstance(this, null).getNoteItem(note.getItemId())));
    }

    @Override
    public void onNoteDeleted(NoteItem note) {
        postEvent(new ItemSource.NoteSelectRef(-1, note));
    }

    @Override
    public View getFragmentContainer() {
        return findViewById(R.id.fragment_container);
    }

    @Override
    public String getFragmentTag() {
        return "training";
    }

    @Override
    public void onTrainingFinished() {
        Helper.showSnackbar(findViewById(R.id.pages), R.string.training_finished, null);
    }
}
