/*
 * Lets the signed-in user store a payout email under Payment Method/<uid>/email, then returns to
 * the cashout screen. onCreate reads the uid without a null check, so it needs a user to be signed
 * in already.
 */
package production.shr.earnnow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class PaymentInfo extends AppCompatActivity {
    FirebaseAuth mAuth;
    DatabaseReference mRef;
    String uid;
    EditText email;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_info);
        mAuth = FirebaseAuth.getInstance();
        uid = mAuth.getCurrentUser().getUid();
        mRef = FirebaseDatabase.getInstance().getReference();
        email = findViewById(R.id.email);
        save = findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payment = email.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so input of spaces alone
                // passes and is saved. Empty input only logs, writes nothing and leaves the screen
                // open, which CashoutTest checks.
                if (TextUtils.isEmpty(payment)) {
                    Log.e("error", "empty");
                }
                else {
                    // setValue replaces any earlier email for this user. The cashout screen opens
                    // in the completion callback whether or not the write succeeded.
                    mRef.child("Payment Method").child(uid).child("email").setValue(payment).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            startActivity(new Intent(PaymentInfo.this, Cashout.class));
                            finish();
                        }
                    });
                }
            }
        });
    }
}
