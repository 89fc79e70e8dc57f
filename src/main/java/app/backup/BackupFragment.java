/*
 * Offers three buttons: back up chosen app units, restore from the backups listed in storage, or
 * restore the local copy. Each long step shows a ProgressDialogFragment, runs on a new thread, and
 * posts its outcome to the main thread. There a listener (BackupFinishListener, AppSelectionTask,
 * DownloadFinishListener, FileDownloadHandler or RestoreFinishListener) reports it. The volatile
 * cancelled flag is shared: the dialog's cancel action sets it and the worker loops read it.
 * onAttach fills RestoreFragment's static activity and context, which backups() and localBackup()
 * rely on, so those run only after attach.
 */
package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bravolor.mainmodel.helper.AdsController;
import com.bravolor.mainmodel.helper.dictionarymanager.DictionaryConfiguration;
import com.bravolor.mainmodel.helper.dictionarymanager.shareable.AppUnit;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.callback.FinishCallback;
import app.dialog.ProgressDialogFragment;
import app.resources.LayoutIds;
import app.resources.R;
import app.resources.StringIds;
import app.resources.ViewIds;

/**
 * Backs the user's data up to the cloud storage, one file per app unit, and restores it: from the
 * storage, choosing among the backups found, or from the copy the last backup left on the device.
 * The work runs on a worker thread; the listeners report it.
 */
public class BackupFragment extends Fragment {
    /**
     * Written on the main thread by a progress dialog's cancel action and read by worker threads;
     * volatile so the worker sees the write. Each new operation resets it to false before its work
     * starts.
     */
    volatile boolean cancelled;
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    boolean stateSaved;

    /** A backup in the storage, the app unit it belongs to and how it ranks for restoring. */
    static class AppUnitItem {
        /**
         * Name of the storage entry; backUp names entries after the unit's package_id.
         */
        String packageId;
        AppUnit unit;
        int rank;
        /**
         * Null when reading the metadata threw a StorageException.
         */
        StorageMetadata metadata;
    }

    /**
     * Runs on the main thread once listBackups has filled its item list.
     */
    interface AppSelectionCallback {
        void onComplete();
    }

    /**
     * Events of the backup downloads. downloadItems posts onDownloaded and onFailure to the main
     * thread, but calls onProgress straight from getFile's progress callback, and only while not
     * cancelled.
     */
    interface FileDownloadCallback {
        void onProgress(long done, long total);

        void onDownloaded(File file);

        void onFailure(Exception e);
    }

    /**
     * Prefers a Snackbar on the view, falls back to a Toast on the context, and shows nothing when
     * both are null.
     */
    public static void showMessage(View view, Context context, String message) {
        if (view != null) Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        else if (context != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The "backups" folder at the root of the default bucket, one child per package id; needs
     * appContext, so it is valid only after onAttach.
     */
    private static StorageReference backups() {
        return FirebaseStorage.getInstance(RestoreFragment.appContext).getReference().child("backups");
    }

    /**
     * The one local file that every backup exports into and that restoreFromDevice reads, so each
     * backup overwrites the previous copy.
     */
    private static File localBackup() {
        return new File(RestoreFragment.appContext.getFilesDir(), "backup.json");
    }

    /**
     * Each call starts a new plain thread, so any UI work inside must go through onMain.
     */
    private void runLater(Runnable work) {
        new Thread(work).start();
    }

    /**
     * Posts to the main looper, where dialogs and listeners are touched.
     */
    private void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /**
     * Resets cancelled before showing, so a cancel left over from an earlier operation does not
     * stop the new one.
     */
    private ProgressDialogFragment showProgress(String message) {
        cancelled = false;
        ProgressDialogFragment dialog = AdsController.createProgressDialog(requireActivity(), message);
        dialog.setCancelAction(() -> cancelled = true);
        dialog.show(getParentFragmentManager(), "progress");
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in static fields so code outside this fragment can reach the activity, and a
        // context that outlives it.
        RestoreFragment.hostActivity = requireActivity();
        RestoreFragment.appContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        // Cleared so no static reference to a detached activity remains; appContext is kept
        // because it is the application's context.
        RestoreFragment.hostActivity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here fragment transactions can be committed again.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.backup, container, false);
        view.findViewById(ViewIds.backup_button).setOnClickListener(v -> chooseUnits());
        view.findViewById(ViewIds.restore_button).setOnClickListener(v -> listBackups());
        view.findViewById(ViewIds.restore_device_button).setOnClickListener(v -> restoreFromDevice());
        return view;
    }

    /** Asks which app units to back up; the active one is checked. */
    private void chooseUnits() {
        List<AppUnit> units = DictionaryConfiguration.getAppUnits(requireContext());
        Set<Integer> checked = new HashSet<>();
        String active = DictionaryConfiguration.getActiveAppUnit(requireContext()).uid;
        // Checks the index of the active unit so the dialog opens with it selected; every unit
        // sharing that uid is checked.
        for (int i = 0; i < units.size(); i++) if (units.get(i).uid.equals(active)) checked.add(i);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.backup)
                .setAdapter(new AppUnitAdapter(this, requireContext(), LayoutIds.listItemApp, ViewIds.titleText,
                        units.toArray(new AppUnit[0]), checked), null)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.backup, (d, which) -> {
                    // Takes the units in list order whose indexes are in checked when Backup is
                    // pressed; the same set was handed to the adapter.
                    List<AppUnit> chosen = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) if (checked.contains(i)) chosen.add(units.get(i));
                    backUp(chosen);
                })
                .show();
    }

    /**
     * Exports all the user's data once into the local file, then uploads that same file under each
     * chosen unit's package id, with one shared "time" metadata stamp.
     */
    private void backUp(List<AppUnit> units) {
        ProgressDialogFragment dialog = showProgress(getString(R.string.backing_up));
        FinishCallback listener = new BackupFinishListener(this, dialog);
        runLater(() -> {
            // Ends as SUCCESS unless a cancel is seen (CANCELLED) or any step throws (FAILED); an
            // empty unit list still exports the file and ends as SUCCESS.
            int code = FinishCallback.SUCCESS;
            try {
                AdsController.getInstance(RestoreFragment.appContext, null).exportTo(localBackup());
                StorageMetadata metadata = new StorageMetadata.Builder()
                        .setCustomMetadata("time", String.valueOf(System.currentTimeMillis())).build();
                for (AppUnit unit : units) {
                    // Checked before each upload, so a cancel stops the remaining units while
                    // those already started stay.
                    if (cancelled) break;
                    backups().child(unit.package_id).putFile(localBackup(), metadata);
                }
                if (cancelled) code = FinishCallback.CANCELLED;
            } catch (Exception e) {
                code = FinishCallback.FAILED;
            }
            // Copied into an effectively final local so the lambda can capture it.
            int result = code;
            onMain(() -> listener.onFinished(true, result));
        });
    }

    /** Lists the backups in the storage, then lets the user pick which to restore. */
    private void listBackups() {
        ProgressDialogFragment dialog = showProgress(getString(R.string.restoring));
        List<AppUnitItem> items = new ArrayList<>();
        AppSelectionCallback selection = new AppSelectionTask(this, dialog, items);
        runLater(() -> {
            // One item per entry in the backups folder, named by its package id; unit and rank
            // stay unset here.
            for (StorageReference backup : backups().listAll()) {
                AppUnitItem item = new AppUnitItem();
                item.packageId = backup.getName();
                try {
                    // A backup whose metadata cannot be read is still listed, with null metadata.
                    item.metadata = backup.getMetadata();
                } catch (StorageException ignored) {
                }
                items.add(item);
            }
            // The selection callback runs on the main thread only after every entry has been added
            // to items.
            onMain(selection::onComplete);
        });
    }

    /** Downloads the chosen backups; each is installed when its download ends. */
    void downloadItems(List<AppUnitItem> items) {
        // An empty choice ends at once with NOT_FOUND on the caller's thread, and no worker
        // starts.
        ProgressDialogFragment dialog = showProgress(getString(R.string.downloading));
        FinishCallback finish = new DownloadFinishListener(this, dialog);
        if (items.isEmpty()) {
            finish.onFinished(false, FinishCallback.NOT_FOUND);
            return;
        }
        FileDownloadCallback handler = new FileDownloadHandler(this, dialog);
        runLater(() -> {
            for (AppUnitItem item : items) {
                // Each download goes to the cache as <packageId>.json and replaces an earlier file
                // of that name.
                File file = new File(RestoreFragment.appContext.getCacheDir(), item.packageId + ".json");
                try {
                    backups().child(item.packageId).getFile(file, (done, total) -> {
                        if (!cancelled) handler.onProgress(done, total);
                    });
                    // Checked after each download returns. A cancel ends the whole loop with
                    // CANCELLED, and the file just fetched is not handed on.
                    if (cancelled) {
                        onMain(() -> finish.onFinished(false, FinishCallback.CANCELLED));
                        return;
                    }
                    // Posted per file, without waiting for the handler before the next download.
                    onMain(() -> handler.onDownloaded(file));
                } catch (StorageException e) {
                    // A failed download is reported, and the loop goes on with the next item.
                    onMain(() -> handler.onFailure(e));
                }
            }
        });
    }

    /** Replaces the user's data with the backup file, reporting progress and the end. */
    void installFile(File file, ProgressDialogFragment dialog, FinishCallback onFinish,
                     AdsController.DownloadProgressCallback onProgress) {
        // Replaces the dialog's cancel action with one that sets cancelled; this method does not
        // read the flag itself.
        dialog.setCancelAction(() -> cancelled = true);
        onFinish.onStarted();
        runLater(() -> {
            int code;
            try {
                // A false result from importFrom becomes CANCELLED, and an exception becomes
                // FAILED.
                code = AdsController.getInstance(RestoreFragment.appContext, null).importFrom(file, onProgress)
                        ? FinishCallback.SUCCESS : FinishCallback.CANCELLED;
            } catch (Exception e) {
                code = FinishCallback.FAILED;
            }
            int result = code;
            onMain(() -> onFinish.onFinished(true, result));
        });
    }

    /** Restores the copy the last backup left on this device. */
    private void restoreFromDevice() {
        // Nothing to restore until a backup has run on this device.
        if (!localBackup().isFile()) {
            showMessage(getView(), getContext(), getString(StringIds.backupNotFound));
            return;
        }
        // Reset here because this path builds its dialog without showProgress.
        cancelled = false;
        ProgressDialogFragment dialog = AdsController.createProgressDialog(requireActivity(), getString(R.string.restoring));
        installFile(localBackup(), dialog, new RestoreFinishListener(this, dialog), new RestoreProgressListener(this, dialog));
    }
}
