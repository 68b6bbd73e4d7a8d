/*
 * Shows the signed-in user's USD balance, their progress toward a payout threshold and their past
 * withdrawal requests, and lets them request a PayPal withdrawal. onCreate reads the user's node
 * once through getcurrentdata. That read fills the balance fields and, when the progress bar
 * reports 100, enables the addpayment button: it starts a withdrawal if a payment method is stored
 * and opens PaymentInfo if not. A withdrawal runs check, then sendrequest, then makehistory, which
 * writes a Pending entry under PaymentsRequests and then lowers usd by the requested amount. The
 * fields usd, paypal and usdbalance carry the loaded values between these steps, and onStart lists
 * this user's PaymentsRequests entries.
 */
package production.shr.earnnow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rerlanggas.lib.ExceptionHandler;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Cashout extends AppCompatActivity {
    FirebaseAuth mAuth;
    DatabaseReference mRef;
    String uid;
    /**
     * Balance read from Users/<uid>/usd. check and makehistory treat it as the balance before the
     * withdrawal, so it must be loaded before either runs.
     */
    double usd;
    /**
     * Holds the stored payment email, which check reads back as the payout address.
     */
    TextView paypal;
    /**
     * Displays the balance, and its text, not the usd field, becomes the requested amount.
     */
    TextView usdbalance;
    RoundedHorizontalProgressBar progressBar;
    Locale myLocale;
    AdView   mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawalmoney);
        // Registers ErrorActivity with the library handler before any other setup.
        ExceptionHandler.init(this,ErrorActivity.class);
        progressBar = findViewById(R.id.progress_bar_1);
        mAuth = FirebaseAuth.getInstance();
        paypal = findViewById(R.id.paypalemail);
        usdbalance = findViewById(R.id.usdbalance);
        mRef = FirebaseDatabase.getInstance().getReference();
        // getCurrentUser() must be non-null here, because uid keys every database path this screen
        // reads or writes.
        uid = mAuth.getCurrentUser().getUid();
        // Runs only after mRef and uid are set, because the query builds its path from both.
        getcurrentdata();



    }

    private void getcurrentdata() {
        // One-shot read, so balance changes made elsewhere do not refresh this screen until it is
        // reopened.
        mRef.child("Users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {


            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // getValue returns a Double that is unboxed into the primitive field, so the user
                // node needs a numeric usd child.
                usd = dataSnapshot.child("usd").getValue(Double.class);
                // The cast truncates: a balance of 45.7 sets progress 45, which the reach label
                // then shows as 45%.
                progressBar.setProgress((int)usd);

                final TextView addpayment = findViewById(R.id.addpayment);

                final TextView reach = findViewById(R.id.reach);
                reach.setText("You've reached " + progressBar.getProgress() + "% of your threshold");
                usdbalance.setText(String.valueOf(usd));
                // The payout path opens only when getProgress() reports exactly 100; below that,
                // the addpayment button keeps its layout state.
                if (progressBar.getProgress() == 100){
                    // Reads the database root once, only to test whether a Payment Method entry
                    // exists for this uid.
                    mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.child("Payment Method").child(uid).exists()){
                                // Reads the same entry a second time to show the saved email and
                                // switch the button into withdrawal mode.
                                mRef.child("Payment Method").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        addpayment.setEnabled(true);
                                        addpayment.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                                        addpayment.setText("Withdarwal");
                                        TextView primary= findViewById(R.id.primary);
                                        primary.setVisibility(View.VISIBLE);
                                        String email = snapshot.child("email").getValue(String.class);
                                        paypal.setText(email);

                                        ImageView imageView = findViewById(R.id.bankimage);
                                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.paypal));


                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                                // The listener is set right away, without waiting for the inner
                                // read, and check copes with an empty paypal label by only
                                // logging.
                                addpayment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        check();

                                    }
                                });

                            }
                            else {

                                // With no stored method, the same button opens PaymentInfo instead
                                // and closes this screen.
                                addpayment.setEnabled(true);
                                addpayment.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                                addpayment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent paypal = new Intent(Cashout.this,PaymentInfo.class);
                                        startActivity(paypal);
                                        finish();

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }


    /**
     * Layout onClick target for the back control: it returns to HomeAc and closes this activity.
     */
    public void onback (View view){
        startActivity(new Intent(Cashout.this,HomeAc.class));
        finish();
    }

    /**
     * Gate before sending a request: both labels must be non-empty, and an empty one only logs, so
     * nothing is sent.
     */
    public  void check(){

        // Compares the loaded balance with 99, so a balance of 99.5 passes while 99 shows the
        // toast.
        if (usd > 99){
            String payment = paypal.getText().toString();
            // The requested amount is the whole displayed balance text, for example "120.5".
            String amount = usdbalance.getText().toString();
            if (TextUtils.isEmpty(payment)){
                Log.e("error","empty");
            }
            else if (TextUtils.isEmpty(amount)){
                Log.e("error","empty");
            }
            else {
                sendrequest(payment,amount);
            }
        }
        else {
            Toast.makeText(this,"Please Earn 100$ for Withdrawal",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The dialog stays up until makehistory dismisses it, after a write result or a cancelled
     * read.
     */
    private void sendrequest(String payment, String amount) {
        ProgressDialog progressDialog  = new ProgressDialog(Cashout.this);
        progressDialog.setMessage("Processing");
        progressDialog.show();
        makehistory(progressDialog,payment,amount);


    }

    private void makehistory(final ProgressDialog progressDialog , final String payment, final String amount) {


        // The key suffix holds only the time of day, for example 143005 for 14:30:05, and the
        // readable date goes separately into datee.
        final String currentDateandTime = new SimpleDateFormat("HHmmss").format(new Date());
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") final String datee = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aa").format(c.getTime());
        // Reads the root once to confirm that no request already uses this key before writing.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.child("PaymentsRequests").child(uid).child(uid + "cash" + currentDateandTime).exists()){
                    // Field names match Cashout.ModeHistory so the history list can read the entry
                    // back, and status starts as Pending.
                    HashMap Usermap = new HashMap();
                    Usermap.put("email", payment);
                    Usermap.put("amount", amount);
                    Usermap.put("date",datee);
                    Usermap.put("uid",uid);
                    Usermap.put("status", "Pending");

                    mRef.child("PaymentsRequests").child(uid).child(uid + "cash" + currentDateandTime).updateChildren(Usermap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()){
                                // Parses the same text that was stored, so a balance of 120.5
                                // requested in full leaves usd at 0.0.
                                final double amountWithdrawn = Double.valueOf(amount);
                                // The balance is lowered only after the request entry has been
                                // saved.
                                mRef.child("Users").child(uid).child("usd").setValue(usd - amountWithdrawn).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        progressDialog.dismiss();
                                        if (!task.isSuccessful()) {
                                            // If lowering the balance fails, the saved request is
                                            // removed again so that no Pending entry remains
                                            // without a matching deduction.
                                            mRef.child("PaymentsRequests").child(uid).child(uid + "cash" + currentDateandTime).removeValue();
                                            Toast.makeText(Cashout.this, "Error", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Cashout.this);
                                        builder.setCancelable(false);
                                        builder.setMessage("Your Withdrawal Request is under Review.It may take upto 2 to 3 business days");
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Restarting this activity reloads the balance and
                                                // the request list from the database.
                                                Intent cashout = new Intent(Cashout.this,Cashout.class);
                                                startActivity(cashout);
                                                finish();

                                            }
                                        });
                                        builder.show();
                                    }
                                });

                            }
                            else {
                                progressDialog.dismiss();
                                Toast.makeText(Cashout.this, "Error", Toast.LENGTH_SHORT).show();
                            }

                        }


                    });



                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
                Toast.makeText(Cashout.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });



    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then also opens HomeAc and finishes.
        super.onBackPressed();
        startActivity(new Intent(Cashout.this,HomeAc.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final  ImageView imageView = findViewById(R.id.notfound);

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout together with stack-from-end puts the last child in key order at the top,
        // so later time-of-day keys appear first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Reads the root once only to choose between showing the list and showing the notfound
        // image.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("PaymentsRequests").child(uid).exists()){

                    // FirebaseUI adapter bound to PaymentsRequests/<uid>: it builds
                    // RecyclerViewAdapter holders from the withdrawal layout and fills one row per
                    // child.
                    FirebaseRecyclerAdapter<ModeHistory,RecyclerViewAdapter> firebaseRecyclerAdapter =  new FirebaseRecyclerAdapter<ModeHistory, RecyclerViewAdapter>(ModeHistory.class,R.layout.withdrawal,RecyclerViewAdapter.class, FirebaseDatabase.getInstance().getReference().child("PaymentsRequests").child(uid)) {
                        @Override
                        protected void populateViewHolder(RecyclerViewAdapter recyclerViewAdapter, ModeHistory model, int position) {
                            recyclerViewAdapter.setdata(model.getEmail(),model.getStatus(),model.getAmount(),model.getDate());

                        }
                    };
                    recyclerView.setAdapter(firebaseRecyclerAdapter);
                    firebaseRecyclerAdapter.notifyDataSetChanged();

                }
                else{
                    recyclerView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    /**
     * Row model for a PaymentsRequests entry; the no-argument constructor and setters let the
     * database mapper build it from the email, status, amount and date children.
     */
    public static class ModeHistory{
        private String email;
        private String status;
        private String amount;
        private String date;

        public ModeHistory(){

        }

        public ModeHistory(String email, String status, String amount,String  date) {
            this.email = email;
            this.status = status;
            this.amount = amount;
            this.date = date;

        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String  amount) {
            this.amount = amount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String  date) {
            this.date = date;
        }
    }
    /**
     * Row holder for the history list; it is public, static and takes a View so the adapter can
     * construct it from the class passed in.
     */
    public static class RecyclerViewAdapter extends RecyclerView.ViewHolder{
        View view;

        public RecyclerViewAdapter(View itemView) {
            super(itemView);
            view = itemView;

        }
        /**
         * Looks up the TextViews on every bind. An amount of 20 shows as -20$, and the status line
         * always ends with (PayPal).
         */
        public void setdata(String email, String status, String amount, String date){
            TextView txtemail = view.findViewById(R.id.email);
            TextView txtamount = view.findViewById(R.id.minus);
            TextView txtdate = view.findViewById(R.id.date);
            TextView txtstatus = view.findViewById(R.id.status);
            txtemail.setText(email);
            txtamount.setText("-" + amount + "$");
            txtdate.setText(date);
            txtstatus.setText("Status : " + status + "  " + "(PayPal)");

        }

    }

}
