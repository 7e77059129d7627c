// Stand-in for the LinkedIn Mobile SDK's APIHelper: any GET answers, on the main looper, with the profile of
// the one stand-in account from settings (id, firstName, lastName, email); the LinkedIn API is not called.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import io.garrerel.networq.standin.StandInAccount;

public class APIHelper {

    private static final APIHelper sInstance = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return sInstance;
    }

    public void getRequest(Context context, String url, final ApiListener apiListener) {
        String name = StandInAccount.name();
        // Splits at the first space: "Ann Lee Smith" gives Ann and "Lee Smith"; with no space
        // there is no lastName.
        int space = name.indexOf(' ');
        final JSONObject profile = new JSONObject();
        try {
            profile.put("id", StandInAccount.id());
            profile.put("firstName", space < 0 ? name : name.substring(0, space));
            if (space >= 0)
                profile.put("lastName", name.substring(space + 1));
            profile.put("email", StandInAccount.email());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                apiListener.onApiSuccess(new ApiResponse(profile));
            }
        });
    }
}
