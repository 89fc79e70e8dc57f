/*
 * Robolectric tests for the notes page and for the note editor reached from a word's view. Notes
 * are seeded straight into the repository with fixed timestamps, so list order is known before the
 * activity starts. Each test then drives the page's rows, menu items and selection actions. The
 * results are checked on the page, in the repository, and in toast, speech and export output. The
 * editor helper goes through the word dialog, so it needs start to have run first.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dictionary.ui.NoteItem;
import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;
    private PageNoteFragment page;

    /**
     * Creates a word and stores one note for it, with the timestamp deciding its place in time
     * order. It returns the word id, which every note lookup here uses. The result of canAdd is
     * ignored.
     */
    private int note(String word, String text, long time) {
        int id = word(word, 0);
        NoteItem note = new NoteItem();
        note.setItemId(id);
        note.setText(text);
        note.setTimestamp(time);
        repository.canAdd(note);
        return id;
    }

    private void start() {
        activity = TestApp.start();
        // The notes page is at index 8 of TestApp.page.
        page = TestApp.page(activity, 8);
    }

    /** The note editor of a word, opened from the word view. */
    private Dialog editor(int id) {
        activity.openItem(id, 1);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.word_note).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private String title(int position) {
        // historyTitle holds the note's text on this page, not the word, so titles here are note
        // texts such as "red".
        return ((TextView) row(page, position).findViewById(R.id.historyTitle)).getText().toString();
    }

    @Test
    public void aNoteIsAddedFromTheWordViewAndShowsOnTheNotesPage() {
        int id = word("apple", 0);
        start();
        Dialog editor = editor(id);
        // Saving an empty input sets the errorIncompleteForm error on the field. The test then
        // types a text and saves again.
        editor.findViewById(R.id.positiveButton).performClick();
        assertEquals(context.getString(R.string.errorIncompleteForm), ((EditText) editor.findViewById(R.id.noteInput)).getError());
        ((EditText) editor.findViewById(R.id.noteInput)).setText("red");
        editor.findViewById(R.id.positiveButton).performClick();
        idle();
        assertEquals("red", repository.getNoteItem(id).getText());
        assertEquals(1, count(page));
        assertEquals("red", title(0));
        // A saved note also shows the noteSaved toast.
        assertEquals(context.getString(R.string.noteSaved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingANoteMovesItUpAndUnchangedTextJustCloses() {
        int apple = note("apple", "red", 100);
        note("pear", "green", 200);
        start();
        // Pear's note (time 200) is newer than apple's (100), so "green" leads.
        assertEquals("green", title(0));
        Dialog editor = editor(apple);
        ((EditText) editor.findViewById(R.id.noteInput)).setText("crisp");
        editor.findViewById(R.id.positiveButton).performClick();
        idle();
        // Changing apple's text to "crisp" moves it above pear.
        assertEquals("crisp", title(0));
        editor = editor(apple);
        // Saving the same text again closes the editor, and that closing is all the test checks.
        editor.findViewById(R.id.positiveButton).performClick();
        assertTrue(!editor.isShowing());
    }

    @Test
    public void deletingANoteFromTheWordViewTakesItOffThePage() {
        int apple = note("apple", "red", 100);
        start();
        Dialog editor = editor(apple);
        editor.findViewById(R.id.deleteButton).performClick();
        // Deletion from the editor needs a second confirmation.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(repository.getNoteItem(apple));
        assertEquals(0, count(page));
    }

    @Test
    public void notesSortAndReload() {
        // Times run banana 100, apple 200, cherry 300. Newest first puts "c" on top. SORT_OPTION_2
        // is expected to put "a" (apple) first. SORT_OPTION_1 is expected to put "b" (banana, the
        // oldest) first. RELOAD_ITEM brings back the newest-first order.
        note("banana", "b", 100);
        note("apple", "a", 200);
        note("cherry", "c", 300);
        start();
        assertEquals("c", title(0));
        TestApp.menu(activity, R.id.SORT_OPTION_2);
        assertEquals("a", title(0));
        TestApp.menu(activity, R.id.SORT_OPTION_1);
        assertEquals("b", title(0));
        TestApp.menu(activity, R.id.RELOAD_ITEM);
        assertEquals("c", title(0));
    }

    @Test
    public void deleteAllEmptiesThePageAndTheDatabase() {
        note("apple", "a", 100);
        note("pear", "p", 200);
        start();
        TestApp.menu(activity, R.id.DELETE_ITEM);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count(page));
        // loadNotes is read straight from the repository, so delete-all must clear storage as well
        // as the page.
        assertEquals(0, repository.loadNotes(0, 0).size());
    }

    @Test
    public void oneNoteIsDeletedFromItsRow() {
        note("apple", "a", 100);
        note("pear", "p", 200);
        start();
        // Row 0 is pear (time 200). Tapping historyLanguageContainer asks for confirmation and
        // deletes that single note.
        row(page, 0).findViewById(R.id.historyLanguageContainer).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(page));
        // The one remaining row shows "1" in historyDate.
        assertEquals("1", ((TextView) row(page, 0).findViewById(R.id.historyDate)).getText().toString());
        assertEquals(1, repository.loadNotes(0, 0).size());
    }

    @Test
    public void selectedNotesAreDeletedAndTheSelectionFollows() {
        // Newest first gives plum "l", pear "p", apple "a". The long press selects plum, and the
        // check area adds pear, so two rows are selected.
        note("apple", "a", 100);
        note("pear", "p", 200);
        note("plum", "l", 300);
        start();
        row(page, 0).performLongClick();
        row(page, 1).findViewById(R.id.historyCheckArea).performClick();
        assertEquals(2, page.adapter.getSelectedCount());
        TestApp.action(page, R.id.DELETE_SELECTED);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(page));
        // Only apple's note "a" survives the deletion of the two selected notes.
        assertEquals("a", title(0));
        assertEquals(1, repository.loadNotes(0, 0).size());
    }

    @Test
    public void selectedNotesWordsBecomeFavourites() {
        int apple = note("apple", "a", 100);
        start();
        row(page, 0).performLongClick();
        // DONE_ITEM marks the word behind each selected note as a favourite.
        TestApp.action(page, R.id.DONE_ITEM);
        assertEquals(1, repository.getItem(apple, false, false).favorite);
    }

    @Test
    public void aNotesWordOpensFromItsRow() {
        note("apple", "a", 100);
        start();
        row(page, 0).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
    }

    @Test
    public void allNotesAreSpokenAndExported() throws Exception {
        note("apple", "a", 100);
        note("pear", "p", 200);
        start();
        TestApp.menu(activity, R.id.TTS_ITEM);
        // The TTS menu item creates the engine picked up here. The test fires onInit with SUCCESS
        // itself so that speaking goes ahead.
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        idle();
        // Spoken texts are the words, not the note texts, and they follow the page's newest-first
        // order.
        assertEquals(java.util.Arrays.asList("pear", "apple"), shadowOf(tts).getSpokenTextList());
        TestApp.menu(activity, R.id.EXPORT_ITEM);
        click(DialogInterface.BUTTON_POSITIVE);
        // Each exported entry is the word, a line "about <word>" and a blank line, newest first.
        assertEquals("pear\nabout pear\n\napple\nabout apple\n\n",
                new String(java.nio.file.Files.readAllBytes(ExportDialog.exportFile(context).toPath()), "UTF-8"));
    }

    @Test
    public void selectedNotesWordsAreBookmarked() {
        int apple = note("apple", "a", 100);
        start();
        row(page, 0).performLongClick();
        TestApp.action(page, R.id.BOOKMARK_ITEM);
        ((EditText) TestApp.dialog().findViewById(R.id.new_list_name)).setText("fruit");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(repository.getItem(apple, false, false).flagged);
        assertEquals(android.view.View.VISIBLE, row(page, 0).findViewById(R.id.historyShareIcon).getVisibility());
    }

    @Test
    public void listActionsAreOffOnAnEmptyPageAfterATabSwitch() {
        start();
        // Leaving for page 1 and coming back to page 8 rebuilds the menu. On an empty page the
        // list-wide actions must come back disabled.
        TestApp.page(activity, 1);
        TestApp.page(activity, 8);
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.DELETE_ITEM).isEnabled() || menu.findItem(R.id.EXPORT_ITEM).isEnabled()
                || menu.findItem(R.id.TTS_ITEM).isEnabled());
    }
}
