/*
 * Fills in the Twitter parts of the base friends screen: its layout and list ids, the "tw_"
 * sign-in prefix, and a friends load through the Twitter API client. That load appends each
 * returned friend's string id and name to the shared list, then refreshes the adapter.
 */
package io.garrerel.networq;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.LogUtils;

import java.util.List;

/**
 * The signed-in Twitter account's friends; a tap sends that friend a contact request by their
 * Twitter sign-in id ("tw_" + id, as the sign-up sends it).
 */
public class TwitterFriendsListFragment extends SocialFriendsListFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_twitter_friends_list;
    }

    @Override
    protected int listId() {
        return R.id.twitterFriendsRecycleView;
    }

    @Override
    protected String authPrefix() {
        return "tw_";
    }

    /** Only a Twitter sign-in has friends to list. */
    @Override
    protected void loadFriends() {
        // Without an active session no request is made, and the list stays empty.
        TwitterSession session = Twitter.getSessionManager().getActiveSession();
        if (session != null) {
            // The callback runs asynchronously, after onCreateView has already returned the view.
            new TwitterApiClient(session).getFriendsService().list(session.getUserId(), new Callback<List<User>>() {
                @Override
                public void success(Result<List<User>> result) {
                    // Rows are appended without clearing the list first, so each call adds to what
                    // is already there.
                    for (User user : result.data) {
                        AllContactsUserModel userModel = new AllContactsUserModel();
                        // idStr is the id as text; tapping the row later sends "tw_" followed by
                        // it.
                        userModel.setId(user.idStr);
                        userModel.setUserFullName(user.name);
                        friendsList.add(userModel);
                    }
                    allNetworqContactsAdapter.notifyDataSetChanged();
                }

                @Override
                public void failure(TwitterException exception) {
                    // String.valueOf keeps the log call working when the exception has no message.
                    LogUtils.LOGE("Twitter friends", String.valueOf(exception.getMessage()));
                }
            });
        }
    }
}
