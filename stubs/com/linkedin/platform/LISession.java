// Stand-in for the LinkedIn Mobile SDK's LISession. The SDK's AccessToken prints itself as JSON with the key
// accessTokenValue, and the app only calls toString() on it, so this stand-in hands out that JSON object.
package com.linkedin.platform;

import org.json.JSONObject;

public class LISession {

    private JSONObject mAccessToken;

    void setAccessToken(JSONObject accessToken) {
        mAccessToken = accessToken;
    }

    public JSONObject getAccessToken() {
        return mAccessToken;
    }

    public boolean isValid() {
        return mAccessToken != null;
    }
}
