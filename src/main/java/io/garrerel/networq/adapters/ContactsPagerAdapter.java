/*
 * Supplies the contacts tab pager with its pages: position 0 gets a new FollowersFragment and
 * position 1 a new RequestContactFragment, created fresh on each getItem call, while the page
 * count is whatever tab count the constructor received.
 */
package io.garrerel.networq.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.garrerel.networq.FollowersFragment;
import io.garrerel.networq.RequestContactFragment;

public class ContactsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager, fixed when the adapter is built.
     */
    int mNumOfTabs;

    public ContactsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                FollowersFragment tab1 = new FollowersFragment();
                return tab1;
            case 1:
                RequestContactFragment tab2 = new RequestContactFragment();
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
