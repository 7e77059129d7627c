// Stand-in for Twitter Kit's Twitter: holds the session manager, whose active session is the one the
// stand-in TwitterLoginButton signed in; Twitter Kit and its sign-in service are not rebuilt.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

    private static final SessionManager<TwitterSession> sSessionManager = new SessionManager<TwitterSession>();

    public static SessionManager<TwitterSession> getSessionManager() {
        return sSessionManager;
    }
}
