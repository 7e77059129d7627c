/*
 * Shows the signed-in user's followers in a list loaded from the server, and lets the user search
 * that list by name and open a follower's business card profile. onCreateView sets up the list, a
 * shared progress dialog, the image loader and the stored token and user id. When all three of
 * token, user id and a connection are present, it posts a request. The response is parsed into two
 * lists that hold the same model objects: userProfileList feeds the adapter and tap handling, and
 * userProfileList2 is the full set that the search box filters on each keystroke. A successful
 * unfollow request loads the list again.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.MyFollowersListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the user's followers.
 * Use the {@link FollowersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FollowersFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static Bitmap bitmap = null;

    private View rootView;
    private String mParam1;
    private String mParam2;

    private RecyclerView mRecyclerView;
    private ImageView titleIconImageView;
    private TextView totalContactsTextView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * List given to the adapter and indexed by tapped position. It starts empty in onCreateView
     * and is replaced by each response that has a non-empty follower array.
     */
    private ArrayList<AllContactsUserModel> userProfileList;
    /**
     * Holds the same model objects as userProfileList from the last parsed response. filter always
     * searches this full set, so shortening a query brings back entries that an earlier query hid.
     */
    private ArrayList<AllContactsUserModel> userProfileList2;

    WebServiceFunctions webServiceFunctions;
    private MyFollowersListAdapter myFollowersListAdapter;

    ConnectionDetector cd;
    /**
     * First set in onCreateView. It is read again before a tap opens a profile and before the list
     * is reloaded after an unfollow, so those checks use the current connection state.
     */
    Boolean isInternetPresent = false;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    Store_pref mStore_pref;

    private ProgressDialog pDialog;
    static String json = "";

    /**
     * token and userID come from Store_pref in onCreateView. friendID is set by the last
     * qualifying list tap and is the target of makeUnfollowFriendReq.
     */
    private String token, userID, friendID;

    private Tracker mTracker;

    private OnFragmentInteractionListener mListener;

    public FollowersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FollowersFragment.
     */
    public static FollowersFragment newInstance(String param1, String param2) {
        FollowersFragment fragment = new FollowersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The arguments bundle is kept by the framework across fragment re-creation, which is why
        // the values go here and not into fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor and not
        // through newInstance, so both params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the framework never calls onCreateOptionsMenu, and the search view
        // would not be wired.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_followers, container, false);

        // Sets the process-wide default handler for uncaught exceptions on any thread, and does so
        // again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        AppController application = (AppController) getActivity().getApplication();
        // The application's tracker, kept in a field so onResume can send a screen view each time
        // the fragment comes back.
        mTracker = application.getDefaultTracker();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.followersRecycleView);
        // Looked up in the host activity's view tree, not in rootView, because the icon belongs to
        // the activity's title area; the search open and close listeners toggle it.
        titleIconImageView = (ImageView) getActivity().findViewById(R.id.titleIconImageView);
        totalContactsTextView = (TextView) rootView.findViewById(R.id.totalContactsTextView);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // One non-cancelable dialog is shared by both requests. showProgressDialog and
        // hideProgressDialog check isShowing, so overlapping calls neither show it twice nor
        // dismiss it when hidden.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // creating connection detector class instance
        cd = new ConnectionDetector(getActivity());

        // get Internet status
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(getActivity());

        // Placeholders are set for three cases: loading, an empty image URI and a failed load.
        // RGB_565 stores 2 bytes per pixel where ARGB_8888 uses 4, so each cached bitmap takes
        // half the memory and has no alpha. Corners are rounded with radius 20.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        imageLoader = ImageLoader.getInstance();

        // Keeps the soft keyboard hidden when the fragment's window appears, even though the menu
        // holds a search field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();

        if (mStore_pref != null) {
            // The token and user id read here decide, together with connectivity, whether the list
            // is fetched below and reloaded after an unfollow.
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token) && isInternetPresent) {
            }
        }
        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID) && isInternetPresent) {
            }
        }
        final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

        // Starting with an empty list lets the tap handler run before any response: its size check
        // fails, and the tap does nothing.
        userProfileList = new ArrayList<AllContactsUserModel>();

        // The fetch runs only when token and user id are non-null and non-empty and a connection
        // was detected. If any is missing, the list stays empty and the count text keeps its
        // layout value.
        if(token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)
                && isInternetPresent){
            makeGetMyFollowersList();
        }

        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // A tap proceeds only for a non-negative position on a non-empty list
                        // whose entry is non-null and whose id passes
                        // HelperFunction.checkStringEmpty.
                        if(position >= 0 && userProfileList.size() > 0 && userProfileList.get(position) != null &&
                                HelperFunction.checkStringEmpty(userProfileList.get(position)
                                        .getId())){
                            boolean isFrienfProfile = true;
                            friendID = userProfileList.get(position).getId();
                            if(HelperFunction.checkStringEmpty(friendID)){
                                // Connectivity is checked again at tap time, because the value
                                // stored in onCreateView may be out of date.
                                isInternetPresent = cd.isConnectingToInternet();
                                if(isInternetPresent){
                                    // The profile screen receives the tapped follower's id and
                                    // isFriend set to true.
                                    Intent viewBusinessCardProfileIntent = new Intent(getActivity(),
                                            ViewBusinessCardProfile.class);
                                    viewBusinessCardProfileIntent.putExtra("friendID",
                                            userProfileList.get(position).getId());
                                    viewBusinessCardProfileIntent.putExtra("isFriend",
                                            isFrienfProfile);
                                    startActivity(viewBusinessCardProfileIntent);
                                } else{
                                    HelperFunction.successDiaglog("No Internet",
                                            "No Internet Connection Available",getActivity());
                                }
                            }
                        }
                    }
                })
        );
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set before each screen view hit, so every resume is recorded under
        // this class's name.
        mTracker.setScreenName(FollowersFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback through which this fragment can pass interaction events
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts the token and user id to the friends endpoint. A good reply holds, under the response
     * tag, a status and a suggestion array of objects that each wrap a user object. The parsed
     * entries replace both lists and a new adapter is created. Error replies and malformed JSON
     * show a dialog, and transport failures show a toast. It is called from onCreateView and again
     * after a successful unfollow.
     */
    private void makeGetMyFollowersList(){
        showProgressDialog();

        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL+ GlobalConst.getFriendsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is dismissed before parsing, so a JSONException thrown
                            // later never leaves the dialog blocking the screen. The error
                            // listener dismisses it separately.
                            hideProgressDialog();
                            // After the fragment is detached there is no context for dialogs or
                            // the adapter, so the reply is dropped once the dialog is dismissed.
                            if (getActivity() == null) {
                                return;
                            }
                            // Example reply: {responseTag: {statusTag: status200Tag,
                            // suggestionTag: [{userTag: {id, name, ...}}]}}. A missing response
                            // tag shows the generic error dialog. A missing status key falls
                            // through with no dialog and no change to the list.
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag) ){
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON , GlobalConst.statusTag) ){
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){
                                        if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.suggestionTag)){
                                            JSONArray suggestionJsonArray = serverDetailJSON.
                                                    getJSONArray(GlobalConst.suggestionTag);
                                            // A missing or empty array leaves the previous lists,
                                            // adapter and count text unchanged, so a list that
                                            // drops to zero followers on reload still shows the
                                            // old entries.
                                            if(suggestionJsonArray != null && suggestionJsonArray.length() > 0){
                                                // Both lists are replaced and not appended to, so a
                                                // reload after an unfollow does not duplicate
                                                // entries.
                                                userProfileList = new ArrayList<AllContactsUserModel>();
                                                userProfileList2 = new ArrayList<AllContactsUserModel>();
                                                for (int i = 0; i < suggestionJsonArray.length(); i++){
                                                    JSONObject userJsonObject = suggestionJsonArray.
                                                            getJSONObject(i);
                                                    // Each field is set only if its key is present. A
                                                    // missing key leaves that field at the model's
                                                    // default and does not fail the whole parse.
                                                    AllContactsUserModel userModel = new AllContactsUserModel();
                                                    if(userJsonObject != null && HelperFunction.hasJSON(userJsonObject,
                                                            GlobalConst.userTag)){
                                                        JSONObject user = userJsonObject.getJSONObject(GlobalConst.userTag);
                                                        // Array items without a user object are skipped
                                                        // entirely, so the count can be lower than the array
                                                        // length. For example, three items of which one
                                                        // lacks the user key give "2 contacts".
                                                        if(user != null) {
                                                            if (HelperFunction.hasJSON(user, GlobalConst.idTag)) {
                                                                userModel.setId(user.getString(GlobalConst.idTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.nameTag)) {
                                                                userModel.setUserFullName(user.getString(
                                                                        GlobalConst.nameTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.imageTag)) {
                                                                userModel.setImageURL(user.getString(
                                                                        GlobalConst.imageTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.jobTitleTag)) {
                                                                userModel.setJobTitle(user.getString(
                                                                        GlobalConst.jobTitleTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.companyLogoTag)) {
                                                                userModel.setCompanyLogoURL(user.getString(
                                                                        GlobalConst.companyLogoTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.companyNameTag)) {
                                                                userModel.setCompanyName(user.getString(
                                                                        GlobalConst.companyNameTag));
                                                            }
                                                            if (HelperFunction.hasJSON(user, GlobalConst.colorTag)) {
                                                                userModel.setColor(user.getString(
                                                                        GlobalConst.colorTag));
                                                            }
                                                            // The same object goes into both lists, so the
                                                            // filtered results and the tap list refer to
                                                            // identical models.
                                                            userProfileList.add(userModel);
                                                            userProfileList2.add(userModel);
                                                        }
                                                    }
                                                }
                                                if(userProfileList.size() > 0){
                                                    // A new adapter replaces any earlier one on every
                                                    // successful parse. The search listener reads the
                                                    // field, so it always filters through the latest
                                                    // adapter.
                                                    myFollowersListAdapter = new MyFollowersListAdapter(userProfileList,
                                                            imageLoader, getActivity());
                                                    mRecyclerView.setAdapter(myFollowersListAdapter);
                                                    totalContactsTextView.setText(userProfileList.size() + " contacts");
                                                }else{
                                                    // Reached when the array was non-empty but none of
                                                    // its items had a user object.
                                                    totalContactsTextView.setText("0 contacts");
                                                }
                                            }
                                        }
                                    }else{
                                        // For a non-200 status the server's own message is shown.
                                        // If the message key is absent, getString throws, and the
                                        // catch below shows the generic message.
                                        HelperFunction.successDiaglog("Error",
                                                serverDetailJSON.getString(GlobalConst.error_msg),getActivity());
                                    }
                                }
                            }else{
                                HelperFunction.successDiaglog("Error",
                                        "Something went wrong! Try again.",getActivity());
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error",
                                    "Something went wrong! Try again.",getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // The toast needs a context, so it is skipped once the fragment is detached. The
                // dialog is dismissed in either case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers are sent explicitly with the JSON body on every request.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // The first attempt gets a 10000 ms timeout. With Volley's default of one retry and a
        // backoff multiplier of 1, the retry waits 10000 + 10000 × 1 = 20000 ms before the error
        // listener runs.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide Volley queue, which delivers both callbacks on the main
        // thread, so they can touch views directly.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Posts the token, user id and friendID, which is the id from the last qualifying list tap, to
     * the unfollow endpoint. On a 200 status it shows a success dialog and reloads the followers
     * list under the same conditions as onCreateView.
     */
    private void makeUnfollowFriendReq(){
        showProgressDialog();

        JSONObject para = webServiceFunctions.sendFriendReqParam(token, userID, friendID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL+ GlobalConst.unfollowFriendURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is dismissed before the possible reload, and
                            // makeGetMyFollowersList shows it again for its own request.
                            hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag) ){
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag) ){
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){
                                        HelperFunction.successDiaglog("Success",
                                                "Friend Deleted",getActivity());
                                        // Connectivity is read again because time has passed since
                                        // onCreateView.
                                        isInternetPresent = cd.isConnectingToInternet();
                                        if(token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)
                                                && isInternetPresent){
                                            makeGetMyFollowersList();
                                        }
                                    }else{
                                        HelperFunction.successDiaglog("Error",
                                                serverDetailJSON.getString(GlobalConst.error_msg),getActivity());
                                    }
                                }
                            }else{
                                // A reply without the response tag shows this message. A reply
                                // whose response object lacks a status key shows nothing.
                                HelperFunction.successDiaglog("Error",
                                        "Server Error Try Again!",getActivity());
                            }
                        }
                        catch (JSONException e) {
                            // Unlike the list request, a JSON error here is only printed, and no
                            // dialog is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the search menu and wires its SearchView to filter the list and to hide or show
        // the activity's title icon.
        inflater.inflate(R.menu.menu_search, menu);
        LogUtils.LOGI("menu added", "menu");

        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default, since
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                    LogUtils.LOGI("Search filter", newText);

                // nothing to filter until the followers list has been loaded
                if (myFollowersListAdapter == null || userProfileList2 == null) {
                    return true;
                }
                // filter returns a new list built from the full set, and the adapter is moved to
                // it. Clearing the query yields every entry again.
                final ArrayList<AllContactsUserModel> filteredModelList = filter(userProfileList,
                        newText);
                myFollowersListAdapter.animateTo(filteredModelList);
                // Scrolls to the top so the first matches are in view after the list shrinks or
                // grows.
                mRecyclerView.scrollToPosition(0);
                return true;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                LogUtils.LOGI("Search","Search Expands");
                // Hides the activity's title icon while the search field is expanded, leaving room
                // for it.
                titleIconImageView.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                LogUtils.LOGI("Search","Search Collapse");
                // Restores the title icon. Returning false lets the SearchView close and clear
                // with its default behaviour.
                titleIconImageView.setVisibility(View.VISIBLE);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Matches by case-insensitive substring of the full name, always drawing from
     * userProfileList2. An empty query matches every entry. For example, query "An" becomes "an"
     * and keeps "Joanna" and "Andrew" but drops "Mike".
     */
    private ArrayList<AllContactsUserModel> filter(ArrayList<AllContactsUserModel> models, String query) {
        query = query.toLowerCase();

        final ArrayList<AllContactsUserModel> filteredModelList = new ArrayList<>();
        for (AllContactsUserModel model : userProfileList2) {
            final String text = model.getUserFullName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
}
