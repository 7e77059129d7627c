// Stand-in for the LinkedIn Mobile SDK's LISessionManager: init() signs in the one stand-in account from
// settings at once and posts onAuthSuccess on the main looper; the real sign-in service is not rebuilt.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONException;
import org.json.JSONObject;

import io.garrerel.networq.standin.StandInAccount;

public class LISessionManager {

    private static final LISessionManager sInstance = new LISessionManager();

    private final LISession mSession = new LISession();

    public static LISessionManager getInstance(Context context) {
        return sInstance;
    }

    /**
     * Scope and showGoToAppStoreDialog are ignored; unlike the SDK, no LinkedIn app is needed.
     */
    public void init(Activity activity, Scope scope, final AuthListener callback, boolean showGoToAppStoreDialog) {
        JSONObject accessToken = new JSONObject();
        try {
            accessToken.put("accessTokenValue", "in-token-" + StandInAccount.id());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mSession.setAccessToken(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthSuccess();
            }
        });
    }

    // The stand-in answers at once in init(), so no activity result carries a sign-in.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public LISession getSession() {
        return mSession;
    }
}
