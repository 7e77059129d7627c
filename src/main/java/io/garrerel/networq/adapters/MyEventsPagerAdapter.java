/*
 * Supplies the fragments for a three-page events pager: position 0 shows live events, 1 past
 * events and 2 drafts, with the page count taken from the constructor.
 */
package io.garrerel.networq.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.garrerel.networq.MyDraftEventFragment;
import io.garrerel.networq.MyLiveEventFragment;
import io.garrerel.networq.MyPastEventFragment;

public class MyEventsPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public MyEventsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is made on each call; any position past 2 returns null, so the tab count
        // given to the constructor must stay at 3 or less.
        switch (position) {
            case 0:
                MyLiveEventFragment tab1 = new MyLiveEventFragment();
                return tab1;
            case 1:
                MyPastEventFragment tab3 = new MyPastEventFragment();
                return tab3;
            case 2:
                MyDraftEventFragment tab2 = new MyDraftEventFragment();
                return tab2;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
