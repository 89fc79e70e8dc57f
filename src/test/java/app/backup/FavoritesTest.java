/*
 * Runs Robolectric tests of the favourites page, tab 3 of the main activity, checking sorting,
 * refreshing, deleting, speaking, the kept scroll position, and updates made from other pages.
 * favourite creates a word and marks it as a favourite through the shared AdsController before the
 * page starts. Rows and menus are driven through TestApp helpers, and results are checked both on
 * screen and in the database.
 */
package app.backup;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.count;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.row;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.bravolor.mainmodel.helper.training.QuizFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;
    private FavoritesFragment page;

    private int favourite(String title) {
        int id = word(title, 0);
        // With true this marks the word as a favourite, which is how these tests add favourites.
        repository.getFavoriteState(id, true);
        return id;
    }

    private void start() {
        activity = TestApp.start();
        // Index 3 is the favourites tab, and TestApp returns its fragment.
        page = TestApp.page(activity, 3);
    }

    private String title(int position) {
        return ((TextView) row(page, position).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void favouritesSortAndRefresh() {
        favourite("pear");
        favourite("apple");
        favourite("plum");
        start();
        assertEquals(3, count(page));
        TestApp.menu(activity, R.id.sort_ascending);
        assertEquals("apple", title(0));
        TestApp.menu(activity, R.id.sort_descending);
        assertEquals("plum", title(0));
        // Refresh restores the default newest-first order. For example, pear, apple, plum were
        // added in that order, so the list shows plum, apple, pear and pear is at 2.
        TestApp.menu(activity, R.id.refresh);
        assertEquals(3, count(page));
        assertEquals("pear", title(2));
        repository.clearAllFavorites();
        TestApp.menu(activity, R.id.refresh);
        // With nothing left, the page shows its empty view instead of rows.
        assertEquals(android.view.View.VISIBLE, page.getView().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aListClearedForASortScrollsBeforeItIsDrawnAgain() {
        for (int i = 0; i < 30; i++) favourite("w" + i);
        start();
        // The sort is fired without the helper's idling, so the scroll below runs while the list
        // is reloading. All 30 rows must still be there afterwards.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.sort_ascending, 0);
        TestApp.list(page).scrollBy(0, 2000);
        idle();
        assertEquals(30, count(page));
    }

    @Test
    public void theScrollPositionIsKeptWhenAWordIsOpened() {
        // Zero-padded titles such as w007 keep alphabetical order equal to numeric order.
        for (int i = 0; i < 150; i++) favourite(String.format("w%03d", i));
        start();
        ((LinearLayoutManager) TestApp.list(page).getLayoutManager()).scrollToPositionWithOffset(120, 0);
        idle();
        TestApp.list(page).findViewHolderForAdapterPosition(120).itemView.performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("word"));
        // Opening a word stores the list position, with the item index first.
        assertEquals(120, AppSettings.getFavoriteListPosition(context)[0]);
        // Restarting the activity must show the whole list again, all 150 words.
        activity = TestApp.start();
        page = TestApp.page(activity, 3);
        assertEquals(150, count(page));
    }

    @Test
    public void deleteAllEmptiesTheListAndTheDatabase() {
        favourite("apple");
        favourite("pear");
        start();
        TestApp.menu(activity, R.id.delete_all);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, count(page));
        // -1 is the category FavoriteSet uses for favourites.
        assertEquals(0, repository.loadFavoriteIds(-1, 0).size());
    }

    @Test
    public void selectedFavouritesAreDeleted() {
        int apple = favourite("apple");
        favourite("pear");
        start();
        // A long press starts selection on the first row.
        row(page, 0).performLongClick();   // the newest, pear
        TestApp.action(page, R.id.action_delete);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(page));
        assertEquals(Arrays.asList(apple), repository.loadFavoriteIds(-1, 0));
    }

    @Test
    public void allFavouritesAreSpoken() {
        favourite("apple");
        favourite("pear");
        start();
        TestApp.menu(activity, R.id.play_all);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never initialises by itself, so the test reports success by hand
        // before speech can start.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        // Words are spoken in list order, newest first.
        assertEquals(Arrays.asList("pear", "apple"), shadowOf(tts).getSpokenTextList());
    }

    @Test
    public void theListFollowsFavouritesChangedOnOtherPages() {
        int apple = word("apple", 0);
        favourite("pear");
        start();
        // The word opens in a dialog. Its favourite button adds the word to the top of the page,
        // and a second tap removes it.
        activity.openItem(apple, 1);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.word_favorite).performClick();
        idle();
        assertEquals(2, count(page));
        assertEquals("apple", title(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.word_favorite).performClick();
        idle();
        assertEquals(1, count(page));
        row(page, 0).performClick();
        idle();
        // After the removal, the remaining row opens pear.
        assertEquals("pear", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.word_title)).getText().toString());
    }

    @Test
    public void selectedFavouritesAreExportedSpokenAndBookmarked() throws Exception {
        favourite("apple");
        favourite("pear");
        start();
        TestApp.selectTwoThenExportSpeakAndBookmark(activity, page, R.id.action_play);
    }

    @Test
    public void deleteAllIsOffOnAnEmptyPageAfterATabSwitch() {
        start();
        // Switches away and back while the page is empty. Delete all must then be disabled.
        TestApp.page(activity, 1);
        TestApp.page(activity, 3);
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.delete_all).isEnabled());
    }
}
