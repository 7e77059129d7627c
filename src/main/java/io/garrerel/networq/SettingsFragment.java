/*
 * Lets the signed-in user change their password or delete their account by posting to the server.
 * onCreateView reads the token and user ID from Store_pref and wires two buttons; each checks
 * connectivity at tap time, then hands an endpoint path and a JSON body built by
 * WebServiceFunctions to makeSettingsReq, the single sender for both actions. The response
 * listener tells the actions apart only by comparing the url argument with deleteAccountURL, so
 * any other path that succeeds is handled as a password change. Both actions share one
 * non-cancelable progress dialog.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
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

/**
 * Settings: change password and delete account. Shown by HomeActivity (drawer item 6) and by
 * SettingsActivity.
 */
public class SettingsFragment extends Fragment {

    /**
     * Bound in onCreateView and emptied by the response listener after a successful password
     * change.
     */
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private Button changePasswordButton;
    private Button deleteAccountButton;

    private ProgressDialog pDialog;
    private WebServiceFunctions webServiceFunctions;
    private ConnectionDetector cd;
    private Store_pref mStore_pref;
    /**
     * Read once in onCreateView and reused for every request until the view is created again.
     */
    private String token, userID;
    private Tracker mTracker;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onResume, so the tracker is ready when the screen view is sent
        // there.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an event with category "Action" and action "Share" each time the fragment is
        // created.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Replaces the process-wide default handler, including the one SettingsActivity installs.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Cannot be dismissed with the back key; it stays until a listener hides it.
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(getActivity());
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        oldPasswordEditText = (EditText) rootView.findViewById(R.id.oldPasswordEditText);
        newPasswordEditText = (EditText) rootView.findViewById(R.id.newPasswordEditText);
        changePasswordButton = (Button) rootView.findViewById(R.id.changePasswordButton);
        deleteAccountButton = (Button) rootView.findViewById(R.id.deleteAccountButton);

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so surrounding spaces never reach the server and a
                // spaces-only entry counts as empty.
                String oldPassword = oldPasswordEditText.getText().toString().trim();
                String newPassword = newPasswordEditText.getText().toString().trim();
                // The old password is checked first; the request is built only when both checks
                // pass.
                if (HelperFunction.checkEditTextField(oldPassword, oldPasswordEditText, "Enter Old Password")) {
                    if (HelperFunction.checkEditTextField(newPassword, newPasswordEditText, "Enter New Password")) {
                        // Connectivity is checked on every tap, not once when the view is built.
                        if (cd.isConnectingToInternet()) {
                            makeSettingsReq(GlobalConst.changePasswordURL,
                                    webServiceFunctions.setChangePasswordParam(token, userID, oldPassword, newPassword));
                        } else {
                            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", getActivity());
                        }
                    }
                }
            }
        });

        deleteAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // The body is built from the token and user ID alone; no password is asked
                    // for.
                    makeSettingsReq(GlobalConst.deleteAccountURL, webServiceFunctions.deleteAccountParam(token, userID));
                } else {
                    HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", getActivity());
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName(SettingsFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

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
     * Posts a change-password or delete-account body; a deleted account ends the session and
     * returns to the login screen.
     */
    private void makeSettingsReq(final String url, JSONObject para) {
        // Shown before queuing; both listeners hide it.
        showProgressDialog();
        // url is appended to ServerBaseURL here and also captured for the branch in the response
        // listener.
        JsonObjectRequest settingsReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + url, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Hidden before any parsing, so a JSONException later still leaves it
                            // dismissed.
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    // A non-200 status reads error_msg with getString; if that key
                                    // is missing, the JSONException is caught below and no message
                                    // appears.
                                    if (!statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    } else if (url.equals(GlobalConst.deleteAccountURL)) {
                                        // Stored preferences are cleared, FirstScreenActivity is
                                        // started, and the host activity is finished so back does
                                        // not return to it.
                                        mStore_pref.Clear_data();
                                        startActivity(new Intent(getActivity(), FirstScreenActivity.class));
                                        getActivity().finish();
                                    } else {
                                        // The fields are emptied only after a confirmed success,
                                        // so a failed change leaves the typed values in place for
                                        // another try.
                                        oldPasswordEditText.setText("");
                                        newPasswordEditText.setText("");
                                        HelperFunction.successDiaglog("Success", "Password Changed.", getActivity());
                                    }
                                }
                            } else {
                                // Shown when the reply lacks setResponseTag; a reply that has it
                                // but no statusTag shows nothing.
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
                // The Volley error message is shown through HelperFunction.makeToast before the
                // dialog is hidden.
                HelperFunction.makeToast(getActivity(), "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares JSON for both the request body and the expected reply.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // One retry with multiplier 1.0: Volley adds timeout × multiplier after a failed attempt,
        // so the first try waits 10000 ms, the retry 20000 ms, and the error listener runs after
        // about 30 s at worst.
        settingsReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Added to the application-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(settingsReq);
    }
}
