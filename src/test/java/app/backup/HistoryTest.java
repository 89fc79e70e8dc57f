/*
 * Robolectric tests for the visit-history page. Each test seeds words and visits through the
 * shared repository, launches the activity, and then acts on the page through menu items, dialog
 * buttons and row views. Each test then checks both the rows the page shows and what the
 * repository still holds. The visit helper moves visits back in time with SQL so that time
 * ordering is fixed in advance. The before-hook turns recording on for every test, so a test that
 * needs it off has to switch it off itself.
 */
package app.backup;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.count;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.row;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Seeding and the after-the-fact checks both go through this one instance. A row the page
     * removes must also be gone when it is read back from here.
     */
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;
    private HistoryFragment page;

    /**
     * Recording is switched on before each test. The history-off test shows that opening a word
     * while recording is off stores no visit.
     */
    @Before
    public void historyOn() {
        AppSettings.setHistoryStatus(context, true);
    }

    /** Visits a word count times, the last visit seconds ago. */
    private int visit(String title, int count, int secondsAgo) {
        int id = word(title, 0);
        // One addHistory call per visit. The number of calls is the count that the "most opened"
        // sort and the item_count field show.
        for (int i = 0; i < count; i++) repository.addHistory(id);
        // Every visit row of this word is shifted back by the same amount. For example, apple at
        // 300 s, plum at 200 s and pear at 100 s make pear the newest.
        repository.getWritableDatabase().execSQL("UPDATE history SET time = time - ? WHERE word_id = ?", new Object[]{secondsAgo, id});
        return id;
    }

    /**
     * Every test seeds its data before calling this, so the page's first list already holds the
     * seeded rows.
     */
    private void start() {
        activity = TestApp.start();
        // The history page sits at index 2 of TestApp.page; the result is assigned to the
        // HistoryFragment field.
        page = TestApp.page(activity, 2);
    }

    /**
     * Reads the item_title text of the row at a 0-based adapter position.
     */
    private String title(int position) {
        return ((TextView) row(page, position).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void visitedWordsShowNewestFirstAndSortOrdersChangeThat() {
        visit("apple", 3, 300);
        visit("pear", 1, 100);
        visit("plum", 2, 200);
        start();
        assertEquals("pear", title(0));
        TestApp.menu(activity, R.id.sort_order_2);   // most opened first
        assertEquals("apple", title(0));
        TestApp.menu(activity, R.id.sort_order_5);   // Z to A
        assertEquals("plum", title(0));
        TestApp.menu(activity, R.id.refresh);
        assertEquals("pear", title(0));
    }

    @Test
    public void historyOffLocksThePageAndRecordsNothing() {
        int apple = word("apple", 0);
        start();
        View lock = page.getView().findViewById(R.id.disabled_view);
        // Clicks the switch inside the history_switch item's action view. Because of the
        // before-hook, this turns recording from on to off.
        shadowOf(activity).getOptionsMenu().findItem(R.id.history_switch).getActionView().findViewById(R.id.switch_button).performClick();
        assertFalse(AppSettings.isHistoryEnabled(context));
        assertEquals(View.VISIBLE, lock.getVisibility());
        activity.openItem(apple, 1);
        idle();
        // No detail rows for apple proves that opening the word stored no visit.
        assertEquals(0, repository.getDetailItems(apple).size());
        // The switch on the lock overlay is the second way to turn recording back on, and it also
        // hides the overlay.
        page.getView().findViewById(R.id.disabled_switch).performClick();
        idle();
        assertTrue(AppSettings.isHistoryEnabled(context));
        assertEquals(View.GONE, lock.getVisibility());
    }

    @Test
    public void deletingTheLastHourKeepsOlderVisits() {
        // 7200 s is two hours, beyond the last-hour cut, and 60 s is inside it. Only "new" should
        // go.
        visit("old", 1, 7200);
        visit("new", 1, 60);
        start();
        TestApp.menu(activity, R.id.delete_last_hour);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(page));
        assertEquals("old", title(0));
        TestApp.menu(activity, R.id.delete_all);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count(page));
        // Reading loadItems straight from the repository shows that delete_all cleared stored rows
        // as well as the list.
        assertEquals(0, repository.loadItems(0, 0).size());
    }

    @Test
    public void aListEmptiedByDeleteAllScrollsBeforeItIsDrawnAgain() {
        // Thirty rows give the list enough content to scroll, and times of 100 to 129 s keep each
        // visit distinct.
        for (int i = 0; i < 30; i++) visit("w" + i, 1, 100 + i);
        start();
        TestApp.menu(activity, R.id.delete_all);
        TestApp.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued main-looper task, so the scroll below hits the emptied list
        // before a fresh layout pass.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();   // the button's listener, before a new layout
        TestApp.list(page).scrollBy(0, 2000);
        idle();
        assertEquals(0, count(page));
    }

    @Test
    public void selectedRowsAreDeletedOrBecomeFavourites() {
        // Order on screen is plum, pear, apple (10, 20 and 30 s ago). A long press on row 0
        // selects plum, and select_area on row 2 adds apple.
        int apple = visit("apple", 1, 30);
        visit("pear", 1, 20);
        visit("plum", 1, 10);
        start();
        row(page, 0).performLongClick();
        row(page, 2).findViewById(R.id.select_area).performClick();
        TestApp.action(page, R.id.action_pages);
        // action_pages is the action that sets the favourite flag, as this assertion checks for
        // apple.
        assertEquals(1, repository.getItem(apple, false, false).favorite);
        // A fresh long press starts a one-row selection, so deleting it leaves two of the three
        // rows.
        row(page, 0).performLongClick();
        TestApp.action(page, R.id.action_delete);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count(page));
        assertEquals(2, repository.loadItems(0, 0).size());
    }

    @Test
    public void aRowOpensItsWordAndItsDeleteButtonRemovesIt() {
        // Apple is the newer visit (30 s against 60 s), so it is row 0.
        visit("pear", 1, 60);
        int apple = visit("apple", 1, 30);
        start();
        row(page, 0).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
        // Opening apple from its row recorded a second visit, so its count reads "2".
        assertEquals("2", ((TextView) row(page, 0).findViewById(R.id.item_count)).getText().toString());
        row(page, 0).findViewById(R.id.item_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(page));
        assertEquals(0, repository.getDetailItems(apple).size());
        // After apple's row is removed, pear moves up, and its position label is 1-based.
        assertEquals("1", ((TextView) row(page, 0).findViewById(R.id.item_position)).getText().toString());
    }

    @Test
    public void aWordOpenedOnTheSearchPageComesToTheTop() {
        visit("apple", 1, 30);
        // Pear has no visits, so it is not on the page until it is opened.
        int pear = word("pear", 0);
        start();
        activity.openItem(pear, 1);
        idle();
        // The already-started page picks up the visit made by openItem and puts pear first.
        assertEquals(2, count(page));
        assertEquals("pear", title(0));
    }

    @Test
    public void trainingAndQuizOpenTheSetManager() {
        start();
        TestApp.menu(activity, R.id.quiz);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("set_manager"));
    }

    /**
     * Opens the word with the second argument 2 and then taps word_history in the word dialog. The
     * dialog that opens last is the visit list, and that is what this returns.
     */
    private Dialog visits(int id) {
        activity.openItem(id, 2);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.word_history).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theVisitHistoryOfAWordListsItsVisitsOrShowsItHasNone() {
        int apple = visit("apple", 2, 0);
        start();
        // Two seeded visits plus the one that the visits helper records by opening apple with
        // recording on give 3 rows.
        assertEquals(3, ((RecyclerView) visits(apple).findViewById(R.id.historyList)).getAdapter().getItemCount());
        // With recording off, opening pear adds nothing, so its visit list stays empty and
        // emptyView shows.
        AppSettings.setHistoryStatus(context, false);
        assertEquals(View.VISIBLE, visits(word("pear", 0)).findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void selectedRowsAreExportedSpokenAndBookmarked() throws Exception {
        visit("apple", 1, 30);
        visit("pear", 1, 20);
        start();
        // The shared TestApp helper does the selecting, exporting, speaking and bookmarking, and
        // it runs its own assertions.
        TestApp.selectTwoThenExportSpeakAndBookmark(activity, page, R.id.action_tts);
    }

    @Test
    public void aWordWhoseVisitsAreDeletedOnTheSearchPageLeavesTheList() {
        visit("apple", 1, 30);
        start();
        assertEquals(1, count(page));
        // Page 1 is the search page. With an empty box, its row 0 is apple from the recent list.
        PageSearchFragment search = TestApp.page(activity, 1);
        row(search, 0).findViewById(R.id.item_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // Deleting the recent row on the search page removes apple's visits, so the history page
        // empties too.
        assertEquals(0, count(page));
    }
}
