/*
 * Ends a backup run by closing the progress dialog and showing one message chosen from the
 * fragment state and the finish code.
 */
package app.backup;

import app.dialog.ProgressDialogFragment;

import app.log.Logger;

import app.resources.StringIds;

import app.callback.FinishCallback;

class BackupFinishListener extends FinishCallback {

	final BackupFragment fragment;
	final ProgressDialogFragment progressDialog;

	BackupFinishListener(BackupFragment fragment, ProgressDialogFragment progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFinished(boolean isBackup, int code) {
		Logger.log("finish code: "+code);

		ProgressDialogFragment.dismissSafely(progressDialog, fragment.getActivity());
		int msgId = StringIds.operationCompleted;
		// A saved instance state overrides the code. Success, and any code other than cancelled or
		// failed, keep the completed message.
		if (fragment.stateSaved)
			msgId = StringIds.cancelledByUser;
		else if (code != FinishCallback.SUCCESS) {
			if (code == FinishCallback.CANCELLED)
				msgId = StringIds.backupCancelled;
			else if (code == FinishCallback.FAILED)
				msgId = StringIds.operationFailed;
		}
		BackupFragment.showMessage(fragment.getView(), fragment.getContext(), fragment.getString(msgId));
	}
}
