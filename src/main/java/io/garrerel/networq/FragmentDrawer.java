package io.garrerel.networq;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

// SKELETON: to be filled by its issue.
public class FragmentDrawer extends Fragment {

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
    }

    public static void changeUserImage(String imagePath) {
    }

    public static void changeUserName(String userName) {
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
