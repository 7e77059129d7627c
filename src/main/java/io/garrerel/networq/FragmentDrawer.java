/*
 * Provides the navigation drawer's content and its open/close toggle. onCreateView inflates a
 * header and a ListView of the nav_drawer_labels array, and a row tap closes the drawer and passes
 * the row position to the registered FragmentDrawerListener. setUp binds the DrawerLayout and
 * toolbar through an ActionBarDrawerToggle, and until it runs a tap is still reported but nothing
 * is closed. The header views are kept in static fields, so the static changeUserImage and
 * changeUserName can update them from outside. Both do nothing until a view has been created.
 */
package io.garrerel.networq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.garrerel.networq.utils.GlobalConst;

/**
 * Navigation drawer of HomeActivity: a header with the user's picture and name, and the drawer
 * items in the order HomeActivity.displayView reads their positions.
 */
public class FragmentDrawer extends Fragment {

    // Static so HomeActivity can refresh the header through the static change methods.
    private static ImageView drawerUserImageView;
    private static TextView drawerUserNameTextView;

    private ListView drawerListView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * This is optional and set by the host, and with none set a row tap only closes the drawer.
     */
    private FragmentDrawerListener drawerListener;

    public FragmentDrawer() {
        // Required empty public constructor
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Each new view replaces the static references, so the static methods update the most
        // recently created header.
        drawerUserImageView = (ImageView) layout.findViewById(R.id.drawerUserImageView);
        drawerUserNameTextView = (TextView) layout.findViewById(R.id.drawerUserNameTextView);
        drawerListView = (ListView) layout.findViewById(R.id.drawerListView);
        drawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.nav_drawer_row,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is null until setUp has run.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // The view is looked up in the activity's layout by the given id. closeDrawer needs it to
        // be the drawer view that DrawerLayout manages.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle becomes the drawer's listener, so opening and closing animate the toolbar
        // icon.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout pass, when the drawer's open state is
        // settled and the icon can match it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * imagePath is the server's relative image path, joined to the base URLs as the adapters do.
     */
    public static void changeUserImage(String imagePath) {
        // This is null before the first onCreateView, so calls made earlier are dropped.
        if (drawerUserImageView != null) {
            // The app logo shows while the image loads and default_profile shows when the load
            // fails. Results are cached in memory and on disk, so reopening the drawer reuses
            // them.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.networq_logo)
                    .showImageForEmptyUri(R.drawable.default_profile)
                    .showImageOnFail(R.drawable.default_profile)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + imagePath,
                    drawerUserImageView, options);
        }
    }

    public static void changeUserName(String userName) {
        // This has the same null guard as the image, so a name set before the view exists is lost.
        if (drawerUserNameTextView != null) {
            drawerUserNameTextView.setText(userName);
        }
    }

    /**
     * The host implements this to react to a drawer row, and position is the row's index in
     * nav_drawer_labels.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
