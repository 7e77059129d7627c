/*
 * Runs the profile form in two modes chosen by the isEditProfile extra. In sign-up mode, onCreate
 * fills the name, birthday and picture from extras or the stored name, and a valid save sends the
 * full profile and opens BusinessCardTemplateActivity. In edit mode, the fields the short update
 * lacks are hidden, makeGetProfileReq loads the server profile into the form, and a valid save
 * sends the short update and closes. Both requests are Volley JSON POSTs on the AppController
 * queue that share one progress dialog, and selectedCardTemplate carries the loaded template
 * through to the save.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * Profile and business card form. After sign-up (extras fullName, birthday, profileImageUrl from a
 * social sign-in) it sends the full profile and goes on to BusinessCardTemplateActivity; with
 * isEditProfile it loads the stored profile, sends the shorter update and returns to the card.
 */
public class ProfileEditActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText fullNameEditText, birthdayEditText, jobTitleEditText, companyNameEditText,
            companyMessageEditText, companyEmailEditText, workNumberEditText, faxNumberEditText,
            address1EditText, address2EditText, cityEditText, stateEditText, websiteEditText,
            facebookURLEditText, twitterURLEditText, linkedInURLEditText;
    private ImageView profileImageView;
    private ProfilePictureView profilePictureView;
    private Button saveButton;

    /**
     * This is fixed in onCreate from the intent. It decides which fields show, which request body
     * is built and where a successful save leads.
     */
    private boolean isEditProfile;
    /**
     * This stays 0 unless the loaded profile carries a template type, and both save requests pass
     * it unchanged.
     */
    private int selectedCardTemplate = 0;
    /**
     * Both values are read once from Store_pref. The profile load runs only when both are
     * non-empty.
     */
    private String token, userID;

    DisplayImageOptions options;
    ImageLoader imageLoader;
    WebServiceFunctions webServiceFunctions;
    private ProgressDialog pDialog;
    Store_pref mStore_pref;
    /**
     * This is checked once in onCreate for the profile load and again at each save.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        getSupportActionBar().setTitle("Your Business Card");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the form stays blocked until a response or an error
        // hides it.
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        // Loading, an empty address and a failure all show default_profile, so the picture area is
        // never left blank.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_profile)
                .showImageForEmptyUri(R.drawable.default_profile)
                .showImageOnFail(R.drawable.default_profile)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        imageLoader = ImageLoader.getInstance();

        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        fullNameEditText = (EditText) findViewById(R.id.fullNameEditText);
        birthdayEditText = (EditText) findViewById(R.id.birthdayEditText);
        jobTitleEditText = (EditText) findViewById(R.id.jobTitleEditText);
        companyNameEditText = (EditText) findViewById(R.id.companyNameEditText);
        companyMessageEditText = (EditText) findViewById(R.id.companyMessageEditText);
        companyEmailEditText = (EditText) findViewById(R.id.companyEmailEditText);
        workNumberEditText = (EditText) findViewById(R.id.workNumberEditText);
        faxNumberEditText = (EditText) findViewById(R.id.faxNumberEditText);
        address1EditText = (EditText) findViewById(R.id.address1EditText);
        address2EditText = (EditText) findViewById(R.id.address2EditText);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        stateEditText = (EditText) findViewById(R.id.stateEditText);
        websiteEditText = (EditText) findViewById(R.id.websiteEditText);
        facebookURLEditText = (EditText) findViewById(R.id.facebookURLEditText);
        twitterURLEditText = (EditText) findViewById(R.id.twitterURLEditText);
        linkedInURLEditText = (EditText) findViewById(R.id.linkedInURLEditText);
        profileImageView = (ImageView) findViewById(R.id.profileImageView);
        profilePictureView = (ProfilePictureView) findViewById(R.id.profilePictureView);
        saveButton = (Button) findViewById(R.id.saveButton);

        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            isEditProfile = previousIntetnt.getBooleanExtra("isEditProfile", false);
            // A fullName extra that checkStringEmpty accepts wins over the stored user name.
            if (HelperFunction.checkStringEmpty(previousIntetnt.getStringExtra("fullName"))) {
                fullNameEditText.setText(previousIntetnt.getStringExtra("fullName"));
            } else if (HelperFunction.checkStringEmpty(mStore_pref.get_user_name())) {
                // Sign-up with email stores the typed name and passes no extra.
                fullNameEditText.setText(mStore_pref.get_user_name());
            }
            if (HelperFunction.checkStringEmpty(previousIntetnt.getStringExtra("birthday"))) {
                birthdayEditText.setText(previousIntetnt.getStringExtra("birthday"));
            }
            String profileImageUrl = previousIntetnt.getStringExtra("profileImageUrl");
            // The social sign-up sends a graph.facebook.com picture address, shown by user id
            // like the contact lists do.
            if (HelperFunction.checkStringEmpty(profileImageUrl) && profileImageUrl.contains("facebook")) {
                profileImageView.setVisibility(View.GONE);
                profilePictureView.setVisibility(View.VISIBLE);
                // Uri.getPathSegments leaves out the host, so for a picture address whose path is
                // /12345/picture, segment 0 is 12345, and that is the id the Facebook view loads.
                profilePictureView.setProfileId(Uri.parse(profileImageUrl).getPathSegments().get(0));
            }
        }

        if (isEditProfile) {
            // The shorter update sends no birthday, place, website or social links, so they are not
            // offered.
            birthdayEditText.setVisibility(View.GONE);
            websiteEditText.setVisibility(View.GONE);
            cityEditText.setVisibility(View.GONE);
            stateEditText.setVisibility(View.GONE);
            facebookURLEditText.setVisibility(View.GONE);
            twitterURLEditText.setVisibility(View.GONE);
            linkedInURLEditText.setVisibility(View.GONE);
            // Only edit mode gets a back arrow, and in sign-up mode the toolbar offers no way
            // back.
            mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Without a token, a user id or a connection the load is skipped, and the form keeps
            // only what the intent gave.
            if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
                makeGetProfileReq();
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, job title and company are required. The && chain stops at the first field
                // that checkEditTextField rejects, so later fields are not checked on that tap.
                if (HelperFunction.checkEditTextField(text(fullNameEditText), fullNameEditText, "Enter Full Name")
                        && HelperFunction.checkEditTextField(text(jobTitleEditText), jobTitleEditText, "Enter Job Title")
                        && HelperFunction.checkEditTextField(text(companyNameEditText), companyNameEditText, "Enter Company Name")) {
                    // Connectivity is read again here, because the value taken in onCreate can be
                    // out of date by the time the user saves.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        makeUpdateProfileReq();
                    } else {
                        HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", ProfileEditActivity.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(ProfileEditActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The text is trimmed, so spaces-only input reaches validation and the server as empty text.
     */
    private static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void showProgressDialog() {
        // The guard makes a second show do nothing, so the dialog is never shown twice.
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideProgressDialog() {
        // The guard makes a hide with no dialog showing do nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Loads the stored profile and copies each key that is present into its field, and a missing
     * key leaves that field as it is.
     */
    private void makeGetProfileReq() {
        showProgressDialog();
        // The body comes from the same token and user id that gated this call in onCreate.
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getProfileReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getProfileURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden before parsing, so a JSON error below does not
                            // leave the form blocked.
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                // A response tag without a status key falls through with no
                                // message and no change to the form.
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    // Any status other than the 200 tag shows the server's
                                    // error_msg in a dialog.
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        fill(serverDetailJSON, GlobalConst.nameTag, fullNameEditText);
                                        fill(serverDetailJSON, GlobalConst.jobTitleTag, jobTitleEditText);
                                        fill(serverDetailJSON, GlobalConst.companyNameTag, companyNameEditText);
                                        fill(serverDetailJSON, GlobalConst.companySloganTag, companyMessageEditText);
                                        fill(serverDetailJSON, GlobalConst.companyEmailTag, companyEmailEditText);
                                        fill(serverDetailJSON, GlobalConst.workNoTag, workNumberEditText);
                                        fill(serverDetailJSON, GlobalConst.faxNoTag, faxNumberEditText);
                                        fill(serverDetailJSON, GlobalConst.addressTag, address1EditText);
                                        // The server's address key fills the first address field
                                        // and its address1 key fills the second.
                                        fill(serverDetailJSON, GlobalConst.address1Tag, address2EditText);
                                        fill(serverDetailJSON, GlobalConst.websiteTag, websiteEditText);
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.templateTypeTag)) {
                                            // The template arrives as a string and is parsed, so
                                            // "3" becomes 3, which the update later sends back so
                                            // the card keeps its template.
                                            selectedCardTemplate = Integer.parseInt(serverDetailJSON.getString(GlobalConst.templateTypeTag));
                                        }
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.imageTag)) {
                                            // The image key holds a path relative to the server's
                                            // image base, joined the same way as in
                                            // FragmentDrawer.changeUserImage.
                                            imageLoader.displayImage(GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL
                                                    + serverDetailJSON.getString(GlobalConst.imageTag), profileImageView, options);
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), ProfileEditActivity.this);
                                    }
                                }
                            } else {
                                // A response without the response tag gets a generic error, unlike
                                // a missing status key above, which shows nothing.
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", ProfileEditActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // A network or HTTP failure shows Volley's message as a toast and leaves the form
                // as it was.
                HelperFunction.makeToast(ProfileEditActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Both headers declare JSON, matching the JSONObject body built from para.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // The timeout is 10 s with one retry and a backoff multiplier of 1.0. Volley grows the
        // timeout by itself times the multiplier, so the retry waits 20 s, and a silent server is
        // given up on after about 30 s.
        getProfileReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(getProfileReq);
    }

    /**
     * The field is set only when hasJSON reports the key. getString can still throw JSONException,
     * which reaches the caller's catch and stops the remaining fills.
     */
    private static void fill(JSONObject json, String tag, EditText editText) throws JSONException {
        if (HelperFunction.hasJSON(json, tag)) {
            editText.setText(json.getString(tag));
        }
    }

    /**
     * Builds the request body for the current mode, sends it, and on success either closes or
     * moves on to the template picker.
     */
    private void makeUpdateProfileReq() {
        showProgressDialog();
        JSONObject para;
        // The body fields are positional Strings, so their order must match setProfileParam's
        // parameter list exactly, and a swap would send values under the wrong keys without any
        // error. The short form takes address1 and address2 right after job title, while the long
        // form puts state and city there.
        if (isEditProfile) {
            para = webServiceFunctions.setProfileParam(token, userID, text(fullNameEditText),
                    text(companyNameEditText), text(companyMessageEditText), text(websiteEditText),
                    text(jobTitleEditText), text(address1EditText), text(address2EditText),
                    text(workNumberEditText), text(faxNumberEditText), text(companyEmailEditText),
                    selectedCardTemplate, this);
        } else {
            // No colour is chosen here, so the colour key is left out (put of null removes it).
            para = webServiceFunctions.setProfileParam(token, userID, text(fullNameEditText),
                    text(companyNameEditText), text(companyMessageEditText), text(websiteEditText),
                    text(jobTitleEditText), text(stateEditText), text(cityEditText),
                    text(address1EditText), text(address2EditText), text(workNumberEditText),
                    text(faxNumberEditText), text(companyEmailEditText), text(birthdayEditText),
                    text(facebookURLEditText), text(twitterURLEditText), text(linkedInURLEditText),
                    HelperFunction.getLatitude(this), HelperFunction.getLongitude(this),
                    selectedCardTemplate, null, this);
        }
        JsonObjectRequest updateProfileReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.updateProfileURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden first, so every branch below, including a JSON
                            // error, leaves the form usable.
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // In edit mode, success shows a toast and finish returns
                                        // to the opening screen. In sign-up mode it opens the
                                        // template picker and finishes, so back from there skips
                                        // this form.
                                        if (isEditProfile) {
                                            HelperFunction.makeToast(ProfileEditActivity.this, "Profile Updated");
                                        } else {
                                            Intent businessCardTemplateIntent = new Intent(ProfileEditActivity.this,
                                                    BusinessCardTemplateActivity.class);
                                            startActivity(businessCardTemplateIntent);
                                        }
                                        finish();
                                    } else {
                                        // The server's error_msg is shown and the form stays open
                                        // with its input, so the user can correct it and save
                                        // again.
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), ProfileEditActivity.this);
                                    }
                                }
                            } else {
                                // A response without the response tag gets this generic message,
                                // and the form stays open for another try.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", ProfileEditActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // A failed request shows Volley's message, and the entered values stay in the form
                // for another try.
                HelperFunction.makeToast(ProfileEditActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // These are the same JSON headers as the profile load.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // This uses the same policy as the profile load: one retry, with the second attempt given
        // 20 s.
        updateProfileReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(updateProfileReq);
    }
}
