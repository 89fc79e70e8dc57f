/*
 * Opens the dictionaries dialog from the main menu and checks how its list of units shows badges,
 * languages, pinning and the active marker. A separate test checks that a UI language chosen from
 * the language menu is still used by a newly built MainActivity. A unit is installed by
 * registering a PackageInfo with Robolectric's package manager shadow, and this turns
 * "phrasebook-en" from unavailable to installed. The @After step resets the language with null, so
 * a test that changed it does not carry the change into the next test.
 */
package app.dictionary.ui;

import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.dictionarymanager.AppUnitUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class DictionariesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void deviceLanguage() {
        LocaleManager.setLanguage(context, null);
    }

    /**
     * Starts the app, chooses the dictionaries item of the options menu and returns the first
     * RecyclerView under the latest dialog's decor view; TestApp.row then lays the list out before
     * any row is read.
     */
    private RecyclerView open() {
        MainActivity activity = TestApp.start();
        TestApp.menu(activity, R.id.menu_dictionaries);
        return TestApp.list(dialog().getWindow().getDecorView());
    }

    /**
     * Only the package name is set, and the last test shows this is enough for
     * isInstalledAndAvailable to count "phrasebook-en" as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void theListShowsEachUnitWithItsBadgesLanguagesAndTheActiveMarker() {
        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the unit that comes with the app: it is numbered "1." in its title and shows
        // the featured, installed and active marks. Row 1 depends on a separate package, so it
        // shows the Android badge and has no installed badge while that package is missing.
        View own = row(list, 0);
        assertEquals("1. English German Dictionary", ((TextView) own.findViewById(R.id.unitTitle)).getText().toString());
        assertEquals("English, German", ((TextView) own.findViewById(R.id.unitLanguage)).getText().toString());
        assertEquals(View.VISIBLE, visibility(own, R.id.unitFeaturedBadge));
        assertEquals(View.VISIBLE, visibility(own, R.id.unitInstalledBadge));
        assertEquals(View.VISIBLE, visibility(own, R.id.unitActiveMarker));
        View other = row(list, 1);
        assertEquals(View.VISIBLE, visibility(other, R.id.unitAndroidBadge));
        assertEquals(View.GONE, visibility(other, R.id.unitInstalledBadge));
    }

    @Test
    public void anInstalledUnitBecomesActiveAndOthersDoNot() {
        RecyclerView list = open();
        // While the package is missing, a click on row 1 leaves row 0 active. After the install
        // the same click moves the marker to row 1, so only one row is active at a time.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.unitActiveMarker));
        install("com.example.phrasebook");
        row(list, 1).performClick();
        assertEquals(View.GONE, visibility(row(list, 0), R.id.unitActiveMarker));
        assertEquals(View.VISIBLE, visibility(row(list, 1), R.id.unitActiveMarker));
    }

    @Test
    public void aUnitIsPinnedAndUnpinned() {
        RecyclerView list = open();
        // The first pin click stores a timestamp above zero and the second clears it back to 0, so
        // the icon toggles.
        row(list, 1).findViewById(R.id.unitPinIcon).performClick();
        assertTrue(AppUnitUtils.getPinnedTimeStamp("phrasebook-en", context) > 0);
        row(list, 1).findViewById(R.id.unitPinIcon).performClick();
        assertEquals(0, AppUnitUtils.getPinnedTimeStamp("phrasebook-en", context));
    }

    @Test
    public void theUiLanguageChosenIsKeptAfterARestart() {
        MainActivity activity = TestApp.start();
        TestApp.menu(activity, R.id.menu_language);
        ListView languages = dialog().getListView();
        // Item 1 of the language list is the one the assertions below expect to be German.
        languages.performItemClick(languages, 1, 1);
        // The activity is built directly rather than through TestApp.start, and it must pick up
        // the German choice when it starts, shown by both its title and its locale.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Wörterbuch", restarted.getTitle());
        assertEquals("de", LocaleManager.getLocale(restarted).getLanguage());
    }

    @Test
    public void onlyUnitsThatCanBeUsedHereCountAsInstalled() {
        assertTrue(AppUnitUtils.isInstalledAndAvailable("dictionary-en-de", context));   // ships with the app
        assertFalse(AppUnitUtils.isInstalledAndAvailable("phrasebook-en", context));     // an app not installed
        install("com.example.phrasebook");
        assertTrue(AppUnitUtils.isInstalledAndAvailable("phrasebook-en", context));
        // An id that matches no unit is not available, even right after a package was installed.
        assertFalse(AppUnitUtils.isInstalledAndAvailable("unknown", context));
    }
}
