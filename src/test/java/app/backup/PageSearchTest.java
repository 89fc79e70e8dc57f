/*
 * Robolectric tests for the search page, which is the first tab, covering typing, voice, paste,
 * shared text, filters, symbols, language choice, adding and editing words, row actions and the
 * recent-visits list shown when the box is empty. Each test seeds words, and sometimes visits,
 * before start, then works the page through its views or the activity. Results are checked through
 * the page's item list, the row count and the repository. The after-hook resets a static filter
 * store so that search settings changed by one test cannot leak into the next.
 */
package app.backup;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.count;
import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.row;
import static com.bravolor.mainmodel.TestApp.type;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.DescriptionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class PageSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;
    private PageSearchFragment page;

    /**
     * DescriptionStore.entries is static, so its value would outlive this test inside the same
     * class loader. Setting it back to null after each test starts the next one from a clean
     * filter store.
     */
    @After
    public void clearFilter() {
        DescriptionState.DescriptionStore.entries = null;
    }

    private void start() {
        activity = TestApp.start();
        page = TestApp.page(activity, 1);
    }

    /**
     * The search box EditText of the page, looked up afresh on each call.
     */
    private EditText box() {
        return page.getView().findViewById(R.id.search_view);
    }

    @Test
    public void searchAsYouTypeAndOpenAWordCountsTheVisitInTheRecentList() {
        // Recording must be on for opening a word to add it to the recent list checked at the end.
        AppSettings.setHistoryStatus(context, true);
        word("apple", 0);
        word("apricot", 0);
        word("banana", 0);
        start();
        type(page, "ap");
        // "ap" matches apple and apricot but not banana.
        assertEquals(2, count(page));
        row(page, 0).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
        // An empty box shows the recent list instead of search results. Only apple was opened, so
        // it holds one row.
        type(page, "");
        assertEquals(1, count(page));
        assertTrue(TestApp.shows(activity, "apple"));
    }

    @Test
    public void firstListShowsRecentWordsAndATapPutsTheWordInTheBox() {
        AppSettings.setHistoryStatus(context, true);
        // Only apple gets a visit, so the recent list under the empty box holds just apple, and
        // apricot stays out of it.
        repository.addHistory(word("apple", 0));
        word("apricot", 0);
        start();
        assertEquals(1, count(page));
        // Tapping a recent row fills the box with its word. The search that follows matches apple
        // alone, because apricot does not start with "apple".
        row(page, 0).performClick();
        idle();
        assertEquals("apple", box().getText().toString());
        assertEquals(1, count(page));
    }

    @Test
    public void pagesLoadByHundredWhileScrollingAndStopAtTheEnd() {
        // Zero-padded names (w000 to w249) keep all 250 titles unique and in order.
        for (int i = 0; i < 250; i++) word(String.format("w%03d", i), 0);
        start();
        type(page, "w");
        // Each round lays out row 0 and then nudges the list 10 px to trigger the next load. With
        // loads of a hundred, 250 rows need three loads (100, 100, 50), and the later rounds check
        // that scrolling at the end adds nothing.
        for (int i = 0; i < 5; i++) {
            row(page, 0);
            ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).scrollBy(0, 10);
            idle();
        }
        assertEquals(250, count(page));
        // The set size shows that no row was loaded twice.
        assertEquals(250, new java.util.HashSet<>(page.items).size());
    }

    @Test
    public void backClearsTheTextBeforeLeavingTheApp() {
        start();
        type(page, "ap");
        // The first back press only empties a non-empty box. The second, with the box already
        // empty, finishes the activity.
        activity.onBackPressed();
        assertEquals("", box().getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceSearchListensInThePrimaryLanguageThenFillsTheBox() {
        // Primary language 1 must give the recognizer intent the de_DE locale, as the assertion
        // below checks.
        AppSettings.setPrimaryLanguage(context, 1);
        start();
        page.getView().findViewById(R.id.search_icon).performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        assertEquals("de_DE", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>();
        results.add("apfel");
        // The recognizer's result is fed straight into the page with its own request code. The
        // first result fills the box.
        page.onActivityResult(page.speechRequestCode, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("apfel", box().getText().toString());
    }

    @Test
    public void voiceSearchWithoutARecognizerSaysSo() {
        AppSettings.setPrimaryLanguage(context, 0);
        // With checkActivities on, Robolectric makes starting an activity that no app resolves
        // fail, so no recognizer exists. The page then has to show speech_not_supported.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        page.getView().findViewById(R.id.search_icon).performClick();
        idle();
        assertTrue(TestApp.shows(activity, context.getString(R.string.speech_not_supported)));
    }

    @Test
    public void sharedTextIsSearched() {
        word("apple", 0);
        word("banana", 0);
        // Text shared by another app with ACTION_SEND arrives in the launch intent. The page puts
        // "ban" in the box, and only banana matches.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "ban");
        activity = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        idle();
        page = TestApp.page(activity, 1);
        assertEquals("ban", box().getText().toString());
        assertEquals(1, count(page));
    }

    @Test
    public void pasteOneWordOrPickOneOfSeveralAndClearTheClipboard() {
        start();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        View paste = page.getView().findViewById(R.id.paste_button);
        // With nothing on the clipboard the paste button stays hidden. Setting a clip and idling
        // lets the page react and show it.
        assertEquals(View.GONE, paste.getVisibility());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "apple"));
        idle();
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        assertEquals("apple", box().getText().toString());
        // The three tokens cat, dog and cat give two choices, so the repeated cat is dropped.
        // Picking index 1 puts "dog" in the box.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "cat, dog cat"));
        paste.performClick();
        ListView choices = dialog().getListView();
        assertEquals(2, choices.getCount());
        choices.performItemClick(choices, 1, 1);
        assertEquals("dog", box().getText().toString());
        // A long press on paste clears the clipboard, and the button hides again.
        paste.performLongClick();
        idle();
        assertEquals(View.GONE, paste.getVisibility());
    }

    @Test
    public void searchSettingsMatchTheEndOfWordsUntilReset() {
        word("apple", 0);
        word("lemon", 0);
        start();
        page.getView().findViewById(R.id.filter_button).performClick();
        idle();
        // Turning on match_end and show_symbols and confirming shows the status panel with the
        // status_mode_rtl text.
        dialog().findViewById(R.id.match_end).performClick();
        dialog().findViewById(R.id.show_symbols).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.status_panel).getVisibility());
        assertEquals(context.getString(R.string.status_mode_rtl),
                ((android.widget.TextView) page.getView().findViewById(R.id.status_text)).getText().toString());
        type(page, "le");
        // Under end matching, "le" finds apple (ending "le") and not lemon.
        assertEquals(1, count(page));
        assertEquals("apple", page.items.get(0).title);
        // clear_button resets the search settings but keeps the typed "le". Prefix matching then
        // finds lemon, and the status text goes blank.
        page.getView().findViewById(R.id.clear_button).performClick();
        idle();
        assertEquals(1, count(page));
        assertEquals("lemon", page.items.get(0).title);
        assertEquals("", ((android.widget.TextView) page.getView().findViewById(R.id.status_text)).getText().toString());
    }

    @Test
    public void theSymbolBarTypesItsCharacter() {
        start();
        page.getView().findViewById(R.id.filter_button).performClick();
        idle();
        dialog().findViewById(R.id.show_symbols).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        android.view.ViewGroup symbols = (android.view.ViewGroup) ((android.view.ViewGroup) page.getView()
                .findViewById(R.id.symbols_container)).getChildAt(0);
        // The first child of symbols_container holds five symbol views, and the first one types
        // "ä" into the box.
        assertEquals(5, symbols.getChildCount());
        symbols.getChildAt(0).performClick();
        assertEquals("ä", box().getText().toString());
    }

    @Test
    public void primaryLanguagePopupKeepsTheSearchToOneLanguage() {
        // Haus is stored with second argument 1 and house with 0, and both start with "h".
        word("haus", 1);
        word("house", 0);
        start();
        type(page, "h");
        assertEquals(2, count(page));
        // Choosing rowSecond in the filter popup sets primary language 1. The search then keeps
        // only the word stored with 1.
        page.createFilterPopup().getContentView().findViewById(R.id.rowSecond).performClick();
        idle();
        assertEquals(1, AppSettings.getPrimaryLanguage(context));
        assertEquals(1, count(page));
    }

    @Test
    public void addAWordThenOfferEditingWhenItExists() {
        start();
        // Confirming the add dialog stores the word and opens its view under the "word" tag.
        page.getView().findViewById(R.id.add_new_word_button).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.word_input)).setText("apple");
        ((EditText) dialog().findViewById(R.id.description_input)).setText("a fruit");
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
        int id = repository.findWord("apple", 0).id;
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        idle();
        ((EditText) dialog().findViewById(R.id.word_input)).setText("apple");
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);   // yes, edit it
        ((EditText) dialog().findViewById(R.id.description_input)).setText("a red fruit");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("a red fruit", repository.getItem(id, true, false).description);
    }

    @Test
    public void turningHistoryOnFromTheEmptyRecentList() {
        // No visits exist here, so the recent list is empty and shows the toggle. Clicking it
        // turns recording on.
        start();
        View toggle = page.getView().findViewById(R.id.recent_search_toggle);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        idle();
        assertTrue(AppSettings.isHistoryEnabled(context));
    }

    @Test
    public void selectedRowsBecomeFavourites() {
        int apple = word("apple", 0);
        int apricot = word("apricot", 0);
        start();
        type(page, "ap");
        // The long press selects row 0, and select_area adds row 1, so both ap-words get the
        // favourite flag.
        row(page, 0).performLongClick();
        row(page, 1).findViewById(R.id.select_area).performClick();
        assertEquals(2, page.adapter.getSelectedCount());
        TestApp.action(page, R.id.menu_item_favorite);
        assertEquals(1, repository.getItem(apple, false, false).favorite);
        assertEquals(1, repository.getItem(apricot, false, false).favorite);
    }

    @Test
    public void theStarOfARowTogglesTheFavourite() {
        int apple = word("apple", 0);
        start();
        type(page, "apple");
        // The first star click sets the favourite without asking. The second click asks for
        // confirmation before clearing it.
        row(page, 0).findViewById(R.id.item_mark).performClick();
        idle();
        assertEquals(1, repository.getItem(apple, false, false).favorite);
        row(page, 0).findViewById(R.id.item_mark).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, repository.getItem(apple, false, false).favorite);
    }

    @Test
    public void theColourIconOfARowOpensTheBookmarkDialog() {
        word("apple", 0);
        start();
        type(page, "apple");
        row(page, 0).findViewById(R.id.item_color).performClick();
        idle();
        // The colour icon opens a fragment tagged "sdsds".
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("sdsds"));
    }

    @Test
    public void aDeletedRecentRowStaysDeleted() {
        AppSettings.setHistoryStatus(context, true);
        int apple = word("apple", 0);
        repository.addHistory(apple);
        start();
        // The one recent row is apple. Deleting it also removes its stored visits, so it cannot
        // come back on reload.
        row(page, 0).findViewById(R.id.item_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count(page));
        assertEquals(0, repository.getDetailItems(apple).size());
    }

    @Test
    public void theLastSearchIsKeptWhenTheActivityIsRecreated() {
        word("apple", 0);
        word("banana", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        page = TestApp.page(controller.get(), 1);
        type(page, "ban");
        // After recreate, the new activity instance restores "ban" in the box and its one result,
        // and keeps the title "Dictionary".
        controller.recreate();
        idle();
        page = TestApp.page(controller.get(), 1);
        assertEquals("ban", box().getText().toString());
        assertEquals(1, count(page));
        assertEquals("Dictionary", controller.get().getTitle());
    }

    @Test
    public void theSearchPanelOpensFromTheBoxAndClosesFromTheList() {
        start();
        View tabs = activity.findViewById(R.id.tabs);
        // Tapping the box opens the search panel and hides the tabs.
        box().performClick();
        assertEquals(View.GONE, tabs.getVisibility());
        // An ACTION_UP event at (1, 1) on the list closes the panel again, and the tabs return.
        page.getView().findViewById(R.id.recycler_view).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void aRowShowsTheNoteIconOnceItsWordHasANote() {
        word("apple", 0);
        start();
        type(page, "apple");
        // Row 0 is apple. Its word view leads to the note editor, where saving "red" gives the
        // word a note.
        row(page, 0).performClick();
        idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.word_note).performClick();
        idle();
        android.app.Dialog editor = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.noteInput)).setText("red");
        editor.findViewById(R.id.positiveButton).performClick();
        idle();
        // Once the note exists, item_pin shows on apple's search row.
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.item_pin).getVisibility());
    }
}
