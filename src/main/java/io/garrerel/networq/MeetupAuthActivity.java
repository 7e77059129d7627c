/*
 * Runs an OAuth2 authorization-code login inside a full-screen WebView. onCreate builds the
 * authorize URL from AUTH_URL, CONSUMER_KEY and REDIRECT_URI, appends response_type=code, and
 * loads it. MyWebViewClient inspects each navigation: a code parameter starts
 * MeetupRetrieveAccessTokenTask on that URI, sets RESULT_OK and finishes, while an error parameter
 * or the back key sets RESULT_CANCELED. The task exchanges the code for a token at TOKEN_URL off
 * the UI thread and reports failures through toasts posted to the UI thread. The caller gets only
 * the result code, together with the intent that started this activity.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.UnCaughtException;

import net.smartam.leeloo.client.OAuthClient;
import net.smartam.leeloo.client.URLConnectionClient;
import net.smartam.leeloo.client.request.OAuthClientRequest;
import net.smartam.leeloo.client.response.OAuthAccessTokenResponse;
import net.smartam.leeloo.common.exception.OAuthProblemException;
import net.smartam.leeloo.common.exception.OAuthSystemException;
import net.smartam.leeloo.common.message.types.GrantType;

public class MeetupAuthActivity extends Activity {
    private WebView _webview;
    private Context _context;
    /**
     * The runtime class name serves as the log tag for both the activity and the token task.
     */
    private final String TAG = this.getClass().getName();
    private Intent _intent;
    private Tracker mTracker;
    public static final String AUTH_URL = "https://secure.meetup.com/oauth2/authorize";
    public static final String TOKEN_URL = "https://secure.meetup.com/oauth2/access";
    /**
     * Sent as the client id in both the authorize and token steps; CONSUMER_SECRET below goes only
     * into the token exchange.
     */
    public static final String CONSUMER_KEY = "YOUR_MEETUP_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_MEETUP_CONSUMER_SECRET";
    /**
     * The same redirect value is sent in both steps, since the token exchange has to repeat the
     * one used for authorization.
     */
    public static final String REDIRECT_URI = "www.oauth-redirect.example";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        AppController application = (AppController)getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        _intent = getIntent();
        // The application context is kept for the token task's toasts, which can arrive after this
        // activity has already finished.
        _context = getApplicationContext();
        _webview = new WebView(this);
        // The client is attached before any URL loads, so the redirect carrying the code passes
        // through shouldOverrideUrlLoading.
        _webview.setWebViewClient(new MyWebViewClient());
        setContentView(_webview);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        _webview.getSettings().setJavaScriptEnabled(true);

        OAuthClientRequest request = null;
        try {
            // buildQueryMessage puts the client id and redirect URI into the query string of
            // AUTH_URL, which getLocationUri returns.
            request = OAuthClientRequest
                    .authorizationLocation(AUTH_URL) //tell the client where the server's authorization endpoint is
                    .setClientId(CONSUMER_KEY) //tell the server what our client id is
                    .setRedirectURI(REDIRECT_URI) //tell the server where it should redirect back to
                    .buildQueryMessage();
        } catch (OAuthSystemException e) {
            Log.d(TAG, "OAuth request failed", e);
        }
        // response_type=code asks for an authorization code on the redirect; set_mobile=on is
        // appended alongside it.
        _webview.loadUrl(request.getLocationUri() + "&response_type=code&set_mobile=on");
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(MeetupAuthActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // Pressing back before the redirect reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED, _intent);
        finishActivity();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // finish once the redirect carries an authorization code or an error,
            // the page itself is still loaded by the WebView
            Uri uri = Uri.parse(url);

            // Both values come from the query string and are null when absent.
            String code = uri.getQueryParameter("code");
            String error = uri.getQueryParameter("error");

            // The code is checked first, so a URL carrying both code and error counts as success.
            if (code != null) {
                // The task keeps running after finishActivity below, so the token exchange
                // continues after this screen has closed.
                MeetupAuthActivity.MeetupRetrieveAccessTokenTask task = new MeetupAuthActivity.MeetupRetrieveAccessTokenTask();
                task.execute(uri);
                setResult(Activity.RESULT_OK, _intent);
                finishActivity();
            } else if (error != null) {
                setResult(Activity.RESULT_CANCELED, _intent);
                finishActivity();
            }
            return false;
        }
    }

    private class MeetupRetrieveAccessTokenTask extends AsyncTask<Uri, Void, Void> {
        @Override
        protected Void doInBackground(Uri... params) {
            // Only the first URI passed to execute is used.
            Uri uri = params[0];
            String code = uri.getQueryParameter("code");
            OAuthAccessTokenResponse token_response = null;

            try {
                // buildBodyMessage puts the grant type, client credentials, redirect URI and code
                // into the POST body sent to TOKEN_URL.
                OAuthClientRequest request = OAuthClientRequest
                        .tokenLocation(TOKEN_URL)
                        .setGrantType(GrantType.AUTHORIZATION_CODE)
                        .setClientId(CONSUMER_KEY)
                        .setClientSecret(CONSUMER_SECRET)
                        .setRedirectURI(REDIRECT_URI).setCode(code)
                        .buildBodyMessage();

                // URLConnectionClient makes the HTTP call on this background thread.
                OAuthClient oAuthClient = new OAuthClient(new URLConnectionClient());
                token_response = oAuthClient
                        .accessToken(request);

                Log.d(TAG, "Access token received");
                // Only the expiry is logged from the response, and the task returns null.
                Log.d(TAG, "Expires in: " + token_response.getExpiresIn());
            } catch (OAuthSystemException e) {
                Log.e(TAG, "OAuth System Exception - Couldn't get access token: " + e.toString());
                showToast("OAuth System Exception - Couldn't get access token: " + e.toString());
            } catch (OAuthProblemException e) {
                Log.e(TAG, "OAuth Problem Exception - Couldn't get access token");
                showToast("OAuth Problem Exception - Couldn't get access token");
            }
            return null;
        }

        // toasts must be shown from the UI thread
        private void showToast(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the application context saved in onCreate rather than the activity.
                    Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
