/*
 * Shows the management actions for one event, picked by the caller's "eventID" extra. onCreate
 * reads the saved token and user id, checks connectivity once, and may post an event-details
 * request whose response fills the event field and its image names. The share and invite buttons
 * build plain-text send intents from that field and fall back to generic text while it is still
 * null. The tickets button opens EventRSVPUsersActivity for the same id. The delete button
 * rechecks connectivity and credentials, then posts a delete request and closes the screen on a
 * 200 status; both requests show a non-cancelable progress dialog that their response and error
 * paths hide.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.EventModel;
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
 * Every click listener and Volley callback here runs on the main thread, so the fields they share
 * (event, imagesEvents, isInternetPresent, the dialog) are read and written without locking.
 */
public class ManageEventActivity extends AppCompatActivity {
    private Button shareButton, eventSettingsButton, inviteContactsButton, deleteEventButton, ticketsButton;
    private ArrayList<EventModel> eventsArrayList;
    private ProgressDialog pDialog;
    private Tracker mTracker;
    private Toolbar mToolbar;
    /**
     * Null until a details response arrives with a 200 status and an event node; the share and
     * invite buttons read it at click time.
     */
    private EventModel event;
    /**
     * eventID comes from the launching intent, token and userID from Store_pref in onCreate; all
     * three go into the body of both requests.
     */
    private String eventID, userID, token;
    /**
     * One slot per image object in the details response; a slot whose object has no name key stays
     * null.
     */
    private String[] imagesEvents;

    private WebServiceFunctions webServiceFunctions;
    ConnectionDetector cd;
    Store_pref mStore_pref;
    /**
     * Snapshot taken in onCreate to decide whether the details request runs; only the delete
     * button refreshes it.
     */
    Boolean isInternetPresent = false;
    private FragmentDrawer drawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_event_activity);

        // This replaces the default handler for every thread in the process, and does so again
        // each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AppController application = (AppController)getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an analytics event with category Action and action Share once per creation of this
        // screen.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Manage Event");
        getSupportActionBar().setTitle("Mange Event");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The back arrow finishes this screen without setting a result.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog must exist before makeGetEventsReq runs further down, since both request
        // methods show it; being non-cancelable, it stays up until a callback hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(getApplicationContext());
        // Checked once here; the delete button checks again at click time because the connection
        // can change while the screen is open.
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions(); // for webservice

        // token and userID have to be loaded before makeGetEventsReq is called below, because its
        // request body is built from these fields.
        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if (token != null && !TextUtils.isEmpty(token)) {
                if (isInternetPresent) {}
            }
        }
        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID != null && !TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {}
            }
        }


        ticketsButton = (Button) findViewById(R.id.ticketsButton);
        shareButton = (Button) findViewById(R.id.shareButton);
        inviteContactsButton = (Button) findViewById(R.id.inviteContactsButton);
        eventSettingsButton = (Button) findViewById(R.id.eventSettingsButton);
        deleteEventButton = (Button) findViewById(R.id.deleteEventButton);

        // If the extra is missing, eventID stays null and the details request below is skipped.
        Intent previousIntetnt = getIntent();
        if(previousIntetnt != null)
        {
            eventID = previousIntetnt.getStringExtra("eventID");

        }
        // The details request runs only when HelperFunction.checkStringEmpty accepts eventID and
        // the onCreate connectivity check passed; otherwise event stays null for the whole visit.
        if(HelperFunction.checkStringEmpty(eventID) && isInternetPresent)
        {
            makeGetEventsReq();
        }

        ticketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eventID is passed exactly as received from the intent, whether or not the
                // details have loaded; isExchange is always false from this screen.
                Intent eventRSVPUsersActivityIntent = new Intent(ManageEventActivity.this, EventRSVPUsersActivity.class);
                eventRSVPUsersActivityIntent.putExtra("eventID", eventID);
                eventRSVPUsersActivityIntent.putExtra("isExchange", false);
                startActivity(eventRSVPUsersActivityIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Until the details response fills event (or if it never does), the generic text
                // below is shared instead of the event's name and address.
                if(event != null)
                {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, event.getName() + "\n" + event.getAddress() + "\n\n---Shared via Networq App: : https://share.example/app.");
                }
                else
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "New event\nInvite nearby you\n\n---Shared via Networq App: : https://share.example/app.");
                // With ACTION_SEND and a text/plain type, Android offers the apps that accept
                // shared plain text.
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        inviteContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                if(event != null)
                {
                    // The start date is parsed as a long only when it is all digits; a missing or
                    // non-numeric one leaves the " on <date>" part out.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "You’ve been invited to " + event.getName() + " at " + event.getAddress() + (HelperFunction.isEpochMillis(event.getStartDate()) ? " on " + HelperFunction.getDate(Long.parseLong(event.getStartDate())) : "") + "! RSVP today via Networq App @ https://rsvp.example/app");
                }
                else
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "New event\nInvite nearby you\n\n---Shared via Networq App: : https://share.example/app.");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        eventSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        deleteEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is re-read here rather than trusting the onCreate snapshot, so a
                // link that dropped or came back since then is taken into account.
                isInternetPresent = cd.isConnectingToInternet();

                // Credentials are checked first: without them the user sees "Unauthorized Request"
                // even when offline.
                if (HelperFunction.checkStringEmpty(userID) && HelperFunction.checkStringEmpty(token)) {
                    if (isInternetPresent) // check internet connection
                    {
                        makeDeleteEventReq();
                    }  else {
                        HelperFunction.successDiaglog("No Internet","No Internet Connection Available", ManageEventActivity.this);
                    }
                } else {
                    HelperFunction.successDiaglog("Error","Unauthorized Request", ManageEventActivity.this);
                }

            }
        });
    }

    /**
     * Shows only when not already visible, so repeated calls leave a single dialog up.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The screen name is set before each view hit, so every resume records one view of this
        // screen.
        mTracker.setScreenName(ManageEventActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Dismisses only a visible dialog, so the response and error paths can both call it without
     * failing.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Posts deleteEventParam(token, userID, eventID) to ServerBaseURL + deleteEventURL and reads
     * the reply as {setResponseTag: {statusTag, error_msg}}.
     */
    private void makeDeleteEventReq() {
        showProgressDialog();

        JSONObject para = webServiceFunctions.deleteEventParam(token, userID, eventID); //param
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.deleteEventURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden before parsing, so a JSONException further down
                            // still leaves the screen usable; that exception is shown in a toast.
                            hideProgressDialog();
                            // Without the outer response node the user gets the generic server
                            // error dialog.
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) // check json node
                                {
                                    // When the status key is absent, the dialog has already been
                                    // hidden and nothing else is shown.
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        // The status is compared case-insensitively with
                                        // status200Tag.
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) // check delete success or not
                                        {
                                            HelperFunction.successDiaglog("Success","Event Deleted.", ManageEventActivity.this);
                                            // The screen closes right after the success dialog is
                                            // requested, returning the user to the screen that
                                            // opened it.
                                            finish();
                                        } else {
                                            // If the error_msg key is missing, getString throws
                                            // and the catch below shows that message in a toast
                                            // instead.
                                            HelperFunction.successDiaglog("Error",serverDetailJSON.getString(GlobalConst.error_msg), ManageEventActivity.this);
                                        }
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error","Server Error Try Again!", ManageEventActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast carries the JSON parser's message.
                            Toast.makeText(ManageEventActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures, timeouts once the retry is spent, and
                // non-2xx HTTP statuses.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(ManageEventActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                // Hiding the dialog here is what makes the screen usable again after a failed
                // request.
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Adding request to request queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // The retry policy set just above allows one retry; with a backoff multiplier of 1.0 the
        // timeout grows from 10000 ms to 20000 ms for that retry.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Posts getEventDetailsParam(token, userID, eventID) to ServerBaseURL + eventDetailURL; on a
     * 200 status it builds event from the event node and imagesEvents from the image array.
     */
    private void makeGetEventsReq() {
        showProgressDialog();

        JSONObject para = webServiceFunctions.getEventDetailsParam(token, userID, eventID); //param
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.eventDetailURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) // check json node
                                {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) // check request success or not
                                        {
                                            // Without an event node, event keeps its earlier
                                            // value, which is null on the first load.
                                            if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventTag))
                                            {
                                                JSONObject eventJson = serverDetailJSON.getJSONObject(GlobalConst.eventTag);
                                                // A fresh model replaces any earlier one, and each
                                                // field below is copied only when
                                                // HelperFunction.hasJSON passes its key, so rejected
                                                // keys leave that field unset.
                                                event = new EventModel();
                                                if(eventJson != null) // check if event node is present in response object
                                                {
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                        event.setId(eventJson.getString(GlobalConst.idTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                        event.setName(eventJson.getString(GlobalConst.nameTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.cityTag)) {
                                                        event.setCity(eventJson.getString(GlobalConst.cityTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.stateTag)) {
                                                        event.setState(eventJson.getString(GlobalConst.stateTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.countryTag)) {
                                                        event.setCountry(eventJson.getString(GlobalConst.countryTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.addressTag)) {
                                                        event.setAddress(eventJson.getString(GlobalConst.addressTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.zipcodeTag)) {
                                                        event.setZipcode(eventJson.getString(GlobalConst.zipcodeTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag)) {
                                                        event.setDescription(eventJson.getString(GlobalConst.descriptionTag));
                                                    }
                                                    // The start date is stored as the raw string; the
                                                    // invite button converts it only when it is all
                                                    // digits.
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.startDateTag)) {
                                                        event.setStartDate(eventJson.getString(GlobalConst.startDateTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.endDateTag)) {
                                                        event.setEndDate(eventJson.getString(GlobalConst.endDateTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.priceTypeTag)) {
                                                        event.setPriceType(eventJson.getString(GlobalConst.priceTypeTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.priceTag)) {
                                                        event.setPrice(eventJson.getString(GlobalConst.priceTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.eventTypeTag)) {
                                                        event.setEventType(eventJson.getString(GlobalConst.eventTypeTag));
                                                    }
                                                    // Latitude and longitude are stored as strings, just
                                                    // like every other field here.
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.latitudeTag)) {
                                                        event.setLatitude(eventJson.getString(GlobalConst.latitudeTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.longitudeTag)) {
                                                        event.setLongitude(eventJson.getString(GlobalConst.longitudeTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.liveTag)) {
                                                        event.setLive(eventJson.getString(GlobalConst.liveTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag)) {
                                                        event.setDeleted(eventJson.getString(GlobalConst.deletedTag));
                                                    }
                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.dateAddedTag)) {
                                                        event.setDateAdded(eventJson.getString(GlobalConst.dateAddedTag));
                                                    }
                                                }
                                            }
                                            // The image array is read independently of the event
                                            // node, so it is parsed even when the event node is
                                            // missing.
                                            if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventImageTag))
                                            {
                                                JSONArray eventImageJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventImageTag);
                                                // An empty array leaves imagesEvents and the model's
                                                // images untouched.
                                                if(eventImageJsonArray != null && eventImageJsonArray.length() > 0)
                                                {

                                                    // Example: three image objects where the second has
                                                    // no name give {first name, null, third name}.
                                                    imagesEvents = new String[eventImageJsonArray.length()];
                                                    for(int j = 0; j< eventImageJsonArray.length(); j++)
                                                    {
                                                        // If an element is not a JSON object, getJSONObject
                                                        // throws, the rest of the array is dropped, and the
                                                        // catch shows a toast.
                                                        JSONObject eventImageJson = eventImageJsonArray.getJSONObject(j);
                                                        if(eventImageJson != null && HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag))
                                                        {
                                                            imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                                                        }
                                                    }
                                                    // Images are attached only when an event node
                                                    // arrived; without one there is no model to
                                                    // attach them to.
                                                    if (event != null) {
                                                        event.setImagePath(imagesEvents);
                                                    }
                                                }

                                            }

                                        } else {
                                            // A non-200 status expects an error_msg key; if it is
                                            // missing, getString throws JSONException, which the
                                            // catch below shows in a toast.
                                            HelperFunction.successDiaglog("Error",serverDetailJSON.getString(GlobalConst.error_msg), ManageEventActivity.this);
                                        }
                                    }
                                }
                            } else {
                                // Without the outer response node the user gets the generic server
                                // error dialog.
                                HelperFunction.successDiaglog("Error","Server Error Try Again!", ManageEventActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ManageEventActivity.this, "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // As with delete, network failures, timeouts and non-2xx statuses end here and the
                // dialog is hidden.
                Toast.makeText(ManageEventActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Adding request to request queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // One retry is allowed, as for delete: 10000 ms on the first attempt, 20000 ms on the
        // retry.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }
}
