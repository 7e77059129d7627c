/*
 * Builds the form for a new or edited event and posts it to the server. onCreate reads the edit
 * extras and wires the views. For an edit, it fetches the stored event through
 * makeGetEventEditDetailReq so initViews can fill the form. A save button runs saveEvent, which
 * validates the required fields and dates. locateAndSave then turns the address into coordinates,
 * save gathers every field into a request body, and makeAddEventReq posts it. The edit flags,
 * token, user id and shared date format are set once at construction or in onCreate, and each
 * later step reads them.
 */
package io.garrerel.networq;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity, despite its name, that creates an event or, with the "eventID" and "eventOnlyEdit"
 * extras, edits one of the user's events ("eventOnlyEditDraft" when it is a draft). The event is
 * saved live ("1") or as a draft ("0") to addEventURL; an edit sends the event id with it.
 */
public class AddNewEventFragment extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText eventNameEditText, addressEditText, address2EditText, cityEditText, stateEditText,
            countryEditText, zipcodeEditText, descriptionEditText, startDateEditText, endDateEditText,
            timeEditText, priceEditText, eventTypeEditText;
    private RadioButton freeRadioButton, paidRadioButton;
    private Button saveLiveButton, saveDraftButton;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * Set in onCreate and read again in saveEvent, so it only reflects connectivity at the last
     * check.
     */
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    WebServiceFunctions webServiceFunctions;
    /**
     * Session token and user id from preferences, sent in both request bodies; saveEvent stops
     * before posting when the helper rejects either one.
     */
    private String token;
    private String userID;
    /**
     * Id of the event being edited, read only when isEventOnlyEdit is set: it selects the detail
     * to load and is passed as the extra argument of the save body.
     */
    private String eventID;
    /**
     * isEventOnlyEdit switches the title, the detail load, the save overload, the toast wording
     * and whether HomeActivity is opened; isEventOnlyEditDraft only keeps the draft button visible
     * during an edit.
     */
    private boolean isEventOnlyEdit = false, isEventOnlyEditDraft = false;
    Geocoder mGeocoder;
    /**
     * Shared by the picker and saveEvent, so the text a picker writes is the text saveEvent
     * parses. It uses the device locale and time zone. SimpleDateFormat is lenient by default, so
     * out-of-range parts such as month 13 roll into the next year rather than failing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_event);
        // Installs the handler for every thread of the process, not just this screen; any later
        // screen that runs the same call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(AddNewEventFragment.this));

        Intent previousIntetnt = getIntent();
        // Without extras, eventID stays null and both flags stay false, so the screen opens as a
        // plain Add Event form.
        if (previousIntetnt != null) {
            eventID = previousIntetnt.getStringExtra("eventID");
            isEventOnlyEdit = previousIntetnt.getBooleanExtra("eventOnlyEdit", false);
            isEventOnlyEditDraft = previousIntetnt.getBooleanExtra("eventOnlyEditDraft", false);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle(isEventOnlyEdit ? "Edit Event" : "Add Event");
        getSupportActionBar().setTitle(isEventOnlyEdit ? "Edit Event" : "Add Event");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The back arrow closes the screen without saving, and typed fields are discarded.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One non-cancelable dialog serves both requests; the show and hide helpers check
        // isShowing, so repeated calls do nothing.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();
        // Keeps the keyboard down when the screen opens, until a field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();
        mGeocoder = new Geocoder(this);
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        eventNameEditText = (EditText) findViewById(R.id.eventNameEditText);
        addressEditText = (EditText) findViewById(R.id.addressEditText);
        address2EditText = (EditText) findViewById(R.id.address2EditText);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        stateEditText = (EditText) findViewById(R.id.stateEditText);
        countryEditText = (EditText) findViewById(R.id.countryEditText);
        zipcodeEditText = (EditText) findViewById(R.id.zipcodeEditText);
        descriptionEditText = (EditText) findViewById(R.id.descriptionEditText);
        startDateEditText = (EditText) findViewById(R.id.startDateEditText);
        endDateEditText = (EditText) findViewById(R.id.endDateEditText);
        timeEditText = (EditText) findViewById(R.id.timeEditText);
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        eventTypeEditText = (EditText) findViewById(R.id.eventTypeEditText);
        freeRadioButton = (RadioButton) findViewById(R.id.freeRadioButton);
        paidRadioButton = (RadioButton) findViewById(R.id.paidRadioButton);
        saveLiveButton = (Button) findViewById(R.id.saveLiveButton);
        saveDraftButton = (Button) findViewById(R.id.saveDraftButton);

        // A live event is edited in place; only a new event or a draft can be kept as a draft.
        if (isEventOnlyEdit && !isEventOnlyEditDraft) {
            saveDraftButton.setVisibility(View.GONE);
        }

        // The stored event is fetched only if the device is online at creation; when offline, the
        // edit form starts empty and is not reloaded later.
        if (isEventOnlyEdit && HelperFunction.checkStringEmpty(eventID) && isInternetPresent) {
            makeGetEventEditDetailReq();
        }

        // Both date fields share showDatePicker, and each picker writes back only into the field
        // that opened it.
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(startDateEditText);
            }
        });
        endDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endDateEditText);
            }
        });

        // The live flag travels as the string "1" for publish or "0" for draft. It passes through
        // saveEvent, into the request body, and into the response handling in makeAddEventReq.
        saveLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent("1");
            }
        });
        saveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEvent("0");
            }
        });
    }

    /**
     * Opens a date picker on the field's date (today when empty) and writes the picked day back as
     * MM/dd/yyyy.
     */
    private void showDatePicker(final EditText dateEditText) {
        // Starts at the current moment; when the field parses, the picker opens on that stored day
        // instead.
        Calendar calendar = Calendar.getInstance();
        try {
            // Any text that fails to parse, not only an empty field, falls through to the catch
            // and keeps the current day.
            calendar.setTime(dateFormat.parse(dateEditText.getText().toString()));
        } catch (ParseException e) {
            // empty field: start from today
        }
        new DatePickerDialog(AddNewEventFragment.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the current time of day, so only the picked year, month and day
                // are set. monthOfYear is zero-based, as Calendar expects, so it passes through
                // unchanged.
                picked.clear();
                picked.set(year, monthOfYear, dayOfMonth);
                dateEditText.setText(dateFormat.format(picked.getTime()));
                // Removes any error shown on the field so the freshly picked date is not marked.
                dateEditText.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Validates the form and, when it passes, hands geocoding and posting to locateAndSave. live
     * is "1" or "0" from the buttons. Every early return leaves the screen open with the typed
     * fields intact.
     */
    private void saveEvent(String live) {
        String eventName = eventNameEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String city = cityEditText.getText().toString().trim();
        String state = stateEditText.getText().toString().trim();
        String country = countryEditText.getText().toString().trim();
        String startDate = startDateEditText.getText().toString().trim();
        String endDate = endDateEditText.getText().toString().trim();

        // The || chain short-circuits, so checking stops at the first field the helper rejects and
        // later fields are not examined. State, country, zipcode and the rest are not required
        // here.
        if (!HelperFunction.checkEditTextField(eventName, eventNameEditText, "Enter event name")
                || !HelperFunction.checkEditTextField(address, addressEditText, "Enter address")
                || !HelperFunction.checkEditTextField(city, cityEditText, "Enter city")
                || !HelperFunction.checkEditTextField(startDate, startDateEditText, "Pick a start date")
                || !HelperFunction.checkEditTextField(endDate, endDateEditText, "Pick an end date")) {
            return;
        }

        long startMillis, endMillis;
        try {
            // Both values are epoch milliseconds at local midnight of the parsed day. The end then
            // adds 24 × 60 × 60 × 1000 − 1 = 86,399,999 ms, landing on 23:59:59.999 of that same
            // day. The L suffix keeps the product in long arithmetic.
            startMillis = dateFormat.parse(startDate).getTime();
            // The event lasts to the end of its last day, so it stays live through that day.
            endMillis = dateFormat.parse(endDate).getTime() + 24L * 60 * 60 * 1000 - 1;
        } catch (ParseException e) {
            HelperFunction.successDiaglog("Error", "Dates must read MM/dd/yyyy", AddNewEventFragment.this);
            return;
        }

        // Session checks come after the field checks, so a missing session is reported only once
        // the form itself is valid.
        if (!HelperFunction.checkStringEmpty(token) || !HelperFunction.checkStringEmpty(userID)) {
            HelperFunction.successDiaglog("Error", "Unauthorized Request", AddNewEventFragment.this);
            return;
        }
        // Re-read here because the value from onCreate may be stale by the time the user saves.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", AddNewEventFragment.this);
            return;
        }

        // The geocoder gets one comma-joined line, and an empty state or country leaves an empty
        // segment between commas. Address2 and zipcode are not part of the lookup.
        locateAndSave(address + ", " + city + ", " + state + ", " + country, live, startMillis, endMillis);
    }

    /**
     * Finds the event's coordinates from its address (the device location when the geocoder finds
     * nothing), then saves. From API 33 the geocoder answers through a listener.
     */
    private void locateAndSave(String place, final String live, final long startMillis, final long endMillis) {
        // The listener form of getFromLocationName exists from API 33. Older devices use the
        // blocking overload, which runs on the calling main thread until the lookup finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGeocoder.getFromLocationName(place, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The listener may be called on a background thread, while save reads views
                    // and may show dialogs, so the result is moved onto the UI thread first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            save(addresses, live, startMillis, endMillis);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.LOGE("Geocoder", "" + errorMessage);
                    // A geocoder error is treated as no match, so save falls back to the helper's
                    // coordinates and the event is still posted.
                    onGeocode(null);
                }
            });
        } else {
            List<Address> addresses = null;
            try {
                // Asks for at most one match; an IOException leaves addresses null and the same
                // fallback applies.
                addresses = mGeocoder.getFromLocationName(place, 1);
            } catch (IOException e) {
                LogUtils.LOGE("Geocoder", "" + e.getMessage());
            }
            save(addresses, live, startMillis, endMillis);
        }
    }

    /**
     * Builds the body from the current views rather than the values validated in saveEvent, so a
     * field changed while the geocoder ran is sent as changed. The first match replaces the
     * fallback coordinates only when it has both latitude and longitude.
     */
    private void save(List<Address> addresses, String live, long startMillis, long endMillis) {
        double latitude = HelperFunction.getLatitude(this);
        double longitude = HelperFunction.getLongitude(this);
        if (addresses != null && addresses.size() > 0 && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
            latitude = addresses.get(0).getLatitude();
            longitude = addresses.get(0).getLongitude();
        }

        String eventName = eventNameEditText.getText().toString().trim();
        String address2 = address2EditText.getText().toString().trim();
        String city = cityEditText.getText().toString().trim();
        String state = stateEditText.getText().toString().trim();
        String country = countryEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String zipcode = zipcodeEditText.getText().toString().trim();
        String description = descriptionEditText.getText().toString().trim();
        String time = timeEditText.getText().toString().trim();
        // Any state other than Paid being checked sends "Free", including neither button checked.
        String priceType = paidRadioButton.isChecked() ? "Paid" : "Free";
        String price = priceEditText.getText().toString().trim();
        String eventType = eventTypeEditText.getText().toString().trim();
        JSONObject para;
        // An edit passes eventID as the extra last argument; a new event uses the overload without
        // it.
        if (isEventOnlyEdit) {
            para = webServiceFunctions.setAddEventParam(token, userID, eventName, address2, city, state, country,
                    address, zipcode, description, startMillis, endMillis, time, priceType, price, eventType, live,
                    latitude, longitude, eventID);
        } else {
            para = webServiceFunctions.setAddEventParam(token, userID, eventName, address2, city, state, country,
                    address, zipcode, description, startMillis, endMillis, time, priceType, price, eventType, live,
                    latitude, longitude);
        }
        makeAddEventReq(para, live);
    }

    private void showProgressDialog() {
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
     * Posts the body and reads the response wrapper. Status 200 confirms with a toast and closes
     * the screen. Any other status shows the server's error_msg, and a reply without the response
     * object shows a generic error.
     */
    private void makeAddEventReq(JSONObject para, final String live) {
        showProgressDialog();
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.addEventURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden before parsing, so no branch below, including a
                            // JSONException, leaves it on screen.
                            hideProgressDialog();
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Editing a live event reads Event Updated and a new one
                                        // Event Published; every draft save reads Event saved as
                                        // draft.
                                        if (live.equalsIgnoreCase("1")) {
                                            HelperFunction.makeToast(AddNewEventFragment.this, isEventOnlyEdit ? "Event Updated." : "Event Published.");
                                        } else {
                                            HelperFunction.makeToast(AddNewEventFragment.this, "Event saved as draft.");
                                        }
                                        // A new event published from the + button shows on a rebuilt ALL EVENTS tab.
                                        if (!isEventOnlyEdit && live.equalsIgnoreCase("1")) {
                                            Intent homeActivityIntent = new Intent(AddNewEventFragment.this, HomeActivity.class);
                                            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing
                                            // HomeActivity in the back stack, closing the screens
                                            // above it, and the intent carries isGotoEvent to it.
                                            homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            homeActivityIntent.putExtra("isGotoEvent", true);
                                            startActivity(homeActivityIntent);
                                        }
                                        // Runs for every 200 reply, so drafts and edits close back
                                        // to whichever screen opened this one.
                                        finish();
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), AddNewEventFragment.this);
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", AddNewEventFragment.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts land here; the form stays filled so the user can
                // press save again.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(AddNewEventFragment.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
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
        // The first attempt times out after 10,000 ms and one retry is allowed. With a backoff
        // multiplier of 1, Volley adds the timeout to itself, so the retry waits up to 20,000 ms.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // Runs on the application's shared queue; Volley delivers both callbacks on the main
        // thread.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Loads the event being edited and fills the form with it.
     */
    private void makeGetEventEditDetailReq() {
        showProgressDialog();
        // The body carries the token, user id and eventID; onCreate checks eventID with the helper
        // before this is called.
        JSONObject para = webServiceFunctions.getEventEditDetailParam(token, userID, eventID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.eventEditDetailURL, para,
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
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventTag)) {
                                            // Only a reply holding the event object fills the
                                            // form; a 200 reply without it leaves the fields as
                                            // they are and shows nothing.
                                            initViews(serverDetailJSON.getJSONObject(GlobalConst.eventTag));
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), AddNewEventFragment.this);
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", AddNewEventFragment.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(AddNewEventFragment.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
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
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Copies each stored field into its view, and a key missing from the reply leaves that view
     * unchanged. Start and end arrive as epoch milliseconds in string form and pass through
     * HelperFunction.getDate before display.
     */
    private void initViews(JSONObject eventJson) throws JSONException {
        setField(eventNameEditText, eventJson, GlobalConst.nameTag);
        setField(addressEditText, eventJson, GlobalConst.addressTag);
        setField(address2EditText, eventJson, GlobalConst.address1Tag);
        setField(cityEditText, eventJson, GlobalConst.cityTag);
        setField(stateEditText, eventJson, GlobalConst.stateTag);
        setField(countryEditText, eventJson, GlobalConst.countryTag);
        setField(zipcodeEditText, eventJson, GlobalConst.zipcodeTag);
        setField(descriptionEditText, eventJson, GlobalConst.descriptionTag);
        setField(timeEditText, eventJson, GlobalConst.timeTag);
        setField(priceEditText, eventJson, GlobalConst.priceTag);
        setField(eventTypeEditText, eventJson, GlobalConst.eventTypeTag);
        if (HelperFunction.hasJSON(eventJson, GlobalConst.startDateTag)) {
            startDateEditText.setText(HelperFunction.getDate(Long.parseLong(eventJson.getString(GlobalConst.startDateTag))));
        }
        if (HelperFunction.hasJSON(eventJson, GlobalConst.endDateTag)) {
            endDateEditText.setText(HelperFunction.getDate(Long.parseLong(eventJson.getString(GlobalConst.endDateTag))));
        }
        // Only a priceType equal to Paid, in any letter case, checks Paid; a missing or other
        // value checks Free, matching the two strings save sends.
        if (HelperFunction.hasJSON(eventJson, GlobalConst.priceTypeTag)
                && eventJson.getString(GlobalConst.priceTypeTag).equalsIgnoreCase("Paid")) {
            paidRadioButton.setChecked(true);
        } else {
            freeRadioButton.setChecked(true);
        }
    }

    /**
     * When hasJSON rejects the tag, the view keeps its current text.
     */
    private void setField(EditText editText, JSONObject eventJson, String tag) throws JSONException {
        if (HelperFunction.hasJSON(eventJson, tag)) {
            editText.setText(eventJson.getString(tag));
        }
    }
}
