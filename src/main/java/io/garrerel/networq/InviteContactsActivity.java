/*
 * Shows a three-tab invite screen, where Facebook, Twitter and Phonebook tabs drive a ViewPager
 * fed by InviteContactsPagerAdapter. The pager and tabs are linked both ways. onCreate reads the
 * is_login and selectedCardTemplate extras, sends one Action/Share analytics event and wires the
 * toolbar. The back arrow's target depends on is_login. Each resume records a screen view under
 * this class's name.
 */
package io.garrerel.networq;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.garrerel.networq.adapters.InviteContactsPagerAdapter;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.UnCaughtException;

/**
 * Invite contacts from Facebook, Twitter and the phone book. Opened from the home screen
 * (is_login) or as the last sign-up step after a template was chosen (selectedCardTemplate), in
 * which case leaving it goes on to the home screen.
 */
public class InviteContactsActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean isLogin;
    private int selectedCardTemplate;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contacts);
        // This replaces the process-wide default handler for uncaught exceptions with one bound to
        // this activity, and it runs again on every creation.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // A missing extra reads as false, which takes the sign-up branch of the back arrow.
        isLogin = getIntent().getBooleanExtra("is_login", false);
        // A missing extra reads as 0. The value is only logged here.
        selectedCardTemplate = getIntent().getIntExtra("selectedCardTemplate", 0);
        LogUtils.LOGI("Selected template", "" + selectedCardTemplate);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        getSupportActionBar().setTitle("Invite Contacts");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the home screen back returns there; at the end of sign-up it opens it.
                if (!isLogin) {
                    Intent homeActivityIntent = new Intent(InviteContactsActivity.this, HomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the task first, so the sign-up
                    // screens below this one are removed and HomeActivity becomes the task's root.
                    // Back from it then leaves the app instead of returning to sign-up.
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeActivityIntent);
                }
                // finish runs in both cases. When is_login is true it simply returns to whatever
                // screen opened this one.
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Facebook"));
        tabLayout.addTab(tabLayout.newTab().setText("Twitter"));
        tabLayout.addTab(tabLayout.newTab().setText("Phonebook"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The tab count, 3, is passed so the adapter builds one page per tab added above. Adding
        // or removing a tab changes that count.
        final InviteContactsPagerAdapter adapter = new InviteContactsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator here, and the tab listener below moves the pager on taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker is shared, so the name is set again on every resume and returning from
        // another screen records this one correctly.
        mTracker.setScreenName(InviteContactsActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
