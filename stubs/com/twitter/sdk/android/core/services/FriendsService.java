// Stand-in for a Twitter friends/list service: answers, on the main looper, with the friends of the one
// stand-in account from settings; Twitter's API is not called.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.List;

import io.garrerel.networq.standin.StandInAccount;

public class FriendsService {

    public void list(Long userId, final Callback<List<User>> callback) {
        final List<User> friends = new ArrayList<User>();
        for (String friend : StandInAccount.friends()) {
            // Entries are "id:name"; one without a colon throws ArrayIndexOutOfBoundsException.
            String[] idName = friend.split(":", 2);
            friends.add(new User(idName[0], idName[1]));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<List<User>>(friends));
            }
        });
    }
}
