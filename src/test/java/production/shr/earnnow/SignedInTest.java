/*
 * Gives subclasses helpers to drive activities and the in-memory database under Robolectric. start
 * and read both end by idling the main looper, because read answers are posted to it. Without
 * idle(), read would return null and a started screen would not yet show its data. uid is taken
 * only after MainActivity has made sure a user exists.
 */
package production.shr.earnnow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Each test starts on an empty database with a user signed in through MainActivity, as the app does.
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {
    final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    String uid;

    @Before
    public void signIn() {
        FirebaseDatabase.getInstance().refuseWrites(null);
        root.setValue(null);
        start(MainActivity.class);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume before idle() delivers its
        // first reads.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void assertStarted(Class<?> expected, Activity from) {
        // getNextStartedActivity removes the Intent it returns, so two calls on the same activity
        // check two launches in the order they happened.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand the snapshot back to this method.
        final DataSnapshot[] result = new DataSnapshot[1];
        root.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        // The result is null if the posted read was not delivered during idle().
        return result[0];
    }
}
