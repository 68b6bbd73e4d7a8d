/*
 * Robolectric tests of the moves between screens and of the crash handler, each run after
 * SignedInTest has signed a user in. They start activities, click their buttons, and check which
 * Intent each screen fired and what MainActivity wrote to the in-memory database.
 */
package production.shr.earnnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class AppTest extends SignedInTest {

    @Test
    public void mainActivityMakesTheUserAndOpensHome() {
        // Emptying the tree removes the record made during setup, so starting MainActivity again
        // takes the branch that creates it. The user stays signed in, because only the database is
        // wiped.
        root.setValue(null);
        MainActivity main = start(MainActivity.class);
        assertEquals(0, (int) read("Users/" + uid + "/points").getValue(Integer.class));
        // usd was written as the integer 0, and the in-memory getValue turns any number into the
        // asked type, so 0 reads back as 0.0.
        assertEquals(0.0, read("Users/" + uid + "/usd").getValue(Double.class), 0);
        assertStarted(HomeAc.class, main);
        assertTrue(main.isFinishing());

        HomeAc home = start(HomeAc.class);
        home.findViewById(R.id.convert).performClick();
        assertStarted(Convert.class, home);
        home.findViewById(R.id.cashout).performClick();
        assertStarted(Cashout.class, home);
    }

    @Test
    public void backFromConvertAndCashoutOpensHome() {
        for (Class<? extends Activity> screen : Arrays.asList(Convert.class, Cashout.class)) {
            Activity activity = start(screen);
            activity.findViewById(R.id.back).performClick();
            assertStarted(HomeAc.class, activity);
            activity = start(screen);
            activity.onBackPressed();
            assertStarted(HomeAc.class, activity);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void uncaughtExceptionOpensErrorScreen() {
        // The test expects that starting Convert sets a default handler which launches
        // ErrorActivity. The earlier handler is restored in finally so that other tests run with
        // it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            start(Convert.class);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ErrorActivity.class.getName(), intent.getComponent().getClassName());
            ErrorActivity error = start(ErrorActivity.class);
            ViewGroup content = error.findViewById(android.R.id.content);
            assertEquals("Sorry, the app stopped on an error.", text(((ViewGroup) content.getChildAt(0)).getChildAt(0)));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
