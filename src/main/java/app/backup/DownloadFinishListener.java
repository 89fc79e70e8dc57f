/*
 * Ends a download by closing its progress dialog and showing a message chosen from the finish
 * code.
 */
package app.backup;

import android.util.Log;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

import app.callback.FinishCallback;

class DownloadFinishListener extends FinishCallback {

	final BackupFragment fragment;
	final ProgressDialogFragment progressDialog;

	DownloadFinishListener(BackupFragment fragment, ProgressDialogFragment progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFinished(boolean isBackup, int code) {
		Log.v("robin","robin: finished 1 : "+isBackup+" : "+code);
		ProgressDialogFragment.dismissSafely(this.progressDialog, fragment.getActivity());
		int msgId = StringIds.operationCompleted;
		// Cancelled, failed and not-found each get their own message. Success and any other code
		// keep the completed message. The fragment's cancelled flag is not consulted here.
		if (code != FinishCallback.SUCCESS) {
			if (code == FinishCallback.CANCELLED)
				msgId = StringIds.downloadCancelled;
			else if (code == FinishCallback.FAILED)
				msgId = StringIds.operationFailed;
			else if (code == FinishCallback.NOT_FOUND)
				msgId = StringIds.notFound;
		}
		BackupFragment.showMessage(fragment.getView(), fragment.getContext(), fragment.getString(msgId));
	}
}
