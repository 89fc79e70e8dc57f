/*
 * Tracks a restore run: onStarted shows the progress dialog, and onFinished closes it and reports
 * the result. Success opens a non-cancelable dialog whose OK restarts the app from MainActivity in
 * a new task. Every outcome also shows a message.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.bravolor.mainmodel.MainActivity;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

import app.callback.FinishCallback;

class RestoreFinishListener extends FinishCallback {

	final BackupFragment fragment;
	final ProgressDialogFragment progressDialog;

	RestoreFinishListener(BackupFragment fragment, ProgressDialogFragment progressDialog) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFinished(boolean isBackup, int code) {
		ProgressDialogFragment.dismissSafely(this.progressDialog, RestoreFragment.hostActivity);
		// With the fragment's view gone there is nowhere to report, so nothing more is done.
		if (fragment.getView() == null)
			return;
		int msgId = StringIds.restoreCompleted;
		// A cancel by the user overrides the code. Codes other than success and failed keep the
		// completed message.
		if (fragment.cancelled)
			msgId = StringIds.cancelledByUser;
		else if (code == FinishCallback.SUCCESS) {
			new AlertDialog.Builder(RestoreFragment.hostActivity)
				.setTitle(msgId)
				.setMessage(StringIds.restartRequired)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, (d,a)->openMainActivity(d,a))
				.create()
				.show();
		}
		else if (code == FinishCallback.FAILED) {
			msgId = StringIds.restoreFailed;
		}
		BackupFragment.showMessage(fragment.getView(), fragment.getContext(), fragment.getString(msgId));
	}

	private void openMainActivity(DialogInterface dialog, int a) {
		Intent mainActivityIntent = new Intent(fragment.getContext(), MainActivity.class);
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		fragment.startActivity(mainActivityIntent);
	}

	@Override
	public void onStarted() {
		// Posting defers showing the dialog to a later pass of the current thread's looper instead
		// of showing it inside this call.
		new Handler().post(()->showDialogFragment(this.progressDialog));
	}

	private void showDialogFragment(ProgressDialogFragment dialog) {
		dialog.show(fragment.getActivity().getSupportFragmentManager(), "restore_progress_dialog_fragment");
	}
}
