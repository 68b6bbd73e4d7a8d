/*
 * Robolectric tests of the points-to-dollars screen. They cover a conversion at 1000 points per
 * dollar with its history entry, restoring points when the dollar write fails, the checks on the
 * entered amount, and the history list. Balances are seeded under Users/<uid>, and the screen is
 * driven through its points field and buttons. Results are read back from the tree after idle().
 */
package production.shr.earnnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class ConvertTest extends SignedInTest {

    @Test
    public void thousandPointsBecomeOneDollarWithHistory() {
        root.child("Users").child(uid).child("points").setValue(1500);
        root.child("Users").child(uid).child("usd").setValue(0.5);
        Convert convert = start(Convert.class);
        assertEquals("1500", text(convert.findViewById(R.id.poins)));

        ((EditText) convert.findViewById(R.id.points)).setText("1000");
        convert.findViewById(R.id.getrate).performClick();
        // 1000 points are expected to quote $1.0. The convert button is expected to appear after
        // an accepted quote and to stay hidden after a refused one, as the last check of
        // getRateRefusesWrongAmounts shows.
        assertEquals("$1.0", text(convert.findViewById(R.id.usd)));
        assertEquals(View.VISIBLE, convert.findViewById(R.id.convert).getVisibility());

        convert.findViewById(R.id.convert).performClick();
        idle();
        // Worked example: 1500 - 1000 leaves 500 points, and 0.5 + 1.0 gives 1.5 dollars.
        assertEquals(500, (int) read("Users/" + uid + "/points").getValue(Integer.class));
        assertEquals(1.5, read("Users/" + uid + "/usd").getValue(Double.class), 0);
        DataSnapshot entry = read("History/" + uid).getChildren().iterator().next();
        // The entry is read into Convert.ModeHistory, which the in-memory getValue fills through a
        // no-argument constructor and one setter per stored key.
        assertEquals(1000, entry.getValue(Convert.ModeHistory.class).getPoints());
        assertEquals(1.0, entry.getValue(Convert.ModeHistory.class).getGetusd(), 0);
        assertStarted(Convert.class, convert);
    }

    @Test
    public void failedDollarWriteGivesPointsBack() {
        root.child("Users").child(uid).child("points").setValue(1500);
        // With dollar writes refused, points are expected to end at 1500, as before the
        // conversion, along with an Error toast and the latest dialog closed.
        FirebaseDatabase.getInstance().refuseWrites("Users/" + uid + "/usd");
        Convert convert = start(Convert.class);
        ((EditText) convert.findViewById(R.id.points)).setText("1000");
        convert.findViewById(R.id.getrate).performClick();
        convert.findViewById(R.id.convert).performClick();
        idle();
        assertEquals(1500, (int) read("Users/" + uid + "/points").getValue(Integer.class));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void getRateRefusesWrongAmounts() {
        root.child("Users").child(uid).child("points").setValue(1500);
        Convert convert = start(Convert.class);
        EditText points = convert.findViewById(R.id.points);

        // With the field empty, a click is expected to show neither a toast nor a dialog.
        convert.findViewById(R.id.getrate).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 2000 is more than the 1500 points seeded and is expected to give an Error toast.
        points.setText("2000");
        convert.findViewById(R.id.getrate).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        // 500 is expected to be refused with the limit message, while 1000 was accepted in the
        // first test.
        points.setText("500");
        convert.findViewById(R.id.getrate).performClick();
        assertEquals("eXchange Limit is 1000 Points", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, convert.findViewById(R.id.convert).getVisibility());
    }

    @Test
    public void historyListsConversionsOrNotFound() {
        Convert empty = start(Convert.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.notfound).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler).getVisibility());

        HashMap<String, Object> entry = new HashMap<>();
        entry.put("title", "eXChange Option");
        entry.put("points", 1000);
        entry.put("getusd", 1.0);
        entry.put("time", "Mon, 7 Dec 2026, 10:00 AM");
        root.child("History").child(uid).child(uid + "convert100000").updateChildren(entry);
        Convert convert = start(Convert.class);
        RecyclerView recycler = convert.findViewById(R.id.recycler);
        View row = recycler.getChildAt(0);
        // The seeded getusd of 1.0 is expected as USD +1.0, and points 1000 as Points : -1000.
        assertEquals("USD +1.0", text(row.findViewById(R.id.plususd)));
        assertEquals("Points : -1000", text(row.findViewById(R.id.minus)));
        assertEquals("Mon, 7 Dec 2026, 10:00 AM", text(row.findViewById(R.id.date)));
        assertEquals(View.GONE, convert.findViewById(R.id.notfound).getVisibility());
    }
}
