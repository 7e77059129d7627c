// Stand-in for the Facebook SDK's ProfileTracker: tracks nothing; onCurrentProfileChanged is not called.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
    }
}
