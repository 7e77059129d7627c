/*
 * Supplies the events home pager with four kinds of page: position 0 social, 1 all events, 2
 * exchange and 3 notifications, each a new fragment per getItem call. The page count comes from
 * the constructor argument instead of from these cases. Any position outside 0 to 3 returns null
 * from getItem.
 */
package io.garrerel.networq.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.garrerel.networq.AllEventsHomeFragment;
import io.garrerel.networq.ExchangeHomeFragment;
import io.garrerel.networq.NotificationHomeFragment;
import io.garrerel.networq.SocialHomeFragment;

public class EventsHomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Number of pages reported to the pager, set once in the constructor.
     */
    int mNumOfTabs;

    public EventsHomePagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                SocialHomeFragment tab1 = new SocialHomeFragment();
                return tab1;
            case 1:
                AllEventsHomeFragment tab2 = new AllEventsHomeFragment();
                return tab2;
            case 2:
                ExchangeHomeFragment tab3 = new ExchangeHomeFragment();
                return tab3;
            case 3:
                NotificationHomeFragment tab4 = new NotificationHomeFragment();
                return tab4;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
