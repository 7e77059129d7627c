// Stand-in for the Facebook SDK's LoginButton: a click signs in the one stand-in account from settings at once
// and posts onSuccess on the main looper; the real sign-in service is not rebuilt.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

import io.garrerel.networq.standin.StandInAccount;

public class LoginButton extends Button {

    /**
     * Never read, unlike the SDK's button, which asks for these permissions on sign-in.
     */
    private List<String> mReadPermissions;
    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText()))
            setText("Log in with Facebook");
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions = permissions;
    }

    /**
     * The CallbackManager is ignored; in the SDK it passes the login activity's result to the
     * callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final AccessToken accessToken = new AccessToken("fb-token-" + StandInAccount.id(), StandInAccount.id());
        AccessToken.setCurrentAccessToken(accessToken);
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(new LoginResult(accessToken));
                }
            });
        }
        return true;
    }
}
