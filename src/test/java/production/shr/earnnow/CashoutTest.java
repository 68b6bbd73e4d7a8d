/*
 * Robolectric tests of the cashout screen against the in-memory database. They cover the balance
 * and threshold progress, adding a payout email, sending a withdrawal request, removing that
 * request when the balance write fails, and listing past requests. Each test seeds nodes under
 * root and starts the screen. Before checking the tree or the views, it calls idle() so that
 * posted reads and callbacks are delivered.
 */
package production.shr.earnnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class CashoutTest extends SignedInTest {

    @Test
    public void balanceShowsShareOfThreshold() {
        root.child("Users").child(uid).child("usd").setValue(42.5);
        Cashout cashout = start(Cashout.class);
        assertEquals("42.5", text(cashout.findViewById(R.id.usdbalance)));
        // The expected numbers fit a threshold of 100 with the share cut to a whole number: 42.5
        // gives 42, and 100 gives 100% in the next test.
        assertEquals(42, ((ProgressBar) cashout.findViewById(R.id.progress_bar_1)).getProgress());
        assertEquals("You've reached 42% of your threshold", text(cashout.findViewById(R.id.reach)));
        assertFalse(cashout.findViewById(R.id.addpayment).isEnabled());
    }

    @Test
    public void paymentMethodIsAddedAtThreshold() {
        root.child("Users").child(uid).child("usd").setValue(100);
        Cashout cashout = start(Cashout.class);
        assertEquals("You've reached 100% of your threshold", text(cashout.findViewById(R.id.reach)));
        cashout.findViewById(R.id.addpayment).performClick();
        assertStarted(PaymentInfo.class, cashout);

        PaymentInfo info = start(PaymentInfo.class);
        info.findViewById(R.id.save).performClick();
        // With the field empty, nothing is expected under Payment Method and PaymentInfo is
        // expected to stay open.
        idle();
        assertFalse(read("Payment Method").exists());
        assertFalse(info.isFinishing());

        ((EditText) info.findViewById(R.id.email)).setText("me@example.com");
        info.findViewById(R.id.save).performClick();
        idle();
        assertEquals("me@example.com", read("Payment Method/" + uid + "/email").getValue(String.class));
        assertStarted(Cashout.class, info);
    }

    @Test
    public void withdrawalRequestIsSent() {
        root.child("Users").child(uid).child("usd").setValue(150);
        root.child("Payment Method").child(uid).child("email").setValue("me@example.com");
        Cashout cashout = start(Cashout.class);
        assertEquals("me@example.com", text(cashout.findViewById(R.id.paypalemail)));
        assertEquals(View.VISIBLE, cashout.findViewById(R.id.primary).getVisibility());
        // Once an email is stored, the same addpayment button is expected to act as the withdrawal
        // button, and the primary view becomes visible.
        assertEquals("Withdarwal", text(cashout.findViewById(R.id.addpayment)));

        cashout.findViewById(R.id.addpayment).performClick();
        idle();
        // The test reads the first child under the user's node, so it does not depend on the key
        // the screen picks for the request.
        Cashout.ModeHistory request = read("PaymentsRequests/" + uid).getChildren().iterator().next().getValue(Cashout.ModeHistory.class);
        assertEquals("me@example.com", request.getEmail());
        // The seeded whole number 150 is expected back as the string 150.0, and the balance is
        // expected to drop to 0.
        assertEquals("150.0", request.getAmount());
        assertEquals("Pending", request.getStatus());
        assertEquals(0.0, read("Users/" + uid + "/usd").getValue(Double.class), 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your Withdrawal Request is under Review.It may take upto 2 to 3 business days", shadowOf(dialog).getMessage());
        // Confirming the dialog is expected to reopen Cashout; idle() lets the click's handler run
        // first.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertStarted(Cashout.class, cashout);
    }

    @Test
    public void failedBalanceWriteWithdrawsTheRequest() {
        root.child("Users").child(uid).child("usd").setValue(150);
        root.child("Payment Method").child(uid).child("email").setValue("me@example.com");
        // Writes to the user's usd path are refused here. The test then expects no node left under
        // PaymentsRequests, an Error toast, and the latest dialog closed.
        FirebaseDatabase.getInstance().refuseWrites("Users/" + uid + "/usd");
        Cashout cashout = start(Cashout.class);
        cashout.findViewById(R.id.addpayment).performClick();
        idle();
        assertFalse(read("PaymentsRequests").exists());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withdrawalsAreListedOrNotFound() {
        Cashout empty = start(Cashout.class);
        // With no requests, the not-found view is expected to show and the list to be hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.notfound).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler).getVisibility());

        HashMap<String, Object> request = new HashMap<>();
        request.put("email", "me@example.com");
        request.put("amount", "150.0");
        request.put("date", "Mon, 7 Dec 2026, 10:00 AM");
        request.put("uid", uid);
        request.put("status", "Pending");
        root.child("PaymentsRequests").child(uid).child(uid + "cash100000").updateChildren(request);
        Cashout cashout = start(Cashout.class);
        View row = ((RecyclerView) cashout.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("me@example.com", text(row.findViewById(R.id.email)));
        // Rows are expected to format the amount as -<amount>$, and the status as Status :
        // <status> followed by two spaces and (PayPal).
        assertEquals("-150.0$", text(row.findViewById(R.id.minus)));
        assertEquals("Mon, 7 Dec 2026, 10:00 AM", text(row.findViewById(R.id.date)));
        assertEquals("Status : Pending  (PayPal)", text(row.findViewById(R.id.status)));
    }
}
