/*
 * Shows the four logos for two seconds, then opens the main navigation screen when both a stored
 * email and a stored password are present in MyPrefs, or the login screen otherwise, and finishes
 * itself.
 */
package com.evtezo.cleanair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.evtezo.cleanair.Login.LoginActivity;
import com.evtezo.cleanair.Utils.CommonUtils;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    String stored_email_id = "", stored_password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView img1 = findViewById(R.id.i1);
        ImageView img2 = findViewById(R.id.i2);
        ImageView img3 = findViewById(R.id.i3);
        ImageView img4 = findViewById(R.id.i4);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logoonee, img1);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logo, img2);
        CommonUtils.setimage(getApplicationContext(), R.drawable.logotwo, img3);
        CommonUtils.setimage(getApplicationContext(), R.drawable.moef, img4);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        stored_email_id = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("useremail", "");
        stored_password = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).getString("userpass", "");

        // The check runs after the delay against values read in onCreate; both must be non-empty,
        // and the getString default of "" makes a missing key count as absent.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stored_email_id != null && !stored_email_id.equalsIgnoreCase("") && stored_password != null && !stored_password.equalsIgnoreCase("")) {
                    Intent i = new Intent(SplashActivity.this, NavigationActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);

                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return to it.
                finish();
            }
        }, 2 * 1000);
    }
    /**
     * Created with no Looper argument, it binds to the thread that constructs the activity, the
     * main thread, so the posted Runnable runs there.
     */
    private Handler mhandler = new android.os.Handler() {
    };

    /** A splash closed before the delay opens no next screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mhandler.removeCallbacksAndMessages(null);
    }
}
