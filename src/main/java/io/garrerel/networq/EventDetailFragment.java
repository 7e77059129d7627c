/*
 * An activity that shows one event, chosen by the "eventID" intent extra, and lets the user share
 * it or toggle their RSVP. onCreate reads the user token and id from preferences and the event id
 * from the intent, then starts a Volley POST for the event details. The reply is parsed into an
 * EventModel that initViews copies into the views. The share button builds a plain-text send
 * intent from that model, and does nothing while the model is still null. The RSVP button sends
 * either the add or the delete request, chosen by the isRSVP flag. initViews sets that flag from
 * the server's value, and each successful add or delete reply flips it.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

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
 * An AppCompatActivity, despite the Fragment suffix in its name; it inflates its own layout and is
 * started by intent.
 */
public class EventDetailFragment extends AppCompatActivity {

  ConnectionDetector cd;
  /**
   * Sampled once in onCreate and never refreshed; only the detail request checks it, and the RSVP
   * buttons send their requests without it.
   */
  Boolean isInternetPresent = false;
  ImageLoader imageLoader;
  DisplayImageOptions options;
  private Toolbar mToolbar;
  private ImageView eventLogoImageView, shareImageView;
  private TextView eventTitleTextView, startDateTextView, endDateTextView, timeTextView,
      typeTextView, priceTextView, addressTextView, descriptionTextView;
  private Button rsvpButton;
  private ProgressDialog pDialog;
  /**
   * token, userID and eventID are filled once in onCreate and passed unchanged to each of the
   * three request builders.
   */
  private String token;
  private String userID;
  private String eventID;
  /**
   * One slot per entry of the server's image array; a slot stays null when its entry has no name
   * key.
   */
  private String[] imagesEvents;
  /**
   * Stays null until a 200 detail reply containing an event object is parsed; both the share
   * handler and initViews check for this.
   */
  private EventModel event;
  private ArrayList<EventModel> eventsArrayList;
  /**
   * isRSVP decides which request the RSVP button sends; isEventOnlyView hides that button
   * entirely.
   */
  private boolean isRSVP = false, isEventOnlyView = false;
  Store_pref mStore_pref;
  WebServiceFunctions webServiceFunctions;
  private Tracker mTracker;
  static String json = "";
  private static Bitmap bitmap = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_event_detail);
    // Installs a process-wide handler, so each creation of this screen replaces whatever handler
    // was set before.
    Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(EventDetailFragment.this));

    // Obtain the shared Tracker instance.
    AppController application = (AppController) getApplication();
    mTracker = application.getDefaultTracker();
    // An "Action"/"Share" analytics event is sent on every onCreate, including recreation after a
    // rotation, and not only when the share button is tapped.
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("Action")
        .setAction("Share")
        .build());

    // Allows every operation on the main thread so StrictMode raises no penalty for network or
    // disk work there; the guard leaves API level 9 and below untouched.
    if (Build.VERSION.SDK_INT > 9) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    mToolbar.setLogo(R.mipmap.ic_launcher_2);
    mToolbar.setTitle("Event");
    getSupportActionBar().setTitle("Event");
    mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

    // The back arrow closes this activity instead of navigating up to a parent.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Please wait...");
    // The user cannot cancel the dialog; it closes only through hideProgressDialog, which every
    // response and error listener calls.
    pDialog.setCancelable(false);

    cd = new ConnectionDetector(this);
    isInternetPresent = cd.isConnectingToInternet();
    mStore_pref = new Store_pref(this);
    // Shows networq_logo while loading, ic_empty for an empty URI and circle_photo on failure, and
    // caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4. A corner radius
    // of 0 gives square corners.
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.networq_logo)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.circle_photo)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
    imageLoader = ImageLoader.getInstance();
    PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

    //for auto hiding keyboard on load
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    mStore_pref = new Store_pref(this);
    webServiceFunctions = new WebServiceFunctions();

    if (mStore_pref != null) {
      // The token and the user id are read once here and are not re-read before later requests.
      token = mStore_pref.get_user_token();
      if (token == null && TextUtils.isEmpty(token) && isInternetPresent) {
      }
    }

    if (mStore_pref != null) {
      userID = mStore_pref.get_UserId();
      if (userID == null && TextUtils.isEmpty(userID) && isInternetPresent) {
      }
    }

    Intent previousIntetnt = getIntent();
    if (previousIntetnt != null) {
      // If the extra is absent, eventID is null and the detail request below is skipped;
      // eventOnlyView defaults to false.
      eventID = previousIntetnt.getStringExtra("eventID");
      isEventOnlyView = previousIntetnt.getBooleanExtra("eventOnlyView", false);
    }
    eventLogoImageView = (ImageView) findViewById(R.id.eventLogoImageView);
    shareImageView = (ImageView) findViewById(R.id.shareImageView);
    eventTitleTextView = (TextView) findViewById(R.id.eventTitleTextView);
    startDateTextView = (TextView) findViewById(R.id.startDateTextView);
    endDateTextView = (TextView) findViewById(R.id.endDateTextView);
    timeTextView = (TextView) findViewById(R.id.timeTextView);
    typeTextView = (TextView) findViewById(R.id.typeTextView);
    priceTextView = (TextView) findViewById(R.id.priceTextView);
    addressTextView = (TextView) findViewById(R.id.addressTextView);
    descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
    rsvpButton = (Button) findViewById(R.id.rsvpButton);
    if (isEventOnlyView) {
      rsvpButton.setVisibility(View.GONE);
    }
    // This uses the same non-empty check that initViews applies before showing a value. Without an
    // id or a connection, event stays null, the share button stays inert and the views keep their
    // layout text.
    if (HelperFunction.checkStringEmpty(eventID) && isInternetPresent) {
      makeGetEventsReq();
    }

    shareImageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // nothing to share until the event details have loaded
        if (event == null) {
          return;
        }

        Intent sendIntent = new Intent();
        // The intent is sent without a chooser wrapper, so the system decides how to offer the
        // receiving apps.
        sendIntent.setAction(Intent.ACTION_SEND);
        // An event without a numeric start date is shared without the " on <date>" part.
        sendIntent.putExtra(Intent.EXTRA_TEXT, ("You\u2019ve been invited to " + event.getName() + " at " + event.getAddress() + (HelperFunction.isEpochMillis(event.getStartDate()) ? " on " + HelperFunction.getDate
            (Long.parseLong(event.getStartDate())) : "") + "! RSVP today via Networq App @ https://share.example/event"));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
      }
    });

    // The non-cancelable progress dialog shown by each request blocks further taps until the reply
    // or error arrives. This handler does not check whether event has loaded.
    rsvpButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if(isRSVP) {
          makeDeleteRSVPEventReq();
        } else {
          makeRSVPEventReq();
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The screen name is set on the shared tracker before each hit, so every resume records a view
    // carrying this class name.
    mTracker.setScreenName(EventDetailFragment.class.getName());
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  private void showProgressDialog() {
    // Calling show while the dialog is already up, or dismiss while it is already hidden, does
    // nothing, so overlapping requests cannot stack dialogs.
    if (pDialog != null && !pDialog.isShowing()) {
      pDialog.show();
    }
  }

  private void hideProgressDialog() {
    if (pDialog != null && pDialog.isShowing()) {
      pDialog.dismiss();
    }
  }

  /**
   * Posts the token, user id and event id to the detail endpoint. A 200 reply is parsed into event
   * and then into the views. Any other status, or a missing top-level key, ends in an error
   * dialog.
   */
  private void makeGetEventsReq() {
    showProgressDialog();
    JSONObject para = webServiceFunctions.getEventDetailsParam(token, userID, eventID);

    JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL
        + GlobalConst.eventDetailURL, para, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject response) {
        try {

          LogUtils.LOGD("Server Response", response.toString());
          // The dialog is dismissed before parsing starts, so a JSONException below still leaves
          // the screen usable.
          hideProgressDialog();

          // The expected reply nests everything under setResponseTag: a status, an event object,
          // an isRSVP value and an event_images array.
          if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {

            JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
            // If the inner object has no status key, neither branch below runs: no dialog, no
            // toast and no view update.
            if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {

              String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

              if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventTag)) {
                  JSONObject eventJson = serverDetailJSON.getJSONObject(GlobalConst.eventTag);
                  event = new EventModel();
                  if (eventJson != null) {
                    // Each field is copied only when its key is present, so an absent key leaves
                    // the model's default. getString turns numbers into their text, so a numeric
                    // start date of 1700000000000 becomes "1700000000000", which initViews can
                    // then parse.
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
                    // Unlike the fields around it, isRSVP is read from the reply object beside the
                    // event and not from the event itself.
                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.isRSVPTag)) {
                      event.setIsRSVP(serverDetailJSON.getString(GlobalConst.isRSVPTag));
                    }
                    if (HelperFunction.hasJSON(eventJson, GlobalConst.timeTag)) {
                      event.setTime(eventJson.getString(GlobalConst.timeTag));
                    }
                    if (HelperFunction.hasJSON(eventJson, GlobalConst.address1Tag)) {
                      event.setAddress1(eventJson.getString(GlobalConst.address1Tag));
                    }
                  }
                }

                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.event_imagesTag)) {
                  JSONArray eventImageJsonArray = serverDetailJSON.getJSONArray(GlobalConst.event_imagesTag);

                  if (eventImageJsonArray != null && eventImageJsonArray.length() > 0) {
                    imagesEvents = new String[eventImageJsonArray.length()];

                    // Entry j goes into slot j. A reply of [{name:"a.jpg"},{}] gives ["a.jpg",
                    // null].
                    for (int j = 0; j < eventImageJsonArray.length(); j++) {
                      JSONObject eventImageJson = eventImageJsonArray.getJSONObject(j);

                      if (eventImageJson != null && HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag)) {
                        imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                      }
                    }
                    // With no event object in the reply there is no model to attach them to.
                    if (event != null) {
                      event.setImagePath(imagesEvents);
                    }
                  }

                }

                // The views are filled only when the reply carried an event object; otherwise the
                // screen keeps its layout text.
                if (event != null) {
                  initViews();
                }

              } else {
                // On a non-200 status, the server's error_msg is shown. If that key is absent,
                // getString throws into the catch below, which shows the parse error in a toast.
                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), EventDetailFragment.this);
              }
            }
          } else {
            // Shown when the reply lacks the top-level response key, for example a different JSON
            // shape.
            HelperFunction.successDiaglog("Error", "Server Error Try Again!", EventDetailFragment.this);

          }
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(EventDetailFragment.this, ("Error:" + e.getMessage()), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        // Timeouts, connection failures and non-2xx HTTP statuses arrive here. A null message
        // shows as "Error:null".
        VolleyLog.d("server Error", ("Error: " + error.getMessage()));
        Toast.makeText(EventDetailFragment.this, ("Error:" + error.getMessage()), Toast.LENGTH_LONG).show();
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
    // The first attempt times out after 10000 ms. With the default single retry and a backoff
    // multiplier of 1, the retry's timeout becomes 10000 + 10000 × 1 = 20000 ms, so the error
    // listener can fire about 30 s after sending.
    getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // The request goes on the app-wide queue, and Volley delivers both listeners on the main
    // thread, so they may touch views directly.
    AppController.getInstance().addToRequestQueue(getRegisterReq);
  }

  /**
   * Copies event into the views, putting fallbacks such as "N/a", "Free" or an empty string in
   * place of missing values. It also sets isRSVP and the button label from the server's flag.
   */
  private void initViews() {
    if (event != null) {

      if (HelperFunction.checkStringEmpty(event.getName())) {
        eventTitleTextView.setText(event.getName());
      } else {
        eventTitleTextView.setText("N/a");
      }

      if (HelperFunction.checkStringEmpty(event.getDescription())) {
        descriptionTextView.setText(event.getDescription());
      } else {
        descriptionTextView.setText("No description available");
      }

      // Only an all-digit start date is parsed; any other value shows "N/a".
      if (HelperFunction.isEpochMillis(event.getStartDate())) {
        // Same rule as the share text: only an all-digit start date is parsed; any other shows
        // "N/a".
        startDateTextView.setText(HelperFunction.getDate(Long.parseLong(event.getStartDate())));
      } else {
        startDateTextView.setText("N/a");
      }

      // The start text is saved so the date range can be written back into the start view. A start
      // with no end gives "<start> - N/a", and two missing dates give "N/a - N/a".
      String tempDate = startDateTextView.getText().toString();

      // The end view still gets its own date or "N/a"; only the start view shows the combined
      // range.
      if (HelperFunction.isEpochMillis(event.getEndDate())) {
        endDateTextView.setText(HelperFunction.getDate(Long.parseLong(event.getEndDate())));
        startDateTextView.setText(tempDate + " - " + endDateTextView.getText().toString());
      } else {
        endDateTextView.setText("N/a");
        startDateTextView.setText(tempDate + " - " + endDateTextView.getText().toString());
      }

      // Parts with content are joined with ", ". For address "12 Main", an empty address1, city
      // "Springfield" and the rest empty, the result is "12 Main, Springfield". If the address
      // itself is empty, the leading ", " is removed below.
      String address = "";
      if (HelperFunction.checkStringEmpty(event.getAddress())) {
        address = event.getAddress();
      }
      if (HelperFunction.checkStringEmpty(event.getAddress1())) {
        address = address + ", " + event.getAddress1();
      }
      if (HelperFunction.checkStringEmpty(event.getCity())) {
        address = address + ", " + event.getCity();
      }
      if (HelperFunction.checkStringEmpty(event.getState())) {
        address = address + ", " + event.getState();
      }
      if (HelperFunction.checkStringEmpty(event.getCountry())) {
        address = address + ", " + event.getCountry();
      }
      if (HelperFunction.checkStringEmpty(event.getZipcode())) {
        address = address + ", " + event.getZipcode();
      }
      if (address.startsWith(", ")) {
        address = address.substring(2);
      }
      // When every part is empty, the address view keeps its layout text rather than being
      // cleared.
      if (HelperFunction.checkStringEmpty(address)) {
        addressTextView.setText(address);
      }

      // Only the price value is consulted here; any empty price is shown as "Free", whatever the
      // price type.
      if (HelperFunction.checkStringEmpty(event.getPrice())) {
        priceTextView.setText(event.getPrice());
      } else {
        priceTextView.setText("Free");
      }

      if (HelperFunction.checkStringEmpty(event.getEventType())) {
        typeTextView.setText(event.getEventType());
      } else {
        typeTextView.setText("");
      }

      if (HelperFunction.checkStringEmpty(event.getTime())) {
        timeTextView.setText(event.getTime());
      } else {
        timeTextView.setText("");
      }

      // Only the first image is shown, loaded from the server base plus the image path plus its
      // file name. Without an image array, getImagePath is null and the layout image stays.
      if (event.getImagePath() != null && HelperFunction.checkStringEmpty(event.getImagePath()[0])) {
        imageLoader.displayImage((GlobalConst.ServerBaseURL + GlobalConst.eventImageBasePathURL + event.getImagePath()[0]), eventLogoImageView, options);
      }

      // "0" in any case means no RSVP, and any other non-empty value counts as yes. An empty or
      // absent value leaves the button label as it is and leaves isRSVP false.
      if(HelperFunction.checkStringEmpty(event.getIsRSVP())) {
        if(event.getIsRSVP().equalsIgnoreCase("0")) {
          rsvpButton.setText("RSVP");
          isRSVP = false;
        } else {
          rsvpButton.setText("Your RSVP: Yes");
          isRSVP = true;
        }
      }
    }

  }

  /**
   * Posts the same three ids to the add-RSVP endpoint, built by getEventDetailParam rather than
   * the detail builder. A 200 reply updates the button and flag locally without fetching the
   * details again.
   */
  private void makeRSVPEventReq() {
    showProgressDialog();
    JSONObject para = webServiceFunctions.getEventDetailParam(token, userID, eventID);

    JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL
        + GlobalConst.addRsvpEventsURL, para, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject response) {
        try {

          LogUtils.LOGD("Server Response", response.toString());
          hideProgressDialog();

          if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {

            JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
            if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {

              String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

              if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                HelperFunction.successDiaglog("Success", "Event RSVP added", EventDetailFragment.this);

                // The button and flag change only on a 200 reply, so a failed request leaves the
                // user able to tap RSVP again.
                rsvpButton.setText("Your RSVP: Yes");
                isRSVP = true;

              } else {
                // A non-200 reply without the error_msg key throws into the catch below, which
                // shows the parse error in a toast.
                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), EventDetailFragment.this);
              }
            }
          } else {
            HelperFunction.successDiaglog("Error", "Server Error Try Again!", EventDetailFragment.this);

          }
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(EventDetailFragment.this, ("Error:" + e.getMessage()), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        VolleyLog.d("server Error", ("Error: " + error.getMessage()));
        Toast.makeText(EventDetailFragment.this, ("Error:" + error.getMessage()), Toast.LENGTH_LONG).show();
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
    // Uses the same 10000 ms timeout and default retry settings as the detail request.
    getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    AppController.getInstance().addToRequestQueue(getRegisterReq);
  }

  /**
   * The mirror of makeRSVPEventReq for the delete-RSVP endpoint. A 200 reply restores the "RSVP"
   * label and clears isRSVP, so the next tap sends an add request.
   */
  private void makeDeleteRSVPEventReq() {
    showProgressDialog();
    JSONObject para = webServiceFunctions.getEventDetailParam(token, userID, eventID);

    JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL
        + GlobalConst.deleteRsvpEventsURL, para, new Response.Listener<JSONObject>() {

      @Override
      public void onResponse(JSONObject response) {
        try {

          LogUtils.LOGD("Server Response", response.toString());
          hideProgressDialog();

          if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {

            JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
            if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {

              String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);

              if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                HelperFunction.successDiaglog("Success", "Event RSVP removed", EventDetailFragment.this);

                // Set only on success; any error keeps "Your RSVP: Yes" and isRSVP true, so
                // another tap retries the delete.
                rsvpButton.setText("RSVP");
                isRSVP = false;

              } else {
                HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), EventDetailFragment.this);
              }
            }
          } else {
            HelperFunction.successDiaglog("Error", "Server Error Try Again!", EventDetailFragment.this);

          }
        } catch (JSONException e) {
          e.printStackTrace();
          Toast.makeText(EventDetailFragment.this, ("Error:" + e.getMessage()), Toast.LENGTH_LONG).show();
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {

        VolleyLog.d("server Error", ("Error: " + error.getMessage()));
        Toast.makeText(EventDetailFragment.this, ("Error:" + error.getMessage()), Toast.LENGTH_LONG).show();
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
    // Uses the same timeout and retry settings as the other two requests, then queues on the
    // shared app queue.
    getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    AppController.getInstance().addToRequestQueue(getRegisterReq);
  }
}
