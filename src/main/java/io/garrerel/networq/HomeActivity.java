/*
 * Hosts the signed-in home screen: a toolbar, a navigation drawer, a content container that shows
 * one section fragment at a time, and ad views. onCreate reads the stored token and user id and,
 * when online, posts a profile request. Only a successful reply stores the name and image, wires
 * the drawer to this activity and opens section 0. Drawer taps come back through
 * onDrawerItemSelected into displayView, which swaps fragments, starts other activities or logs
 * out. Both server calls share one progress dialog, and both can clear stored data and return to
 * FirstScreenActivity.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    private Tracker mTracker;

    private ProgressDialog pDialog;
    private WebServiceFunctions webServiceFunctions;
    /**
     * Read from Store_pref in onCreate and sent with both the profile and logout requests; neither
     * value is refreshed later.
     */
    private String userID, token;
    ConnectionDetector cd;
    /**
     * Set once in onCreate; logout re-checks connectivity itself rather than relying on this
     * value.
     */
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    private ImageView titleIconImageView;
    private boolean isGotoEvents = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Replaces the process-wide default handler each time this activity is created, so
        // uncaught exceptions on any thread go to an UnCaughtException bound to this instance.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(HomeActivity.this));

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Sends the same Action/Share event on every onCreate, including recreation after a
        // rotation.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action").setAction("Share")
                .build());


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        titleIconImageView = (ImageView) findViewById(R.id.titleIconImageView);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launcher logo stands in for the title, which is cleared here and again after every
        // fragment swap; titleIconImageView shows the current section's icon instead.
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("");
        getSupportActionBar().setTitle("");


        // Not cancelable, so the user cannot dismiss it while a request runs; it is hidden by the
        // request listeners and in onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(HomeActivity.this);

        webServiceFunctions = new WebServiceFunctions();

        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token)) {
                if (isInternetPresent) {
                }

            }
        }

        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                }

            }
        }
        Intent previousIntent = getIntent();
        if (previousIntent != null) {
            // Not consulted in this class; EventsHomeFragment reads the same extra to open on its
            // ALL EVENTS tab. Defaults to false when the extra is absent.
            isGotoEvents = previousIntent.getBooleanExtra("isGotoEvent", false);
        }

        // Offline, no request is sent, so the drawer is never set up and no section fragment is
        // shown until the activity is created again with a connection.
        if (isInternetPresent) {
            makeGetProfileReq();
        }

        // Starts a fresh interstitial load on every onCreate; the ad appears on its own once
        // loaded.
        showInterstitials(HomeActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(HomeActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Reloads the banner on every resume, not only the first.
        showBanners(HomeActivity.this);
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Maps a drawer position to an action. Positions 0, 1, 2, 5 and 6 build a fragment and set the
     * matching icon. Positions 3 and 4 start ContactsActivity or InviteContactsActivity with
     * is_login true and leave the container unchanged. Position 7 logs out, and any other value
     * does nothing. For example, position 2 puts a new MyEventsFragment in container_body and
     * shows the my-events icon.
     */
    private void displayView(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new EventsHomeFragment();
                title = getString(R.string.title_home);
                titleIconImageView.setImageResource(R.drawable.home_white);
                break;
            case 1:

                fragment = new CalendarFragment();
                title = getString(R.string.title_calendar);
                titleIconImageView.setImageResource(R.drawable.calendar_white);
                break;
            case 2:
                fragment = new MyEventsFragment();
                title = getString(R.string.title_my_events);
                titleIconImageView.setImageResource(R.drawable.myevents_white);
                break;
            case 3:
                Intent contactIntent = new Intent(HomeActivity.this, ContactsActivity.class);
                contactIntent.putExtra("is_login", true);
                startActivity(contactIntent);
                title = getString(R.string.title_contacts);
                break;
            case 4:
                Intent inviteContactsActivity = new Intent(HomeActivity.this, InviteContactsActivity.class);
                inviteContactsActivity.putExtra("is_login", true);
                startActivity(inviteContactsActivity);
                title = getString(R.string.title_contacts);
                break;

            case 5:
                fragment = new MessagesFragment();
                title = getString(R.string.title_messages);
                titleIconImageView.setImageResource(R.drawable.messages_white);
                break;
            case 6:
                fragment = new SettingsFragment();
                titleIconImageView.setImageResource(R.drawable.settings_white);
                title = getString(R.string.title_settings);
                break;
            case 7:
                logout();
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            // Unlike commit, this does not throw when called after state has been saved, which can
            // happen because displayView(0) runs from a network callback; the swap may then be
            // lost if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();

            // set the toolbar title
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Without a connection only a dialog is shown and stored user data stays, but
     * FirstScreenActivity.logoutFromFB below still runs in both cases.
     */
    public void logout() {
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            webServiceFunctions = new WebServiceFunctions();
            makeLogoutReq();
        } else {
            HelperFunction.successDiaglog(
                    "No Internet", "No Internet Connection Available", HomeActivity.this);
        }
        FirstScreenActivity.logoutFromFB(HomeActivity.this);
    }

    /**
     * Puts the token and userID under their tags; on a JSONException the partly filled object is
     * still returned. With org.json, putting a null value removes the key instead of storing null.
     */
    private JSONObject addPOSTDataLogout() {

        JSONObject object = new JSONObject();
        try {
            object.put(GlobalConst.tokenTag, token);
            object.put(GlobalConst.uidTag, userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Both requests use this one dialog, so the first reply to arrive hides it even if the other
     * is still pending.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Posts the logout and, on any parsed status, clears stored user data and returns to
     * FirstScreenActivity. A missing response tag or an unreadable reply keeps the user here with
     * an error dialog.
     */
    private void makeLogoutReq() {
        showProgressDialog();

        JSONObject para;
        // The body comes from WebServiceFunctions.logoutParam with the token and user id read in
        // onCreate.
        para = webServiceFunctions.logoutParam(token, userID);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.logoutURL,
                para,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());

                            // Hidden before parsing, so every path below, including the error
                            // dialogs, runs with the dialog gone.
                            hideProgressDialog();
                            if (response != null && response.has(GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                // If setResponseTag is present but has no status, nothing further
                                // happens: there is no message and no navigation.
                                if (serverDetailJSON != null && serverDetailJSON.has(GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Stored data is cleared before FirstScreenActivity
                                        // starts, and finish removes this screen so Back cannot
                                        // return to it.
                                        mStore_pref.Clear_data();
                                        Intent ProfileEditIntent = new Intent(HomeActivity.this, FirstScreenActivity.class);
                                        startActivity(ProfileEditIntent);
                                        finish();
                                    } else {
                                        mStore_pref.Clear_data();
                                        Intent ProfileEditIntent = new Intent(HomeActivity.this, FirstScreenActivity.class);
                                        startActivity(ProfileEditIntent);
                                        finish();
                                    }

                                }

                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", HomeActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error", "Server Error Try Again!", HomeActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the user stays signed in here; only a toast with
                // the Volley message is shown.
                VolleyLog.d("server Error", "Error: " + error.getMessage());

                HelperFunction.makeToast(HomeActivity.this, "Error:" + error.getMessage());
                // hide the progress dialog

                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers declare JSON, matching the JSONObject body sent and the JSONObject
                // reply parsed.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // 10 s initial timeout, one retry, backoff multiplier 1.0, so the retry waits 20 s:
        // at most about 30 s before the error listener fires.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Queued on the app-wide Volley queue from AppController; Volley delivers the listeners on
        // the main thread.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }


    /**
     * Posts the profile request built from the token and userID. Its success branch is the only
     * place the drawer is set up and a first section is shown, so a failed or malformed reply
     * leaves the home screen empty.
     */
    private void makeGetProfileReq() {
        showProgressDialog();

        JSONObject para;
        para = webServiceFunctions.getUserProfileParam(token, userID);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getProfileURL,
                para,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Dropped once this screen is destroyed (rotated or closed); a recreated one sends its own.
                        if (getSupportFragmentManager().isDestroyed()) return;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());

                            hideProgressDialog();
                            if (response != null && response.has(GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null && serverDetailJSON.has(GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Name and image are stored only when present, so a reply
                                        // lacking one keeps the previously stored value.
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.nameTag))
                                            mStore_pref.set_user_name(serverDetailJSON.getString(GlobalConst.nameTag));
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.imageTag))
                                            mStore_pref.set_UserFigure(serverDetailJSON.getString(GlobalConst.imageTag));
                                        // The drawer fragment comes from the layout. setUp binds
                                        // it to drawer_layout and the toolbar, and the listener
                                        // routes item taps back to onDrawerItemSelected.
                                        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
                                        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
                                        drawerFragment.setDrawerListener(HomeActivity.this);
                                        // Opens the events section as the default view, once per
                                        // successful profile reply.
                                        displayView(0);
                                        // Reads back from Store_pref rather than from the reply,
                                        // so a value stored earlier is shown when the reply had
                                        // none; the drawer is updated through static methods.
                                        if (mStore_pref != null && HelperFunction.checkStringEmpty(mStore_pref.get_UserFigure())) {
                                            FragmentDrawer.changeUserImage(mStore_pref.get_UserFigure());

                                        }
                                        if (mStore_pref != null && HelperFunction.checkStringEmpty(mStore_pref.get_user_name())) {
                                            FragmentDrawer.changeUserName(mStore_pref.get_user_name());
                                        }
                                    } else {

                                        // Only this exact message, compared case-insensitively,
                                        // forces a logout; any other error is shown and the
                                        // session is kept. If error_msg is missing, getString
                                        // throws and the catch below shows a server error.
                                        if (serverDetailJSON.getString(GlobalConst.error_msg).equalsIgnoreCase("Authentication Failed")) {
                                            mStore_pref.Clear_data();
                                            Intent ProfileEditIntent = new Intent(HomeActivity.this, FirstScreenActivity.class);
                                            startActivity(ProfileEditIntent);
                                            finish();
                                        } else {
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), HomeActivity.this);
                                        }
                                    }

                                }

                            } else {
                                // A reply without setResponseTag is treated as a server error, and
                                // the session is kept.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", HomeActivity.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error", "Server Error Try Again!", HomeActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with logout, a transport failure shows only a toast, and the drawer stays
                // unset because the success branch never ran.
                VolleyLog.d("server Error", "Error: " + error.getMessage());

                HelperFunction.makeToast(HomeActivity.this, "Error:" + error.getMessage());
                // hide the progress dialog

                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Same timing as logout: 10 s, one retry, about 30 s worst case.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving the window it belongs to.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The empty body skips the superclass call, so nothing is written to outState, fragment state
     * included; a recreated activity gets no saved fragments back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Static, so any activity can call it. Each call builds a new interstitial with the unit id
     * from resources and shows it from onAdLoaded as soon as loading completes, checking isLoaded
     * first.
     */
    public static void showInterstitials(final Activity act) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Prepare the Interstitial Ad
        final InterstitialAd interstitial = new InterstitialAd(act);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(act.getResources().getString(R.string.id_interstitial));

        interstitial.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

            }
        });
    }

    /**
     * The given activity's layout must contain R.id.adView; otherwise findViewById returns null
     * and setVisibility throws. Each call makes the banner visible and starts a new load.
     */
    public static void showBanners(Activity act) {
        AdView adView = (AdView) act.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
