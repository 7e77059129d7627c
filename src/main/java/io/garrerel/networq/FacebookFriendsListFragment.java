/*
 * Supplies the Facebook-specific parts of SocialFriendsListFragment: the layout and list ids, the
 * FB_ prefix and the way friends are loaded. loadFriends sends one asynchronous Graph API request
 * for the signed-in user's friends. It turns each returned entry into an AllContactsUserModel,
 * appends it to the inherited friendsList and then tells the inherited adapter to redraw.
 */
package io.garrerel.networq;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import io.garrerel.networq.model.AllContactsUserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Facebook account's friends; a tap sends that friend a contact request by their
 * Facebook sign-in id ("FB_" + id, as the sign-up sends it).
 */
public class FacebookFriendsListFragment extends SocialFriendsListFragment {

    @Override
    protected int layoutId() {
        return R.layout.fragment_facebook_friends_list;
    }

    @Override
    protected int listId() {
        return R.id.facebookFriendsRecycleView;
    }

    @Override
    protected String authPrefix() {
        return "FB_";
    }

    /** Only a Facebook sign-in has friends to list. */
    @Override
    protected void loadFriends() {
        // Without a current access token no request is sent and the list stays as it is.
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONArrayCallback() {
                        @Override
                        public void onCompleted(JSONArray objects, GraphResponse response) {
                            try {
                                // A null array ends the loop at once, so only the adapter refresh
                                // below runs.
                                for (int i = 0; objects != null && i < objects.length(); i++) {
                                    JSONObject friend = objects.getJSONObject(i);
                                    AllContactsUserModel userModel = new AllContactsUserModel();
                                    userModel.setId(friend.getString("id"));
                                    userModel.setUserFullName(friend.getString("name"));
                                    // The picture address is built from the friend's id with the
                                    // large size type, so no picture field has to be requested.
                                    userModel.setImageURL("https://graph.facebook.com/" + friend.getString("id") + "/picture?type=large");
                                    friendsList.add(userModel);
                                }
                                allNetworqContactsAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Only id and name are requested, which are the two keys the loop reads with
            // getString, and that call throws if either is missing.
            parameters.putString("fields", "id,name");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }
}
