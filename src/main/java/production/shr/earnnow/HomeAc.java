/*
 * Shows the home screen, whose two buttons each open one feature screen: Convert or Cashout.
 */
package production.shr.earnnow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class HomeAc extends AppCompatActivity {
    Button convert, cashout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        convert = findViewById(R.id.convert);
        cashout = findViewById(R.id.cashout);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAc.this, Convert.class));
                // Finishing takes this screen off the back stack, so the opened screen replaces it
                // instead of sitting above it; AppTest expects Convert and Cashout to start a new
                // HomeAc to come back here.
                finish();
            }
        });
        cashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeAc.this, Cashout.class));
                finish();
            }
        });
    }
}
