/*
 * Acts as a launch screen with no layout. It makes sure a user is signed in, anonymously if none
 * is, then makes sure that user has a record under Users, then hands over to the home screen.
 * Control runs from onCreate to checkuser once a user exists, then to openhome after the record is
 * found or written. Each step starts inside the callback of the step before, so the order holds
 * even though every call returns at once.
 */
package production.shr.earnnow;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    FirebaseAuth mAuth;
    DatabaseReference mRef;
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        mRef = FirebaseDatabase.getInstance().getReference();
        // With a user already present, the sign-in is skipped and the record check runs at once.
        if (mAuth.getCurrentUser() == null) {
            mAuth.signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        checkuser();
                    }
                    else {
                        // On failure only a log line is written, so the screen stays open with
                        // nothing shown and never reaches home.
                        Log.e("error", "signin");
                    }
                }
            });
        }
        else {
            checkuser();
        }
    }

    private void checkuser() {
        // getCurrentUser is not null here, because both callers run only after a user exists.
        uid = mAuth.getCurrentUser().getUid();
        mRef.child("Users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    openhome();
                }
                else {
                    // A missing record is created with both balances at zero; updateChildren
                    // writes only these two keys.
                    HashMap Usermap = new HashMap();
                    Usermap.put("points", 0);
                    Usermap.put("usd", 0);
                    mRef.child("Users").child(uid).updateChildren(Usermap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Home opens whether or not the write succeeded, because the task's
                            // result is not checked.
                            openhome();
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void openhome() {
        startActivity(new Intent(MainActivity.this, HomeAc.class));
        finish();
    }
}
