/*
 * First-run screen: until the user ticks the checkbox and taps get started, it shows the intro
 * layout, and after that a stored Splash flag sends every launch straight to MainActivity.
 * openpolicy shows the privacy policy in a dialog and ticks the checkbox when that dialog is
 * closed.
 */
package production.shr.earnnow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class GetStarted extends AppCompatActivity {
    Button getstarted;
    boolean splash;
    SharedPreferences sharedpreferences;
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install shows this screen.
        splash = sharedpreferences.getBoolean("Splash",false);
        // No content view is set on this path, because the activity finishes at once.
        if (splash){
            Intent a = new Intent(GetStarted.this,MainActivity.class);
            startActivity(a);
            finish();

        }
        else {
            setContentView(R.layout.activity_get_started);
            checkBox = findViewById(R.id.checkbox);
            getstarted = findViewById(R.id.getstared);
            getstarted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved only when the box is ticked; otherwise the tap just logs.
                    if (checkBox.isChecked()){
                        sharedpreferences.edit().putBoolean("Splash", true).apply();
                        Intent a = new Intent(GetStarted.this,MainActivity.class);
                        startActivity(a);
                        finish();

                    }
                    else {
                        Log.e("error","mark");
                    }

                }
            });

        }
    }

    /**
     * Layout onClick target; the policy page loads in a WebView placed inside the dialog.
     */
    public void openpolicy(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        WebView wv = new WebView(this);
        wv.loadUrl("https://policy-site.example/privacy-policy/");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return true;
            }
        });
        builder.setView(wv);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing the policy counts as accepting it, so the checkbox is ticked.
                checkBox.setChecked(true);
                dialog.dismiss();

            }
        });
        builder.show();


    }


}
