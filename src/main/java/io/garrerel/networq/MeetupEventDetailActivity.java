/*
 * Shows one meetup event, picked by the id passed in the launch intent, on a detail screen with a
 * share button. onCreate sets up the toolbar, the progress dialog and the stored user data, then
 * settles on a latitude and longitude. It uses the stored values first, then a device fix from
 * getLocation, then fixed fallback numbers. If an id came in and a connection was detected,
 * makeGetMeetUpEventsReq sends one Volley GET for events near that point. Its listener scans the
 * results for the entry to show and keeps it in the event field, and initViews copies that event
 * into the text views. The share button reads the same field, so it does nothing until an entry
 * has been rendered.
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
 * Screen state lives in instance fields that onCreate sets and the request callback fills; Volley
 * delivers its listeners on the main thread, so all of these fields are touched from that thread.
 */
public class MeetupEventDetailActivity extends AppCompatActivity {

    /* CLASS MEMBER VARIABLES */
    ConnectionDetector cd;
    /**
     * Read once in onCreate from ConnectionDetector and never refreshed; it decides whether the
     * event request is sent at all.
     */
    Boolean isInternetPresent = false;

    static String json = "";

    ImageLoader imageLoader;
    DisplayImageOptions options;
    Store_pref mStore_pref;
    /**
     * Created only inside getLocation, which runs only when no coordinates are stored.
     */
    AppLocationService appLocationService;

    WebServiceFunctions webServiceFunctions;
    private ProgressDialog pDialog;
    private String token;
    private Tracker mTracker;
    private String userID;
    private ImageView shareImageView;
    private TextView eventTitleTextView;
    private TextView descriptionTextView;
    private TextView startDateTextView;
    private TextView addressTextView;
    private TextView urlTextView;
    /**
     * Set by initViews from the event's RSVP flag; stays false when that flag is empty.
     */
    private boolean isRSVP = false;
    /**
     * Read from the "eventOnlyView" intent extra, defaulting to false when the extra is absent.
     */
    private boolean isEventOnlyView = false;
    private ArrayList<EventModel> eventsArrayList;
    /**
     * The single event on screen; null until a response entry is rendered, and read by both
     * initViews and the share listener.
     */
    private EventModel event;
    private String[] imagesEvents;
    private Toolbar mToolbar;
    /**
     * Id from the "eventID" extra, compared case-insensitively with each result's id field.
     */
    private String eventID;
    private static Bitmap bitmap = null;
    /**
     * Static, so every instance of this screen shares it; getLocation sets it on each call and
     * onCreate reads it right after that call.
     */
    private static boolean hasLocation = false;
    /**
     * Search point sent as the lat and lon query parameters; onCreate or getLocation must set it
     * before the request URL is built.
     */
    private double latitude;
    private double longitude;

    /**
     * Order matters here: the coordinates and eventID must be set and the views found before
     * makeGetMeetUpEventsReq runs, because it builds its URL from latitude and longitude, compares
     * each result with eventID and later fills the views through initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_meetup_event_detail);

        // Installs UnCaughtException as the process-wide default handler, so it covers uncaught
        // exceptions on every thread, not just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        // Obtain the shared Tracker instance.
        AppController application = (AppController) getApplication();
        // The tracker comes from the application object and onResume reuses it. Each creation of
        // this screen sends one event hit with category Action and action Share.
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // getSupportActionBar returns the toolbar only after setSupportActionBar, so that call
        // must come before the action bar settings below.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Event");
        getSupportActionBar().setTitle("Event");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just closes this screen and returns to the caller.
                finish();
            }
        });

        // Not cancelable, so the user cannot dismiss it; hideProgressDialog closes it from the
        // response path, the error path and onDestroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(MeetupEventDetailActivity.this);
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(MeetupEventDetailActivity.this);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();

        imageLoader = ImageLoader.getInstance();

        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

        // Keeps the soft keyboard hidden when the window first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(MeetupEventDetailActivity.this);
        webServiceFunctions = new WebServiceFunctions();
        if (mStore_pref != null) {
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token) && isInternetPresent) {
            }
        }
        if (mStore_pref != null) {
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID) && isInternetPresent) {
            }
        }

        // When an extra is missing, eventID stays null and isEventOnlyView stays false.
        Intent previousIntetnt = getIntent();
        if (previousIntetnt != null) {
            eventID = previousIntetnt.getStringExtra("eventID");
            isEventOnlyView = previousIntetnt.getBooleanExtra("eventOnlyView", false);
        }

        shareImageView = (ImageView) findViewById(R.id.shareImageView);
        eventTitleTextView = (TextView) findViewById(R.id.eventTitleTextView);
        startDateTextView = (TextView) findViewById(R.id.startDateTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        urlTextView = (TextView) findViewById(R.id.urlTextView);
        descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);

        // The event is looked up near the point its list used: the stored city, else the device
        // fix, else the list's fallback point.
        if (HelperFunction.checkStringEmpty(mStore_pref.get_Latitude())
                && HelperFunction.checkStringEmpty(mStore_pref.get_Longitude())) {
            // The stored strings are parsed directly, so a non-numeric stored value throws
            // NumberFormatException here.
            latitude = Double.parseDouble(mStore_pref.get_Latitude());
            longitude = Double.parseDouble(mStore_pref.get_Longitude());
        } else {
            // getLocation writes latitude and longitude itself when a provider answers, and shows
            // the settings alert when neither does.
            getLocation();
            if (!hasLocation) {
                // Fixed fallback point, so the request still carries coordinates when no fix was
                // found.
                latitude = 40.69847032728747;
                longitude = -73.9514422416687;
            }
        }
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share until the event has been loaded
                if (event == null) {
                    return;
                }
                // A plain-text ACTION_SEND lets the user pick any app that accepts text. The body
                // is the event name, then the venue name, then a signature line; a null name or
                // venue prints as "null" through string concatenation.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, event.getName() + "\n" + event.getAddress()
                        + "\n\n---Shared via Networq App: : https://share.example/app.");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // The request is sent only when checkStringEmpty accepts eventID and a connection was
        // detected at start; otherwise no event is loaded and the views stay as inflated.
        if (HelperFunction.checkStringEmpty(eventID) && isInternetPresent) {
            makeGetMeetUpEventsReq();
        }

    }

    /**
     * The isShowing check keeps repeated calls from showing the dialog a second time.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            if (!pDialog.isShowing())
                pDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so the response, error and onDestroy paths can all
     * call it in any order.
     */
    private void hideProgressDialog() {
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * Asks the server for a list of events near the current point, not for the single event, so a
     * match is found only if eventID falls inside that list.
     */
    private void makeGetMeetUpEventsReq() {
        showProgressDialog();
        // The key goes last. The logged copy below leaves it out, so the log shows only the
        // endpoint and coordinates. With latitude 40.5 and longitude -73.9 the query gains
        // "&lat=40.5&lon=-73.9&key=", followed by the key, using Double.toString formatting.
        String url = GlobalConst.meetupURL + "&lat=" + latitude + "&lon=" + longitude + "&key=" + GlobalConst.meetupKey;
        LogUtils.LOGE("Meetup URL", GlobalConst.meetupURL + "&lat=" + latitude + "&lon=" + longitude);

        // A null request body makes this a plain GET; the anonymous subclass below only changes
        // the headers.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    // The dialog is dismissed before parsing, so a JSONException thrown below
                    // still leaves it closed.
                    hideProgressDialog();
                    // A reply without a results field shows the server error dialog. An empty
                    // results array shows nothing and leaves event as it was.
                    if (HelperFunction.hasJSON(response, "results")) {
                        JSONArray eventsJsonArray = response.getJSONArray("results");
                        if (eventsJsonArray != null) {
                            if (eventsJsonArray.length() > 0) {
                                eventsArrayList = new ArrayList<>();
                                for (int i = 0; i < eventsJsonArray.length(); i++) {
                                    JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                    // A new model is assigned to the field for every entry, before
                                    // the id check. A skipped entry sets it back to null and the loop
                                    // stops at the first match, so it ends up holding the event shown,
                                    // or null when the reply does not hold eventID.
                                    event = new EventModel();
                                    if (eventJsonObject != null) {
                                        JSONObject eventJson = eventJsonObject;
                                        if (eventJson != null) {

                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                // An entry with no id field skips this check and is
                                                // rendered as the match.
                                                if (eventID.equalsIgnoreCase(eventJson.getString(GlobalConst.idTag))) {
                                                    event.setId(eventJson.getString(GlobalConst.idTag));
                                                } else {
                                                    event = null;
                                                    continue;
                                                }
                                            }
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                event.setName(eventJson.getString(GlobalConst.nameTag));
                                            }
                                            // The venue is optional; without it, city, state,
                                            // country, address and coordinates stay unset on the
                                            // model.
                                            if (HelperFunction.hasJSON(eventJson, "venue")) {
                                                JSONObject venueJson = eventJson.getJSONObject("venue");
                                                if (venueJson != null) {
                                                    if (HelperFunction.hasJSON(venueJson, GlobalConst.cityTag)) {
                                                        event.setCity(venueJson.getString(GlobalConst.cityTag));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, GlobalConst.stateTag)) {
                                                        event.setState(venueJson.getString(GlobalConst.stateTag));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, GlobalConst.countryTag)) {
                                                        event.setCountry(venueJson.getString(GlobalConst.countryTag));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, GlobalConst.nameTag)) {
                                                        // The venue's name becomes the model's address,
                                                        // which addressTextView and the share text then
                                                        // show.
                                                        event.setAddress(venueJson.getString(GlobalConst.nameTag));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, "lat")) {
                                                        event.setLatitude(venueJson.getString("lat"));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, "lon")) {
                                                        event.setLongitude(venueJson.getString("lon"));
                                                    }
                                                    if (HelperFunction.hasJSON(venueJson, "zip")) {
                                                        event.setZipcode(venueJson.getString("zip"));
                                                    }
                                                }
                                            }
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag)) {
                                                event.setDescription(eventJson.getString(GlobalConst.descriptionTag));
                                            }
                                            if (HelperFunction.hasJSON(eventJson, "time")) {
                                                // Kept as the raw string; initViews parses it as a
                                                // long before formatting it.
                                                event.setStartDate(eventJson.getString("time"));
                                            }
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag)) {
                                                event.setDeleted(eventJson.getString(GlobalConst.deletedTag));
                                            }
                                            if (HelperFunction.hasJSON(eventJson, "created")) {
                                                event.setDateAdded(eventJson.getString("created"));
                                            }
                                            if (HelperFunction.hasJSON(eventJson, "event_url")) {
                                                event.setUrl(eventJson.getString("event_url"));
                                            }
                                        }
                                        // Always true here, since event was just assigned.
                                        // initViews runs for the first rendered entry only.
                                        if (event != null) {
                                            initViews();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Shown through HelperFunction with this screen as its context.
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", MeetupEventDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the error carries no message, concatenation makes the toast read
                // "Error:null".
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(MeetupEventDetailActivity.this,
                        "Error:" + error.getMessage(),
                        Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {

            // Builds a fresh map on each call, with Content-Type and Accept both set to
            // application/json.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // A 10000 ms first timeout, with Volley's default retry count and backoff multiplier. With
        // the defaults of one retry and a multiplier of 1, the timeout doubles, so the retry waits
        // up to 20000 ms.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application's shared request queue; the listeners run later on the main
        // thread, after onCreate has returned.
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    /**
     * Closes the dialog if a request is still pending when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Reports a screen view under this class's name each time the screen comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(MeetupEventDetailActivity.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Prefers GPS over the network provider. Both providers are queried up front, even when GPS
     * answers. Only when both return null does it show the settings alert and clear hasLocation.
     */
    public void getLocation() {
        appLocationService = new AppLocationService(MeetupEventDetailActivity.this);
        Location gpsLocation = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);

        // If GPS enabled, get latitude/longitude using GPS Services
        if (gpsLocation != null) {
            latitude = gpsLocation.getLatitude();
            longitude = gpsLocation.getLongitude();

            LogUtils.LOGI("GPS Location is", "Mobile Location (GPS): \nLatitude: " + latitude
                    + "\nLongitude: " + longitude);
            hasLocation = true;
        } else if (nwLocation != null) {
            latitude = nwLocation.getLatitude();
            longitude = nwLocation.getLongitude();
            LogUtils.LOGI("Network Location is", "Mobile Location (NW): \nLatitude: " + latitude
                    + "\nLongitude: " + longitude);
            hasLocation = true;
        } else {
            // The alert does not block, so onCreate falls back to the fixed point straight away
            // while the dialog is still up.
            showSettingsAlert("Network");
            hasLocation = false;
        }
    }

    /**
     * Builds a two-button alert whose title and message both begin with the provider name, for
     * example "Network " followed by the settings string.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                MeetupEventDetailActivity.this);

        alertDialog.setTitle(provider + " " + getString(R.string.settings));

        alertDialog.setMessage(provider + " " + getString(R.string.network_error));

        // Opens the system location settings. Coming back does not send a new request, because the
        // fetch runs only from onCreate.
        alertDialog.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                MeetupEventDetailActivity.this.startActivity(intent);
            }
        });

        // Cancel only closes the dialog and leaves the coordinates already chosen.
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Copies each field of event that checkStringEmpty accepts into its view. A view whose field
     * is rejected is left untouched, so its earlier text stays.
     */
    private void initViews() {
        if (event != null) {
            if (HelperFunction.checkStringEmpty(event.getName())) {
                eventTitleTextView.setText(event.getName());
            }
            if (HelperFunction.checkStringEmpty(event.getDescription())) {
                // The description is parsed as HTML, so its markup shows as formatting instead of
                // raw tags.
                descriptionTextView.setText(Html.fromHtml(event.getDescription()));
            }
            if (HelperFunction.checkStringEmpty(event.getStartDate())) {
                // The time is parsed as a long for HelperFunction.getMeetupDate. A non-numeric
                // value throws NumberFormatException, which is not a JSONException.
                startDateTextView.setText(HelperFunction.getMeetupDate(Long.parseLong(event.getStartDate())));
            }
            if (HelperFunction.checkStringEmpty(event.getAddress())) {
                addressTextView.setText(event.getAddress());
            }
            if (HelperFunction.checkStringEmpty(event.getUrl())) {
                urlTextView.setText(event.getUrl());
            }
            // Makes any link spans in the URL view respond to taps; it is set even when the URL
            // was empty.
            urlTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // A flag of "0", in any case, gives false; any other accepted value gives true.
            if (HelperFunction.checkStringEmpty(event.getIsRSVP())) {
                if (event.getIsRSVP().equalsIgnoreCase("0")) {
                    isRSVP = false;
                } else {
                    isRSVP = true;
                }
            }
        }
    }

}
