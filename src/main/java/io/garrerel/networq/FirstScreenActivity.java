/*
 * Runs the app's sign-in screen: email and password login, a password-reset request, and sign-in
 * through Facebook, Twitter or LinkedIn. Each social flow copies the provider's data into shared
 * fields (fullName, email, birthday, authID, socialToken, profileImageUrl) and then calls
 * makeRegisterReq, which posts them to the server and opens HomeActivity or ProfileEditActivity
 * depending on the returned hasAccount flag. Email login goes through makeLoginReq, which saves
 * the returned token and user ID in Store_pref and opens HomeActivity. The provider SDKs only
 * deliver their login results when onActivityResult forwards them. A failed social registration
 * calls logoutFromFB, which logs out of Facebook and clears the stored preferences.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its string fields are shared scratch state: whichever callback ran last overwrites them, and the
 * request methods read them when they build their JSON bodies, so values can carry over from an
 * earlier attempt.
 */
public class FirstScreenActivity extends Activity {

    /**
     * Collects Facebook login results; the registered FacebookCallback only fires after
     * onActivityResult passes the result through this manager.
     */
    CallbackManager callbackManager;

    private Button loginButton;
    private BootstrapEditText passwordEditText;
    private BootstrapEditText emailEditText;
    private TwitterLoginButton twitterLogin_button;

    private Button forgotPasswordButton;

    /**
     * Holds the typed address for login and reset, or a provider-derived value such as "FB_" plus
     * the Facebook email, or a generated "tw_…"/"in_…" placeholder.
     */
    private String email;
    /**
     * fullName and birthday are filled by provider callbacks, sent or stored by makeRegisterReq
     * and passed on as intent extras; password is only set by the login button.
     */
    private String password,fullName,birthday;

    private WebServiceFunctions webServiceFunctions;

    /**
     * Static so the static logoutFromFB can reach it without an instance; onCreate replaces it
     * with a fresh Store_pref on each creation.
     */
    static Store_pref mStore_pref;

    private ProgressDialog pDialog;

    private Button registerButton;

    private ImageView loginWithLinkedinButton;
    private LoginButton facebookLoginButton;
    /**
     * Filled from the server's uid key and kept across requests, so a response that lacks the key
     * leaves the previous value in place.
     */
    private String userID;

    /**
     * Refreshed from ConnectionDetector right before each network call, so the value read at
     * startup only matters until the first action.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Server session token read from the tokenTag key; like userID it keeps its old value when a
     * response omits the key.
     */
    private String token;
    /**
     * Provider-prefixed user ID sent to the server, for example "FB_42", "tw_987" or "in_" plus
     * the LinkedIn ID.
     */
    private String authID;
    /**
     * Provider token sent with the social registration: the raw Facebook token, "tw_" plus the
     * Twitter token, or "in_" plus the LinkedIn token's string form.
     */
    private String socialToken;
    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;
    ProfileTracker profileTracker;
    private String profileImageUrl;
    HttpsURLConnection connection;
    Map<String, String> authHeaders;
    /**
     * Twitter session taken from the SDK's session manager in the Twitter callback, not from the
     * callback's result.
     */
    TwitterSession session;
    /**
     * Token and secret of that session; only the token is copied into socialToken.
     */
    private String twitterToken;
    private String secret;
    TwitterAuthConfig authConfig;
    OAuthSigning oauthSigning;
    /**
     * Analytics tracker from AppController; onCreate sends an event hit and onResume sends a
     * screen view.
     */
    private Tracker mTracker;
    /**
     * onActivityResult compares incoming request codes with this value to decide which results go
     * to LISessionManager.
     */
    private static final int REQUEST_CODE_LINKEDIN = 3672;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized and the CallbackManager created before the layout is
        // inflated, because the layout contains the SDK's LoginButton and the callback is
        // registered on it below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // requestWindowFeature must come before setContentView, or Android rejects the window
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first_screen2);

        // Installs UnCaughtException as the default handler for threads that have none of their
        // own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();

        // Sends one "Action"/"Share" event hit every time the activity is created.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());


        // A single non-cancelable dialog is reused by all three server requests; each response and
        // error listener dismisses it, so the user can't interact while a request is in flight.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent=cd.isConnectingToInternet();
        mStore_pref=new Store_pref(this);
        webServiceFunctions=new WebServiceFunctions();
        try {
            // Logs the Base64 of the SHA digest of each signing certificate, the key-hash form
            // Facebook app settings use; lookup or digest failures are caught and startup goes on.
            PackageInfo info = getPackageManager().getPackageInfo("io.garrerel.networq", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogUtils.LOGD("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        facebookLoginButton = (LoginButton) findViewById(R.id.loginFacebookButton);
        loginWithLinkedinButton = (ImageView) findViewById(R.id.loginWithLinkedinButton);
        registerButton = (Button) findViewById(R.id.registerButton);
        loginButton = (Button) findViewById(R.id.loginButton);
        emailEditText = (BootstrapEditText) findViewById(R.id.emailEditText);
        passwordEditText = (BootstrapEditText) findViewById(R.id.passwordEditText);
        forgotPasswordButton  = (Button) findViewById(R.id.forgotPasswordButton);
        twitterLogin_button = (TwitterLoginButton) findViewById(R.id.twitterLogin_button);

        // Pre-fills the email box with HelperFunction.getDefaultEmail so the user does not have to
        // type it.
        emailEditText.setText(HelperFunction.getDefaultEmail(this));

        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday,user_location, user_friends"));
        // Clears all four compound drawables on the Facebook button.
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        /*
        * Banner and interstitial ads
        * */
        HomeActivity.showBanners(this);
        HomeActivity.showInterstitials(this);

        // Facebook success takes two steps: the token and user ID are read at once, then an
        // asynchronous Graph "me" request fills the profile fields and starts registration when it
        // completes.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The Facebook token is stored without a provider prefix, unlike the "tw_" and
                // "in_" tokens of the other flows.
                if(loginResult.getAccessToken().getToken()!=null)
                    socialToken = loginResult.getAccessToken().getToken();
                else
                    socialToken = null;
                if(loginResult.getAccessToken().getUserId()!=null)
                {
                    // Builds the Graph picture address for this user ID with type=large; it is
                    // later passed to the next screen as the profileImageUrl extra.
                    profileImageUrl = "https://graph.facebook.com/" + loginResult.getAccessToken().getUserId() + "/picture?type=large";

                    // For user ID 42 the server receives authID "FB_42"; without a user ID, authID
                    // becomes null.
                    authID = "FB_"+loginResult.getAccessToken().getUserId();
                }
                else
                    authID = null;
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // A null object means the Graph call returned no data; nothing
                                // else happens then, so no dialog appears and no registration is
                                // sent.
                                if (object != null) {
                                    try {

                                        LogUtils.LOGV("LoginActivity",  object.toString());

                                        // Application code
                                        if(object.has("name"))
                                        {
                                            // Each key is optional; a missing key leaves the field
                                            // holding whatever an earlier attempt put there.
                                            fullName=object.getString("name");
                                        }
                                        if(object.has("email"))
                                        {
                                            email="FB_"+object.getString("email");
                                        }
                                        if(object.has("gender"))
                                        {
                                            object.getString("gender");
                                        }
                                        if (object.has("birthday")) {

                                            // Birthday is passed unchanged in the format Facebook
                                            // returns; it is only forwarded as an intent extra
                                            // after registration.
                                            birthday = object.getString("birthday");
                                        }
                                        // Connectivity is checked again here because the Graph
                                        // callback can arrive well after the button was tapped.
                                        isInternetPresent=cd.isConnectingToInternet();
                                        if(isInternetPresent)
                                        {
                                            makeRegisterReq();
                                        }else
                                        {
                                            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", FirstScreenActivity.this);
                                        }


                                    } catch (JSONException e) {
                                        // A parse error only prints the stack trace; registration
                                        // is not attempted.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // The fields parameter must be set before executeAsync; it limits the Graph
                // response to the five fields read above.
                parameters.putString("fields", "id,name,email,gender,birthday");
                request.setParameters(parameters);
                request.executeAsync();

                LogUtils.LOGI("Login success", "Facebook");

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // The tracker starts when it is constructed and is stopped in onDestroy; its change
        // callback does nothing.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
            }
        };
        // If the access token is available already assign it.
        accessToken = AccessToken.getCurrentAccessToken();

        profileTracker =  new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {

                // Logs the new profile's first name and 200x200 picture URI, or the old profile's
                // when the current one has been cleared.
                if (currentProfile != null)
                    LogUtils.LOGI("Profile", currentProfile.getFirstName()+" "+ currentProfile.getProfilePictureUri(200, 200));
                else if(oldProfile != null)
                    LogUtils.LOGI("Profile", oldProfile.getFirstName()+" "+ oldProfile.getProfilePictureUri(200, 200));
            }
        };

        loginWithLinkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LinkedIn authorization; the result comes back through onActivityResult
                // and then the AuthListener set up in makeLinkedinRequest.
                makeLinkedinRequest();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the manual registration screen and finishes this one, so pressing Back
                // there does not return here.
                Intent registrationIntent = new Intent(FirstScreenActivity.this,RegistrationActivity.class);
                FirstScreenActivity.this.startActivity(registrationIntent);
                FirstScreenActivity.this.finish();
            }
        });

        // Twitter success reads the active session's token and the user's ID and name, then
        // registers only when the user ID is positive.
        twitterLogin_button.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                // A null result or null data skips the whole flow with no message.
                if(result!=null && result.data!=null)
                {
                    LogUtils.LOGI("Login Twitter", result.toString());
                    // getAuthToken is called on this session, so the flow relies on the session
                    // manager already holding the session that just logged in.
                    session = Twitter.getSessionManager().getActiveSession();
                    TwitterAuthToken authToken = session.getAuthToken();

                    LogUtils.LOGI("Twitter login user id", "" + session.getUserId());

                    twitterToken = authToken.token;
                    secret = authToken.secret;
                    // For user ID 987 this yields authID "tw_987"; the same value is assigned
                    // again in the positive-ID branch below.
                    if(result.data.getUserId()>0)
                        authID = "tw_"+result.data.getUserId();
                    else
                        authID = null;
                    // The token gets the same "tw_" prefix the server gets on authID.
                    socialToken = "tw_"+twitterToken;

                    // fullName is replaced with the Twitter user name only when
                    // HelperFunction.checkStringEmpty accepts it; otherwise the previous value is
                    // sent.
                    if(HelperFunction.checkStringEmpty(result.data.getUserName()))
                    {
                        fullName=result.data.getUserName();
                    }

                    // A user ID of zero or less stops here, so no registration request goes out
                    // and no message is shown.
                    if(result.data.getUserId()>0)
                    {
                        authID="tw_"+result.data.getUserId();

                        if(!HelperFunction.checkStringEmpty(email))
                        {
                            email="tw_"+result.data.getUserId()+"@users.example";
                        }

                        isInternetPresent=cd.isConnectingToInternet();
                        if(isInternetPresent)
                        {
                            makeRegisterReq();
                        }else
                        {
                            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", FirstScreenActivity.this);
                        }
                    }
                }
            }

            @Override
            public void failure(TwitterException exception) {
                // Shows the SDK's exception message as a toast.
                HelperFunction.makeToast(FirstScreenActivity.this, exception.getMessage());
            }
        });

        // Checks run in order (email entered, email format, password entered, connectivity), and
        // the first failure stops the chain before any request is made.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailEditText.getText().toString().trim();
                password = passwordEditText.getText().toString().trim();

                // checkEditTextField gets the field and a prompt so it can flag the empty field
                // itself; the email format is checked only after it passes.
                if(HelperFunction.checkEditTextField(email,emailEditText,"Enter Email"))
                {
                    if(HelperFunction.isValidEmail(email))
                    {
                        if(HelperFunction.checkEditTextField(password,passwordEditText,"Enter Password"))
                        {

                            isInternetPresent=cd.isConnectingToInternet();
                            if(isInternetPresent)
                            {
                                webServiceFunctions=new WebServiceFunctions();
                                makeLoginReq();
                            }else
                            {
                                HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", FirstScreenActivity.this);
                            }

                        }

                    }else
                    {
                        // Only a malformed email gets a toast here; empty fields are handled by
                        // checkEditTextField.
                        HelperFunction.makeToast(FirstScreenActivity.this, "Invalid Email");
                    }
                }


            }
        });

        // Same email checks as login but without a password; a valid address with connectivity
        // sends the reset request.
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailEditText.getText().toString().trim();
                if(HelperFunction.checkEditTextField(email,emailEditText,"Enter Email"))
                {
                    if(HelperFunction.isValidEmail(email))
                    {
                        isInternetPresent=cd.isConnectingToInternet();
                        if(isInternetPresent)
                        {
                            webServiceFunctions=new WebServiceFunctions();
                            makeForgetPasswordReq();
                        }else
                        {
                            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", FirstScreenActivity.this);
                        }
                    }
                }

            }
        });

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Sets the screen name to the full class name and sends a screen view on every resume, not
        // just the first.
        mTracker.setScreenName(FirstScreenActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result first goes to the Facebook CallbackManager; then the request code picks the
        // LinkedIn session manager for REQUEST_CODE_LINKEDIN or the Twitter button for any other
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode == callbackManager.hashCode())
        {
            LogUtils.LOGI("Facebook", "Request code");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == REQUEST_CODE_LINKEDIN)
        {
            // LinkedIn's AuthListener callbacks only run once the result is handed to
            // LISessionManager here.
            LISessionManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
        }
        else
        {
            // The Twitter button needs the result to finish its login and call the Callback set in
            // onCreate.
            twitterLogin_button.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both Facebook trackers when the activity is destroyed, since they were started
        // during creation.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * Starts LinkedIn authorization with the scope from buildScope; on success the session token
     * becomes "in_" plus its string form, and getLinkedInData then fetches the profile and
     * registers.
     */
    public void makeLinkedinRequest()
    {
        LISessionManager.getInstance(getApplicationContext()).init(this, buildScope(), new AuthListener() {

            @Override
            public void onAuthSuccess() {
                // setUpdateState runs first and stores the raw accessTokenValue in socialToken,
                // but the assignment below replaces it with the prefixed string form when that is
                // non-empty.
                setUpdateState();
                if(LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken()!=null && HelperFunction.checkStringEmpty(LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken().toString()))
                {
                    socialToken = "in_"+LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken().toString();

                    // Profile data is only requested when the session has a usable token, so a
                    // failed token check ends the flow silently.
                    getLinkedInData();
                }

            }

            @Override
            public void onAuthError(LIAuthError error) {
                setUpdateState();
                // Auth errors show the error's text in a toast after the same session check.
                HelperFunction.makeToast(FirstScreenActivity.this, "failed " + error.toString());
            }
        }, true);
    }

    // Reads the LinkedIn access token value from the current valid session.
    private void setUpdateState() {
        LISessionManager sessionManager = LISessionManager.getInstance(getApplicationContext());
        LISession session = sessionManager.getSession();
        // isValid is read before the checks below, and its result is also one of them, so only a
        // valid session with a non-null token reaches the JSON parsing.
        boolean accesTokenValid = session.isValid();

        if (session != null && session.getAccessToken() != null && session.getAccessToken().toString() != null && accesTokenValid) {
            LogUtils.LOGI("Linkedin Token", String.valueOf(accesTokenValid));
            try {
                // The token's string form is parsed as JSON to pull out its accessTokenValue
                // entry; a parse failure only prints the stack trace.
                JSONObject json = new JSONObject(session.getAccessToken().toString());

                if(json.has("accessTokenValue"))
                {
                    socialToken = json.getString("accessTokenValue");
                    LogUtils.LOGI("Linkedin Token", String.valueOf(accesTokenValid));
                    if(socialToken!=null && !TextUtils.isEmpty(socialToken))
                    {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        // Asks LinkedIn for basic-profile read and share-write permission.
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
    }


    /**
     * Both helpers check isShowing, so repeated show or hide calls from overlapping requests do
     * nothing instead of stacking or failing.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    @SuppressWarnings("deprecation")
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Posts the email, password and a fixed third value built by loginRequestParams to the login
     * endpoint; a status equal to status200Tag (case-insensitive) saves the session and opens
     * HomeActivity.
     */
    private void makeLoginReq() {
        showProgressDialog();
        JSONObject para=webServiceFunctions.loginRequestParams(email, password, "sdfqer234",FirstScreenActivity.this);
        final JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,GlobalConst.ServerBaseURL+GlobalConst.loginURL,para,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    // The dialog is dismissed before any parsing, so a JSONException below cannot
                    // leave it showing.
                    hideProgressDialog();
                    // The payload sits under setResponseTag; without that key a generic server
                    // error dialog appears.
                    if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
                    {
                        JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);
                        // When the status key is missing the dialog is simply dismissed and no
                        // message is shown.
                        if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
                        {
                            String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);

                            if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
                            {

                                if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.uidTag))
                                {
                                    userID = serverDetailJSON.getString(GlobalConst.uidTag);
                                }

                                if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.tokenTag))
                                {
                                    token = serverDetailJSON.getString(GlobalConst.tokenTag);
                                }

                                // Earlier preferences are cleared before the new token and user ID
                                // are written, so nothing from a previous account stays; null
                                // values are written as they are.
                                mStore_pref.Clear_data();
                                mStore_pref.set_user_token(token);
                                mStore_pref.set_UserId(userID);

                                // Navigation needs both a non-empty user ID and token; otherwise
                                // the values just saved stay stored and an error dialog appears.
                                if(userID!=null && !TextUtils.isEmpty(userID))
                                {
                                    if(token!=null && !TextUtils.isEmpty(token))
                                    {
                                        Intent ProfileEditIntent = new Intent(FirstScreenActivity.this,HomeActivity.class);
                                        FirstScreenActivity.this.startActivity(ProfileEditIntent);
                                        FirstScreenActivity.this.finish();
                                    }else
                                    {
                                        HelperFunction.successDiaglog("Error","Registration Successful. But Login Failed", FirstScreenActivity.this);
                                    }
                                }else
                                {
                                    HelperFunction.successDiaglog("Error","Registration Successful. But UserId not found.", FirstScreenActivity.this);
                                }
                            }else
                            {
                                // A non-200 status shows the server's own text from the error_msg
                                // key.
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), FirstScreenActivity.this);
                            }
                        }
                    }else{
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", FirstScreenActivity.this);
                    }


                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // Network or HTTP failures show Volley's message as a toast; the dialog is
                // dismissed after it.
                HelperFunction.makeToast(FirstScreenActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers declare a JSON body and ask for a JSON reply; JsonObjectRequest
                // serializes para as the body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json");
                headers.put("Accept","application/json");
                return headers;
            }

        };
        // 10000 ms timeout, 1 retry, backoff multiplier 1.0: the retry waits 20000 ms, so a
        // failing call reports an error after about 30 seconds.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // The request goes onto the app-wide Volley queue held by AppController, whose listeners
        // run on the main thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Posts only the email to the reset endpoint; success shows a dialog and leaves the user on
     * this screen.
     */
    private void makeForgetPasswordReq() {
        showProgressDialog();
        JSONObject para=webServiceFunctions.forgetPasswordParam(email);
        final JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,GlobalConst.ServerBaseURL+GlobalConst.resetPasswordURL,para,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    hideProgressDialog();
                    if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
                    {
                        JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);

                        // Same response layout as login: payload under setResponseTag and status
                        // under statusTag, and a missing status key ends with no dialog.
                        if(serverDetailJSON!=null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
                        {
                            String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);

                            if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
                            {
                                HelperFunction.successDiaglog("Success", "Reset Password Link emailed.", FirstScreenActivity.this);

                            }else
                            {
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), FirstScreenActivity.this);
                            }
                        }
                    }else{
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", FirstScreenActivity.this);
                    }


                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                HelperFunction.makeToast(FirstScreenActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json");
                headers.put("Accept","application/json");
                return headers;
            }

        };
        // Uses the same timeout and retry settings as the login request.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Posts fullName, email, a fixed value, authID and socialToken to the register endpoint;
     * success saves name, token and user ID, and every failure path calls logoutFromFB.
     */
    private void makeRegisterReq() {
        showProgressDialog();
        JSONObject para=webServiceFunctions.registrationSocialParam(fullName, email, "asdasdas", authID, socialToken, FirstScreenActivity.this);
        final JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,GlobalConst.ServerBaseURL+GlobalConst.registerURL,para,new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    // Dismissed first, as in makeLoginReq, so parse errors cannot leave the dialog
                    // up.
                    hideProgressDialog();
                    if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
                    {
                        JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);
                        if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
                        {
                            String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);

                            if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
                            {

                                if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.uidTag))
                                {
                                    userID = serverDetailJSON.getString(GlobalConst.uidTag);
                                }

                                if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.tokenTag))
                                {
                                    token = serverDetailJSON.getString(GlobalConst.tokenTag);
                                }

                                // Clear_data runs before the name, token and user ID are saved, so
                                // preferences hold only this account's values.
                                mStore_pref.Clear_data();
                                mStore_pref.set_user_name(fullName);
                                mStore_pref.set_user_token(token);
                                mStore_pref.set_UserId(userID);

                                // A user ID and token are both needed before the hasAccount check;
                                // missing either leads to logoutFromFB, which also wipes the
                                // values just saved.
                                if(userID!=null && !TextUtils.isEmpty(userID))
                                {
                                    if(token!=null && !TextUtils.isEmpty(token))
                                    {

                                        // hasAccount "1" opens HomeActivity; any other non-empty
                                        // value opens ProfileEditActivity with the same three
                                        // extras; an empty or missing value opens
                                        // ProfileEditActivity with no extras.
                                        if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.hasAccountTag))
                                        {
                                            String hasAccount = serverDetailJSON.getString(GlobalConst.hasAccountTag);
                                            if(hasAccount!=null && !TextUtils.isEmpty(hasAccount))
                                            {
                                                if(hasAccount.equalsIgnoreCase("1"))
                                                {
                                                    Intent homeActivityIntent = new Intent(FirstScreenActivity.this,HomeActivity.class);
                                                    // Passes the provider name, birthday and picture URL
                                                    // so the next screen does not have to ask the
                                                    // provider again.
                                                    homeActivityIntent.putExtra("fullName", fullName);
                                                    homeActivityIntent.putExtra("birthday", birthday);
                                                    homeActivityIntent.putExtra("profileImageUrl", profileImageUrl);

                                                    FirstScreenActivity.this.startActivity(homeActivityIntent);
                                                    // Each branch finishes this activity after starting
                                                    // the next one, so Back does not return to the
                                                    // sign-in screen.
                                                    FirstScreenActivity.this.finish();
                                                }
                                                else
                                                {
                                                    HelperFunction.makeToast(FirstScreenActivity.this, "Registration Complete!");
                                                    Intent profileEditIntent = new Intent(FirstScreenActivity.this,ProfileEditActivity.class);
                                                    profileEditIntent.putExtra("fullName",fullName);
                                                    profileEditIntent.putExtra("birthday",birthday);
                                                    profileEditIntent.putExtra("profileImageUrl", profileImageUrl);
                                                    FirstScreenActivity.this.startActivity(profileEditIntent);
                                                    FirstScreenActivity.this.finish();
                                                }
                                            }else
                                            {
                                                HelperFunction.makeToast(FirstScreenActivity.this, "Registration Complete!");
                                                Intent ProfileEditIntent = new Intent(FirstScreenActivity.this, ProfileEditActivity.class);
                                                FirstScreenActivity.this.startActivity(ProfileEditIntent);
                                                FirstScreenActivity.this.finish();
                                            }
                                        } else {
                                            HelperFunction.makeToast(FirstScreenActivity.this, "Registration Complete!");
                                            Intent ProfileEditIntent = new Intent(FirstScreenActivity.this, ProfileEditActivity.class);
                                            FirstScreenActivity.this.startActivity(ProfileEditIntent);
                                            FirstScreenActivity.this.finish();
                                        }

                                    }else
                                    {
                                        // logoutFromFB runs on every failure whatever the provider
                                        // was, so the Facebook session and stored preferences are
                                        // reset before the dialog appears.
                                        logoutFromFB(FirstScreenActivity.this);
                                        HelperFunction.successDiaglog("Error","Registration Successful. But Login Failed", FirstScreenActivity.this);
                                    }
                                }else
                                {
                                    logoutFromFB(FirstScreenActivity.this);
                                    HelperFunction.successDiaglog("Error","Registration Successful. But UserId not found.", FirstScreenActivity.this);
                                }
                            }else
                            {
                                logoutFromFB(FirstScreenActivity.this);
                                // The server's error_msg text is shown as is for any non-200
                                // status.
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), FirstScreenActivity.this);
                            }
                        }
                    }else{
                        logoutFromFB(FirstScreenActivity.this);
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", FirstScreenActivity.this);
                    }


                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                HelperFunction.makeToast(FirstScreenActivity.this, "Error:" + error.getMessage());
                // Failed requests also reset the Facebook session and preferences before the
                // dialog is dismissed.
                logoutFromFB(FirstScreenActivity.this);
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json");
                headers.put("Accept","application/json");
                return headers;
            }

        };
        // Same timeout and retry settings as the other two requests.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Queued on the shared AppController queue; the dialog stays up until one of the two
        // listeners above runs.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }


    /**
     * Static so it can be called with any Context; the SDK is initialized first so LoginManager
     * can be used even when this activity's onCreate has not run.
     */
    public static void logoutFromFB(Context context) {
        FacebookSdk.sdkInitialize(context);
        LoginManager.getInstance().logOut();
        // When the static mStore_pref is still null it is created from the given context, so
        // clearing works from any caller.
        if(mStore_pref!=null)
        {
            mStore_pref.Clear_data();
        } else
        {
            mStore_pref = new Store_pref(context);
            mStore_pref.Clear_data();
        }
        if(mStore_pref!=null)
        {
            mStore_pref.Clear_data();
        } else
        {
            mStore_pref = new Store_pref(context);
            mStore_pref.Clear_data();
        }
    }


    private static Bitmap bitmap=null;

    /**
     * Compresses the bitmap as PNG, for which the quality value 90 has no effect, into the file
     * from getOutputMediaFile; returns the absolute path, or an empty string when no file could be
     * made.
     */
    private String saveToInternalSorage(Bitmap bitmapImage,String profileType){
        String pathString = "";
        File pictureFile = getOutputMediaFile(profileType);
        // A null file means the storage directory could not be created; only a debug log records
        // it and the caller gets "".
        if (pictureFile == null) {
            LogUtils.LOGD("Error",
                    "Error creating media file, check storage permissions: ");
        }
        else
        {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
                // The stream is closed only when compress finishes without throwing; write errors
                // are logged and the path is still returned.
                fos.close();
            } catch (FileNotFoundException e) {
                LogUtils.LOGD("Error", "File not found: " + e.getMessage());
            } catch (IOException e) {
                LogUtils.LOGD("Error", "Error accessing file: " + e.getMessage());
            }
            pathString = pictureFile.getAbsolutePath();
        }
        return pathString;
    }

    private File getOutputMediaFile(String profileType){

        // Files go under the shared external storage root in Android/data/<package>/Files, which
        // is created when missing.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // If mkdirs fails, null is returned and saveToInternalSorage skips writing.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        // The name is "Networq_" plus profileType plus a timestamp down to the minute, so two
        // saves of the same type within one minute use the same path and the second overwrites the
        // first.
        String mImageName="Networq_"+profileType+"_"+timeStamp+".jpg";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Fetches ID, names, email address and picture URL from the LinkedIn v1 people endpoint, fills
     * the shared fields and registers once an ID is present.
     */
    private void getLinkedInData() {

        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,email-address,picture-url)";
        APIHelper apiHelper = APIHelper.getInstance(this);
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                // Success!
                LogUtils.LOGD("linkedin response for data", apiResponse.getResponseDataAsJson().toString());

                // A null JSON body skips everything, so no registration is sent.
                JSONObject responseLinkedin = apiResponse.getResponseDataAsJson();
                if(responseLinkedin!=null)
                {
                    try {

                        if(HelperFunction.hasJSON(responseLinkedin,"firstName"))
                            fullName=responseLinkedin.getString("firstName");
                        if(HelperFunction.hasJSON(responseLinkedin,"lastName"))
                            fullName+=" "+responseLinkedin.getString("lastName");
                        if(HelperFunction.hasJSON(responseLinkedin,"email"))
                            email=responseLinkedin.getString("email");
                        if(HelperFunction.hasJSON(responseLinkedin,"id"))
                        {
                            // The LinkedIn ID becomes authID with an "in_" prefix; without an ID
                            // the flow ends here.
                            authID="in_"+responseLinkedin.getString("id");

                            if(!HelperFunction.checkStringEmpty(email))
                            {
                                email="in_"+responseLinkedin.getString("id")+"@users.example";
                            }

                            // Connectivity is checked again because this callback comes after two
                            // network round trips.
                            isInternetPresent=cd.isConnectingToInternet();
                            if(isInternetPresent)
                            {
                                makeRegisterReq();
                            }else
                            {
                                HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", FirstScreenActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onApiError(LIApiError liApiError) {
                // Error :(
                LogUtils.LOGD("error linkedin response for data", liApiError.getMessage().toString());
            }
        });
    }

}
