/*
 * A non-cancelable alert shows a message and a cancel button that runs whatever Runnable was last
 * set. Callers set the action, show the dialog, and may change the message while it is showing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.resources.R;

/** Shows how far a backup or restore is, with a button that cancels it. */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Kept so a recreated dialog shows the latest text; newInstance keeps it non-null.
     */
    private String message = "";
    private Runnable cancelAction;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        if (message != null) dialog.message = message;
        // Back presses and outside taps do not close it; only the cancel button does, after
        // running the action.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Dismisses the dialog when it is showing and the activity is still there. */
    public static void dismissSafely(ProgressDialogFragment dialog, Activity activity) {
        // dismissAllowingStateLoss lets this run even after the activity's state was saved.
        if (dialog != null && dialog.isAdded() && activity != null && !activity.isFinishing()) dialog.dismissAllowingStateLoss();
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setMessage(String message) {
        this.message = message;
        if (getDialog() != null) ((AlertDialog) getDialog()).setMessage(message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (cancelAction != null) cancelAction.run();
                })
                .create();
    }
}
