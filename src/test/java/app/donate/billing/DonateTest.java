/*
 * Opens the donate screen from the main menu and presses its button. Once
 * PlayBilling.completePurchase reports a finished purchase, it checks the thanks dialog and checks
 * that the dialog's OK button restarts MainActivity in a new, cleared task. The activity is a
 * field initializer, and JUnit builds a new instance for each test method, so every test gets a
 * fresh activity.
 */
package app.donate.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.bravolor.mainmodel.MainActivity;
import com.bravolor.mainmodel.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.R;
import billing.PlayBilling;

/** The donate screen from the main menu, and the thanks after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    private final MainActivity activity = TestApp.start();

    private void donate() {
        // The donate item is checked for visibility first, so a hidden item fails here with a
        // clear assertion rather than at a later step.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_donate).isVisible());
        TestApp.menu(activity, R.id.menu_donate);
        activity.getSupportFragmentManager().findFragmentByTag("donate").getView().findViewById(R.id.donate_button).performClick();
        TestApp.idle();
    }

    @Test
    public void aCompletedPurchaseIsThankedAndOkRestartsTheApp() {
        // The latest dialog is taken before donating, so the assertion after it can prove that no
        // dialog appeared before payment.
        Dialog shown = ShadowDialog.getLatestDialog();
        donate();
        assertSame("no thanks before payment", shown, ShadowDialog.getLatestDialog());
        PlayBilling.completePurchase();
        TestApp.idle();
        assertEquals(activity.getString(R.string.purchaseCompleteMessage),
                ((TextView) TestApp.dialog().findViewById(android.R.id.message)).getText().toString());
        TestApp.click(DialogInterface.BUTTON_POSITIVE);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The two flags combined start MainActivity in a new task and clear the old one, so the
        // app comes back from its first screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
