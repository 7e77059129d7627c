// Stand-in for Twitter Kit's TwitterApiClient, made for a signed-in session; it serves only the friends list
// the app asks for (apps added that call to Twitter Kit as a service of their own); Twitter's API is not called.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.FriendsService;

public class TwitterApiClient {

    public TwitterApiClient(TwitterSession session) {
    }

    public FriendsService getFriendsService() {
        return new FriendsService();
    }
}
