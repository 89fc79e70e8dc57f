/*
 * Drives the search page's multi-selection through three action-mode items and checks each
 * outcome: a new bookmark list, an exported and shared file, and spoken text. Every test first
 * stores two words through TestApp.word, starts the app, opens page type 1, types a prefix that
 * matches both words and selects the two rows. The action item then runs through TestApp.action,
 * which reads the page's action mode by reflection and waits until the work it started has ended.
 */
package app.backup;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.row;
import static com.bravolor.mainmodel.TestApp.type;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Files;
import java.util.Arrays;

import app.resources.R;

/** Bookmark, export and speech for the words selected on the search page. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private PageSearchFragment page;

    /**
     * The words must be stored before the activity starts, so the page searches a filled store;
     * "apple" is stored with language 0 and "apfel" with language 1. The long click on row 0 and
     * the click on row 1's select area together give the two-row selection that every test needs.
     */
    private void selectBoth() {
        word("apple", 0);
        word("apfel", 1);
        activity = TestApp.start();
        page = TestApp.page(activity, 1);
        type(page, "ap");
        row(page, 0).performLongClick();
        row(page, 1).findViewById(R.id.select_area).performClick();
    }

    @Test
    public void twoSelectedWordsGoIntoANewBookmarkList() {
        selectBoth();
        TestApp.action(page, R.id.menu_item_bookmark);
        ((EditText) dialog().findViewById(R.id.new_list_name)).setText("fruit");
        click(DialogInterface.BUTTON_POSITIVE);
        // The store is taken by the same getInstance call that TestApp.word uses, so the bookmark
        // lists read here are the ones the dialog wrote.
        AdsController repository = AdsController.getInstance(context, null);
        assertEquals("fruit", repository.loadBookmarks().get(0).label);
        assertEquals(2, repository.loadBookmarks().get(0).count);
        // the rows show the list's colour, and the selection has ended
        assertEquals(1, page.items.get(0).subItems.size());
        assertEquals(0, page.adapter.getSelectedCount());
        assertTrue(TestApp.shows(activity, context.getString(R.string.message_operation_completed)));
    }

    @Test
    public void selectedWordsAreExportedToAFileAndShared() throws Exception {
        selectBoth();
        TestApp.action(page, R.id.menu_item_export);
        click(DialogInterface.BUTTON_POSITIVE);
        String text = new String(Files.readAllBytes(ExportDialog.exportFile(context).toPath()), "UTF-8");
        // Each entry is the title, then the text TestApp.word stored as "about " plus the title,
        // then an empty line, so two words give four text lines and two blank ones, in row order.
        assertEquals("apple\nabout apple\n\napfel\nabout apfel\n\n", text);
        // The share goes out as a chooser whose EXTRA_INTENT carries the same text that was
        // written to the file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void selectedWordsAreSpokenInOrderEachInItsLanguage() {
        selectBoth();
        TestApp.action(page, R.id.menu_item_tts);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init listener is called by hand with SUCCESS, standing for the engine being ready;
        // the spoken list is read only after this call and after idle has run what was posted.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        TestApp.idle();
        assertEquals(Arrays.asList("apple", "apfel"), shadowOf(tts).getSpokenTextList());
        // The language left set is German, the language of "apfel", which was spoken last and
        // stored with language 1.
        assertEquals("de", shadowOf(tts).getCurrentLanguage().getLanguage());
    }
}
