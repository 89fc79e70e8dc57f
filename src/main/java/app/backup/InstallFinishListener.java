/*
 * Ends the install of a downloaded backup, using the handler's fragment and dialog. On success it
 * shows a non-cancelable restart dialog whose OK starts MainActivity as a fresh task.
 */
package app.backup;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.bravolor.mainmodel.MainActivity;

import app.dialog.ProgressDialogFragment;

import app.resources.StringIds;

import app.callback.FinishCallback;

class InstallFinishListener extends FinishCallback {

	final FileDownloadHandler handler;

	InstallFinishListener(FileDownloadHandler handler) {
		this.handler = handler;
	}

	private void openMainActivity(DialogInterface dialog, int a) {
		Intent mainActivityIntent = new Intent(handler.fragment.getContext(), MainActivity.class);
		// NEW_TASK together with CLEAR_TASK drops the existing task's activities, so the app
		// starts again from MainActivity.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		handler.fragment.startActivity(mainActivityIntent);
	}

	@Override
	public void onFinished(boolean isInstall, int code) {
		ProgressDialogFragment.dismissSafely(handler.progressDialog, RestoreFragment.hostActivity);
		if (handler.fragment.getView() == null)
			return;
		int msgId = StringIds.restoreCompleted;
		// A cancel takes precedence over the code. The snackbar message is shown in every case,
		// alongside the restart dialog on success.
		if (handler.fragment.cancelled)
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
		BackupFragment.showMessage(handler.fragment.getView(), handler.fragment.getContext(), handler.fragment.getString(msgId));
	}
}
