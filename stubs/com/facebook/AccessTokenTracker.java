// Stand-in for the Facebook SDK's AccessTokenTracker: tracks nothing; onCurrentAccessTokenChanged is not called.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Empty; the SDK's unregisters its receiver.
     */
    public void stopTracking() {
    }
}
