/*
 * Shows a one-button message after a purchase and, when OK is tapped, restarts the app at
 * MainActivity in a fresh task through the DonateManagerV5Kt instance. Nothing is shown when that
 * manager has no context.
 */
package app.donate.billing

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.resources.StringIds
import com.bravolor.mainmodel.MainActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal object PurchaseThanksCoroutine {
    private fun restartApp(donateManager: DonateManagerV5Kt, context: Context, di: DialogInterface?, i: Int) {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every activity in the existing task before
        // MainActivity starts, so the app comes back up from its main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        donateManager.startActivity(intent)
    }

    fun show(donateManager: DonateManagerV5Kt) {
        val context = donateManager.context
        if (context != null) {
            MaterialAlertDialogBuilder(context)
                .setMessage(StringIds.purchaseCompleteMessage)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    restartApp(
                        donateManager,
                        context,
                        dialog,
                        which
                    )
                }
                .create().show()
        }
    }
}
