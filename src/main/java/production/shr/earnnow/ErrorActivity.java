/*
 * Displays the activity_error layout; Cashout and Convert register this class with
 * ExceptionHandler.init.
 */
package production.shr.earnnow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }
}
