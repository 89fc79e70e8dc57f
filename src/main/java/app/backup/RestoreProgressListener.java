/*
 * Turns restore progress into a count and a percentage in the given progress dialog, posted to the
 * UI thread. It answers isCancelled from the fragment's cancel flag.
 */
package app.backup;

import android.app.Activity;

import com.bravolor.mainmodel.helper.AdsController;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

class RestoreProgressListener implements AdsController.DownloadProgressCallback {

	final BackupFragment fragment;
	final ProgressDialogFragment progressDialog;

	RestoreProgressListener(BackupFragment fragment, ProgressDialogFragment progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onProgress(int percent, int max) {
		// Without a host activity there is no UI thread to post to, so the update is dropped.
		if (RestoreFragment.hostActivity != null) {
			Activity activity = RestoreFragment.hostActivity;
			activity.runOnUiThread(()-> showProgress(progressDialog, percent, max));
		}
	}

	@Override
	public boolean isCancelled() {
		return this.fragment.cancelled;
	}

	private void showProgress(ProgressDialogFragment dialog, int percent, int max) {
		String progressString = fragment.getString(StringIds.restoring) + "..." + "\n"
			+ percent + "/" + max + "\n"
			+ ((int) (percent * 100d / max)) + "%";
		dialog.setMessage(progressString);
	}
}
