// Stand-in for the Facebook SDK's Profile: a user's first name and picture address. The stand-in
// ProfileTracker never hands one out; the real sign-in service is not rebuilt.
package com.facebook;

import android.net.Uri;

public final class Profile {

    private final String mFirstName;
    private final Uri mPictureUri;

    public Profile(String firstName, Uri pictureUri) {
        mFirstName = firstName;
        mPictureUri = pictureUri;
    }

    public String getFirstName() {
        return mFirstName;
    }

    /**
     * Width and height are ignored; the SDK builds a picture URI sized to them.
     */
    public Uri getProfilePictureUri(int width, int height) {
        return mPictureUri;
    }
}
