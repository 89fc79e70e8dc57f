/*
 * Runs Robolectric tests of the backup screen. They cover making a backup and restoring it from
 * storage or from the on-device copy, a missing backup, how backups of other apps are ranked and
 * filtered, and the messages shown for failures and cancels. open reaches BackupFragment through
 * the menu and finds it by the "backup" tag. The tests drive buttons and dialogs through TestApp
 * and check the database through the shared AdsController.
 */
package app.backup;

import static com.bravolor.mainmodel.TestApp.click;
import static com.bravolor.mainmodel.TestApp.dialog;
import static com.bravolor.mainmodel.TestApp.idle;
import static com.bravolor.mainmodel.TestApp.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;
import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.AppSettings;
import com.google.firebase.storage.StorageException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources.R;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same singleton the app uses, so the database changes made here are seen by the
     * screen.
     */
    private final AdsController repository = AdsController.getInstance(context, null);
    private MainActivity activity;
    private BackupFragment screen;

    private void open() {
        activity = TestApp.start();
        TestApp.menu(activity, R.id.menu_backup);
        screen = (BackupFragment) activity.getSupportFragmentManager().findFragmentByTag("backup");
    }

    private void backUp() {
        screen.getView().findViewById(R.id.backup_button).performClick();
        // Confirms the dialog that the backup button opens.
        click(DialogInterface.BUTTON_POSITIVE);
    }

    private File stored() {
        // The file the backup lands in during these tests, named after the app's package.
        return new File(context.getFilesDir(), "storage/backups/com.bravolor.mainmodel");
    }

    @Test
    public void aBackupIsRestoredFromTheStorage() {
        // History is turned on first, so addHistory records the visit that the restore must bring
        // back.
        AppSettings.setHistoryStatus(context, true);
        int apple = word("apple", 0);
        repository.getFavoriteState(apple, true);
        repository.addHistory(apple);
        open();
        backUp();
        assertTrue(stored().isFile());
        assertTrue(TestApp.shows(activity, context.getString(R.string.operationCompleted)));
        // Favourites and history are both cleared, so only the restore can make the two asserts
        // below pass.
        repository.clearAllFavorites();
        repository.deleteAll();
        screen.getView().findViewById(R.id.restore_button).performClick();
        idle();
        ListView choices = dialog().getListView();
        assertEquals(1, choices.getCount());   // the backup of this app, checked
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, repository.getItem(apple, false, false).favorite);
        assertEquals(1, repository.getDetailItems(apple).size());
        // A second confirmation accepts the restart. The app restarts in a new task that clears
        // the old one.
        click(DialogInterface.BUTTON_POSITIVE);   // the restart
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    @Test
    public void theCopyOnTheDeviceIsRestored() {
        int apple = word("apple", 0);
        open();
        backUp();
        // The words are removed directly from the table, bypassing the app.
        repository.getWritableDatabase().delete("words", null, null);
        screen.getView().findViewById(R.id.restore_device_button).performClick();
        idle();
        assertEquals("apple", repository.getItem(apple, false, false).title);
        assertTrue(TestApp.shows(activity, context.getString(R.string.restoreCompleted)));
    }

    @Test
    public void aMissingBackupSaysSo() {
        open();
        backUp();
        screen.getView().findViewById(R.id.restore_button).performClick();
        idle();
        // The file is deleted after the choice list opens but before it is confirmed, so the
        // restore finds nothing.
        stored().delete();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestApp.shows(activity, context.getString(R.string.backupNotFound)));
    }

    @Test
    public void backupsRankTheActiveUnitFirstAndDropUnknownOnes() {
        PackageInfo phrasebook = new PackageInfo();
        phrasebook.packageName = "com.example.phrasebook";
        // Only the phrasebook package is installed. "com.example.unknown" is not, and this app's
        // own package is present anyway.
        shadowOf(context.getPackageManager()).installPackage(phrasebook);
        open();
        List<BackupFragment.AppUnitItem> items = new ArrayList<>();
        for (String packageId : new String[]{"com.example.phrasebook", "com.example.unknown", "com.bravolor.mainmodel"}) {
            BackupFragment.AppUnitItem item = new BackupFragment.AppUnitItem();
            item.packageId = packageId;
            items.add(item);
        }
        // The unknown package is dropped, leaving 2 choices. The active app ranks first, and the
        // phrasebook comes second with rank 2.
        new AppSelectionTask(screen, null, items).onComplete();
        idle();
        ListView choices = dialog().getListView();
        assertEquals(2, choices.getCount());
        assertEquals("com.bravolor.mainmodel", ((BackupFragment.AppUnitItem) choices.getItemAtPosition(0)).packageId);
        assertEquals(2, ((BackupFragment.AppUnitItem) choices.getItemAtPosition(1)).rank);
    }

    @Test
    public void failuresAndCancelsGiveTheirMessages() {
        open();
        FileDownloadHandler handler = new FileDownloadHandler(screen, null);
        handler.onFailure(new StorageException(StorageException.ERROR_UNKNOWN, "offline"));
        idle();
        // The failure message is the download string, ": ", then the exception's message.
        assertTrue(TestApp.shows(activity, context.getString(R.string.downloadFailed) + ": offline"));
        // An empty download list shows the notFound message.
        screen.downloadItems(new ArrayList<>());
        idle();
        assertTrue(TestApp.shows(activity, context.getString(R.string.notFound)));
        // Once the screen is marked cancelled, the progress listener reports a cancel and a
        // finished download reports that the user cancelled it.
        screen.cancelled = true;
        assertTrue(new DownloadProgressListener(handler).isCancelled());
        handler.onDownloaded(new File("unused"));
        idle();
        assertTrue(TestApp.shows(activity, context.getString(R.string.cancelledByUser)));
        // The CANCELLED code gives a download message for the download listener and a backup
        // message for the backup listener.
        new DownloadFinishListener(screen, null).onFinished(false, app.callback.FinishCallback.CANCELLED);
        idle();
        assertTrue(TestApp.shows(activity, context.getString(R.string.downloadCancelled)));
        new BackupFinishListener(screen, null).onFinished(true, app.callback.FinishCallback.CANCELLED);
        idle();
        assertTrue(TestApp.shows(activity, context.getString(R.string.backupCancelled)));
        // a download that fails once the screen has closed
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Has no assert. The test passes only if a failure that arrives after the screen has
        // closed does not throw.
        handler.onFailure(new StorageException(StorageException.ERROR_UNKNOWN, "offline"));
    }
}
