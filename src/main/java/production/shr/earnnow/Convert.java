/*
 * Converts the user's points to USD at 1000 points for 1.00, records each conversion under History
 * and lists past conversions. onCreate stores uid and mRef, calls getdata to load points and usd
 * into poin and usdo, then wires the getrate button. A tap on getrate checks the entered number
 * against poin and, for exactly 1000, shows the dollar value and reveals the convert button. A tap
 * on convert lowers points, raises usd, writes a History entry and restarts the activity; if the
 * usd write fails, points are set back. onStart shows either the History list or the notfound
 * image.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rerlanggas.lib.ExceptionHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Convert extends AppCompatActivity {

    FirebaseAuth mAuth;
    TextView usd;
    EditText points;
    Button rate, convert;
    TextView pointsget;
    /**
     * Points loaded by getdata. Both the limit check and the new points value use it, so a tap
     * before the read returns sees 0.
     */
    int poin;
    /**
     * USD loaded by getdata; the conversion adds to this cached value rather than to a fresh read.
     */
    double usdo;
    DatabaseReference mRef;
    String uid;

    private String mLanguageCode = "fr";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        ExceptionHandler.init(this,ErrorActivity.class);
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser() must be non-null, because uid keys every path used here.
        uid = mAuth.getCurrentUser().getUid();

        mRef = FirebaseDatabase.getInstance().getReference();
        // Called before the views are looked up; getdata finds its own pointsget view and fills it
        // when the read returns.
        getdata();

        points = findViewById(R.id.points);
        usd = findViewById(R.id.usd);

        rate = findViewById(R.id.getrate);

        convert = findViewById(R.id.convert);


        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only logs.
                if (TextUtils.isEmpty(points.getText().toString())){
                    Log.e("error","true");
                }
                else {

                    final int x;
                    try {
                        // Non-numeric input, or a number outside the int range, shows Error and
                        // stops.
                        x = Integer.parseInt(points.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(Convert.this, "Error", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The user cannot spend more points than were loaded: entering 1000 with 800
                    // points shows Error.
                    if (x > poin) {
                        Toast.makeText(Convert.this, "Error", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only exactly 1000 is accepted; any other amount within the balance shows
                        // the limit dialog instead.
                        if (x == 1000) {
                            // Floating-point division, so 1000 becomes 1.0 and the label reads
                            // $1.0.
                            final double dollars = x / 1000.0;
                            usd.setText("$" + dollars);
                            convert.setVisibility(View.VISIBLE);
                            // Each getrate tap replaces this listener, so convert always uses the
                            // x and dollars from the latest check.
                            convert.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Rechecks only for emptiness: the text may have been edited
                                    // since getrate, but x and dollars still come from that
                                    // earlier check.
                                    if (TextUtils.isEmpty(points.getText().toString())) {
                                        Log.e("error", "error");
                                    } else {
                                        final ProgressDialog progressDialog = new ProgressDialog(Convert.this);
                                        progressDialog.setTitle("Exchanging");
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.setMessage("Please Wait");
                                        progressDialog.show();

                                        // First step: points drop by x, so 2500 becomes 1500.
                                        mRef.child("Users").child(uid).child("points").setValue(poin - x).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    // Second step, run only after the points write
                                                    // succeeds: usd rises by dollars, so 3.5 becomes
                                                    // 4.5.
                                                    mRef.child("Users").child(uid).child("usd").setValue(usdo + dollars).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {

                                                                // Reads the root to confirm this History key is
                                                                // unused before writing.
                                                                mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {


                                                                        // The key suffix is the time of day, for example
                                                                        // 091502, and the readable date goes into the time
                                                                        // field.
                                                                        final String currentDateandTime = new SimpleDateFormat("HHmmss").format(new Date());
                                                                        Calendar c = Calendar.getInstance();
                                                                        @SuppressLint("SimpleDateFormat") final String datee = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm aa").format(c.getTime());

                                                                        if (!snapshot.child("History").child(uid).child(uid + "convert" + currentDateandTime).exists()) {


                                                                            // The keys points, getusd and time match the
                                                                            // Convert.ModeHistory fields, while title has no
                                                                            // matching field.
                                                                            HashMap Usermap = new HashMap();
                                                                            Usermap.put("title", "eXChange Option");
                                                                            Usermap.put("points", x);
                                                                            Usermap.put("getusd", dollars);
                                                                            Usermap.put("time", datee);

                                                                            mRef.child("History").child(uid).child(uid + "convert" + currentDateandTime).updateChildren(Usermap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                @Override
                                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                                    if (task.isSuccessful()) {
                                                                                        progressDialog.dismiss();

                                                                                        // Restarting reloads poin and usdo, which this
                                                                                        // instance still holds at their old values.
                                                                                        Intent convert = new Intent(Convert.this, Convert.class);
                                                                                        startActivity(convert);
                                                                                        finish();

                                                                                    }
                                                                                }
                                                                            });




                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {
                                                                        progressDialog.dismiss();
                                                                        Toast.makeText(Convert.this, "Error", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });


                                                            }
                                                            else {
                                                                // The usd write failed, so points are written back
                                                                // to the value loaded before the conversion.
                                                                mRef.child("Users").child(uid).child("points").setValue(poin);
                                                                progressDialog.dismiss();
                                                                Toast.makeText(Convert.this, "Error", Toast.LENGTH_SHORT).show();
                                                            }

                                                        }
                                                    });

                                                }
                                                else {
                                                    progressDialog.dismiss();
                                                    Toast.makeText(Convert.this, "Error", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Shown for any value other than 1000 that does not exceed the
                            // balance.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Convert.this);
                            builder.setTitle("eXchange Error");
                            builder.setMessage("eXchange Limit is 1000 Points");
                            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                        }

                    }
                }
            }
        });


    }


    /**
     * Single read of Users/<uid>. Both points and usd must be present, because the getValue
     * results are unboxed into primitive fields.
     */
    private void getdata() {
        pointsget = findViewById(R.id.poins);

        mRef.child("Users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                poin = snapshot.child("points").getValue(Integer.class);
                usdo = snapshot.child("usd").getValue(Double.class);
                pointsget.setText(String.valueOf(poin));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the default back handling first, then also opens HomeAc and finishes.
        startActivity(new Intent(Convert.this,HomeAc.class));
        finish();
    }

    /**
     * Layout onClick target for the back control, which returns to HomeAc.
     */
    public void onback (View view){
        startActivity(new Intent(Convert.this,HomeAc.class));
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        final  ImageView imageView = findViewById(R.id.notfound);

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(true);
        // Reverse layout with stack-from-end shows later keys at the top.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Reads the root once only to choose between the list and the notfound image.
        mRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("History").child(uid).exists()) {
                    // FirebaseUI adapter over History/<uid> that fills one transaction row per
                    // child.
                    FirebaseRecyclerAdapter<ModeHistory, RecyclerViewAdapter> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<ModeHistory, RecyclerViewAdapter>(ModeHistory.class, R.layout.transaction, RecyclerViewAdapter.class, FirebaseDatabase.getInstance().getReference().child("History").child(uid)) {
                        @Override
                        protected void populateViewHolder(RecyclerViewAdapter recyclerViewAdapter, ModeHistory model, int position) {
                            recyclerViewAdapter.setdata(model.getGetusd(), model.getPoints(), model.getTime());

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
     * Row model for a History entry; the database mapper fills it through the no-argument
     * constructor and setters, keyed by time, points and getusd.
     */
    public static class ModeHistory{
        private String time;
        int points;
        double getusd;

        public ModeHistory(){

        }

        public ModeHistory(String time, int points, double getusd) {
            this.time = time;
            this.points = points;
            this.getusd = getusd;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public double getGetusd() {
            return getusd;
        }

        public void setGetusd(double getusd) {
            this.getusd = getusd;
        }

    }
    /**
     * Row holder that the adapter creates from its class; it keeps the row view for the lookups in
     * setdata.
     */
    public static class RecyclerViewAdapter extends RecyclerView.ViewHolder{
        View view;

        public RecyclerViewAdapter(View itemView) {
            super(itemView);
            view = itemView;

        }
        /**
         * For example, getusd 1.0 and points 1000 display as USD +1.0 and Points : -1000.
         */
        public void setdata(double getusd, int points, String time){
            TextView txtgetusd = view.findViewById(R.id.plususd);
            TextView txtpoints = view.findViewById(R.id.minus);
            TextView txttime= view.findViewById(R.id.date);

            txtgetusd.setText("USD +" + getusd);
            txtpoints.setText("Points : -" + points);
            txttime.setText(time);

        }

    }




}
