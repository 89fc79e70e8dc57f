/*
 * Receives byte progress, completion and failure of a backup file download. Progress updates the
 * dialog on the UI thread. A finished file is passed to the fragment for install, with an
 * InstallFinishListener and a DownloadProgressListener that both read this handler's fragment and
 * dialog. A failure closes the dialog and shows a snackbar.
 */
package app.backup;

import com.bravolor.mainmodel.helper.Helper;
import com.bravolor.mainmodel.helper.AdsController;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.StorageException;

import java.io.File;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

class FileDownloadHandler implements BackupFragment.FileDownloadCallback {

	final BackupFragment fragment;
	final ProgressDialogFragment progressDialog;

	FileDownloadHandler(BackupFragment fragment, ProgressDialogFragment progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onProgress(long percent, long max) {
		// Dialog updates are posted to the UI thread, and with no host activity the update is
		// dropped.
		if (RestoreFragment.hostActivity != null)
			RestoreFragment.hostActivity.runOnUiThread(()->showByteProgress(progressDialog, percent, max));
	}

	@Override
	public void onDownloaded(File file) {
		// A cancel seen after the download finished skips the install and only reports the cancel.
		if (fragment.cancelled) {
			BackupFragment.showMessage(fragment.getView(), fragment.getContext(), fragment.getString(StringIds.cancelledByUser));
			return;
		}
		if (RestoreFragment.hostActivity == null)
			return;
		ProgressDialogFragment dialog = AdsController.createProgressDialog(RestoreFragment.hostActivity, null);
		fragment.installFile(file, dialog, new InstallFinishListener(this), new DownloadProgressListener(this));
	}

	private void showByteProgress(ProgressDialogFragment dialog, long percent, long max) {
		String progressString = fragment.getString(StringIds.downloading) + "..." + "\n"
			+ Helper.formatBytes(percent) + "/" + Helper.formatBytes(max) + "\n"
			+ ((int) (percent * 100d / max)) + "%";
		dialog.setMessage(progressString);
	}

	@Override
	public void onFailure(Exception e) {
		ProgressDialogFragment.dismissSafely(progressDialog, RestoreFragment.hostActivity);
		// Without a host activity the screen is gone, so there is nowhere to show the message.
		if (RestoreFragment.hostActivity == null)
			return;
		String msg = "";
		// A missing object is reported as backup not found. Other errors show their own message.
		if (((StorageException) e).getErrorCode() == StorageException.ERROR_OBJECT_NOT_FOUND)
			msg = fragment.getString(StringIds.backupNotFound);
		else
			msg = RestoreFragment.hostActivity.getString(StringIds.downloadFailed) + ": " + e.getLocalizedMessage();
		if (fragment.getView() != null)
			Snackbar.make(fragment.getView(), msg, Snackbar.LENGTH_LONG).setAction(StringIds.dismissAction, v -> { }).show();
	}
}
