// Stand-in for Twitter Kit's SessionManager: keeps the active session in memory (null until the stand-in
// TwitterLoginButton signs in).
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T mActiveSession;

    public T getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(T session) {
        mActiveSession = session;
    }
}
