/*
 * Shows the landing layout without a title bar and opens SettingsActivity when the settings image
 * is tapped; it also installs UnCaughtException as the default crash handler.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import io.garrerel.networq.utils.UnCaughtException;

public class LandingScreenActivity extends Activity {
    private ImageView settingsImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_landing_screen);
        // Installed after setContentView, replacing any handler a previous activity set for the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(LandingScreenActivity.this));

        settingsImageView = (ImageView) findViewById(R.id.settingsImageView);
        settingsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the application context, with no extras passed.
                Intent addNewContactActivity = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(addNewContactActivity);
            }
        });
    }
}
