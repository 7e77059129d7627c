/*
 * Builds the four-tab home screen inside a fragment. The tabs are added in a fixed order, their
 * count sizes EventsHomePagerAdapter, and the pager and tabs are linked both ways. After the
 * wiring is done, an isGotoEvent extra on the hosting activity's intent selects page 1 before the
 * view is returned.
 */
package io.garrerel.networq;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.garrerel.networq.adapters.EventsHomePagerAdapter;

/**
 * Home screen of the drawer's first item: the social, all events, exchange and notifications
 * tabs over a ViewPager, in the order of {@link EventsHomePagerAdapter}.
 */
public class EventsHomeFragment extends Fragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public EventsHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_events_home, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_social));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_all_events));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_exchange));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_notifications));
        // FILL spreads the four tabs evenly across the full width of the bar.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child manager is used, not the activity's, because the pages live inside this
        // fragment and must be owned and restored with it.
        final EventsHomePagerAdapter adapter = new EventsHomePagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator on swipes, and the tab listener below moves the
        // pager on taps.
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
        // Screens that change what the ALL EVENTS tab lists return to it with isGotoEvent.
        if (getActivity().getIntent().getBooleanExtra("isGotoEvent", false)) {
            // Index 1 is the second tab added above, tab_all_events, so reordering the addTab
            // calls changes which page this lands on.
            viewPager.setCurrentItem(1);
        }
        return rootView;
    }
}
