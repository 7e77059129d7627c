/*
 * Supplies the fragments for the invite-contacts tabs: positions 0, 1 and 2 map to the Facebook
 * friends, Twitter friends and phonebook contact fragments, and the pager requests as many pages
 * as the tab count it was given.
 */
package io.garrerel.networq.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.garrerel.networq.FacebookFriendsListFragment;
import io.garrerel.networq.PhonebookContactFragment;
import io.garrerel.networq.TwitterFriendsListFragment;

public class InviteContactsPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public InviteContactsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Returns a new fragment on each call, since FragmentStatePagerAdapter may destroy
        // off-screen pages and ask again. Any other position returns null, so the tab count must
        // not exceed 3.
        switch (position) {
            case 0:
                FacebookFriendsListFragment tab1 = new FacebookFriendsListFragment();
                return tab1;
            case 1:
                TwitterFriendsListFragment tab3 = new TwitterFriendsListFragment();
                return tab3;
            case 2:
                PhonebookContactFragment tab4 = new PhonebookContactFragment();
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
