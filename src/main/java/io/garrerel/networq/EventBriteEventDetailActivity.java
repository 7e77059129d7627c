/*
 * Shows one Eventbrite event chosen by the id passed in the intent. onCreate picks a search point
 * and starts a search request. Its reply is scanned for the element with that id, which fills the
 * shared event field; initViews then writes that event to the screen. If the element names a
 * venue, a second request fetches it and updates the address view. Both requests share one
 * progress dialog, which each reply, each error and onDestroy hide. The share icon sends the
 * loaded event's name and address as plain text.
 */
package io.garrerel.networq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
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

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.EventModel;
import io.garrerel.networq.utils.AppLocationService;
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
 * <p>Shows the details of a single Eventbrite event</p>
 *
 */

public class EventBriteEventDetailActivity extends AppCompatActivity {

    // Variable Declaration

    private Toolbar mToolbar;
    /**
     * One dialog serves both requests, so whichever reply or error arrives first hides it.
     */
    private ProgressDialog pDialog;
    private ImageView eventLogoImageView, shareImageView;
    private TextView eventTitleTextView, startDateTextView, endDateTextView, addressTextView;
    private TextView descriptionTextView, urlTextView;

    static String json = "";
    ConnectionDetector cd;
    /**
     * Read once in onCreate; if the device was offline when the screen opened, no request is made
     * and the views keep their layout defaults.
     */
    Boolean isInternetPresent = false;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    WebServiceFunctions webServiceFunctions;
    Store_pref mStore_pref;
    private String token, userID;

    AppLocationService appLocationService;
    /**
     * Filled in onCreate from stored preferences, from getLocation or from the fallback point, and
     * read only when the search URL is built.
     */
    private double latitude, longitude;
    /**
     * Static, so it outlives this instance, but getLocation assigns it on every branch before
     * onCreate reads it.
     */
    private static boolean hasLocation = false;

    /**
     * eventID comes from the "eventID" extra; venue_id is copied from the matched element and then
     * passed to the venue request.
     */
    private String eventID, venue_id;

    private ArrayList<EventModel> eventsArrayList;
    private String[] imagesEvents;
    /**
     * Null until a reply element is kept; the share listener, initViews and the venue reply all
     * read this same object.
     */
    private EventModel event;
    /**
     * Set in initViews: an RSVP flag of "0" (any case) gives false, any other non-empty value
     * gives true, and an empty flag leaves it false.
     */
    private boolean isRSVP = false;
    private boolean isEventOnlyView = false;

    //Tracker
    private Tracker mTracker;

    // Image Bitmap
    private static Bitmap bitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventbrite_event_detail);

        //To catch Uncaught Exception
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        // onResume uses this tracker for screen views, and onResume always runs after onCreate, so
        // the tracker is set before that use.
        mTracker = application.getDefaultTracker();


        // StrictMode.ThreadPolicy exists from API 9; permitAll stops StrictMode from flagging disk
        // or network work on this main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Initializing Toolbar and setting it as the actionbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // This must come before the getSupportActionBar calls below; without a toolbar set as the
        // action bar they would return null.
        setSupportActionBar(mToolbar);

        //Setting Toolbar title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Event");
        getSupportActionBar().setTitle("Event");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        //To change back to previous activity
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish pops this activity, so the previous screen in the back stack shows again.
                finish();
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // With cancelling off, the back key cannot close the dialog; only hideProgressDialog does.
        pDialog.setCancelable(false);

        //To check whether the user is online or offline
        cd = new ConnectionDetector(this);
        // This single check gates the request at the end of onCreate; a later change in
        // connectivity is not seen.
        isInternetPresent = cd.isConnectingToInternet();

        //To access local storage
        mStore_pref = new Store_pref(this);

        //To set the options of image loader..
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        // The options built above show a placeholder while loading, one image for an empty URI and
        // another on failure. They cache in memory and on disk, decode to RGB_565 (two bytes per
        // pixel instead of four) and round corners with a radius of 20.
        imageLoader = ImageLoader.getInstance();

        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

        //To hide the keyboard when the screen opens
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //To Acess Web services and local storage
        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();
        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if ((token == null && TextUtils.isEmpty(token))
                    && isInternetPresent) {
            }
        }
        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();

            if ((userID == null && TextUtils.isEmpty(userID))
                    && isInternetPresent) {
            }
        }

        //To get the intent values from other activities
        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            // May be null or empty when the extra is absent; the checkStringEmpty test further
            // down then keeps the request from starting.
            eventID = previousIntetnt.getStringExtra("eventID");
            // Defaults to false when the caller does not pass the "eventOnlyView" extra.
            isEventOnlyView = previousIntetnt.getBooleanExtra("eventOnlyView", false);
        }


        // To initialize the views
        eventLogoImageView = (ImageView) findViewById(R.id.eventLogoImageView);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        eventTitleTextView = (TextView) findViewById(R.id.eventTitleTextView);
        startDateTextView = (TextView) findViewById(R.id.startDateTextView);
        endDateTextView = (TextView) findViewById(R.id.endDateTextView);
        urlTextView = (TextView) findViewById(R.id.urlTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);

        // The event is looked up near the point its list used: the stored city, else the device
        // fix, else the list's fallback point.
        if (HelperFunction.checkStringEmpty(mStore_pref.get_Latitude())
                && HelperFunction.checkStringEmpty(mStore_pref.get_Longitude())) {
            // parseDouble throws NumberFormatException if a stored value is not a number, which
            // would end onCreate here.
            latitude = Double.parseDouble(mStore_pref.get_Latitude());
            longitude = Double.parseDouble(mStore_pref.get_Longitude());
        } else {
            // getLocation writes latitude, longitude and hasLocation itself, and may open a dialog
            // offering location settings.
            getLocation();
            if (!hasLocation) {
                latitude = 40.69847032728747;
                longitude = -73.9514422416687;
            }
        }

        // To initialize API Calls
        if (HelperFunction.checkStringEmpty(eventID)
                && isInternetPresent) {

            // Without an id or a connection no request runs, event stays null, and the share click
            // returns at once.
            makeGetEventBriteEventsReq();
        }

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Nothing to share until the event has been loaded
                if (event == null) {
                    return;
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());
                //To share info to other applications
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the name, a line break, the address, and then a footer line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, event.getName() + "\n" + event.getAddress() +
                        "\n\n" + "---Shared via Networq App: : https://goo.gl/47d7TK.");
                sendIntent.setType("text/plain");
                // No chooser is wrapped around the intent, so the system decides how ACTION_SEND
                // is handled.
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Show the progress dialog
     */
    private void showProgressDialog() {
        // The isShowing test makes a second show while the dialog is up do nothing.
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Hides the progress dialog
     */
    private void hideProgressDialog() {
        // Calling this when the dialog is already hidden does nothing, so replies and onDestroy
        // can each call it.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, so it is not left attached to a
        // destroyed activity.
        hideProgressDialog();
        super.onDestroy();
    }

    // Google Analytics
    @Override
    protected void onResume() {
        super.onResume();

        //Get Tracker Activity names
        mTracker.setScreenName(EventBriteEventDetailActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // To make the API Call to get EventBrite Events Near it
    private void makeGetEventBriteEventsReq() {
        showProgressDialog();
        // The coordinates are set in onCreate just before this request.
        // The "&" assumes eventBriteURL already carries a query string.
        String urlWithoutToken = GlobalConst.eventBriteURL + "&location.latitude=" + latitude + "&location.longitude=" + longitude;
        // Only url carries the key; the URL logged below leaves it out.
        String url = urlWithoutToken + "&token=" + GlobalConst.eventBriteKey;
        LogUtils.LOGE("Meetup URL", urlWithoutToken);

        // GET with a null body; Volley delivers both listeners on the main thread.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());

                    // The dialog is hidden before parsing, and the venue request below shows it
                    // again if it starts.
                    hideProgressDialog();
                    // A reply without "events" shows the error dialog. An empty array passes this
                    // test but falls through with nothing shown.
                    if (HelperFunction.hasJSON(response, "events")) {
                        JSONArray eventsJsonArray = response.getJSONArray("events");

                        if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                            eventsArrayList = new ArrayList<EventModel>();
                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                JSONObject eventJsonObject;
                                eventJsonObject = eventsJsonArray.getJSONObject(i);

                                // Each element gets a new model, so fields from an earlier element
                                // never carry over.
                                event = new EventModel();
                                if (eventJsonObject != null) {
                                    JSONObject eventJson = eventJsonObject;
                                    if (eventJson != null) {

                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                            // Only the element whose id matches the id passed in
                                            // the intent is kept; the match ignores case. The
                                            // request is only started after
                                            // checkStringEmpty(eventID) passes, so eventID is set
                                            // here. A skipped element sets event back to null, so
                                            // it stays null when the reply does not hold eventID.
                                            if (eventID.equalsIgnoreCase(eventJson.getString(GlobalConst.idTag))) {

                                                event.setId(eventJson.getString(GlobalConst.idTag));
                                            } else {
                                                event = null;
                                                continue;
                                            }

                                        }
                                        // Name, description, start and end are nested objects;
                                        // their values are read from "text", "html" and "utc"
                                        // respectively.
                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                            JSONObject nameJson = eventJson.getJSONObject(GlobalConst.nameTag);
                                            if (nameJson != null) {
                                                if (HelperFunction.hasJSON(nameJson, "text")) {
                                                    event.setName(nameJson.getString("text"));
                                                }
                                            }
                                        }

                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag)) {
                                            JSONObject descriptionJSON = eventJson.getJSONObject(GlobalConst.descriptionTag);
                                            if (descriptionJSON != null) {
                                                if (HelperFunction.hasJSON(descriptionJSON, "html")) {
                                                    // The raw HTML is stored here and rendered through
                                                    // Html.fromHtml in initViews.
                                                    event.setDescription(descriptionJSON.getString("html"));
                                                }

                                            }
                                        }

                                        if (HelperFunction.hasJSON(eventJson, "start")) {
                                            JSONObject startJsonObject = eventJson.getJSONObject("start");
                                            if (startJsonObject != null) {
                                                if (HelperFunction.hasJSON(startJsonObject, "utc")) {
                                                    // The UTC strings are stored unformatted; initViews
                                                    // passes them through HelperFunction.getUTCDate.
                                                    event.setStartDate(startJsonObject.getString("utc"));
                                                }

                                            }
                                        }

                                        if (HelperFunction.hasJSON(eventJson, "end")) {
                                            JSONObject endJsonObject = eventJson.getJSONObject("end");
                                            if (endJsonObject != null) {
                                                if (HelperFunction.hasJSON(endJsonObject, "utc")) {
                                                    event.setEndDate(endJsonObject.getString("utc"));

                                                }

                                            }
                                        }

                                        if (HelperFunction.hasJSON(eventJson, "logo")) {
                                            JSONObject eventImageJson = eventJson.getJSONObject("logo");
                                            if (eventImageJson != null) {
                                                if (HelperFunction.hasJSON(eventImageJson, "url")) {
                                                    // The single logo URL is wrapped in a one-element
                                                    // array; initViews reads index 0.
                                                    imagesEvents = new String[1];

                                                    imagesEvents[0] = eventImageJson.getString("url");

                                                    event.setImagePath(imagesEvents);

                                                }

                                            }
                                        }

                                        if (HelperFunction.hasJSON(eventJson, "created")) {
                                            event.setDateAdded(eventJson.getString("created"));

                                        }
                                        if (HelperFunction.hasJSON(eventJson, "url")) {
                                            event.setUrl(eventJson.getString("url"));

                                        }
                                        if (HelperFunction.hasJSON(eventJson, "venue_id")) {
                                            // Stored in the field; the venue request's parameter
                                            // has the same name and shadows it inside that method.
                                            venue_id = eventJson.getString("venue_id");

                                        }

                                    }

                                    // Only a kept element gets here, since a mismatched id
                                    // continues before this point. The venue request is therefore
                                    // started before initViews, and its reply later refreshes the
                                    // address.
                                    if (HelperFunction.checkStringEmpty(venue_id)) {
                                        makeGetEventBriteVenueReq(venue_id);
                                    }

                                    if (event != null) {
                                        // The loop stops at the first kept element, so event keeps
                                        // the one shown and the venue reply writes into it.
                                        initViews();
                                        break;
                                    }

                                }

                            }
                        }

                    } else {

                        // Shown only when the reply has no "events" key, not when the list is
                        // empty or holds no match.
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", EventBriteEventDetailActivity.this);

                    }

                } catch (JSONException e) {
                    // A parse failure after the dialog was hidden leaves whatever was already set
                    // on screen as it is.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures that remain after the retry policy end here: the message is toasted and
                // the dialog is closed.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(EventBriteEventDetailActivity.this, "Error:" + error.getMessage(),
                        Toast.LENGTH_LONG).show();
                hideProgressDialog();

            }
        }) {

            /**
             * Passing some request headers
             *
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Both headers ask for JSON; the GET carries no body.
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // A 10000 ms timeout, one retry and multiplier 1.0: Volley adds timeout × multiplier
        // before retrying, so the retry waits up to 10000 + 10000 = 20000 ms.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    // To make the API Call to get EventBrite Venues Near it
    private void makeGetEventBriteVenueReq(String venue_id) {
        showProgressDialog();
        // The id is placed in the path with a trailing slash, so the key starts the query string
        // with "?". For example, id 123 gives base + "123/?token=…".
        String urlWithoutToken = GlobalConst.eventBriteVenueURL + venue_id + "/";
        String url = urlWithoutToken + "?token=" + GlobalConst.eventBriteKey;

        LogUtils.LOGE("Meetup Venue URL", urlWithoutToken);

        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());

                    hideProgressDialog();
                    // City, state, country, coordinates and postal code are read from the nested
                    // "address" object, while the name comes from the top level of the reply.
                    if (HelperFunction.hasJSON(response, "address")) {
                        JSONObject venueJson = response.getJSONObject("address");

                        if (venueJson != null) {


                            if (HelperFunction.hasJSON(venueJson, GlobalConst.cityTag)) {
                                // This writes into the event kept by the search reply, which stays
                                // set because that loop broke right after starting this request.
                                event.setCity(venueJson.getString(GlobalConst.cityTag));
                            }
                            if (HelperFunction.hasJSON(venueJson, GlobalConst.stateTag)) {
                                event.setState(venueJson.getString(GlobalConst.stateTag));
                            }
                            if (HelperFunction.hasJSON(venueJson, GlobalConst.countryTag)) {
                                event.setCountry(venueJson.getString(GlobalConst.countryTag));
                            }
                            if (HelperFunction.hasJSON(response, GlobalConst.nameTag)) {
                                // The address view receives the venue's top-level name, not a
                                // street line.
                                event.setAddress(response.getString(GlobalConst.nameTag));
                            }
                            if (HelperFunction.hasJSON(venueJson, "latitude")) {
                                // The coordinates are stored as the strings from the reply and are
                                // not parsed.
                                event.setLatitude(venueJson.getString("latitude"));
                            }
                            if (HelperFunction.hasJSON(venueJson, "longitude")) {
                                event.setLongitude(venueJson.getString("longitude"));
                            }
                            if (HelperFunction.hasJSON(venueJson, "postal_code")) {
                                event.setZipcode(venueJson.getString("postal_code"));
                            }

                            if (event != null) {
                                // Only the address view is refreshed; the other views keep what
                                // initViews set.
                                initViewsAddress();

                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(EventBriteEventDetailActivity.this, "Error:" + error.getMessage(),
                        Toast.LENGTH_LONG).show();
                hideProgressDialog();

            }
        }) {

            /**
             * Passing some request headers
             *
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // Same policy as the search: a 10 s first attempt and one retry of up to 20 s.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);


    }

    // To set the event details in views
    private void initViews() {
        // Called once from the search reply, after the loop has kept an event, so event is
        // non-null here.
        eventTitleTextView.setText(event.getName());

        descriptionTextView.setText(Html.fromHtml(event.getDescription()));
        startDateTextView.setText(HelperFunction.getUTCDate(event.getStartDate()));
        endDateTextView.setText(HelperFunction.getUTCDate(event.getEndDate()));

        addressTextView.setText(event.getAddress());

        urlTextView.setText(event.getUrl());
        // LinkMovementMethod lets link spans in this view's text respond to taps.
        urlTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The null check guards index 0; whenever the array is set here it has exactly one
        // element.
        if (event.getImagePath() != null && HelperFunction.checkStringEmpty(event.getImagePath()[0])) {

            imageLoader.displayImage(event.getImagePath()[0], eventLogoImageView,
                    options);

        }

        if (HelperFunction.checkStringEmpty(event.getIsRSVP())) {
            if (event.getIsRSVP().equalsIgnoreCase("0")) {
                isRSVP = false;
            } else {
                isRSVP = true;
            }
        }


    }

    // Add the full address if has
    private void initViewsAddress() {
        // The view is overwritten only by a non-empty address, so an empty venue name leaves the
        // earlier text in place.
        if (HelperFunction.checkStringEmpty(event.getAddress())) {
            addressTextView.setText(event.getAddress());
        }

    }

    // Get the current location oF Mobile
    public void getLocation() {
        // A new service object is built on each call and kept in the field.
        appLocationService = new AppLocationService(
                EventBriteEventDetailActivity.this);


        // Both providers are queried, and the GPS fix wins when both return one.
        Location gpsLocation = appLocationService
                .getLocation(LocationManager.GPS_PROVIDER);
        Location nwLocation = appLocationService
                .getLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation != null) {
            latitude = gpsLocation.getLatitude();
            longitude = gpsLocation.getLongitude();
            LogUtils.LOGI("GPS Location is",
                    "Mobile Location (GPS): \nLatitude: " + latitude
                            + "\nLongitude: " + longitude);

            hasLocation = true;
        } else if (nwLocation != null) {
            latitude = nwLocation.getLatitude();
            longitude = nwLocation.getLongitude();
            LogUtils.LOGI("Network Location is",
                    "Mobile Location (NW): \nLatitude: " + latitude
                            + "\nLongitude: " + longitude);

            hasLocation = true;
        } else {

            // Reached only when both providers return null; the dialog is labelled "Network"
            // whatever the cause.
            showSettingsAlert("Network");
            hasLocation = false;
        }

    }


    // When Location is off dialog
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                EventBriteEventDetailActivity.this);

        // Title and message both start with the provider word passed in, followed by a string
        // resource.
        alertDialog.setTitle(provider + " " + getString(R.string.settings));

        alertDialog
                .setMessage(provider + " " + getString(R.string.network_error));

        alertDialog.setPositiveButton(getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the system location settings. Coming back does not run
                        // getLocation again, so this screen's coordinates stay as they were.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                        startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; the fallback point chosen in onCreate is
                        // still used.
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


}
