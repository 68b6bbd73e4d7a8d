/*
 * Robolectric tests of the first-run consent screen. It does not extend SignedInTest, so no user
 * or database is set up. The first test follows the flow across launches. Without the checkbox
 * nothing starts; with it, MainActivity starts and the Splash flag is saved in MyPrefs; a later
 * launch goes straight to MainActivity and finishes. The second test checks that the policy dialog
 * loads a page and that its negative button ticks the box.
 */
package production.shr.earnnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GetStartedTest {

    @Test
    public void consentIsNeededOnceToGoOn() {
        GetStarted activity = Robolectric.setupActivity(GetStarted.class);
        activity.findViewById(R.id.getstared).performClick();
        // getNextStartedActivity gives null when no Intent was fired, so the click without consent
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.getstared).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("Splash", false));

        // A new activity in the same test sees the preferences saved above, and that flag is what
        // makes it skip ahead.
        GetStarted later = Robolectric.setupActivity(GetStarted.class);
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void policyShowsInDialogAndCloseTicksTheBox() {
        GetStarted activity = Robolectric.setupActivity(GetStarted.class);
        activity.findViewById(R.id.policy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        WebView webView = (WebView) custom.getChildAt(0);
        assertEquals("https://policy-site.example/privacy-policy/", shadowOf(webView).getLastLoadedUrl());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // is idled before the checkbox is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
    }
}
