/*
 * Builds the three-tab My Events screen inside a fragment. The Live, Past and Draft tabs are added
 * in that order, their count sizes MyEventsPagerAdapter, and the pager and tabs are linked both
 * ways so swipes and taps select the same page. No state is kept between views, and each
 * onCreateView rebuilds the tabs and the adapter from scratch.
 */
package io.garrerel.networq;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.garrerel.networq.adapters.MyEventsPagerAdapter;

/**
 * My Events (drawer item 2): the Live, Past and Draft tabs over MyEventsPagerAdapter, in the
 * adapter's order.
 */
public class MyEventsFragment extends Fragment {
    private View rootView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public MyEventsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_events, container, false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_live)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_past)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_draft)));
        // FILL spreads the three tabs evenly across the full width of the bar.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The tabs live inside this fragment, so their fragments belong to its child manager.
        MyEventsPagerAdapter adapter = new MyEventsPagerAdapter(getChildFragmentManager(), mTabLayout.getTabCount());
        mViewPager.setAdapter(adapter);
        // Swipes move the tab indicator here, and the tab listener below does the reverse.
        // Reselecting or leaving a tab needs no action.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return rootView;
    }
}
