/*
 * Shows one post with its author, comments and likes, and lets the user comment on it, like it,
 * share its text and open the profiles of the people involved. Loading runs as a chain: onCreate
 * calls makeGetLatestPostReq when a token, a user id and a connection are present. Its response
 * keeps only the entries whose id matches the postID extra and hands them to initPost, which fills
 * the header and calls makeCommentGetRequest, whose response in turn calls makeGetLikePostRequest.
 * Posting a comment or a like reruns the matching fetch on success, so lists and counts are always
 * rebuilt from the server's reply. All requests share the token, userID and postID fields and one
 * progress dialog.
 */
package io.garrerel.networq;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.garrerel.networq.adapters.CommentsPostListAdapter;
import io.garrerel.networq.adapters.PostLikeUsersListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.CommentModel;
import io.garrerel.networq.model.PostModel;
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

import static io.garrerel.networq.utils.GlobalConst.*;
import static io.garrerel.networq.utils.HelperFunction.getPostDate;

/**
 * State lives in fields because the Volley callbacks and the click listeners fill and read it long
 * after onCreate returns; most lists stay null until their first successful fetch, and several
 * listeners depend on that.
 */
public class PostDetailActivity extends AppCompatActivity{

    /**
     * Asked again before each chained request, since a connection present in onCreate may be gone
     * by the time a reply arrives.
     */
    ConnectionDetector cd;
    /**
     * A snapshot, not a live value: it is overwritten each time cd is asked again before a chained
     * request.
     */
    Boolean isInternetPresent = false;
    /**
     * Source of the token and user id read in onCreate.
     */
    Store_pref mStore_pref;
    /**
     * One dialog shared by every request; each request shows it and its callbacks hide it, so
     * chained fetches reuse the same dialog one after another.
     */
    private ProgressDialog pDialog;
    private Toolbar mToolbar;
    /**
     * Read once in onCreate and sent with every request body; loading starts only when both are
     * non-empty at that moment.
     */
    private String token, userID;
    private Tracker mTracker;
    private TextView statusTextView, dateTimeTextView, commentStatusTextView, likeStatusTextView, userNameTextView;
    private Button commentStatusButton, likeStatusButton;
    private CircleImageView userImageImageView;
    /**
     * The post on screen, null until initPost runs; the comment and like buttons read its id, so
     * taps before then throw inside their try blocks and have no visible effect.
     */
    private PostModel postModel;
    /**
     * Comments from the last successful comment fetch, replaced by a new list on each 200 reply;
     * its size is the shown comment count.
     */
    private ArrayList<CommentModel> commentsArrayList;
    /**
     * Set from the postID intent extra; the comment and like taps overwrite it with postModel's
     * id, which equals the extra whenever the kept entry carried an id, since only matching ids
     * survive the filter.
     */
    private String postID;
    private ImageView shareImageView;
    private RecyclerView commentsListRecyclerView;
    /**
     * Adapter of the comments list; a new one is built on each fetch rather than the old one being
     * updated.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Users who liked the post, rebuilt on each successful like fetch; its size is the like count,
     * and tapping that count opens it in a dialog.
     */
    private ArrayList<AllContactsUserModel> likeUserProfileList;
    /**
     * Authors of the comments, passed next to commentsArrayList to the comments adapter.
     */
    private ArrayList<AllContactsUserModel> commentUserProfileList;
    /**
     * Entries of the latest-posts reply whose id matches postID; initPost shows the first one.
     */
    private ArrayList<PostModel> latestPostArrayList;
    WebServiceFunctions webServiceFunctions;
    static String json = "";
    private static Bitmap bitmap = null;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Trimmed text from the comment dialog, held here because makeCommentPostRequest reads it from
     * the field instead of taking a parameter.
     */
    private String comment;
    /**
     * Authors of the entries in latestPostArrayList; the first is shown as the post's author and
     * opened by the header avatar tap.
     */
    private ArrayList<AllContactsUserModel> userProfileList;
    /**
     * Author shown in the header, set by initPost from the first entry of userProfileList.
     */
    private AllContactsUserModel userModel;

    /**
     * Wires the toolbar, views and listeners, reads the stored credentials and the postID extra,
     * and starts the loading chain only when every value it needs is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so each creation of this
        // activity installs a new handler bound to this instance in place of the previous one.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an analytics event with category Action and action Share on every creation of the
        // screen, independent of any tap on the share icon.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        // On API levels above 9, permitAll turns off every StrictMode thread-policy check for the
        // thread running onCreate, which is the main thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Comments");
        getSupportActionBar().setTitle("Comments");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The navigation click only finishes this activity, so it returns to whatever screen
        // launched it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Progress dialog
        pDialog = new ProgressDialog(PostDetailActivity.this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot close it while a request runs; only the response and
        // error callbacks hide it.
        pDialog.setCancelable(false);

        //Connection detector
        cd = new ConnectionDetector(PostDetailActivity.this);
        // Checked once here; the gate at the end of onCreate uses this value, and later steps ask
        // cd again.
        isInternetPresent = cd.isConnectingToInternet();

        //Store Preferences
        mStore_pref = new Store_pref(PostDetailActivity.this);
        // Rounded corners of 20 pixels, memory and disk caching, EXIF orientation honoured, and
        // RGB_565 at two bytes per pixel instead of the four of ARGB_8888.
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
        // ImageLoader is a singleton, and displayImage requires it to have been initialised with a
        // configuration before the first call.
        imageLoader = ImageLoader.getInstance();
        final boolean pauseOnScroll = true;
        final boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

        //Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(PostDetailActivity.this);
        webServiceFunctions = new WebServiceFunctions();

        //get Token and UserID form local storage
        if (mStore_pref != null) {
            // Token from local storage; if it is null or empty, the loading gate at the end of
            // onCreate stays closed.
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token)) {
                if (isInternetPresent) {
                }
            }
        }
        if (mStore_pref != null) {
            // User id from local storage; like the token, it must be non-empty for anything to
            // load.
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                }
            }
        }

        //Get post ID from the launching intent
        Intent previousIntetnt = getIntent();
        // Without the extra postID stays null, equalsIgnoreCase(null) is false, and every
        // latest-post entry that has an id is skipped, so the header stays empty.
        if (previousIntetnt != null) {
            postID = previousIntetnt.getStringExtra("postID");
        }

        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        userNameTextView = (TextView) findViewById(R.id.userNameTextView);
        userImageImageView = (CircleImageView) findViewById(R.id.userImageImageView);
        dateTimeTextView = (TextView) findViewById(R.id.dateTimeTextView);
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        likeStatusTextView = (TextView) findViewById(R.id.likeStatusTextView);
        commentStatusTextView = (TextView) findViewById(R.id.commentStatusTextView);
        commentStatusButton = (Button) findViewById(R.id.commentStatusButton);
        likeStatusButton = (Button) findViewById(R.id.likeStatusButton);
        commentsListRecyclerView = (RecyclerView) findViewById(R.id.commentsRecycleView);
        // Fixed size tells the RecyclerView that its own size does not depend on the adapter's
        // contents, so content changes skip a full relayout of the list's parent.
        commentsListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(PostDetailActivity.this);
        commentsListRecyclerView.setLayoutManager(mLayoutManager);

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the post status followed by a fixed app footer. It needs
                // postModel, so a tap before the post has loaded does nothing.
                if (postModel == null) {
                    return;
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, postModel.getStatus()+"\n\n---Shared via NetWorq App: https://share.example/app.");
                // ACTION_SEND with text/plain lets the system offer any installed app that accepts
                // plain text.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Opens the comment dialog only after the post has loaded; before initPost, postModel is
        // null and the resulting NullPointerException is caught and printed.
        commentStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    postID = postModel.getId();
                    // The dialog opens only when checkStringEmpty accepts the id; otherwise an
                    // error dialog asks the user to try again.
                    if (HelperFunction.checkStringEmpty(postID)) {
                        commentDiaglog(PostDetailActivity.this);
                    } else {
                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", PostDetailActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends a like for the loaded post; as with comments, a tap before initPost throws on the
        // null postModel and is caught here.
        likeStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    postID = postModel.getId();
                    // Same check on the id as the comment button, followed by the same error
                    // dialog when it fails.
                    if (HelperFunction.checkStringEmpty(postID)) {
                        makeLikePostRequest(likeStatusButton);
                    } else {
                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", PostDetailActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the post author's profile; userProfileList is null or empty until initPost, and
        // the exception from get(0) is caught, so an early tap does nothing.
        userImageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent viewBusinessCardProfileIntent = new Intent(PostDetailActivity.this, ViewBusinessCardProfile.class);
                    viewBusinessCardProfileIntent.putExtra("friendID", userProfileList.get(0).getId());
                    viewBusinessCardProfileIntent.putExtra("isFriend", true);
                    startActivity(viewBusinessCardProfileIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The like count opens the likers dialog only when at least one liker was parsed; the list
        // is null before the first like fetch, hence the null check.
        likeStatusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeUserProfileList != null && likeUserProfileList.size() > 0) {
                    likeUserListDialog(PostDetailActivity.this);
                }
            }
        });

        // With no token, user id or connection at this moment nothing is fetched, and the screen
        // keeps its layout defaults; onResume does not start the chain again.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)) {
            if (isInternetPresent) {
                makeGetLatestPostReq();
            }
        }

        // RecyclerItemClickListener reports taps on comment rows together with the tapped child
        // view, which the handler searches for the avatar.
        commentsListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(PostDetailActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                CircleImageView userImageImageView = (CircleImageView) view.findViewById(R.id.userImageImageView);
                // The avatar listener is attached only when the row is tapped. Opening the profile
                // therefore takes a tap on the row and then on the avatar. The row's position is
                // read at the avatar tap, as the recycled row view may show another comment by then.
                userImageImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent viewBusinessCardProfileIntent = new Intent(PostDetailActivity.this, ViewBusinessCardProfile.class);
                        // getChildAdapterPosition gives the row's current adapter position, which
                        // indexes commentsArrayList because the adapter was built from that same
                        // list.
                        viewBusinessCardProfileIntent.putExtra("friendID", commentsArrayList.get(commentsListRecyclerView.getChildAdapterPosition(view)).getUserID());
                        viewBusinessCardProfileIntent.putExtra("isFriend", true);
                        startActivity(viewBusinessCardProfileIntent);
                    }
                });
            }
        }));
    }

    /**
     * Reports a screen view, named by the class's full name, each time the activity comes to the
     * foreground, not only on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(PostDetailActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Showing progress dialog
     */
    private void showProgressDialog() {
        // The isShowing check means a show while a request is already running does not open a
        // second dialog.
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    /**
     * Hiding progress dialog
     */
    private void hideProgressDialog() {
        // Hiding when nothing is showing does nothing, so an error callback after a hide is
        // harmless.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Dialog to write a comment on the post
     *
     * @param context
     */
    public void commentDiaglog(Context context) {
        // A fresh Dialog is built on each tap; its layout must contain commentEditText,
        // commentButton and cancelButton, or findViewById returns null and setting a listener
        // throws.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.comment_post_dialog);

        // set the custom dialog components
        final BootstrapEditText commentEditText = (BootstrapEditText) dialog.findViewById(R.id.commentEditText);

        Button commentButton = (Button) dialog.findViewById(R.id.commentButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        commentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed before validation, so text of only spaces counts as empty; for the input
                // "  hi  " the stored comment is "hi".
                comment = commentEditText.getText().toString().trim();
                // checkEditTextField decides whether the text may be sent, using Enter Comment as
                // its message; a refused entry leaves the dialog open so the user can correct it.
                if (HelperFunction.checkEditTextField(comment, commentEditText, "Enter Comment")) {
                    // The request reads the comment field set above, so that assignment must come
                    // before this call.
                    makeCommentPostRequest();
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog Shows which friends liked post
     *
     * @param context
     */
    public void likeUserListDialog(Context context) {

        // Reached only from the like-count tap, which first checks that likeUserProfileList is
        // non-empty.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_post_like_dialog);
        final ImageView cancelButton = (ImageView) dialog.findViewById(R.id.cancelButton);

        RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.followersRecycleView);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With an empty list no adapter is set and the RecyclerView shows nothing.
        if (likeUserProfileList.size() > 0) {
            RecyclerView.Adapter mAdapter = new PostLikeUsersListAdapter(likeUserProfileList, imageLoader, context);
            mRecyclerView.setAdapter(mAdapter);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // As in the comments list, a row must be tapped before its avatar opens a profile; here
        // position is captured at that row tap.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(PostDetailActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                try {
                    CircleImageView userImageImageView = (CircleImageView) view.findViewById(R.id.userImageImageView);
                    userImageImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viewBusinessCardProfileIntent = new Intent(PostDetailActivity.this, ViewBusinessCardProfile.class);
                            // The field is read at the avatar tap, so if a like fetch has replaced
                            // the list since, position indexes the new list.
                            viewBusinessCardProfileIntent.putExtra("friendID", likeUserProfileList.get(position).getId());
                            viewBusinessCardProfileIntent.putExtra("isFriend", true);
                            startActivity(viewBusinessCardProfileIntent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        dialog.show();
    }

    /**
     * Method perform  comment post request
     */
    private void makeCommentPostRequest() {
        // Displaying the progress dialog

        showProgressDialog();
        // The JSON body comes from the shared token, userID, postID and comment fields; postID was
        // refreshed from postModel on the button tap.
        JSONObject para = webServiceFunctions.setPostCommentParam(token, userID, postID, comment);
        // JsonObjectRequest sends para as the JSON body and parses the reply into a JSONObject
        // before onResponse runs.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.addPostCommentURL,
                para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject serverDetailJSON = null;
                        String statusCode = null;
                        try {
                            // The whole reply is logged, then the dialog is hidden before parsing,
                            // so it closes even when parsing throws.
                            LogUtils.LOGD("Server Response", response.toString());
                            // Dismissing the progress dialog
                            hideProgressDialog();
                            //Make sure the response has the setResponseTag (server response) that is required for further parsing
                            if (HelperFunction.hasJSON(response, setResponseTag)) {
                                serverDetailJSON = response.getJSONObject(setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, statusTag)) {
                                        statusCode = serverDetailJSON.getString(statusTag);
                                        // Status is compared case-insensitively with status200Tag;
                                        // any other value shows the server's error_msg, and a
                                        // reply with no status field shows nothing and refetches
                                        // nothing.
                                        if (statusCode.equalsIgnoreCase(status200Tag)) {
                                            HelperFunction.makeToast(PostDetailActivity.this, "Comment Added");
                                            // Comments are refetched instead of appended locally,
                                            // so list and count show the server's content; that
                                            // fetch then also refreshes the likes.
                                            makeCommentGetRequest();
                                        } else {
                                            // getString throws JSONException when error_msg is
                                            // absent; the catch below prints it and no dialog
                                            // appears.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(error_msg), PostDetailActivity.this);
                                        }
                                    }
                                }
                            } else {
                                // Only a reply without the setResponseTag wrapper reaches this
                                // generic message.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", PostDetailActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error has occured
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(PostDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh header map on each call; both headers declare JSON for the body and the
                // reply.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Each attempt waits up to 10000 ms; the retry count and the backoff multiplier are
        // Volley's defaults.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Method perform  comment get request
     */
    private void makeCommentGetRequest() {
        // Displaying the progress dialog

        showProgressDialog();
        // The same body as the comment post without the text; postID selects which post's comments
        // come back.
        JSONObject para = webServiceFunctions.getPostCommentParam(token, userID, postID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getPostCommentURL,
                para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject serverDetailJSON = null;
                        String statusCode = null;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Dismissing the progress dialog
                            hideProgressDialog();
                            //Make sure the response has the setResponseTag (server response) that is required for further parsing
                            if (HelperFunction.hasJSON(response, setResponseTag)) {
                                serverDetailJSON = response.getJSONObject(setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, statusTag)) {
                                        statusCode = serverDetailJSON.getString(statusTag);
                                        if (statusCode.equalsIgnoreCase(status200Tag)) {
                                            // A new list on each successful reply, so earlier
                                            // entries are dropped and the count below reflects
                                            // only this reply.
                                            commentsArrayList = new ArrayList<>();
                                            if (HelperFunction.hasJSON(serverDetailJSON, commentsTag)) {
                                                JSONArray commentsJsonArray = serverDetailJSON.getJSONArray(commentsTag);
                                                if (commentsJsonArray != null) {
                                                    if (commentsJsonArray.length() > 0) {
                                                        // Created only when there is at least one entry;
                                                        // with an empty array the previous author list and
                                                        // adapter stay on screen, while the count below
                                                        // shows 0 Comments.
                                                        commentUserProfileList = new ArrayList<>();

                                                        for (int i = 0; i < commentsJsonArray.length(); i++) {
                                                            JSONObject postJsonObject = commentsJsonArray.getJSONObject(i);
                                                            CommentModel comment = new CommentModel();
                                                            AllContactsUserModel userModel = new AllContactsUserModel();
                                                            if (postJsonObject != null) {

                                                                // Each entry wraps the comment under postCommentTag
                                                                // and its author under userTag; the author is read
                                                                // only when the comment object is present.
                                                                if (HelperFunction.hasJSON(postJsonObject, postCommentTag)) {
                                                                    JSONObject commentJson = postJsonObject.getJSONObject(postCommentTag);
                                                                    if (commentJson != null) {
                                                                        if (HelperFunction.hasJSON(commentJson, idTag)) {
                                                                            comment.setId(commentJson.getString(idTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(commentJson, commentTag)) {
                                                                            comment.setComment(commentJson.getString(commentTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(commentJson, userIDTag)) {
                                                                            comment.setUserID(commentJson.getString(userIDTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(commentJson, postIdTag)) {
                                                                            comment.setPostID(commentJson.getString(postIdTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(commentJson, dateAddedTag)) {
                                                                            comment.setDateAdded(commentJson.getString(dateAddedTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJsonObject, userTag)) {
                                                                            JSONObject user = postJsonObject.getJSONObject(userTag);
                                                                            if (user != null) {
                                                                                if (HelperFunction.hasJSON(user, idTag)) {
                                                                                    userModel.setId(user.getString(idTag));
                                                                                }
                                                                                if (HelperFunction.hasJSON(user, nameTag)) {
                                                                                    userModel.setUserFullName(user.getString(nameTag));
                                                                                }
                                                                                if (HelperFunction.hasJSON(user, imageTag)) {
                                                                                    userModel.setImageURL(user.getString(imageTag));
                                                                                }
                                                                                // The two lists stay index-aligned only when every
                                                                                // entry has both a comment object and a user object,
                                                                                // since each list is appended to under its own
                                                                                // condition.
                                                                                commentUserProfileList.add(userModel);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Any non-null entry adds a comment, even one
                                                                // without a comment object, which then has all
                                                                // fields unset.
                                                                commentsArrayList.add(comment);
                                                            }
                                                        }
                                                        // The adapter is gated on latestPostArrayList having
                                                        // an entry; both paths into this method run after
                                                        // initPost, which is only called when that list is
                                                        // non-empty.
                                                        if (latestPostArrayList.size() > 0) {
                                                            // A new adapter is built from the freshly parsed
                                                            // lists on each reply.
                                                            mAdapter = new CommentsPostListAdapter(commentsArrayList, commentUserProfileList, imageLoader, PostDetailActivity.this);
                                                            commentsListRecyclerView.setAdapter(mAdapter);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Same handling of a non-200 status as in the other
                                            // requests: the server's error_msg is shown.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(error_msg), PostDetailActivity.this);
                                        }
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", PostDetailActivity.this);
                            }
                            // Connectivity is asked again because the earlier value may be stale;
                            // the like fetch follows every reply that parsed without a
                            // JSONException, error statuses included.
                            isInternetPresent = cd.isConnectingToInternet();
                            if (isInternetPresent) {
                                // When the screen loads, this is where the likes are first
                                // fetched, ending the chain begun in initPost.
                                makeGetLikePostRequest();
                            }
                            // The count shows the size of the list built from this response, or
                            // from the last one that succeeded; before any, it is left as it is.
                            if (commentsArrayList != null) {
                                commentStatusTextView.setText(commentsArrayList.size() + " Comments");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error has occured
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(PostDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            // Same JSON headers as the comment post request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Same 10000 ms timeout per attempt, with Volley's default retries and backoff.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Method perform like post request
     */
    private void makeLikePostRequest(final Button likeStatusButton) {
        // Displaying the progress dialog

        showProgressDialog();
        // Body built by setPostLikeParam from the shared token, userID and postID.
        JSONObject para = webServiceFunctions.setPostLikeParam(token, userID, postID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.addPostLikeURL,
                para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject serverDetailJSON = null;
                        String statusCode = null;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Dismissing the progress dialog
                            hideProgressDialog();
                            //Make sure the response has the setResponseTag (server response) that is required for further parsing
                            if (HelperFunction.hasJSON(response, setResponseTag)) {
                                serverDetailJSON = response.getJSONObject(setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, statusTag)) {
                                        statusCode = serverDetailJSON.getString(statusTag);
                                        if (statusCode.equalsIgnoreCase(status200Tag)) {

                                            // On success the likes are refetched, so the count
                                            // shown is whatever the server returns rather than a
                                            // local increment.
                                            HelperFunction.makeToast(PostDetailActivity.this, "Post Liked");
                                            // Asked again before the follow-up fetch, as in the
                                            // other chained steps.
                                            isInternetPresent = cd.isConnectingToInternet();
                                            if (isInternetPresent) {
                                                makeGetLikePostRequest();
                                            }
                                        } else {
                                            // A non-200 status shows the server's error_msg and
                                            // leaves the like count unchanged.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(error_msg), PostDetailActivity.this);
                                        }
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", PostDetailActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error has occured
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(PostDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Same timeout and retry settings as the other requests.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Method perform post likes get request
     */
    private void makeGetLikePostRequest() {
        // Displaying the progress dialog

        showProgressDialog();
        // Sends the same setPostLikeParam body as the like action; only the URL, getPostLikeURL,
        // differs.
        JSONObject para = webServiceFunctions.setPostLikeParam(token, userID, postID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getPostLikeURL,
                para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject serverDetailJSON = null;
                        String statusCode = null;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Dismissing the progress dialog
                            hideProgressDialog();
                            //Make sure the response has the setResponseTag (server response) that is required for further parsing
                            if (HelperFunction.hasJSON(response, setResponseTag)) {
                                serverDetailJSON = response.getJSONObject(setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, statusTag)) {
                                        statusCode = serverDetailJSON.getString(statusTag);
                                        if (statusCode.equalsIgnoreCase(status200Tag)) {
                                            // Replaced on each successful reply; an empty or
                                            // missing usersTag array leaves it empty, so the count
                                            // shows 0 Likes.
                                            likeUserProfileList = new ArrayList<>();
                                            if (HelperFunction.hasJSON(serverDetailJSON, usersTag)) {
                                                JSONArray postJsonArray = serverDetailJSON.getJSONArray(usersTag);
                                                if (postJsonArray != null) {
                                                    if (postJsonArray.length() > 0) {
                                                        for (int i = 0; i < postJsonArray.length(); i++) {
                                                            // Each entry carries the liker under userTag; an
                                                            // entry without it adds nothing to the list.
                                                            JSONObject postJsonObject = postJsonArray.getJSONObject(i);
                                                            AllContactsUserModel user = new AllContactsUserModel();
                                                            if (postJsonObject != null) {
                                                                if (HelperFunction.hasJSON(postJsonObject, userTag)) {
                                                                    JSONObject userJson = postJsonObject.getJSONObject(userTag);
                                                                    if (userJson != null) {
                                                                        if (HelperFunction.hasJSON(userJson, idTag)) {
                                                                            user.setId(userJson.getString(idTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(userJson, nameTag)) {
                                                                            user.setUserFullName(userJson.getString(nameTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(userJson, imageTag)) {
                                                                            user.setImageURL(userJson.getString(imageTag));
                                                                        }
                                                                        // Added once the user object is present, even when
                                                                        // its id, name or image fields are missing.
                                                                        likeUserProfileList.add(user);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(error_msg), PostDetailActivity.this);
                                        }
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", PostDetailActivity.this);
                            }
                            // The like count comes from the parsed user entries, not from a count
                            // field. Entries without a user object are not counted. Until a fetch
                            // has succeeded there is no list, and the count is left as it is.
                            if (likeUserProfileList != null) {
                                likeStatusTextView.setText(likeUserProfileList.size() + " Likes");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error has occured
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(PostDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Same timeout and retry settings as the other requests.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Method perform latest post get  request
     */
    private void makeGetLatestPostReq() {
        // Displaying the progress dialog

        showProgressDialog();
        // The body carries only token and userID, so the server returns a list of latest posts
        // rather than this one post; the match to postID is made while parsing.
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.latestPostsURL,
                para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject serverDetailJSON = null;
                        String statusCode = null;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Dismissing the progress dialog
                            hideProgressDialog();
                            //Make sure the response has the setResponseTag (server response) that is required for further parsing
                            if (HelperFunction.hasJSON(response, setResponseTag)) {
                                serverDetailJSON = response.getJSONObject(setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, statusTag)) {
                                        statusCode = serverDetailJSON.getString(statusTag);
                                        if (statusCode.equalsIgnoreCase(status200Tag)) {
                                            if (HelperFunction.hasJSON(serverDetailJSON, postsTag)) {
                                                JSONArray postJsonArray = serverDetailJSON.getJSONArray(postsTag);
                                                if (postJsonArray != null) {
                                                    if (postJsonArray.length() > 0) {
                                                        // Both lists are created only for a non-empty posts
                                                        // array; with an empty array they keep their
                                                        // previous value, null on the first call, and
                                                        // initPost is not called.
                                                        latestPostArrayList = new ArrayList<PostModel>();
                                                        userProfileList = new ArrayList<>();

                                                        for (int i = 0; i < postJsonArray.length(); i++) {
                                                            JSONObject postJsonObject = postJsonArray.getJSONObject(i);
                                                            PostModel post = new PostModel();
                                                            AllContactsUserModel userModel = new AllContactsUserModel();
                                                            if (postJsonObject != null) {
                                                                if (HelperFunction.hasJSON(postJsonObject, postTag)) {
                                                                    JSONObject postJson = postJsonObject.getJSONObject(postTag);
                                                                    if (postJson != null) {
                                                                        if (HelperFunction.hasJSON(postJson, idTag)) {
                                                                            // Case-insensitive match to postID; an entry with a
                                                                            // different id is skipped before its author is read.
                                                                            // Example: with postID 42 and entries 41 and 42,
                                                                            // only entry 42 and its author are kept. An entry
                                                                            // with no id field is not skipped.
                                                                            if (postJson.getString(idTag).equalsIgnoreCase(postID)) {
                                                                                post.setId(postJson.getString(idTag));
                                                                            } else {
                                                                                continue;
                                                                            }
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJson, statusTag)) {
                                                                            post.setStatus(postJson.getString(statusTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJson, userIDTag)) {
                                                                            post.setUserID(postJson.getString(userIDTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJson, imageTag)) {
                                                                            post.setImage(postJson.getString(imageTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJson, dateAddedTag)) {
                                                                            post.setDateAdded(postJson.getString(dateAddedTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(postJsonObject, userTag)) {
                                                                            JSONObject user = postJsonObject.getJSONObject(userTag);
                                                                            if (user != null) {
                                                                                if (HelperFunction.hasJSON(user, idTag)) {
                                                                                    userModel.setId(user.getString(idTag));
                                                                                }
                                                                                if (HelperFunction.hasJSON(user, nameTag)) {
                                                                                    userModel.setUserFullName(user.getString(nameTag));
                                                                                }
                                                                                if (HelperFunction.hasJSON(user, imageTag)) {
                                                                                    userModel.setImageURL(user.getString(imageTag));
                                                                                }
                                                                                // Authors are added only for kept entries that have
                                                                                // a user object, so userProfileList never holds the
                                                                                // author of a skipped post.
                                                                                userProfileList.add(userModel);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Any non-null entry that was not skipped is added,
                                                                // even one without a post object.
                                                                latestPostArrayList.add(post);
                                                            }

                                                        }
                                                        // initPost, and through it the comment and like
                                                        // fetches, runs only when at least one entry
                                                        // survived the filter; otherwise the screen stays
                                                        // empty and no message is shown.
                                                        if (latestPostArrayList.size() > 0) {
                                                            initPost();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // A non-200 status shows the server's error_msg; the
                                            // header stays empty and no comments or likes are
                                            // fetched.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(error_msg), PostDetailActivity.this);
                                        }
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", PostDetailActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error has occured
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(PostDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Same timeout and retry settings as the other requests.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Method to initilise post data
     */
    private void initPost() {
        // Shows the first kept entry; normally there is exactly one, as only entries matching
        // postID survive the filter.
        if (latestPostArrayList != null) {
            if (latestPostArrayList.size() > 0) {
                postModel = latestPostArrayList.get(0);
                if (postModel != null) {
                    statusTextView.setText(postModel.getStatus());
                    // dateAdded must be the text of a whole number, since Long.parseLong throws
                    // NumberFormatException on null or other text; the number is handed to
                    // getPostDate for display.
                    dateTimeTextView.setText(getPostDate(Long.parseLong(postModel.getDateAdded())));
                }
            }
        }

        if (userProfileList != null) {
            if (userProfileList.size() > 0) {
                // The first author in userProfileList belongs to the first post only when that
                // post had a user object.
                userModel = userProfileList.get(0);
                if (userModel != null) {
                    userNameTextView.setText(userModel.getUserFullName());
                    // The stored image path is relative and is joined to ServerBaseURL and
                    // imageBasePathURL; when checkStringEmpty does not accept it, the bundled
                    // default avatar is shown.
                    if (HelperFunction.checkStringEmpty(userModel.getImageURL())) {
                        imageLoader.displayImage(GlobalConst.ServerBaseURL + imageBasePathURL + userModel.getImageURL(), userImageImageView);
                    } else {
                        userImageImageView.setImageResource(R.drawable.default_profile);
                    }
                }
            }
        }

        // Connectivity is asked again before the chain continues to the comments fetch.
        isInternetPresent = cd.isConnectingToInternet();
        // Uses the postID field taken from the intent, not postModel's id, to decide whether to
        // fetch comments.
        if (HelperFunction.checkStringEmpty(postID)) {
            if (isInternetPresent) {
                makeCommentGetRequest();
            }
        }
    }
}
