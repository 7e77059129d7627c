/*
 * Lists the users who RSVPed to the event whose id arrives in the launching intent, and sends the
 * current user's exchange request to whichever user is tapped. onCreate reads the token, user id
 * and name from Store_pref and the event id and exchange flag from the intent. When the token and
 * user id are set and a connection was detected, it posts to the RSVP list endpoint through
 * makeGetRsvpUsers. That response rebuilds userProfileList and installs a new adapter. The tap
 * handler reads that same list by position, stores the tapped id in friendID and calls
 * makeSendExchangeRequest. Both requests share one progress dialog, the application's Volley queue
 * and a 10 second retry policy.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.EventRSVPUsersListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRSVPUsersActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ProgressDialog pDialog;
    ImageLoader imageLoader;
    /**
     * Starts empty in onCreate and is replaced, not appended to, by each successful load; the tap
     * handler indexes into whichever list is current, so positions line up with the adapter built
     * from it.
     */
    private ArrayList<AllContactsUserModel> userProfileList;
    /**
     * Snapshot taken once in onCreate for the initial load; the tap handler refreshes it before
     * each exchange request.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Store_pref mStore_pref;
    WebServiceFunctions webServiceFunctions;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    DisplayImageOptions options;
    private RecyclerView.LayoutManager mLayoutManager;

    private String token;
    private String userID;
    private String eventID;
    /**
     * Written by the tap handler just before makeSendExchangeRequest reads it, so it always holds
     * the most recently tapped user's id.
     */
    private String friendID;
    private String userName;
    /**
     * Read from the intent with a default of false; it switches the toolbar title to Exchange and
     * is passed on to the adapter.
     */
    private boolean isExchange;

    static String json = "";
    private static Bitmap bitmap = null;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_rsvp_users);

        // Installs the handler for every thread in the process, not only this screen, and each new
        // instance of this activity replaces it again.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(EventRSVPUsersActivity.this));

        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an analytics event with category Action and action Share each time the screen is
        // created, separate from the screen view sent in onResume.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Event RSVP");
        getSupportActionBar().setTitle("Event RSVP");

        // Back arrow closes this screen
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rsvpUsersRecycleView);
        // The RecyclerView's own size does not depend on how many users the adapter holds, so
        // swapping in a new adapter does not force the parent to re-measure.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it; only hideProgressDialog, called from both
        // the success and error listeners, closes it.
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(this);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        imageLoader = ImageLoader.getInstance();

        // Keeps the soft keyboard hidden when the screen opens, since the screen has no text
        // entry.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );

        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();

        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if (token != null && !TextUtils.isEmpty(token)) {
            } else {
                if (isInternetPresent) {

                }
            }
        }

        if (mStore_pref != null) {
            userID  = mStore_pref.get_UserId();
            if (userID != null && !TextUtils.isEmpty(userID)) {
            } else {
                if (isInternetPresent) {

                }
            }
        }

        if (mStore_pref != null) {
            userName  = mStore_pref.get_user_name();
            if (userName != null && !TextUtils.isEmpty(userName)) {
            } else {
                if (isInternetPresent) {

                }
            }
        }



        // getBooleanExtra falls back to false when the extra is absent, so the title stays Event
        // RSVP unless the caller sets isExchange to true.
        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            eventID = previousIntetnt.getStringExtra("eventID");
            isExchange = previousIntetnt.getBooleanExtra("isExchange",false);
        }

        if (isExchange) {
            mToolbar.setTitle("Exchange");
            getSupportActionBar().setTitle("Exchange");
        }

        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;

        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        userProfileList = new ArrayList<AllContactsUserModel>();


        // if connection is available then go to flow
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)) {

            if (isInternetPresent) {

                makeGetRsvpUsers();

            }
        }


        // Every failed guard below ends in the same generic error dialog, whatever the reason. The
        // exchange request is sent only when the tapped row has a model with an id that passes
        // checkStringEmpty, eventID passes the same check and a connection is present at the
        // moment of the tap. When offline, the tap does nothing and shows no message.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(EventRSVPUsersActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {


                if (position >= 0) {
                    // An empty list, for example after a failed or skipped load, lands in the
                    // error branch instead of calling get.
                    if (userProfileList.size() > 0) {
                        if (userProfileList.get(position) != null) {
                            if (HelperFunction.checkStringEmpty(userProfileList.get(position).getId())) {
                                friendID = userProfileList.get(position).getId();

                                if (HelperFunction.checkStringEmpty(eventID)) {

                                    // Connectivity is checked again here, because the snapshot
                                    // from onCreate may be stale by the time the user taps.
                                    isInternetPresent = cd.isConnectingToInternet();
                                    if (isInternetPresent) {

                                        makeSendExchangeRequest();

                                    }
                                } else {
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", EventRSVPUsersActivity.this);
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", EventRSVPUsersActivity.this);
                            }

                        } else {
                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", EventRSVPUsersActivity.this);
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", EventRSVPUsersActivity.this);
                    }

                } else {
                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", EventRSVPUsersActivity.this);
                }


            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sent on every resume, so returning to this screen from another activity counts as a new
        // screen view.
        mTracker.setScreenName(EventRSVPUsersActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both helpers check isShowing first, so calling show twice or dismiss on a hidden dialog does
     * nothing.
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
     * Posts the token, user id and event id and fills the list from the reply. The reply must hold
     * a setResponseTag object whose status matches status200Tag, ignoring case, and that object
     * must hold a users array. A non-200 status shows the server's error_msg. If the status field
     * is missing, nothing is shown at all.
     */
    private void makeGetRsvpUsers() {
        showProgressDialog();

        JSONObject para = webServiceFunctions.getRsvpUsersParam(token, userID, eventID);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.listRsvpUsersURL,
                para, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Parsing json object response
                    // response will be a json object
                    LogUtils.LOGD("Server Response", response.toString());
                    // The dialog is hidden before parsing, so a JSONException further down still
                    // leaves the screen usable. That exception is shown in a toast.
                    hideProgressDialog();
                    if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {

                        JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);

                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                            String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

                            if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {


                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.usersTag)) {
                                    //Parse Data here

                                    JSONArray suggestionJsonArray = serverDetailJSON.getJSONArray(GlobalConst.usersTag);

                                    // A missing or empty users array leaves the previous list and
                                    // adapter in place and shows no message.
                                    if (suggestionJsonArray != null && suggestionJsonArray.length() > 0) {

                                        // Replacing the list means a repeated load does not add
                                        // the same users twice. It also means the tap handler,
                                        // which reads this field, sees the new entries.
                                        userProfileList = new ArrayList<AllContactsUserModel>();
                                        for (int i = 0; i < suggestionJsonArray.length(); i++) {
                                            JSONObject userJsonObject = suggestionJsonArray.getJSONObject(i);
                                            // A model is created for every array element but added
                                            // only when that element carries a user object, so
                                            // elements without one are dropped. Positions then
                                            // follow the filtered list, not the raw array.
                                            AllContactsUserModel userModel = new AllContactsUserModel();

                                            if (userJsonObject != null) {

                                                if (HelperFunction.hasJSON(userJsonObject, GlobalConst.userTag)) {

                                                    JSONObject user = userJsonObject.getJSONObject(GlobalConst.userTag);

                                                    if (user != null) {

                                                        // Every field is optional. A user lacking, say,
                                                        // imageTag is still added, with that property left
                                                        // at the model's default.
                                                        if (HelperFunction.hasJSON(user, GlobalConst.idTag)) {
                                                            userModel.setId(user.getString(GlobalConst.idTag));
                                                        }

                                                        if (HelperFunction.hasJSON(user, GlobalConst.nameTag)) {
                                                            userModel.setUserFullName(user.getString(GlobalConst.nameTag));
                                                        }

                                                        if (HelperFunction.hasJSON(user, GlobalConst.imageTag)) {
                                                            userModel.setImageURL(user.getString(GlobalConst.imageTag));
                                                        }

                                                        if (HelperFunction.hasJSON(user, GlobalConst.jobTitleTag)) {
                                                            userModel.setJobTitle(user.getString(GlobalConst.jobTitleTag));
                                                        }

                                                        if (HelperFunction.hasJSON(user, GlobalConst.companyLogoTag)) {
                                                            userModel.setCompanyLogoURL(user.getString(GlobalConst.companyLogoTag));
                                                        }

                                                        if (HelperFunction.hasJSON(user, GlobalConst.companyNameTag)) {
                                                            userModel.setCompanyName(user.getString(GlobalConst.companyNameTag));
                                                        }


                                                        if (HelperFunction.hasJSON(user, GlobalConst.colorTag)) {
                                                            userModel.setColor(user.getString(GlobalConst.colorTag));
                                                        }

                                                        userProfileList.add(userModel);
                                                    }
                                                }
                                            }
                                        }

                                        // The adapter is swapped only when at least one user was
                                        // parsed. With three array elements of which only one has
                                        // a user object, the list holds one entry and the adapter
                                        // shows one row.
                                        if (userProfileList.size() > 0) {
                                            mAdapter = new EventRSVPUsersListAdapter(userProfileList, imageLoader, EventRSVPUsersActivity.this,isExchange);

                                            mRecyclerView.setAdapter(mAdapter);
                                        }
                                    }

                                }

                            } else {
                                // This assumes error_msg is present. If it is missing, getString
                                // throws and the catch block shows the parse error in a toast.
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), EventRSVPUsersActivity.this);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", EventRSVPUsersActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EventRSVPUsersActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures, timeouts after retries and non-2xx replies.
                // error.getMessage() can be null, and string concatenation then shows the toast as
                // Error:null.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(EventRSVPUsersActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares that the body sent and the reply expected are both JSON, which the
                // JsonObjectRequest body and listener rely on.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };
        int socketTimeout = 10000;//10 seconds
        // Volley grows the timeout after each failure by the timeout times the backoff multiplier.
        // With the default multiplier of 1 and one retry, the first attempt waits 10000 ms and the
        // retry waits 20000 ms, about 30 seconds in all before onErrorResponse runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        getRegisterReq.setRetryPolicy(policy);
        // The request goes onto the shared queue owned by AppController, and its listeners run
        // later on the main thread, after makeGetRsvpUsers has returned.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Sends a notification of type Exchange from the current user to friendID. The message text
     * puts the stored user name in front of has sent you an Exchange request. It uses the same
     * response envelope and status check as the list request, and shows a success dialog on status
     * 200.
     */
    private void makeSendExchangeRequest() {
        showProgressDialog();

        // token, userID and userName were read once in onCreate, so a change to the stored values
        // after the screen opened is not picked up here.
        JSONObject para = webServiceFunctions.setSendNotificationParam(token, userID, friendID, userName + " has sent you an Exchange request", "Exchange");

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.sendNotificationURL,
                para, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Parsing json object response
                    // response will be a json object
                    LogUtils.LOGD("Server Response", response.toString());
                    // The dialog is hidden before any parsing, so a JSONException thrown below
                    // still leaves the screen usable and only adds the toast.
                    hideProgressDialog();
                    if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {

                        JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);

                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                            String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

                            // Only a status matching status200Tag, ignoring case, counts as sent.
                            // Any other status shows the server's error_msg, and if that field is
                            // absent the catch block shows the parse error in a toast.
                            if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                                HelperFunction.successDiaglog("Success","Exchange Request Sent",EventRSVPUsersActivity.this);

                            } else {
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), EventRSVPUsersActivity.this);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", EventRSVPUsersActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EventRSVPUsersActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the list request, a Volley error with no message is shown as Error:null,
                // and the dialog is dismissed after the toast is queued.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(EventRSVPUsersActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };
        // Same policy as the list request: one retry, so a silent server costs about 30 seconds
        // before the error toast appears.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        getRegisterReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }
}
