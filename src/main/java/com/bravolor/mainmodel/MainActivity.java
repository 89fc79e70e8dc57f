package com.bravolor.mainmodel;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.Helper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.backup.FavoritesFragment;
import app.backup.HistoryFragment;
import app.backup.PageNoteFragment;
import app.backup.PageSearchFragment;
import app.backup.PlaceholderFragment;
import app.dictionary.ui.ActionModeController;
import app.dictionary.ui.BaseFragment;
import app.dictionary.ui.DetailItem;
import app.dictionary.ui.ItemSource;
import app.dictionary.ui.NoteItem;
import app.donate.billing.NoteEditDialogFragment;
import app.resources.R;

/**
 * The main screen: the pages as tabs, in the order and with the visibility the settings store.
 * It routes each change a page or dialog posts to every page, shows a word when one is opened and
 * hosts the training screens over the pages.
 */
public class MainActivity extends AppCompatActivity implements ActionModeController, NoteEditDialogFragment.NoteListener {
    /** Told when the search page has finished a search. */
    public interface SearchListener {
        void onSearchFinished();
    }

    // the pages the app has, by page type
    private static final int[] PAGE_TYPES = {1, 2, 3, 8, 9};

    private final List<BaseFragment> pages = new ArrayList<>();
    private TabLayout tabs;
    private boolean actionModeActive;
    private boolean panelOpen;
    private ClipboardManager clipboard;
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = () -> {
        for (BaseFragment page : pages) page.onClipboardChanged();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(AppSettings.getThemeMode(this) == 2, this);
        // the note editor, also when it is recreated, tells the pages of its changes through this
        getSupportFragmentManager().addFragmentOnAttachListener((manager, fragment) -> {
            if (fragment instanceof NoteEditDialogFragment) ((NoteEditDialogFragment) fragment).setListener(this);
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the loading bar shows until the first search is done
        AdsController.getInstance(this, null).searchListener = () -> findViewById(R.id.loading).setVisibility(View.GONE);
        tabs = findViewById(R.id.tabs);
        addPages();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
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
        int selected = savedInstanceState != null ? savedInstanceState.getInt("page") : 0;
        if (selected < pages.size()) {
            tabs.selectTab(tabs.getTabAt(selected));
            showPage(selected);
        }
    }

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
        for (int type : PAGE_TYPES) if (AppSettings.isPageVisible(this, type)) types.add(type);
        Collections.sort(types, (a, b) -> AppSettings.getPageOrderId(this, a) - AppSettings.getPageOrderId(this, b));
        for (int type : types) {
            BaseFragment page = (BaseFragment) getSupportFragmentManager().findFragmentByTag("page_" + type);
            if (page == null) {
                page = createPage(type);
                getSupportFragmentManager().beginTransaction().add(R.id.pages, page, "page_" + type).hide(page).commitNow();
            }
            pages.add(page);
            tabs.addTab(tabs.newTab().setText(page.getTitle()), false);
        }
    }

    private BaseFragment currentPage() {
        int position = tabs.getSelectedTabPosition();
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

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
        clipboard.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    private void refreshTitle() {
        BaseFragment page = currentPage();
        String title = page != null ? page.getTitle() : null;
        setTitle(title != null ? title : getString(R.string.app_name));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", tabs.getSelectedTabPosition());
    }

    @Override
    public void onBackPressed() {
        Fragment training = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        BaseFragment page = training instanceof BaseFragment ? (BaseFragment) training : currentPage();
        if (page == null || page.onBackPressed()) super.onBackPressed();
    }

    @Override
    public void openItem(int itemId, int source) {
        AppSettings.setLastDescriptionSource(this, source);
        DetailItem visit = AdsController.getInstance(this, null).addHistory(itemId);
        if (visit != null) postEvent(new ItemSource.HistoryRef(-1, visit));
        WordDialog.newInstance(itemId).show(getSupportFragmentManager(), "word");
    }

    @Override
    public void postEvent(ItemSource event) {
        // the page that posted a change has made it on its own list already
        for (BaseFragment page : pages) {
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
        for (int i = 0; i < tabs.getTabCount(); i++) tabs.getTabAt(i).view.setEnabled(!actionModeActive);
    }

    @Override
    public boolean isPanelOpen() {
        return panelOpen;
    }

    @Override
    public void setPanelOpen(Object origin, boolean open) {
        panelOpen = open;
        tabs.setVisibility(open ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNoteAdded(NoteItem note) {
        postEvent(new ItemSource.NoteRef(-1, note));
    }

    @Override
    public void onNoteUpdated(NoteItem note) {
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
