/*
 * Shows the settings screen in its own activity, with the content supplied by the layout and a
 * toolbar whose back arrow closes the activity.
 */
package io.garrerel.networq;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.garrerel.networq.utils.UnCaughtException;

/**
 * Hosts SettingsFragment (declared in its layout) for LandingScreenActivity's settings icon; the
 * fragment sends the analytics.
 */
public class SettingsActivity extends AppCompatActivity {
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Installed as the process-wide default handler; SettingsFragment installs another one
        // when its view is created, replacing this one.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        // The title is set on both the toolbar and the action bar.
        mToolbar.setTitle(getString(R.string.title_settings));
        getSupportActionBar().setTitle(getString(R.string.title_settings));
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity, returning to the one beneath it.
                finish();
            }
        });
    }
}
