/*
 * Shows a two-tab contacts screen, where a TabLayout with Contacts and Requests drives a ViewPager
 * fed by ContactsPagerAdapter. The tabs and the pager listen to each other, so a swipe and a tap
 * select the same page. The is_login extra is read once in onCreate and decides whether the back
 * arrow reopens HomeActivity before this screen finishes. Analytics go through the application's
 * shared Tracker, with one Action/Share event on each creation and one screen view on each resume.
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

import io.garrerel.networq.adapters.ContactsPagerAdapter;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.UnCaughtException;

/**
 * Contacts: tab 0 lists the user's contacts (FollowersFragment, which hides titleIconImageView
 * while its search is open), tab 1 the incoming contact requests.
 */
public class ContactsActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private boolean isLogin;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // This replaces the process-wide default handler for uncaught exceptions, not just one for
        // this screen, and it is installed again on every creation.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // A missing extra reads as false, and in that case the back arrow starts HomeActivity
        // before finishing.
        isLogin = getIntent().getBooleanExtra("is_login", false);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The title is blanked right after, so only the back arrow and the tabs show in the
        // toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the home screen's drawer: back returns there.
                if (!isLogin) {
                    startActivity(new Intent(ContactsActivity.this, HomeActivity.class));
                }
                finish();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Contacts"));
        tabLayout.addTab(tabLayout.newTab().setText("Requests"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the two tabs just added, so a tab added above also changes how
        // many pages the adapter is told to build.
        final ContactsPagerAdapter adapter = new ContactsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This is the pager-to-tabs link, so a swipe moves the tab indicator. The tab listener
        // below is the link in the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection matters here. Leaving or reselecting a tab needs no action, so
                // those callbacks stay empty.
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
        // The name is set before the hit is sent, so the screen view is recorded under this
        // class's full name rather than under whatever the shared tracker last held.
        mTracker.setScreenName(ContactsActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
