/*
 * Reports install progress of a downloaded file by writing a count and a percentage into the
 * handler's progress dialog on the UI thread. It answers isCancelled from the fragment's cancel
 * flag.
 */
package app.backup;

import android.app.Activity;

import com.bravolor.mainmodel.helper.AdsController;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

class DownloadProgressListener implements AdsController.DownloadProgressCallback {

	final FileDownloadHandler handler;

	DownloadProgressListener(FileDownloadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(int percent, int max) {
		if (RestoreFragment.hostActivity != null) {
			final ProgressDialogFragment dialog = handler.progressDialog;
			Activity activity = RestoreFragment.hostActivity;
			activity.runOnUiThread(()-> showProgress(dialog, percent, max));
		}
	}

	@Override
	public boolean isCancelled() {
		return handler.fragment.cancelled;
	}

	private void showProgress(ProgressDialogFragment dialog, int percent, int max) {
		String progressString = handler.fragment.getString(StringIds.restoring) + "..." + "\n"
			+ percent + "/" + max + "\n"
			+ ((int) (percent * 100d / max)) + "%";
		dialog.setMessage(progressString);
	}
}
