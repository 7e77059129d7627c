/*
 * Shows the details of a single event. The event ID comes from the launching intent, and
 * coordinates come from stored preferences or, failing that, a device location fix. A Volley GET
 * request carries those coordinates to an events endpoint, and the response is scanned for the
 * entry whose id matches. That entry is parsed into an EventModel, which initViews renders. The
 * shared event field links the parser, initViews and the share button, which stays inert until an
 * event has loaded. The coordinates must be settled before makeGetEventAPIsReq runs, because the
 * request URL embeds them.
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
 * Activity that loads one event by ID and renders it. Everything runs from onCreate, with the
 * network response arriving later on the main thread through the Volley listener.
 */
public class GetAllEventsAPIDetailActivity extends AppCompatActivity {

    /**
     * Set from the "eventID" intent extra and stays null when the extra is absent. In the response
     * it is compared case-insensitively with each event's id.
     */
    private String eventID;
    private Toolbar mToolbar;
    ConnectionDetector cd;
    /**
     * Captured once in onCreate and never refreshed, so a connection that appears later does not
     * start the request.
     */
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    private String token;
    private ProgressDialog pDialog;
    private String userID;
    WebServiceFunctions webServiceFunctions;
    ImageLoader imageLoader;
    DisplayImageOptions options;  // DisplayImageOptions is a instance which is used for loading image with specific parameters.
    private static Bitmap bitmap = null;
    static String json ="";
    /**
     * Reallocated for every desktop image URL found while parsing, so it ends up holding the last
     * one seen.
     */
    private String[] imagesEvents;
    /**
     * Null until a response entry is accepted. It is then shared by initViews and the share click
     * listener, and it is the only event that ever gets rendered.
     */
    private EventModel event;
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Set only in initViews from the model's RSVP value: "0" gives false, any other non-empty
     * value gives true, and an empty value leaves it false.
     */
    private boolean isRSVP = false;
    private ImageView eventLogoImageView, shareImageView;
    private TextView eventTitleTextView,startDateTextView, endDateTextView, timeTextView;
    private TextView descriptionTextView, addressTextView, urlTextView;
    /**
     * Read from the "eventOnlyView" boolean extra, which defaults to false when missing.
     */
    private boolean isEventOnlyView = false;
    private String venue_id;

    private Tracker mTracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_event_api_detail);

        // Installs the handler as the default for every thread in the process, not only this
        // activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));//initialize uncaught exception handler
        AppController application = (AppController) getApplication();
        mTracker = application.getDefaultTracker();
        // SDK_INT above 9 means API level 10 or later. The permitAll thread policy turns off
        // StrictMode penalties for disk and network work on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Initialize toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Together with the navigation listener below, the up arrow simply finishes this activity
        // instead of navigating to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Event");
        getSupportActionBar().setTitle("Event");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish();   }
        });

        // Not cancelable, so the user cannot dismiss it. It is hidden in onResponse, in
        // onErrorResponse and in onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(GetAllEventsAPIDetailActivity.this);
        // Connectivity is checked here, before the request decision further down, and the result
        // decides whether any request is made.
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(GetAllEventsAPIDetailActivity.this);


        // Display options used when loading event images
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.networq_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();


        imageLoader = ImageLoader.getInstance();
        new PauseOnScrollListener(imageLoader, true, true);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(this);

        webServiceFunctions = new WebServiceFunctions();


        if (mStore_pref != null) {
            // The stored session token is read into a field.
            token = mStore_pref.get_user_token();
            if ((token == null) && (TextUtils.isEmpty(token))) {
                if (isInternetPresent) {

                }
            }
        }

        if (mStore_pref != null) {
            // The stored user ID is read into a field.
            userID = mStore_pref.get_UserId();
            if ((userID == null) && (TextUtils.isEmpty(userID))) {
                if (isInternetPresent) {

                }
            }
        }

        //get intent extras

        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            // When this extra is absent, eventID stays null and the checkStringEmpty guard below
            // skips the request.
            eventID = previousIntetnt.getStringExtra("eventID");
            isEventOnlyView = previousIntetnt.getBooleanExtra("eventOnlyView",false);
        }


        eventLogoImageView = (ImageView) findViewById(R.id.eventLogoImageView);
        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        eventTitleTextView = (TextView) findViewById(R.id.eventTitleTextView);
        startDateTextView = (TextView) findViewById(R.id.startDateTextView);
        endDateTextView = (TextView) findViewById(R.id.endDateTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);

        urlTextView = (TextView) findViewById(R.id.urlTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);


        //get location
        if (mStore_pref != null){
            // Latitude and longitude are checked separately. If either is missing, getLocation
            // replaces both with the device fix; it runs once even when both are missing. A
            // stored value that is not numeric makes parseDouble throw NumberFormatException.
            if (HelperFunction.checkStringEmpty(mStore_pref.get_Latitude()))
                latitude = Double.parseDouble(mStore_pref.get_Latitude());
            else
                getLocation();
            if (HelperFunction.checkStringEmpty(mStore_pref.get_Longitude()))
                longitude = Double.parseDouble(mStore_pref.get_Longitude());
            else if (HelperFunction.checkStringEmpty(mStore_pref.get_Latitude()))
                getLocation();
        }else{
            // With no preferences object, the device location is the only source of coordinates.
            getLocation();
        }


        // The request is made only when an event ID is present and a connection was found at
        // startup. Otherwise the views keep their layout defaults and no message appears.
        if (HelperFunction.checkStringEmpty(eventID)){
            if (isInternetPresent){
                makeGetEventAPIsReq();

            }
        }

        // Builds a plain-text share intent from whichever event is currently loaded.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to share until the event has been loaded
                if (event == null)
                    return;
                // Records an analytics event with category "Action" and action "Share" before the
                // chooser opens.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Stays empty when the event has no start date, so the shared sentence then reads
                // "... on !".
                String date = "";
                if (HelperFunction.checkStringEmpty(event.getStartDate()))
                    date = HelperFunction.getUTCDate(event.getStartDate());
                // The text after "at" is the venue name, because the parser stores the venue name
                // through setAddress.
                sendIntent.putExtra(Intent.EXTRA_TEXT,"You\u2019ve been invited to "+ event.getName()+
                        " at "+event.getAddress()+" on "+date+"! RSVP today via Networq App @ https://goo.gl/0FCwPz");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view on every resume, using the fully qualified class name as the
        // screen name.
        mTracker.setScreenName(GetAllEventsAPIDetailActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The isShowing check stops show from being called twice when the dialog is already visible.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes this safe to call from the response handler, the error handler and
     * onDestroy in any order.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed, so its window is not left
        // attached to a finished activity.
        hideProgressDialog();
        super.onDestroy();
    }


    /**
     * Both default to 0.0 and keep that value when neither the preferences nor getLocation supply
     * one. They are written into the URL through string concatenation, so 40.5 and -73.25 become
     * "&lat=40.5&lng=-73.25".
     */
    private double latitude,longitude;
        private void makeGetEventAPIsReq() {

            showProgressDialog();
            // The base URL already carries a query string, because the coordinates are appended
            // with "&" rather than "?".
            String url = GlobalConst.getEventsAPIURL
                    + "&lat="+latitude+
                    "&lng="+longitude;
            LogUtils.LOGE("geteventAPI URL", url);
            // Sends a GET with no JSON body. The anonymous subclass adds the headers, and the two
            // listeners handle the success and failure paths.
            JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // A JSONException from any getJSONArray, getJSONObject or getString
                            // below is caught here and only printed. Because the dialog is hidden
                            // first, the screen is left unfilled with no message.
                            try {
                                LogUtils.LOGD("Server Response", response.toString());
                                hideProgressDialog();
                                // A response without an "events" key shows a server error dialog.
                                // A present but empty array shows nothing.
                                if (HelperFunction.hasJSON(response, "events")) {
                                    JSONArray eventsJsonArray = response.getJSONArray("events");

                                    if (eventsJsonArray != null) {
                                        if (eventsJsonArray.length() > 0) {
                                            // Rebuilt on every response. It holds at most one
                                            // event, because the loop breaks after the first
                                            // accepted entry.
                                            eventsArrayList = new ArrayList<EventModel>();
                                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                // A fresh model is created per entry, so fields from
                                                // an earlier, rejected entry never leak into the
                                                // accepted one.
                                                event = new EventModel();
                                                if (eventJsonObject != null) {
                                                    JSONObject eventJson = eventJsonObject;
                                                    if (eventJson != null) {
                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                            // eventID cannot be null here, because the request
                                                            // only starts after it passed the empty check. The
                                                            // match ignores case, so "AbC1" matches "abc1". An
                                                            // entry that has no id field skips this comparison
                                                            // entirely and stays a candidate.
                                                            if(eventID.equalsIgnoreCase(eventJson.getString(GlobalConst.idTag))) {
                                                                event.setId(eventJson.getString(GlobalConst.idTag));
                                                            }else{
                                                                // Nulling the model before continue keeps a
                                                                // non-matching entry from reaching the list check
                                                                // further down.
                                                                event = null;
                                                                continue;
                                                            }
                                                        }
                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                            event.setName(eventJson.getString(GlobalConst.nameTag));
                                                        }
                                                        // Country and city are read from venue.address first
                                                        // and then again from venue itself, so the
                                                        // venue-level value wins. For example, an address
                                                        // city of "Brooklyn" with a venue city of "New York"
                                                        // yields "New York".
                                                        if (HelperFunction.hasJSON(eventJson, "venue")) {
                                                            JSONObject venueJson = eventJson.getJSONObject("venue");
                                                            if (venueJson != null) {
                                                                if (HelperFunction.hasJSON(venueJson, "address")) {
                                                                    JSONObject addressJson = venueJson.getJSONObject("address");
                                                                    if (addressJson != null) {
                                                                        if (HelperFunction.hasJSON(addressJson, GlobalConst.countryTag)) {
                                                                            event.setCountry(addressJson.getString(GlobalConst.countryTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(addressJson, GlobalConst.cityTag)) {
                                                                            event.setCity(addressJson.getString(GlobalConst.cityTag));
                                                                        }
                                                                        if (HelperFunction.hasJSON(addressJson, "zip")) {
                                                                            event.setZipcode(addressJson.getString("zip"));
                                                                        }
                                                                        if (HelperFunction.hasJSON(addressJson, "street")) {
                                                                            event.setAddress1(addressJson.getString("street"));
                                                                        }
                                                                    }
                                                                }

                                                                if (HelperFunction.hasJSON(venueJson, GlobalConst.nameTag)) {
                                                                    // The venue name goes into the address field. It
                                                                    // becomes the first part of the displayed address
                                                                    // line and the place named in the share text.
                                                                    event.setAddress(venueJson.getString(GlobalConst.nameTag));
                                                                }
                                                                if (HelperFunction.hasJSON(venueJson, GlobalConst.cityTag)) {
                                                                    event.setCity(venueJson.getString(GlobalConst.cityTag));
                                                                }
                                                                if (HelperFunction.hasJSON(venueJson, GlobalConst.stateTag)) {
                                                                    event.setState(venueJson.getString(GlobalConst.stateTag));
                                                                }
                                                                if (HelperFunction.hasJSON(venueJson, GlobalConst.countryTag)) {
                                                                    event.setCountry(venueJson.getString(GlobalConst.countryTag));
                                                                }
                                                                // Venue coordinates are kept as the raw strings from
                                                                // the JSON, with no parsing.
                                                                if (HelperFunction.hasJSON(venueJson, "lat")) {
                                                                    event.setLatitude(venueJson.getString("lat"));
                                                                }
                                                                if (HelperFunction.hasJSON(venueJson, "lng")) {
                                                                    event.setLongitude(venueJson.getString("lng"));
                                                                }

                                                            }

                                                        }
                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag)) {
                                                            event.setDescription(eventJson.getString(GlobalConst.descriptionTag));
                                                        }
                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.startDateTag)) {
                                                            event.setStartDate(eventJson.getString(GlobalConst.startDateTag));
                                                        }
                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.endDateTag)) {
                                                            event.setEndDate(eventJson.getString(GlobalConst.endDateTag));
                                                        }
                                                        // Only entries that have a "desktop" object with a
                                                        // "url" are used. Each one replaces the image array,
                                                        // so when several are present the last desktop URL
                                                        // wins.
                                                        if (HelperFunction.hasJSON(eventJson, "images_meta")) {
                                                            JSONArray eventImageJson = eventJson.getJSONArray("images_meta");
                                                            if (eventImageJson != null){
                                                                for (int j=0; j<eventImageJson.length(); j++){
                                                                    JSONObject imagesMetaJson = eventImageJson.getJSONObject(j);
                                                                    if (imagesMetaJson != null){
                                                                        if (HelperFunction.hasJSON(imagesMetaJson, "desktop")){
                                                                            JSONObject imageJson = imagesMetaJson.getJSONObject("desktop");
                                                                            if (imageJson != null){
                                                                                if (HelperFunction.hasJSON(imageJson, "url")) {
                                                                                    imagesEvents = new String[1];
                                                                                    imagesEvents[0] = imageJson.getString("url");
                                                                                    event.setImagePath(imagesEvents);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        if (HelperFunction.hasJSON(eventJson, "url")) {
                                                            event.setUrl(eventJson.getString("url"));
                                                        }
                                                    }
                                                    // A model that survives to here is added, rendered
                                                    // at once through initViews, and the loop stops.
                                                    // Later entries are never examined, even if they
                                                    // also match.
                                                    if(event != null) {
                                                        eventsArrayList.add(event);
                                                        initViews();
                                                        break;
                                                    }
                                                }
                                            }


                                        }
                                    }


                                } else {
                                    // The error dialog appears only when the "events" key is
                                    // missing, not when the array lacks the wanted ID.
                                    HelperFunction.successDiaglog("Error", "Server Error Try Again!", GetAllEventsAPIDetailActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("server Error", "Error: " + error.getMessage());
                    // hide the progress dialog
                    Toast.makeText(GetAllEventsAPIDetailActivity.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Both headers declare JSON. The GET itself carries no body.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Accept", "application/json");
                    return headers;
                }
            };




            // Volley's DefaultRetryPolicy uses a 10000 ms timeout, one retry and a backoff
            // multiplier of 1. The retry's timeout grows by timeout times multiplier, so the
            // attempts wait about 10 s and then 20 s.
            getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    1,
                    1f));


            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(getRegisterReq);
        }

    /**
     * Copies the fields of the shared event model into the views. It does nothing while event is
     * null and is only called after a matching entry is parsed.
     */
    private void initViews() {
        if (event != null){
            // Missing name, URL, start or end date fall back to "N/a". A missing description shows
            // a fixed sentence instead.
            if (HelperFunction.checkStringEmpty(event.getName()))
                eventTitleTextView.setText(event.getName());
            else
                eventTitleTextView.setText("N/a");
            if (HelperFunction.checkStringEmpty(event.getDescription()))
                descriptionTextView.setText(Html.fromHtml(event.getDescription()));
            else
                descriptionTextView.setText("No description available");


            // Holds the formatted start date, or "N/a", before the start view is overwritten with
            // the full range.
            String startDate;
            if (HelperFunction.checkStringEmpty(event.getStartDate())) {
                startDateTextView.setText(HelperFunction.getUTCDate(event.getStartDate()));
                startDate = startDateTextView.getText().toString();
                timeTextView.setText(HelperFunction.getUTCTime(event.getStartDate()));
            }else {
                startDateTextView.setText("N/a");
                startDate = startDateTextView.getText().toString();
                timeTextView.setText("N/a");
            }

            if (HelperFunction.checkStringEmpty(event.getEndDate())){
                endDateTextView.setText(HelperFunction.getUTCDate(event.getEndDate()));
                // The start view ends up showing the range "start - end" while the end view keeps
                // only the end date. The time view shows the two times joined the same way.
                startDateTextView.setText(startDate +" - " + endDateTextView.getText().toString());
                timeTextView.setText(timeTextView.getText().toString() + " - " +
                        HelperFunction.getUTCTime(event.getEndDate()));

            }else {
                endDateTextView.setText("N/a");
                // With no end date, the range reads "start - N/a" and the time reads "startTime -
                // N/a". With no dates at all, both read "N/a - N/a".
                startDateTextView.setText(startDate +" - " + endDateTextView.getText().toString());
                timeTextView.setText(timeTextView.getText().toString() + " - " + "N/a");
            }

            // The address is built from the venue name followed by ", "-joined street, city,
            // state, country and zip, skipping empty parts. With no venue name but a street "5
            // Main St" and a city "Springfield", the result is ", 5 Main St, Springfield".
            String address = "";

            if (HelperFunction.checkStringEmpty(event.getAddress())){
                address = event.getAddress();
            }
            if (HelperFunction.checkStringEmpty(event.getAddress())){
                address = event.getAddress();
            }
            if (HelperFunction.checkStringEmpty(event.getAddress1())){
                address = address+", "+event.getAddress1();
            }
            if (HelperFunction.checkStringEmpty(event.getCity())){
                address = address+", "+event.getCity();
            }
            if (HelperFunction.checkStringEmpty(event.getState())){
                address = address+", "+event.getState();
            }
            if (HelperFunction.checkStringEmpty(event.getCountry())){
                address = address+", "+event.getCountry();
            }
            if (HelperFunction.checkStringEmpty(event.getZipcode())){
                address = address+", "+event.getZipcode();
            }
            // When every part is empty, the address view keeps its layout text rather than showing
            // "N/a".
            if (HelperFunction.checkStringEmpty(address))
                addressTextView.setText(address);

            if (HelperFunction.checkStringEmpty(event.getUrl()))
                urlTextView.setText(event.getUrl());
            else
                urlTextView.setText("N/a");

            // LinkMovementMethod makes any link spans in the URL text respond to taps.
            urlTextView.setMovementMethod(LinkMovementMethod.getInstance());


            // Only the first image path is displayed. The loading, empty and failure placeholders
            // come from the options built in onCreate.
            if ((event.getImagePath() != null) && (HelperFunction.checkStringEmpty(event.getImagePath()[0]))) {
                imageLoader.displayImage(event.getImagePath()[0], eventLogoImageView, options);
            }


            // An empty RSVP value leaves isRSVP unchanged rather than resetting it.
            if (HelperFunction.checkStringEmpty(event.getIsRSVP())) {
                if (event.getIsRSVP().equalsIgnoreCase("0"))
                    isRSVP = false;
                else
                    isRSVP = true;
            }



        }
    }


    //get location related
    AppLocationService appLocationService;

    /**
     * Asks for both a GPS fix and a network fix before choosing, and prefers GPS when both exist.
     * When neither is available it shows the settings dialog, clears hasLocation, and leaves
     * latitude and longitude at their previous values.
     */
    public void getLocation() {

        appLocationService = new AppLocationService(GetAllEventsAPIDetailActivity.this);

        Location gpsLocation = appLocationService
                .getLocation(LocationManager.GPS_PROVIDER);

        Location nwLocation = appLocationService
                .getLocation(LocationManager.NETWORK_PROVIDER);

        if (gpsLocation != null) {
            latitude = gpsLocation.getLatitude();
            longitude = gpsLocation.getLongitude();
            LogUtils.LOGI("GPS Location is", "Mobile Location (GPS): \nLatitude: " + latitude + "\nLongitude: " + longitude);
            hasLocation = true;
        } else if (nwLocation != null) {
            latitude = nwLocation.getLatitude();
            longitude = nwLocation.getLongitude();
            LogUtils.LOGI("Network Location is", "Mobile Location (NW): \nLatitude: " + latitude + "\nLongitude: " + longitude);
            hasLocation = true;
        } else {
            // The dialog always names the "Network" provider, even though the GPS fix was also
            // unavailable.
            showSettingsAlert("Network");
            hasLocation = false;

        }

    }

    /**
     * Static, so the flag is shared by every instance of this activity and survives after it is
     * recreated.
     */
    private static boolean hasLocation = false;


    /**
     * The dialog title and message both start with the given provider name. The positive button
     * opens the system location source settings, and the negative button only closes the dialog.
     * Nothing re-runs the location lookup or the request after the user returns.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(GetAllEventsAPIDetailActivity.this);

        alertDialog.setTitle(provider + " " + getString(R.string.settings));
        alertDialog
                .setMessage(provider + " " + getString(R.string.network_error));
        alertDialog.setPositiveButton(getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }


}
