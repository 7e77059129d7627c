// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, with the
// id, name, email, gender and birthday of the one stand-in account from settings, the "my friends" request with
// the id and name of its friends from settings; the Graph API is not called.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.garrerel.networq.standin.StandInAccount;

public class GraphRequest {

    private final GraphJSONObjectCallback mCallback;
    private final GraphJSONArrayCallback mArrayCallback;
    /**
     * Kept but never read: the SDK picks the returned fields from a fields parameter, while this
     * stub always answers with the same ones.
     */
    private Bundle mParameters;

    private GraphRequest(GraphJSONObjectCallback callback, GraphJSONArrayCallback arrayCallback) {
        mCallback = callback;
        mArrayCallback = arrayCallback;
    }

    /**
     * The access token is ignored, unlike the SDK, which sends it with the request.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(null, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Returns nothing, unlike the SDK, whose executeAsync returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        if (mArrayCallback != null) {
            final JSONArray friends = new JSONArray();
            try {
                for (String friend : StandInAccount.friends()) {
                    String[] idName = friend.split(":", 2);
                    friends.put(new JSONObject().put("id", idName[0]).put("name", idName[1]));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mArrayCallback.onCompleted(friends, new GraphResponse());
                }
            });
            return;
        }
        final JSONObject me = new JSONObject();
        try {
            me.put("id", StandInAccount.id());
            me.put("name", StandInAccount.name());
            me.put("email", StandInAccount.email());
            me.put("gender", StandInAccount.gender());
            me.put("birthday", StandInAccount.birthday());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
