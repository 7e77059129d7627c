/*
 * Shows one social network's friends in a list and, when a row is tapped, asks the app's backend
 * to send that friend a contact request. onCreateView inflates the subclass's layout, reads the
 * stored token and user id, and binds an empty friendsList to the adapter. It then calls
 * loadFriends so the subclass can fill that same list, and attaches the tap listener last. A tap
 * must pass a bounds check, a connectivity check and a credentials check before
 * makeAddSocialFriendReq queues a Volley POST. Each outcome is then shown in a dialog or toast,
 * and the progress dialog is hidden in both the success and the error listener.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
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

import io.garrerel.networq.adapters.AllNetworqContactsAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in social account's friends on one network; a tap sends that friend a contact request
 * by their sign-in id on that network (the prefix + id, as the sign-up sends it).
 */
public abstract class SocialFriendsListFragment extends Fragment {

    private View rootView;
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreateView before loadFriends runs; the tap handler reads friends from it by
     * adapter position, so its order must match the rows shown.
     */
    protected ArrayList<AllContactsUserModel> friendsList;
    protected AllNetworqContactsAdapter allNetworqContactsAdapter;

    WebServiceFunctions webServiceFunctions;
    ConnectionDetector cd;
    /**
     * Refreshed on every tap, so it reflects connectivity at the moment of the tap rather than at
     * view creation.
     */
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    private ProgressDialog pDialog;
    /**
     * Read once per onCreateView from Store_pref; a tap proceeds only when both are non-empty.
     */
    private String token, userID;
    private Tracker mTracker;

    /** The layout, and the id of its friends list. */
    protected abstract int layoutId();

    /**
     * Must name a RecyclerView inside layoutId()'s layout, since onCreateView casts the view found
     * by this id without a check.
     */
    protected abstract int listId();

    /** The network's prefix of a sign-in id. */
    protected abstract String authPrefix();

    /** Fills friendsList from the network and tells allNetworqContactsAdapter. */
    protected abstract void loadFriends();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId(), container, false);
        // The cast needs the manifest's application class to be AppController, or it throws
        // ClassCastException.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mRecyclerView = (RecyclerView) rootView.findViewById(listId());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideProgressDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        friendsList = new ArrayList<AllContactsUserModel>();
        allNetworqContactsAdapter = new AllNetworqContactsAdapter(friendsList, ImageLoader.getInstance(), getActivity());
        mRecyclerView.setAdapter(allNetworqContactsAdapter);

        // Runs after the adapter is attached, so a subclass's asynchronous load can notify the
        // adapter when rows arrive.
        loadFriends();

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // getChildAdapterPosition returns -1 (NO_POSITION) for a row that is being
                        // removed or not yet laid out, and such taps are dropped here.
                        if (position >= 0 && position < friendsList.size()) {
                            isInternetPresent = cd.isConnectingToInternet();
                            // TextUtils.isEmpty is true for null too, so missing and empty
                            // credentials both fall to the else branch and its dialog.
                            if (isInternetPresent && token != null && !TextUtils.isEmpty(token)
                                    && userID != null && !TextUtils.isEmpty(userID)) {
                                // The id sent is the network prefix joined to the friend's id; for
                                // example, prefix "tw_" and id "12345" give "tw_12345".
                                makeAddSocialFriendReq(authPrefix() + friendsList.get(position).getId());
                            } else {
                                HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", getActivity());
                            }
                        }
                    }
                })
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime class name, so each subclass reports its own screen view on every
        // resume.
        mTracker.setScreenName(getClass().getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    private void makeAddSocialFriendReq(String friendAuthID) {
        // Shown before the request is built; both Volley listeners below hide it again.
        showProgressDialog();
        JSONObject para = webServiceFunctions.sendSocialFriendReqParam(token, userID, friendAuthID);
        JsonObjectRequest addSocialFriendReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.addSocialFriendURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            // The expected body nests status and error message under the response
                            // tag; if the status key is missing, no dialog is shown at all.
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    // The status is compared as text, ignoring case, against the
                                    // success code constant.
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        HelperFunction.successDiaglog("Success", "Contact Request Sent.", getActivity());
                                    } else {
                                        HelperFunction.successDiaglog("Error",
                                                serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // error.getMessage() can be null, which would make the toast read "Error:null".
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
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
        // Volley grows the timeout by timeout × multiplier on each retry, so the first try waits
        // 10000 ms and the single retry waits 20000 ms.
        addSocialFriendReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // The queue adds AppController.TAG to the request before enqueuing it.
        AppController.getInstance().addToRequestQueue(addSocialFriendReq);
    }
}
