// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper, with the
// id, name, email, gender and birthday of the one stand-in account from settings; the Graph API is not called.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import io.garrerel.networq.standin.StandInAccount;

public class GraphRequest {

    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    private GraphRequest(GraphJSONObjectCallback callback) {
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    public void executeAsync() {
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
}
