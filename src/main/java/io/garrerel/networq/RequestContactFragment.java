/*
 * Fetches the signed-in user's pending contact requests from the server and lists them in a
 * vertical RecyclerView, opening a profile screen for a tapped row. onCreateView reads the saved
 * token and user ID, and only when both are non-empty and a connection is detected at that moment
 * does it call makeGetFriendRequestsList, which posts them through Volley's shared queue. The
 * response listener rebuilds userProfileList and installs a fresh adapter over it, while the touch
 * listener reads the same list by position, so taps do nothing until a response has filled it. A
 * non-cancelable progress dialog covers the request and is hidden by both the success and the
 * error listener.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.garrerel.networq.adapters.FollowersRequestListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Incoming contact requests. A tap opens the requester's card, where "Add as Contact" accepts.
 */
public class RequestContactFragment extends Fragment {

    /**
     * Holds the inflated layout that onCreateView returns.
     */
    private View rootView;
    private RecyclerView mRecyclerView;
    /**
     * Shared by the response parser, which fills it, and the click listener, which indexes it; it
     * is created empty in onCreateView, so a tap before any response fails the bounds check and is
     * ignored.
     */
    private ArrayList<AllContactsUserModel> userProfileList;
    /**
     * Replaced by a new instance on each successful response instead of being notified of changes.
     */
    private FollowersRequestListAdapter followersRequestListAdapter;

    WebServiceFunctions webServiceFunctions;
    ConnectionDetector cd;
    /**
     * Taken once in onCreateView and not checked again, so a connection that appears after the
     * view is built does not start a fetch.
     */
    Boolean isInternetPresent = false;
    ImageLoader imageLoader;
    Store_pref mStore_pref;
    private ProgressDialog pDialog;
    /**
     * Read from Store_pref in onCreateView and sent as the request body; both must be non-empty
     * for any fetch to happen.
     */
    private String token, userID;
    /**
     * Obtained in onCreateView, so onResume relies on the view having been created first.
     */
    private Tracker mTracker;

    public RequestContactFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_request_contact, container, false);
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.requestRecycleView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Cannot be dismissed with the back key, so it stays on screen until one of the request
        // listeners hides it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        imageLoader = ImageLoader.getInstance();
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        // Must exist before the click listener is attached and before any response refills it.
        userProfileList = new ArrayList<AllContactsUserModel>();
        // If either stored value is null or empty, or there is no connection, no request is made,
        // no dialog appears and the list stays empty.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)
                && isInternetPresent) {
            makeGetFriendRequestsList();
        }

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only positions inside userProfileList whose entry ID passes
                        // HelperFunction.checkStringEmpty open the profile; an entry parsed
                        // without an id tag never had setId called.
                        if (position >= 0 && position < userProfileList.size()
                                && HelperFunction.checkStringEmpty(userProfileList.get(position).getId())) {
                            Intent viewBusinessCardProfileIntent = new Intent(getActivity(), ViewBusinessCardProfile.class);
                            // The requester's ID travels under the "friendID" extra key.
                            viewBusinessCardProfileIntent.putExtra("friendID", userProfileList.get(position).getId());
                            startActivity(viewBusinessCardProfileIntent);
                        }
                    }
                })
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set on the tracker first, so the screen-view hit sent next carries
        // it.
        mTracker.setScreenName(RequestContactFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void showProgressDialog() {
        // Checking isShowing keeps show from being called on a dialog already visible.
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        // Checking isShowing keeps dismiss from being called on a dialog already hidden.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    private void makeGetFriendRequestsList() {
        // The expected reply is an object under setResponseTag holding statusTag; on status200Tag
        // it also holds an array under suggestionTag whose elements each wrap a user object under
        // userTag.
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRequestsReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.friendRequestsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Hidden before any parsing, so a JSONException thrown later still
                            // leaves the dialog dismissed.
                            hideProgressDialog();
                            // A reply without setResponseTag shows a generic error dialog; one
                            // that has it but lacks statusTag shows nothing at all.
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    // Compared without regard to case.
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // A 200 reply with no suggestion array leaves the previous
                                        // list and adapter as they were.
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.suggestionTag)) {
                                            JSONArray suggestionJsonArray = serverDetailJSON.getJSONArray(GlobalConst.suggestionTag);
                                            // Emptied before refilling so the list holds only this
                                            // reply's entries.
                                            userProfileList.clear();
                                            for (int i = 0; i < suggestionJsonArray.length(); i++) {
                                                JSONObject userJsonObject = suggestionJsonArray.getJSONObject(i);
                                                // Elements without a user object are skipped, so
                                                // list positions can differ from array indexes: with
                                                // three elements where the second lacks the tag, the
                                                // third becomes position 1.
                                                if (HelperFunction.hasJSON(userJsonObject, GlobalConst.userTag)) {
                                                    JSONObject user = userJsonObject.getJSONObject(GlobalConst.userTag);
                                                    // Each field is copied only when its tag is present;
                                                    // absent tags leave the model's defaults.
                                                    AllContactsUserModel userModel = new AllContactsUserModel();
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
                                            // The adapter wraps the same list instance, so a
                                            // clicked row's position is its index in
                                            // userProfileList.
                                            followersRequestListAdapter = new FollowersRequestListAdapter(userProfileList,
                                                    imageLoader, getActivity());
                                            mRecyclerView.setAdapter(followersRequestListAdapter);
                                        }
                                    } else {
                                        // Reads error_msg with getString, so a non-200 reply
                                        // lacking that key throws and lands in the catch below
                                        // with no message shown.
                                        HelperFunction.successDiaglog("Error",
                                                serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error",
                                        "Something went wrong! Try again.", getActivity());
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed; nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // getActivity is null once the fragment has detached, in which case the toast is
                // skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Hidden whether or not the toast was shown.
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
        // Ten-second initial timeout combined with Volley's default retry count and backoff
        // multiplier.
        getRequestsReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide queue held by AppController; results arrive through the
        // two listeners above.
        AppController.getInstance().addToRequestQueue(getRequestsReq);
    }
}
