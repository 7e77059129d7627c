/*
 * Shows a one-to-one chat between the signed-in user and the user whose id comes in the "friendID"
 * intent extra. It loads the message history from the server, sends new messages, and refreshes
 * the history every 30 seconds. onCreate reads the stored token and user id and fetches the other
 * user's profile to title the toolbar; that profile response, the direct call in onCreate, each
 * successful send and the background reload thread all lead to loadChatMessage. All three server
 * calls share one progress dialog, the same JSON headers and the same retry policy. The lifecycle
 * callbacks stop the reload loop and null out mHandler, which onResume takes as the signal to
 * start it again.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.NewMessageBaseAdapter;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.ChatModel;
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

public class NewMessageComposeActivity extends AppCompatActivity {

    /**
     * Created in onCreate and reused on each send click to recheck connectivity.
     */
    ConnectionDetector cd;
    /**
     * Set once in onCreate and refreshed on each send click; the profile response reads it to
     * decide whether to load the chat.
     */
    Boolean isInternetPresent = false;
    private EditText chatMessageEditText;
    private Button sendButton;
    private ListView chatListView;
    /**
     * Replaced by a fresh list on every successful history load, so it only ever holds the latest
     * server snapshot.
     */
    private ArrayList<ChatModel> chatArrayList = new ArrayList<>();
    Store_pref mStore_pref;
    WebServiceFunctions webServiceFunctions;
    /**
     * Rebuilt over chatArrayList each time a message is parsed, and set on chatListView.
     */
    private NewMessageBaseAdapter chatAdapter;
    /**
     * token and userID come from Store_pref and receiverID from the intent. All three go into
     * every request body; chatMessage holds the trimmed text of the pending send.
     */
    private String token, userID, receiverID, chatMessage;
    /**
     * Created on the main thread when the field is initialised, so runnables posted to it from the
     * reload thread run on the UI thread. The lifecycle methods set it to null, and onResume uses
     * that null as its cue to restart reloading.
     */
    Handler mHandler = new Handler();
    /**
     * The loop body run by reloadThread; it is not posted to mHandler itself.
     */
    Runnable taskRunner;
    Thread reloadThread;
    private Toolbar mToolbar;
    /**
     * Filled from the profile response and shown as the toolbar and action bar title.
     */
    private String userFullName;
    private Tracker mTracker;
    /**
     * Non-cancelable, so the user cannot dismiss it while a request is in flight; shown and hidden
     * through showProgressDialog and hideProgressDialog.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_new_message_compose);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs a process-wide default handler, so it applies to every thread without its own
        // handler, including the reload thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                NewMessageComposeActivity.this));
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // Sends one analytics event (category "Action", action "Share") each time the activity is
        // created.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Message");
        getSupportActionBar().setTitle("Message");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The toolbar's back arrow just finishes this activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        chatListView = (ListView) findViewById(R.id.chatListView);
        chatMessageEditText = (EditText) findViewById(R.id.chatMessageEditText);
        sendButton = (Button) findViewById(R.id.sendButton);

        pDialog = new ProgressDialog(NewMessageComposeActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(NewMessageComposeActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(NewMessageComposeActivity.this);
        // Placeholders for loading, empty URI and failure. Images are cached in memory and on
        // disk, decoded as RGB_565 (2 bytes per pixel) and drawn with corners rounded at radius
        // 20.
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
        // Universal Image Loader's process-wide singleton.
        imageLoader = ImageLoader.getInstance();

        // Keeps the soft keyboard closed when the screen opens, even though the message field
        // exists.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();
        if (mStore_pref != null) {
            // The token is sent in every request body built below.
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token)) {
                if (isInternetPresent) {

                }
            }
        }
        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {

                }
            }
        }
        if (mStore_pref != null) {
            String userFullName = mStore_pref.get_user_name();
            if (HelperFunction.checkStringEmpty(userFullName)) {

            }
        }
        // receiverID stays null if the extra is missing; it is passed as is into every request's
        // parameters.
        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            receiverID = previousIntetnt.getStringExtra("friendID");
        }

        final PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
        chatArrayList = new ArrayList<>();
        // The profile request runs only when both a token and a user id are stored and the device
        // was online at creation. Its response then triggers a chat load of its own.
        if (token != null && !TextUtils.isEmpty(token)) {
            if (userID != null && !TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                    makeGetProfileReq();
                }
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty before
                // HelperFunction.checkEditTextField sees it along with the field and the text
                // "Enter Message".
                chatMessage = chatMessageEditText.getText().toString().trim();
                if (HelperFunction.checkEditTextField(chatMessage, chatMessageEditText, "Enter Message")) {
                    // Connectivity is rechecked at click time rather than trusting the onCreate
                    // value, and the refreshed flag also governs the profile response's chat load.
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        webServiceFunctions = new WebServiceFunctions();
                        // A new WebServiceFunctions is built before each send; the parameters use
                        // the current token, userID, receiverID and chatMessage.
                        sendChatMessage();
                    } else {
                        HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", NewMessageComposeActivity.this);
                    }
                }
            }
        });
        // This first history load does not depend on the stored token or user id, unlike the
        // profile request above.
        if (isInternetPresent) {
            loadChatMessage();
        } else {
            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", NewMessageComposeActivity.this);
        }
        // The periodic reload starts whether or not the device is online; each tick just issues
        // the request.
        reloadChatList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // [START screen_view_hit]
        mTracker.setScreenName(NewMessageComposeActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
        // onPause stopped the periodic reload; back on the screen it starts again.
        if (mHandler == null) {
            mHandler = new Handler();
            reloadChatList();
        }
    }

    /**
     * Posts token, user id and receiver id, then rebuilds the list from the "messages" array when
     * the status field equals status200Tag (case ignored). A non-200 status shows the server's
     * error_msg in a dialog, and a missing response wrapper or a JSONException shows a generic
     * error. A network failure shows a toast instead. The dialog is dismissed first in the success
     * path, so it is hidden even if parsing then fails.
     */
    private void loadChatMessage() {
        showProgressDialog();
        JSONObject para = webServiceFunctions.getChatReqParam(token, userID, receiverID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.getChatURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // The fresh list is created before the messages array is
                                        // checked. If the array is missing or empty, the list view
                                        // keeps its previous adapter and contents.
                                        chatArrayList = new ArrayList<>();
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.messagesTag)) {
                                            JSONArray messageJsonArray = serverDetailJSON.getJSONArray(GlobalConst.messagesTag);
                                            if (messageJsonArray != null && messageJsonArray.length() > 0) {
                                                for (int i = 0; i < messageJsonArray.length(); i++) {
                                                    JSONObject messagesJson = messageJsonArray.getJSONObject(i);
                                                    ChatModel chatModel = new ChatModel();
                                                    if (messagesJson != null) {
                                                        // A message entry may hold its fields directly or
                                                        // inside a nested object under MessageTag; when
                                                        // present, that nested object replaces the entry for
                                                        // the reads below.
                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.MessageTag)) {
                                                            messagesJson = messagesJson.getJSONObject(GlobalConst.MessageTag);
                                                        }
                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.messageTag)) {
                                                            chatModel.setMessage(messagesJson.getString(GlobalConst.messageTag));
                                                        }

                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.sentTimeTag)) {
                                                            // The sent time arrives as a string and is parsed to
                                                            // a long before HelperFunction.getDate formats it
                                                            // for display.
                                                            long timeStamp = Long.parseLong(messagesJson.getString(GlobalConst.sentTimeTag));
                                                            chatModel.setDate_added(HelperFunction.getDate(timeStamp));

                                                        }
                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.receiverIDTag)) {
                                                            chatModel.setReceiverID(messagesJson.getString(GlobalConst.receiverIDTag));

                                                        }
                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag)) {
                                                            chatModel.setSenderID(messagesJson.getString(GlobalConst.senderIdTag));

                                                        }
                                                        // The sender id is stored a second time as the
                                                        // model's user id.
                                                        if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag)) {
                                                            chatModel.setUser_id(messagesJson.getString(GlobalConst.senderIdTag));

                                                        }
                                                        // A message addressed to the signed-in user is
                                                        // marked left, as incoming; anything else, including
                                                        // the user's own sent messages, is marked right. For
                                                        // example, with userID "7", a message whose receiver
                                                        // is "7" goes left.
                                                        if (chatModel.getReceiverID().equalsIgnoreCase(userID)) {
                                                            chatModel.setLeft(true);
                                                        } else {
                                                            chatModel.setLeft(false);
                                                        }

                                                        chatArrayList.add(chatModel);
                                                        // Recreated and reset after every appended message,
                                                        // so after the loop the list view shows all parsed
                                                        // messages.
                                                        chatAdapter = new NewMessageBaseAdapter(NewMessageComposeActivity.this, chatArrayList);
                                                        chatListView.setAdapter(chatAdapter);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), NewMessageComposeActivity.this);
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", NewMessageComposeActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", NewMessageComposeActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error",
                        "Error: " + error.getMessage());
                HelperFunction.makeToast(NewMessageComposeActivity.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }) {


            // Every request sends and accepts JSON; the body comes from the JSONObject passed to
            // the constructor.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }


        };
        // Volley's DefaultRetryPolicy(10000, 1, 1f) allows one retry and grows the timeout by
        // timeout times the multiplier. So the first attempt waits 10 s and the retry 20 s, up to
        // about 30 s before the error listener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1f);
        getRegisterReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    /**
     * Posts the trimmed message to the send endpoint. On a 200 status it clears the input and
     * calls loadChatMessage so the new message shows in the list. Unlike the history load, a
     * JSONException here is only printed, with no dialog, and a network error uses a long Toast
     * directly.
     */
    private void sendChatMessage() {
        showProgressDialog();
        JSONObject para = webServiceFunctions.setSendMessageParam(token, userID, receiverID, chatMessage);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.sendMessageURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        chatMessageEditText.setText("");
                                        // The reload shows the progress dialog again, right after
                                        // it was dismissed above.
                                        loadChatMessage();
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), NewMessageComposeActivity.this);
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", NewMessageComposeActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error",
                        "Error: " + error.getMessage());
                Toast.makeText(NewMessageComposeActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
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
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1f);
        getRegisterReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    private static Bitmap bitmap = null;

    /**
     * Built in onCreate for rounded avatar display.
     */
    DisplayImageOptions options;

    ImageLoader imageLoader;

    /**
     * Posts the same three ids to the profile endpoint and, on a 200 status, reads the name from a
     * user object nested inside another user object (userTAG, then userTag). A name accepted by
     * HelperFunction.checkStringEmpty becomes the title of both the toolbar and the action bar.
     */
    private void makeGetProfileReq() {
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID, receiverID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(
                Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.getUserProfileURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.userTAG)) {

                                            JSONObject userJsonArray = serverDetailJSON.getJSONObject(GlobalConst.userTAG);
                                            if (userJsonArray != null) {

                                                // getJSONObject throws if the inner object is
                                                // missing; the catch below then skips the title but
                                                // still lets the chat load run.
                                                JSONObject userJsonObject = userJsonArray.getJSONObject(GlobalConst.userTag);
                                                if (HelperFunction.hasJSON(userJsonObject, GlobalConst.nameTag)) {
                                                    userFullName = userJsonObject.getString(GlobalConst.nameTag);

                                                    if (HelperFunction.checkStringEmpty(userFullName)) {
                                                        mToolbar.setTitle(userFullName);
                                                        getSupportActionBar().setTitle(userFullName);

                                                    }
                                                }


                                            }


                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), NewMessageComposeActivity.this);
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", NewMessageComposeActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try block, so any response that reaches this listener,
                        // whether a 200, an error status or unparsable JSON, leads to a chat load
                        // when online. The network error listener does not.
                        if (isInternetPresent) {
                            loadChatMessage();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error",
                        "Error: " + error.getMessage());
                HelperFunction.makeToast(NewMessageComposeActivity.this, "Error:" + error.getMessage());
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
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1f);
        getRegisterReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    /**
     * Shows the dialog only if it is not already up. Overlapping requests share one dialog, and
     * the first response to arrive hides it for all of them.
     */
    private void showProgressDialog() {

        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onPause() {
        hideProgressDialog();
        // The reload thread is stopped and mHandler is set to null after clearing. The null check
        // keeps the later lifecycle callbacks from clearing it again; onResume starts both anew.
        if (mHandler != null) {
            // Interrupting wakes the sleeping loop with InterruptedException so the thread
            // returns; if it is between sleeps, the next sleep throws at once.
            reloadThread.interrupt();
            mHandler.removeCallbacks(taskRunner);
            // A null token removes every pending callback and message on this handler, including
            // loadChatMessage posts the loop queued before the interrupt.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        hideProgressDialog();
        // After a normal onPause, mHandler is already null and this block is skipped; unlike
        // onPause, it does not interrupt the reload thread.
        if (mHandler != null) {
            mHandler.removeCallbacks(taskRunner);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        // The same null guard as onStop; normally both earlier callbacks have already cleared the
        // handler by now.
        if (mHandler != null) {
            mHandler.removeCallbacks(taskRunner);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onStop();
        super.onDestroy();
    }

    public void reloadChatList() {

        // Background loop that reloads the chat every 30 seconds on the UI thread
        taskRunner = new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread, so the 30 second sleep never blocks the UI. Each wake-up
                // posts loadChatMessage() through mHandler, which was created on the main thread,
                // so the request and list update run there. An interrupt, sent when the screen
                // pauses, ends the loop; any other exception in an iteration is swallowed and the
                // loop continues.
                while (true) {
                    try {
                        Thread.sleep(30000);
                        // mHandler is read from the background thread at post time, so the post
                        // goes to whichever handler the field holds then.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                loadChatMessage();
                                Log.i("Reload chat", "Reload of chat called");

                            }
                        });
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        };

        // The thread is started in onCreate and again in each onResume after a pause; it runs
        // until the screen pauses.
        reloadThread = new Thread(taskRunner);
        reloadThread.start();
    }

    /**
     * Hides the keyboard using the focused view's window token; with nothing focused it does
     * nothing, since no token is available.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
