/*
 * Collects a new user's full name, email and password, validates them in order when the register
 * button is tapped, and, if a connection is present, posts them as JSON to the registration
 * endpoint through the app's Volley queue. The click handler stores the trimmed inputs in fields
 * that makeRegisterReq and its response listener read later, so a click must fill them before a
 * request is built. A progress dialog is shown before the request is queued and hidden in both the
 * success and the error listener. A success status that carries a user id and a token stores the
 * session and moves on to profile editing; every other outcome shows a message and leaves the user
 * on this screen.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beardedhen.androidbootstrap.BootstrapEditText;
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

public class RegistrationActivity extends Activity {

    private BootstrapEditText fullNameEditText, emailEditText, passwordEditText, confirmpasswordEditText;
    /**
     * Set on each register click from the trimmed field text; makeRegisterReq and onResponse read
     * them afterwards, so they always hold the values of the latest click.
     */
    private String fullName, email, password, confirmPassword;
    private Button registerButton;
    ConnectionDetector cd;
    /**
     * The value read in onCreate lasts only until the next valid click, which reads connectivity
     * again.
     */
    Boolean isInternetPresent = false;
    private Tracker mTracker;

    Store_pref mStore_pref;
    /**
     * userID and token stay null unless a success response carries their tags, which is why they
     * are checked for null before the profile screen opens.
     */
    private String userID;
    private String token;

    private ProgressDialog pDialog;
    private WebServiceFunctions webServiceFunctions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_registration);

        // Replaces the default handler for every thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        // Sent from onCreate, so it fires again whenever the activity is recreated, for example
        // after a rotation.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        HomeActivity.showBanners(RegistrationActivity.this);


        // initiate view items
        fullNameEditText = (BootstrapEditText) findViewById(R.id.fullNameEditText);
        emailEditText = (BootstrapEditText) findViewById(R.id.emailEditText);
        passwordEditText = (BootstrapEditText) findViewById(R.id.passwordEditText);
        confirmpasswordEditText = (BootstrapEditText) findViewById(R.id.confirmpasswordEditText);
        registerButton = (Button) findViewById(R.id.registerButton);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot close it while the request runs; only
        // hideProgressDialog closes it.
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        webServiceFunctions = new WebServiceFunctions();


        mStore_pref = new Store_pref(this);



        // prefill the email field with the default email
        emailEditText.setText(HelperFunction.getDefaultEmail(this));


        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
             public void onClick(View v) {

                fullName = fullNameEditText.getText().toString().trim();
                email = emailEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();
                confirmPassword = confirmpasswordEditText.getText().toString().trim();

                // The nested checks run in order and stop at the first one that fails. For
                // example, an empty full name means the email is never checked. Only an invalid
                // email and a password mismatch show a toast from this method itself.
                if (HelperFunction.checkEditTextField(fullName, fullNameEditText, "Enter Full Name")) {
                    if (HelperFunction.checkEditTextField(email, emailEditText, "Enter Email")) {
                        if (HelperFunction.isValidEmail(email)) {
                            if (HelperFunction.checkEditTextField(password, passwordEditText, "Enter Password")) {
                                if (HelperFunction.checkEditTextField(confirmPassword, confirmpasswordEditText, "Enter Confirm Password")) {
                                    // Both values are compared after trimming, so "abc " and "abc"
                                    // count as a match.
                                    if (!password.equals(confirmPassword)) {
                                        HelperFunction.makeToast(RegistrationActivity.this, "Password doesn't match");
                                        passwordEditText.requestFocus();

                                    } else {

                                        // Read again at click time because connectivity can change
                                        // after onCreate.
                                        isInternetPresent = cd.isConnectingToInternet();

                                        // start registration
                                        if (isInternetPresent) {
                                            // A new instance replaces the one created in onCreate
                                            // before each request.
                                            webServiceFunctions = new WebServiceFunctions();

                                            makeRegisterReq();

                                        } else {
                                            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", RegistrationActivity.this);
                                        }

                                    }
                                }
                            }
                        } else {
                            HelperFunction.makeToast(RegistrationActivity.this, "Invalid Email");
                        }
                    }
                }
            }
        });
    }


    // google Analytic
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(RegistrationActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



    }

    // Show progress dialog
    private void showProgressDialog() {
        // The isShowing check makes a repeated call do nothing, so a second show never stacks.
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    // Close Progress dialog
    private void hideProgressDialog() {
        // Called from both listeners, and the isShowing check makes a second dismiss do nothing.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }


// ============================================ METHOD TO MAKE VOLLEY REQUEST  =====================================================

    private void makeRegisterReq() {
        showProgressDialog();


        // Builds the request body from the fields the click handler just set, with a fixed string
        // as the fourth argument.
        JSONObject para = webServiceFunctions.registrationEmailParam(fullName, email, password, "aasdaezadcd",this);

        com.android.volley.Request<JSONObject> getRegisterReq = new JsonObjectRequest(
                Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.registerURL, para, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                try {

                    LogUtils.LOGD("Server Response", response.toString());
                    // Hidden before any parsing, so the dialog closes even if a later getString
                    // throws into the catch block.
                    hideProgressDialog();

                    // Expects a nested object under the response tag that holds the status and, on
                    // success, the uid and token. A missing outer object shows the generic server
                    // error.
                    if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                        JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                            String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

                            // Compared without regard to case, so any casing of the success status
                            // counts as success.
                            if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.uidTag)) {
                                    userID = serverDetailJSON.getString(GlobalConst.uidTag);

                                }
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.tokenTag)) {
                                    token = serverDetailJSON.getString(GlobalConst.tokenTag);

                                }

                                // save session
                                mStore_pref.Clear_data();
                                mStore_pref.set_user_name(fullName);

                                mStore_pref.set_user_token(token);

                                mStore_pref.set_UserId(userID);


                                // Both the id and the token must be non-empty to continue. Calling
                                // finish after starting the profile screen removes this screen
                                // from the back stack.
                                if (userID != null && !TextUtils.isEmpty(userID)) {
                                    if (token != null && !TextUtils.isEmpty(token)) {



                                        HelperFunction.makeToast(RegistrationActivity.this, "Registration Complete!");
                                        Intent ProfileEditIntent = new Intent(RegistrationActivity.this, ProfileEditActivity.class);
                                        startActivity(ProfileEditIntent);
                                        finish();
                                    } else {

                                        // In this branch the user id was present but the token was
                                        // empty, and the user stays on this screen.
                                        HelperFunction.successDiaglog("Error", "Registration Successful. But Login Failed", RegistrationActivity.this);

                                    }


                                } else {
                                    HelperFunction.successDiaglog("Error", "Registration Successful. But UserId not found.", RegistrationActivity.this);
                                }


                            } else {
                                // getString throws JSONException when the error message tag is
                                // absent; the catch below then shows a server error.
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), RegistrationActivity.this);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", RegistrationActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSONException raised while reading the nested fields ends up here with
                    // the same message as a missing response object.
                    HelperFunction.successDiaglog("Error", "Server Error Try Again!", RegistrationActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts or failed connections arrive here instead of
                // onResponse, and the dialog is hidden so the form becomes usable again.
                error.printStackTrace();
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                HelperFunction.makeToast(RegistrationActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers declare JSON so the server parses the body built by
                // registrationEmailParam and answers in JSON, which JsonObjectRequest then parses.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Sets a 10,000 ms initial timeout and uses Volley's default retry count and backoff
        // multiplier.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is sent asynchronously, and Volley delivers both listeners on the main
        // thread, so they can update views and start activities directly.
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    @Override
    public void onBackPressed() {

        LogUtils.LOGD("CDA", "onBackPressed Called");
        // Back does not return to the previous screen. It starts the first screen in a new task
        // with the home category, then finishes this one.
        Intent setIntent = new Intent(this, FirstScreenActivity.class);
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
        finish();
    }

}
