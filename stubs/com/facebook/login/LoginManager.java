// Stand-in for the Facebook SDK's LoginManager: logOut() signs the stand-in account out; the real sign-in
// service is not rebuilt.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
