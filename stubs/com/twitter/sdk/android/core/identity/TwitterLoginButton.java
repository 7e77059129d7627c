// Stand-in for Twitter Kit's TwitterLoginButton: a click signs in the one stand-in account from settings at
// once, makes it the active session and posts success on the main looper; the real sign-in service is not rebuilt.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import io.garrerel.networq.standin.StandInAccount;

public class TwitterLoginButton extends Button {

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText()))
            setText("Log in with Twitter");
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    // The stand-in answers at once on a click, so no activity result carries a sign-in.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        String id = StandInAccount.id();
        final TwitterSession session = new TwitterSession(
                new TwitterAuthToken("tw-token-" + id, "tw-secret-" + id), Long.parseLong(id), StandInAccount.name());
        Twitter.getSessionManager().setActiveSession(session);
        if (mCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mCallback.success(new Result<TwitterSession>(session));
                }
            });
        }
        return true;
    }
}
