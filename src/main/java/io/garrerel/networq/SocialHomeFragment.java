/*
 * Shows the signed-in user's feed of recent posts and lets the user post a new status and like,
 * comment on, share or open any post. onCreateView reads the token and user ID from Store_pref
 * and, when both are non-empty and a connection was detected, loads the feed. The reply is parsed
 * into two parallel lists, posts and their authors; these feed SocialPostListAdapter, and the row
 * click handlers index both lists by the same position. The like and comment requests read the
 * shared postID field, which a row handler sets just before calling them. A new status is uploaded
 * as multipart data by an AsyncTask, and a successful upload reloads the feed. Each network path
 * shows the one shared progress dialog when it starts and hides it once its reply or error is
 * handled.
 */
package io.garrerel.networq;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.adapters.SocialPostListAdapter;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.PostModel;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link io.garrerel.networq.SocialHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SocialHomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys: newInstance stores its two arguments under these, and onCreate reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Cleared in onDetach; onButtonPressed forwards only while this is non-null.
     */
    private OnFragmentInteractionListener mListener;
    private View rootView;
    Store_pref mStore_pref;
    /**
     * Read once from Store_pref in onCreateView and sent with every request, together with userID,
     * so later changes to the stored values are seen only after the view is created again.
     */
    private String token;
    private String userID;
    private RecyclerView postListRecyclerView;
    /**
     * Replaced by a new SocialPostListAdapter on each feed load that returns at least one post.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rebuilt from scratch by each upload task before it is attached to the POST.
     */
    MultipartEntity entity;
    /**
     * Set when the view is created and checked again only when the post button is tapped; the
     * reload after a successful upload uses whatever value was stored last.
     */
    Boolean isInternetPresent = false;
    WebServiceFunctions webServiceFunctions;
    /**
     * Posts in adapter order. It stays null until a feed reply carries a non-empty posts array,
     * and an empty array leaves the previous list and adapter in place.
     */
    private ArrayList<PostModel> latestPostArrayList;
    /**
     * Author of each post, kept at the same index as its post in latestPostArrayList. It starts as
     * an empty list so the avatar handler's size check works before any load.
     */
    private ArrayList<AllContactsUserModel> userProfileList;
    /**
     * Shared between the row handlers and the like and comment requests. A handler writes it just
     * before it sends or opens anything, so the row tapped last decides which post a request
     * targets.
     */
    private String postID;
    /**
     * Trimmed text from the comment dialog, read by makeCommentPostRequest when it builds its
     * parameters.
     */
    private String comment;
    /**
     * One non-cancelable dialog shared by every request. Whichever request finishes first hides
     * it, even if another is still running.
     */
    private ProgressDialog pDialog;
    private Button postStatusButton;
    private BootstrapEditText writeStatusEditText;
    /**
     * Trimmed text from the status field. It is stored here because the upload task reads it on
     * its background thread, and it is reset to empty after a successful upload.
     */
    private String status;
    private Tracker mTracker;
    private static Bitmap bitmap = null;
    // Images Array
    public static ArrayList<String> map = new ArrayList<>();
    /**
     * Holds the response body stream of the last upload. It is written and read inside
     * doInBackground, and because it is static it is shared by every instance of this fragment.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    /**
     * Built in onCreateView: placeholder drawables for loading, empty URIs and failures; memory
     * and disk caching; EXIF orientation; RGB_565 bitmaps, which take two bytes per pixel instead
     * of four; corners rounded with radius 20.
     */
    DisplayImageOptions options;
    ConnectionDetector cd;
    /**
     * The process-wide ImageLoader singleton, handed to the adapter to load post and avatar
     * images.
     */
    ImageLoader imageLoader;
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SocialHomeFragment.
     */
    public static SocialHomeFragment newInstance(String param1, String param2) {
        // Arguments set here are kept by the framework when it re-creates the fragment, which is
        // why onCreate reads them from getArguments() instead of taking constructor parameters.
        SocialHomeFragment fragment = new SocialHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public SocialHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Casts the hosting application to AppController to obtain its analytics tracker. A
        // different application class would throw ClassCastException here. The Action/Share event
        // below is sent on every onCreate, including re-creation.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    /**
     * Builds the feed screen. It sets up the progress dialog, image options and preferences, then
     * the RecyclerView, starts the first feed load and wires the post button and the per-row tap
     * handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);

        rootView=inflater.inflate(R.layout.fragment_social_home,container,false);
        // Replaces the default uncaught-exception handler for every thread in the process with one
        // bound to the current activity. This happens again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // The dialog is not cancelable, so the user cannot dismiss it while a request runs; only
        // hideProgressDialog closes it.
        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(getActivity());
        // Connectivity is sampled once here. The initial feed load below depends on this value.
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(getActivity());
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
        boolean pauseOnScroll =true;
        boolean pauseOnFling =true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

        // Keeps the soft keyboard hidden when the screen opens, even though the status field is on
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref=new Store_pref(getActivity());
        webServiceFunctions=new WebServiceFunctions();

        // Both token and userID are read from preferences here. Nothing is shown when either is
        // missing; the feed is simply not requested further down.
        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if (token == null || TextUtils.isEmpty(token)) {
                if(isInternetPresent){
                }
            }
        }

        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID == null || TextUtils.isEmpty(userID)) {
                if(isInternetPresent){
                }
            }
        }

        writeStatusEditText=(BootstrapEditText)rootView.findViewById(R.id.writeStatusEditText);
        postStatusButton=(Button)rootView.findViewById(R.id.postStatusButton);

        postListRecyclerView=(RecyclerView)rootView.findViewById(R.id.postListRecyclerView);

        // The RecyclerView's own size does not depend on its contents, which lets it skip a full
        // relayout when the adapter changes.
        postListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        postListRecyclerView.setLayoutManager(mLayoutManager);

        userProfileList=new ArrayList<>();

        // The feed is requested only when both credentials are non-empty and a connection was
        // detected. Otherwise the list stays empty and no message is shown.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)) {
            if (isInternetPresent) {
                makeGetLatestPostReq();
            }
        }

        postStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field rather than passed to the task, because doInBackground reads
                // the field when it builds the upload data.
                status=writeStatusEditText.getText().toString().trim();
                // The upload starts only when HelperFunction.checkEditTextField accepts the text.
                // Connectivity is then checked afresh, and if there is none the tap does nothing
                // visible.
                if(HelperFunction.checkEditTextField(status, writeStatusEditText, "Write Stauts.")){
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        // Upload the new status in the background
                        new YourAsyncTaskAddNewPost().execute();
                    }
                }

            }
        });

        // Every time onItemClick fires for a row, fresh click listeners are attached to that row's
        // view, avatar, like, comment and share controls. Each listener captures the position
        // passed to that call.
        postListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Button likeStatusButton=(Button)view.findViewById(R.id.likeStatusButton);
                Button commentStatusButton=(Button)view.findViewById(R.id.commentStatusButton);
                Button shareStatusButton=(Button)view.findViewById(R.id.shareStatusButton);
                ImageView viewStatusButton=(ImageView)view.findViewById(R.id.viewStatusButton);
                CircleImageView userImageImageView=(CircleImageView)view.findViewById(R.id.userImageImageView);
                viewStatusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the view icon runs a chain of checks: the position is
                        // non-negative, the post list is non-empty, the entry is non-null and its
                        // ID is non-empty. If any check fails, the same error dialog is shown.
                        if(position>=0){
                            if(latestPostArrayList.size()>0){

                                if(latestPostArrayList.get(position)!=null){
                                    if(HelperFunction.checkStringEmpty(latestPostArrayList.get(position).getId())){

                                        // The shared postID is written here, then checked a second
                                        // time before it is used.
                                        postID=latestPostArrayList.get(position).getId();

                                        if(HelperFunction.checkStringEmpty(postID)){

                                            // PostDetailActivity receives the post ID under the
                                            // extra key "postID".
                                            Intent postDetailActivityIntent=new Intent(getActivity(), PostDetailActivity.class);
                                            postDetailActivityIntent.putExtra("postID",postID);
                                            startActivity(postDetailActivityIntent);

                                        }else{
                                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                        }
                                    }else{
                                        HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                    }
                                }else{
                                    HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                }

                            }else{
                                HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                            }
                        }else{
                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                        }
                    }
                });

                userImageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Parsing always adds a newly built author model, so an entry for a post
                        // without a user object still passes this null check and opens the profile
                        // screen.
                        if(userProfileList!=null&&userProfileList.size()>0){
                            if(userProfileList.get(position)!=null){

                                Intent viewBusinessCardProfileIntent=new Intent(getActivity(), ViewBusinessCardProfile.class);
                                // The author's ID goes in as "friendID", and "isFriend" is always
                                // true from this screen.
                                viewBusinessCardProfileIntent.putExtra("friendID",userProfileList.get(position).getId());
                                viewBusinessCardProfileIntent.putExtra("isFriend",true);
                                startActivity(viewBusinessCardProfileIntent);
                            }
                        }

                    }
                });

                likeStatusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Runs the same checks as the view icon. The like request itself reads
                        // postID, so the assignment below must happen before makeLikePostRequest
                        // is called.
                        if(position>=0){
                            if(latestPostArrayList.size()>0){

                                if(latestPostArrayList.get(position)!=null){
                                    if(HelperFunction.checkStringEmpty(latestPostArrayList.get(position).getId())){

                                        postID=latestPostArrayList.get(position).getId();

                                        if(HelperFunction.checkStringEmpty(postID)){

                                            makeLikePostRequest(likeStatusButton);
                                        }else{
                                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                        }
                                    }else{
                                        HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                    }
                                }else{
                                    HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                }

                            }else{
                                HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                            }
                        }else{
                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                        }

                    }
                });

                commentStatusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same checks again. postID has to be set before the dialog opens,
                        // because makeCommentPostRequest reads it only when the user confirms the
                        // comment.
                        if(position>=0){
                            if(latestPostArrayList.size()>0){

                                if(latestPostArrayList.get(position)!=null){
                                    if(HelperFunction.checkStringEmpty(latestPostArrayList.get(position).getId())){

                                        postID=latestPostArrayList.get(position).getId();

                                        if(HelperFunction.checkStringEmpty(postID)){

                                            commentDiaglog(getActivity());
                                        }else{
                                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                        }
                                    }else{
                                        HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                    }
                                }else{
                                    HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                                }

                            }else{
                                HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                            }
                        }else{
                            HelperFunction.successDiaglog("Error","Can't send request. Try again!",getActivity());
                        }

                    }
                });

                shareStatusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the other buttons, a failed check here shows no dialog; the tap
                        // simply does nothing.
                        if(position>=0){
                            if(latestPostArrayList.size()>0){

                                if(latestPostArrayList.get(position)!=null){

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    // The shared text is the post's status, a blank line, and a
                                    // fixed line naming the app with its share link. ACTION_SEND
                                    // with type text/plain offers it to any app that accepts plain
                                    // text.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, latestPostArrayList.get(position).getStatus()+ "\n\n---Shared via NetWorq App: https://share.example/app.");
                                    sendIntent.setType("text/plain");
                                    startActivity(sendIntent);
                                }
                            }
                        }

                    }
                });

            }
        }));

        return rootView;
    }

    /**
     * Passes the URI on to the host listener, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Records a screen view named after this class on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        mTracker.setScreenName(SocialHomeFragment.class.getName());

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener means onButtonPressed does nothing once the fragment has left its
        // activity.
        mListener = null;
    }

    /**
     * The isShowing guard stops overlapping requests from calling show twice on the single shared
     * dialog.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call more than once: a dialog that is already hidden is left alone, so duplicate
     * calls have no effect.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts the token and user ID as JSON to the latest-posts endpoint. On success it rebuilds
     * both parallel lists from the reply and installs a new adapter.
     */
    private void makeGetLatestPostReq() {
        showProgressDialog();
        // Builds the request body from the stored token and userID fields.
        JSONObject para=webServiceFunctions.getUserProfileParam(token, userID);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL+GlobalConst.latestPostsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());

                            // The dialog is hidden before parsing, so it closes even if a JSON
                            // error is thrown below.
                            hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            // The reply is expected to wrap its result in an object under
                            // setResponseTag that holds a status. When that object exists but has
                            // no status key, nothing is shown and the list stays as it was.
                            if (HelperFunction.hasJSON(response,GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON!=null&&HelperFunction.hasJSON(serverDetailJSON,GlobalConst.statusTag)) {

                                    // The status is compared to status200Tag without regard to
                                    // case.
                                    String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);
                                    // Any status other than the success value shows the server's
                                    // error message. Reading that message throws if the key is
                                    // missing, and a general error is shown instead.
                                    if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){

                                        // A missing posts key or an empty posts array changes
                                        // nothing and shows no message, so the previous adapter
                                        // keeps showing the earlier posts.
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.postsTag)){

                                            JSONArray postJsonArray=serverDetailJSON.getJSONArray(GlobalConst.postsTag);
                                            if(postJsonArray!=null&&postJsonArray.length()>0){

                                                // Both lists are replaced together so their indexes
                                                // stay aligned. The row handlers read these fields
                                                // directly, so they see the new lists at once, while
                                                // the screen shows them only after the new adapter
                                                // is set below.
                                                latestPostArrayList=new ArrayList<>();
                                                userProfileList=new ArrayList<>();

                                                for(int i=0;i<postJsonArray.length();i++){

                                                    // An element that is not a JSON object throws
                                                    // JSONException here. That ends the loop, shows the
                                                    // general error, and no new adapter is set.
                                                    JSONObject postJsonObject=postJsonArray.getJSONObject(i);
                                                    PostModel post=new PostModel();
                                                    AllContactsUserModel userModel=new AllContactsUserModel();

                                                    if(postJsonObject!=null){
                                                        if(HelperFunction.hasJSON(postJsonObject,GlobalConst.postTag)){

                                                            JSONObject postJson=postJsonObject.getJSONObject(GlobalConst.postTag);
                                                            if(postJson!=null){
                                                                // Each post field is copied only when its key is
                                                                // present; absent keys leave the model's values
                                                                // unset.
                                                                if(HelperFunction.hasJSON(postJson,GlobalConst.idTag)){
                                                                    post.setId(postJson.getString(GlobalConst.idTag));
                                                                }

                                                                if(HelperFunction.hasJSON(postJson,GlobalConst.statusTag)){
                                                                    post.setStatus(postJson.getString(GlobalConst.statusTag));
                                                                }

                                                                if(HelperFunction.hasJSON(postJson,GlobalConst.userIDTag)){
                                                                    post.setUserID(postJson.getString(GlobalConst.userIDTag));
                                                                }

                                                                if(HelperFunction.hasJSON(postJson,GlobalConst.imageTag)){
                                                                    post.setImage(postJson.getString(GlobalConst.imageTag));
                                                                }

                                                                if(HelperFunction.hasJSON(postJson,GlobalConst.dateAddedTag)){
                                                                    post.setDateAdded(postJson.getString(GlobalConst.dateAddedTag));
                                                                }

                                                                // Each array element holds the post object, the user
                                                                // object and the comment and like arrays side by
                                                                // side. These siblings are read only when the inner
                                                                // post object exists.
                                                                if(HelperFunction.hasJSON(postJsonObject,GlobalConst.userTag)){
                                                                    JSONObject user=postJsonObject.getJSONObject(GlobalConst.userTag);
                                                                    if(user!=null){
                                                                        if(HelperFunction.hasJSON(user,GlobalConst.idTag)){
                                                                            userModel.setId(user.getString(GlobalConst.idTag));
                                                                        }

                                                                        if(HelperFunction.hasJSON(user,GlobalConst.nameTag)){
                                                                            userModel.setUserFullName(user.getString(GlobalConst.nameTag));
                                                                        }

                                                                        if(HelperFunction.hasJSON(user,GlobalConst.imageTag)){
                                                                            userModel.setImageURL(user.getString(GlobalConst.imageTag));
                                                                        }
                                                                    }
                                                                }

                                                                if(HelperFunction.hasJSON(postJsonObject,GlobalConst.postCommentTag)){

                                                                    JSONArray commentCount=postJsonObject.getJSONArray(GlobalConst.postCommentTag);
                                                                    if(commentCount!=null&&commentCount.length()>0){

                                                                        // Counts are the array lengths stored as strings.
                                                                        // For example, three comment entries give "3" and an
                                                                        // empty array gives "0"; a missing key leaves the
                                                                        // count unset.
                                                                        post.setCommentsCount(""+commentCount.length());
                                                                    }else{
                                                                        post.setCommentsCount("0");
                                                                    }
                                                                }

                                                                if(HelperFunction.hasJSON(postJsonObject,GlobalConst.postLikeTag)){

                                                                    JSONArray likeCount=postJsonObject.getJSONArray(GlobalConst.postLikeTag);
                                                                    if(likeCount!=null&&likeCount.length()>0){

                                                                        post.setLikesCount(""+likeCount.length());
                                                                    }else{
                                                                        post.setLikesCount("0");
                                                                    }
                                                                }

                                                            }
                                                        }

                                                        // Posts are added even when their inner post object
                                                        // is missing. Such entries have no ID, so the item
                                                        // handlers fall through to the error dialog for
                                                        // them. A user entry is added for every post, empty
                                                        // when the post carries no user object, so indexes
                                                        // into the two lists always match.
                                                        userProfileList.add(userModel);
                                                        latestPostArrayList.add(post);

                                                    }

                                                }

                                                // A new adapter is created on every load from both
                                                // lists and the shared image loader, rather than
                                                // refreshing the old adapter.
                                                if(latestPostArrayList.size()>0){
                                                    // specify an adapter
                                                    mAdapter = new SocialPostListAdapter(latestPostArrayList,userProfileList, imageLoader, getActivity());
                                                    postListRecyclerView.setAdapter(mAdapter);
                                                }
                                            }
                                        }

                                    }else{
                                        // Shows the server's own error text, read from the
                                        // error_msg key.
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            }else {
                                // Shown when the reply lacks the outer response object altogether.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply lands here after the dialog has already been
                            // hidden, so only the error dialog remains on screen.
                            HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or an HTTP error status: the message is logged and shown in a
                // toast only while the fragment is still attached, and the dialog is hidden in
                // either case.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:"+error.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares that the request body is JSON and that a JSON reply is expected.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        // Adding request to request queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows 10000 ms per attempt, with Volley's default retry
        // count of one and backoff multiplier of 1. So the first attempt waits up to 10 s and the
        // retry up to 20 s. The request then goes to the app-wide queue held by AppController.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Sends a like for the post in the shared postID field. A successful reply only shows a toast;
     * the feed is not reloaded, so the like count shown on screen stays as it was last loaded.
     */
    private void makeLikePostRequest(final Button likeStatusButton) {
        showProgressDialog();
        // postID must already hold the tapped row's ID, because it is read here rather than passed
        // in.
        JSONObject para=webServiceFunctions.setPostLikeParam(token, userID, postID);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL+GlobalConst.addPostLikeURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());

                            hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            // Same reply structure as the feed load: success toasts, any other
                            // status shows the server message, and a missing outer object shows
                            // the general error.
                            if (HelperFunction.hasJSON(response,GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON!=null&&HelperFunction.hasJSON(serverDetailJSON,GlobalConst.statusTag)) {

                                    String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);
                                    if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){

                                        HelperFunction.makeToast(getActivity(),"Post Liked");

                                    }else{
                                        HelperFunction.successDiaglog("Error",serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            }else {
                                HelperFunction.successDiaglog("Error","Server Error Try Again!",getActivity());
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed here; the dialog was already
                            // hidden, so the user sees nothing further.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:"+error.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        // Adding request to request queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same timeout and retry settings as the feed request: 10 s for the first attempt and 20 s
        // for the single retry.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Sends the comment and postID fields as they stand when the dialog is confirmed. Success only
     * shows a toast, so comment counts stay as they were last loaded.
     */
    private void makeCommentPostRequest() {
        showProgressDialog();
        JSONObject para=webServiceFunctions.setPostCommentParam(token, userID,postID, comment);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL+GlobalConst.addPostCommentURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());

                            hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            if (HelperFunction.hasJSON(response,GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON=response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON!=null&&HelperFunction.hasJSON(serverDetailJSON,GlobalConst.statusTag)) {

                                    String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);
                                    // Handles the reply exactly as the like request does,
                                    // differing only in the success message.
                                    if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){

                                        HelperFunction.makeToast(getActivity(),"Comment Added");

                                    }else{
                                        HelperFunction.successDiaglog("Error",serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            }else {
                                HelperFunction.successDiaglog("Error","Server Error Try Again!",getActivity());
                            }
                        } catch (JSONException e) {
                            // As with likes, a malformed reply is printed and nothing else is
                            // shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error:"+error.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressDialog();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        // Adding request to request queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same 10 s first attempt and 20 s retry as the other two requests.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Uploads a new status on a background thread. The JSON status data and one file part per
     * image path go out as multipart form data through Apache HttpClient, and the reply body is
     * returned as a string for onPostExecute.
     */
    class YourAsyncTaskAddNewPost extends AsyncTask<String, Void, String> {
        /**
         * Stays null when the reply body cannot be read, which onPostExecute then has to deal
         * with.
         */
        String sResponse=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String url=GlobalConst.ServerBaseURL+GlobalConst.addPostURL;
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(url);

                // The "data" part carries the JSON from setAddStatusParam as plain text, built
                // from token, userID and the status field.
                entity = new MultipartEntity();
                entity.addPart("data", new StringBody(webServiceFunctions.setAddStatusParam(token, userID, status).toString()));

                // Every path in the shared static image list becomes its own part, all under the
                // same name "image". An empty list sends only the data part.
                for (int j = 0; j < map.size(); j++) {
                    File f = new File(map.get(j));

                    entity.addPart("image", new FileBody(f));
                }

                httpPost.setEntity(entity);

                // A blocking call; this is acceptable here because doInBackground runs off the
                // main thread.
                HttpResponse response = httpClient.execute(httpPost, localContext);
                HttpEntity httpEntity = response.getEntity();
                is = httpEntity.getContent();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The reader's buffer is 8 characters. Each line gets a newline appended, so the
                // result ends with one, and JSONObject parsing ignores that trailing whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                sResponse = sb.toString();
            } catch (Exception e) {
                // Any failure while reading leaves sResponse null.
                LogUtils.LOGE("Buffer Error", "Error converting result " + e.toString());
            }

            return sResponse;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // Runs on the main thread. If the body was not read, sResponse is null, and calling
            // toString on it throws NullPointerException; the outer catch turns that into a toast
            // of the exception's message.
            try {
                hideProgressDialog();
                if (getActivity() == null) {
                    return;
                }

                try {
                    LogUtils.LOGD("Server Response", sResponse.toString());

                    // Has no effect at this point, because the dialog was already hidden above and
                    // hideProgressDialog skips a hidden dialog.
                    hideProgressDialog();

                    JSONObject responseJSON=new JSONObject(sResponse);
                    if (HelperFunction.hasJSON(responseJSON,GlobalConst.setResponseTag)) {
                        JSONObject serverDetailJSON=responseJSON.getJSONObject(GlobalConst.setResponseTag);
                        // Unlike the Volley handlers, the inner response object is used here
                        // without a null check.
                        if (HelperFunction.hasJSON(serverDetailJSON,GlobalConst.statusTag)) {

                            String statusCode=serverDetailJSON.getString(GlobalConst.statusTag);
                            if(statusCode.equalsIgnoreCase(GlobalConst.status200Tag)){

                                // On success the input field and the status field are cleared, and
                                // the feed is reloaded if the last connectivity check found a
                                // connection.
                                writeStatusEditText.setText("");

                                HelperFunction.makeToast(getActivity(),"Status Updated");
                                status="";

                                if(isInternetPresent){
                                    makeGetLatestPostReq();
                                }
                            }else{
                                // Shows the server's error text for any status other than the
                                // success value.
                                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                            }
                        }
                    }else {
                        HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", getActivity());
                    }



                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed; the dialog is already hidden.
                    e.printStackTrace();
                }
            } catch (Exception e) {
                HelperFunction.makeToast(getActivity(), e.getMessage());
                LogUtils.LOGE(e.getClass().getName(), e.getMessage(), e);
            }

        }
    }

    /**
     * Opens an untitled comment dialog built from comment_post_dialog. On confirm, the trimmed
     * text is stored in the comment field, the request is sent and the dialog closes; if
     * HelperFunction.checkEditTextField rejects the text, the dialog stays open.
     */
    public void commentDiaglog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comment_post_dialog);
        // set the custom dialog components - text and buttons
        final BootstrapEditText commentEditText = (BootstrapEditText) dialog.findViewById(R.id.commentEditText);

        final Button commentButton = (Button) dialog.findViewById(R.id.commentButton);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment = commentEditText.getText().toString().trim();
                if (HelperFunction.checkEditTextField(comment, commentEditText, "Enter Comment")) {
                    // The request reads the comment field, so it must be set first, as it is
                    // above.
                    makeCommentPostRequest();
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without sending anything; the comment field keeps its previous
                // value.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called because setHasOptionsMenu(true) is set in onCreateView. Clearing the menu removes
        // any items the host activity or other fragments added while this screen is shown.
        menu.clear();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed while a listener is attached.
         */
        void onFragmentInteraction(Uri uri);
    }

}
