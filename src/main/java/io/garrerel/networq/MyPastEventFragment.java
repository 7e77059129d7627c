/*
 * Shows the signed-in user's past events in a vertical list and sends each row's edit, manage and
 * view buttons to other screens. When the view is created it reads the stored token and user id.
 * If both are non-empty and a connection was detected, it posts them to the server's my-events
 * endpoint, and onResume sends the same request again. The Volley response listener parses the
 * reply into EventModel objects, keeps only past live events and puts a new adapter into the
 * RecyclerView. The event list and the last chosen event id are fields shared between the request
 * callbacks and the row button handlers.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.MyLiveEventListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.EventModel;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host activities that want callbacks implement OnFragmentInteractionListener; onButtonPressed
 * forwards to it only while the field is non-null.
 */
public class MyPastEventFragment extends Fragment{
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants or the values come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Cleared in onDetach so that no callback reaches an activity the fragment has left.
     */
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Inflated once per onCreateView and used to look up the RecyclerView; it is also the view
     * returned to the framework.
     */
    private View rootView;
    /**
     * Non-cancelable dialog shown while the my-events request is in flight and closed by either
     * Volley callback.
     */
    private ProgressDialog pDialog;
    /**
     * Taken from the application in onCreateView and used again in onResume; the fragment
     * lifecycle runs onCreateView before onResume, so it is set by then.
     */
    private Tracker mTracker;

    /**
     * Does nothing when no listener is set, for example after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Called when the fragment leaves its activity; dropping the listener here lets the activity
     * be released.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract for activities that receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Puts both strings in the arguments bundle instead of constructor parameters, because the
     * framework keeps that bundle and hands it back when it re-creates the fragment.
     */
    public static MyPastEventFragment newInstance(String param1, String param2) {
        MyPastEventFragment fragment = new MyPastEventFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework rebuilds fragments through this no-argument constructor when it restores them,
     * so any state must come from the arguments bundle.
     */
    public MyPastEventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the plain constructor has no arguments bundle, so both parameters
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_past_event, container, false);
        // Installs a process-wide default handler for uncaught exceptions on every thread. It
        // replaces any earlier default handler and runs again each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        /* Get the Google Analytics tracker object. */
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an analytics event with category "Action" and action "Share" each time the view is
        // created, including when the fragment returns from the back stack.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // With cancel disabled, the back key cannot close the dialog; only hideProgressDialog
        // closes it.
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
        // Connectivity is read only once, here; onResume reuses this value, so a later change in
        // the connection is not seen until the view is created again.
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(getActivity());
        // Image options: a logo while loading, separate drawables for empty and failed URIs,
        // memory and disk caching, EXIF-aware rotation, and RGB_565, which stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888. Corners are rounded with radius 20.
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
        // Universal Image Loader's shared singleton; it must be initialised with a configuration
        // before it displays any image.
        imageLoader = ImageLoader.getInstance();
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        if (null != mStore_pref) {
            // The stored token is one of the two values that gate the my-events request below and
            // in onResume.
            token = mStore_pref.get_user_token();
            if (token == null && TextUtils.isEmpty(token)) {
                if (isInternetPresent) {

                } else {

                }
            }
        }
        if (null != mStore_pref) {
            // The stored user id is the second value that gates the request; it is sent in the
            // body together with the token.
            userID = mStore_pref.get_UserId();
            if (userID == null && TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {

                } else {

                }
            }
        }
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
// A RecyclerView is a different kind of container than a ListView
        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);// it’s possible to have a fixed size
// If you know the size of your RecyclerView will not change
        eventListRecyclerView.setHasFixedSize(true);
//RecyclerView uses a LayoutManager to position your item views.
// Use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        // A RecyclerView lays out no rows until it has a layout manager, so this is set before any
        // adapter arrives.
        eventListRecyclerView.setLayoutManager(mLayoutManager);

        // The request is sent only when the token and user id are both non-null and non-empty and
        // a connection was detected above. For example, a stored token with an empty user id sends
        // nothing, and the list stays blank.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)) {
            if (isInternetPresent) {
                makeGetMyEventsReq();
            } else {

            }
        }
        // The touch listener covers the whole RecyclerView. Each time onItemClick fires for a row,
        // it finds that row's three buttons and sets new click listeners on them that capture the
        // tapped position. So a row's buttons act only after onItemClick has fired for that row at
        // least once.
        eventListRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Each row view must contain editButton, manageButton and viewButton; if
                        // one is missing, findViewById returns null and setOnClickListener throws
                        // NullPointerException.
                        Button editButton = (Button) view.findViewById(R.id.editButton);
                        Button manageButton = (Button) view.findViewById(R.id.manageButton);
                        Button viewButton = (Button) view.findViewById(R.id.viewButton);

                        editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Guards run from outermost to innermost: position, a list
                                // that reaches it, non-null entry, non-empty id. Every failing branch shows
                                // the same error dialog.
                                if (position >= 0) {
                                    // The size check uses the list as it is when the button is
                                    // pressed, not when the listener was set. For example, if a
                                    // refresh cuts three events down to two, a button captured at
                                    // position 2 now shows the error dialog.
                                    if (eventsArrayList.size() > position) {
                                        if (eventsArrayList.get(position) != null) {
                                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                                // Stored in a field that all three handlers share,
                                                // so it always holds the id of the last event picked
                                                // by any button.
                                                eventID = eventsArrayList.get(position).getId();

                                                if (HelperFunction.checkStringEmpty(eventID)) {
                                                    // Opens the add/edit screen with the event id and
                                                    // eventOnlyEdit set to true, so it starts in edit
                                                    // mode for an existing event.
                                                    Intent eventDetail = new Intent(getActivity(), AddNewEventFragment.class);
                                                    eventDetail.putExtra("eventID", eventID);
                                                    eventDetail.putExtra("eventOnlyEdit", true);
                                                    startActivity(eventDetail);
                                                } else {
                                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                                }
                                            } else {
                                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                            }
                                        } else {
                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    }
                                } else {
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                }
                            }
                        });
                        // Runs the same guard chain as edit, then opens ManageEventActivity with
                        // only the eventID extra.
                        manageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position >= 0) {
                                    if (eventsArrayList.size() > position) {
                                        if (eventsArrayList.get(position) != null) {
                                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                                eventID = eventsArrayList.get(position).getId();
                                                if (HelperFunction.checkStringEmpty(eventID)) {
                                                    // The manage screen receives no mode flag, only the
                                                    // event id.
                                                    Intent manageEventActivityIntent = new Intent(getActivity(), ManageEventActivity.class);
                                                    manageEventActivityIntent.putExtra("eventID", eventID);
                                                    startActivity(manageEventActivityIntent);
                                                } else {
                                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                                }
                                            } else {
                                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                            }
                                        } else {
                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    }
                                } else {
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                }
                            }
                        });
                        // Runs the same guard chain again, then opens the detail screen in
                        // view-only mode.
                        viewButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position >= 0) {
                                    if (eventsArrayList.size() > position) {
                                        if (eventsArrayList.get(position) != null) {
                                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                                eventID = eventsArrayList.get(position).getId();
                                                if (HelperFunction.checkStringEmpty(eventID)) {
                                                    // eventOnlyView set to true tells the detail screen
                                                    // to show the event and not an edit form.
                                                    Intent eventDetail = new Intent(getActivity(), EventDetailFragment.class);
                                                    eventDetail.putExtra("eventID", eventID);
                                                    eventDetail.putExtra("eventOnlyView", true);
                                                    startActivity(eventDetail);
                                                } else {
                                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                                }
                                            } else {
                                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                            }
                                        } else {
                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    }
                                } else {
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                }
                            }
                        });
                    }
                })
        );
        return rootView;
    }

    /**
     * The isShowing check means a second request, such as the one from onResume right after
     * onCreateView, does not call show on a dialog that is already open.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Safe to call from both callbacks and when no dialog is open; it dismisses only a dialog that
     * is currently showing.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
    /**
     * Shows the progress dialog, then posts a JSON body with the token and user id to the base URL
     * plus the my-events path. Volley later calls the response listener, which parses and filters
     * the events and replaces the adapter, or the error listener, which shows a toast. Both
     * callbacks close the dialog unless the fragment has already left its activity.
     */
    private void makeGetMyEventsReq() {
        showProgressDialog();
        // The request body is built from the token and user id that onCreateView read from stored
        // preferences.
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.myEventsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // After the fragment detaches, getActivity returns null. Returning here
                        // avoids touching views, dialogs or toasts with no context, though the
                        // dialog is then left as it was.
                        if (getActivity() == null) return;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is closed before any parsing, so every later branch,
                            // including the JSON catch, finds it already closed.
                            hideProgressDialog();
                            // The reply must hold an object under the response tag, with a status,
                            // an events array and, on failure, an error message. Each event entry
                            // holds an event object and an image array.
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        // The status is compared to the 200 tag ignoring case; any
                                        // other status shows the server's error message instead of
                                        // touching the list.
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                            // A success reply with no events key changes nothing
                                            // on screen.
                                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                                JSONArray eventsJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventsTag);
                                                // An empty events array empties a list shown before;
                                                // before any list was shown it leaves things as they are.
                                                if (eventsJsonArray != null && (eventsJsonArray.length() > 0 || mAdapter != null)) {
                                                    // A fresh list is built on each such reply, so
                                                    // repeated requests never duplicate rows.
                                                    eventsArrayList = new ArrayList<>();
                                                    for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                        // getJSONObject throws if an entry is not an object,
                                                        // which jumps to the catch. The remaining entries
                                                        // and the adapter swap are then skipped.
                                                        JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                        // A new model is made for each entry, so fields
                                                        // missing from the JSON keep whatever EventModel
                                                        // starts with.
                                                        EventModel event = new EventModel();
                                                        if (eventJsonObject != null) {
                                                            if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                                                                JSONObject eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
                                                                if (eventJson != null) {
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag)) {
                                                                        // Any case of "1" marks a deleted event; continue
                                                                        // skips its images and the past/live filter, so it
                                                                        // never reaches the list. Other values are stored on
                                                                        // the model.
                                                                        if (eventJson.getString(GlobalConst.deletedTag).equalsIgnoreCase("1")) {
                                                                            continue;
                                                                        } else {
                                                                            event.setDeleted(eventJson.getString(GlobalConst.deletedTag));
                                                                        }
                                                                    }
                                                                    // Each field below is copied only when its key is
                                                                    // present. The id matters most, because the row
                                                                    // buttons refuse a row whose id is empty.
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
                                                                    // The end date stored here is what the past-event
                                                                    // filter below parses as a timestamp.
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
                                                                    // The live flag stored here must equal "1", ignoring
                                                                    // case, for the event to be listed.
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.liveTag)) {
                                                                        event.setLive(eventJson.getString(GlobalConst.liveTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.dateAddedTag)) {
                                                                        event.setDateAdded(eventJson.getString(GlobalConst.dateAddedTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.timeTag)) {
                                                                        event.setTime(eventJson.getString(GlobalConst.timeTag));
                                                                    }
                                                                }
                                                            }
                                                            // Images sit next to the event object in the same
                                                            // entry, not inside it.
                                                            if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                                                                JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                                                                if (eventImageJsonArray != null && eventImageJsonArray.length() > 0) {
                                                                    // A new array is made for each event, so events
                                                                    // never share one array even though the field is
                                                                    // reused. An image object without a name leaves a
                                                                    // null slot: three images whose second lacks a name
                                                                    // give [first, null, third].
                                                                    imagesEvents = new String[eventImageJsonArray.length()];
                                                                    for (int j = 0; j < eventImageJsonArray.length(); j++) {
                                                                        JSONObject eventImageJson = eventImageJsonArray.getJSONObject(j);
                                                                        if (eventImageJson != null) {
                                                                            if (HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag)) {
                                                                                imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                                                                            }
                                                                        }
                                                                    }
                                                                    // Set only when the image array is non-empty; with
                                                                    // no images the model keeps its default image path.
                                                                    event.setImagePath(imagesEvents);
                                                                }
                                                            }
                                                            // Only events whose end date is already past and
                                                            // whose live flag is "1" are kept. The end date is
                                                            // read as a long timestamp; one that is missing or
                                                            // not all digits keeps the event out.
                                                            if (HelperFunction.isEpochMillis(event.getEndDate())
                                                                    && HelperFunction.isDatePast(Long.parseLong(event.getEndDate())) && event.getLive().equalsIgnoreCase("1")) {
                                                                // Events that pass the filter are added in server
                                                                // order; the adapter shows them in that order.
                                                                eventsArrayList.add(event);
                                                            }
                                                        }
                                                    }
                                                    // The adapter is replaced when at least one event
                                                    // passes the filter, or when a list was shown before,
                                                    // so an event deleted since leaves the screen.
                                                    if (eventsArrayList.size() > 0 || mAdapter != null) {
                                                        // The new adapter gets the freshly built list, the
                                                        // shared image loader and the activity.
                                                        mAdapter = new MyLiveEventListAdapter(eventsArrayList, imageLoader, getActivity());
                                                        eventListRecyclerView.setAdapter(mAdapter);
                                                    }
                                                }
                                            }
                                        } else {
                                            // On a non-200 status the server's error message is
                                            // shown. If that key is missing, getString throws and
                                            // the catch shows a toast instead.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            } else {
                                // A reply without the response tag gets a generic server-error
                                // dialog, and the list is left unchanged.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            // JSON parse errors are shown in a toast; the list keeps its previous
                            // state and the dialog is already hidden.
                            e.printStackTrace();
                            // The toast uses getActivity, which the early return at the top has
                            // already checked for null.
                            Toast.makeText(getActivity(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same early return as the success path, for replies that arrive after the
                // fragment has detached.
                if (getActivity() == null) return;
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // Network and HTTP failures show the Volley message in a long toast and leave the
                // current list on screen.
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                // Closed after the toast so that a failed request does not leave the
                // non-cancelable dialog covering the screen.
                hideProgressDialog();
            }
        }) {

            // These headers go with every attempt, retries included, and ask for JSON in both
            // directions.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // The first attempt waits 10000 ms. Each retry adds the current timeout times the backoff
        // multiplier, so a multiplier of 1 turns 10000 ms into 20000 ms for the next attempt.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }
    /**
     * Declared final so that subclasses cannot override it. It requests the events again each time
     * the fragment resumes, under the same token, user id and connection checks as onCreateView.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)) {
            if (isInternetPresent) {
                // On first display this runs right after onCreateView has sent its own request, so
                // two requests go out. Each reply builds a new list, so rows are not doubled.
                makeGetMyEventsReq();
            } else {

            }
        }
        // Tags the screen view with the fully qualified class name, and sends one hit on every
        // resume.
        mTracker.setScreenName(MyPastEventFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    private RecyclerView eventListRecyclerView;
    /**
     * Null until the first reply that lists an event. Its nullness decides whether an empty reply
     * clears the screen or leaves it as it is.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until the first reply with events. It is replaced on each such reply, and the row
     * buttons read whatever list it holds at click time.
     */
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Id of the last event picked through any row button, written just before each intent is
     * built.
     */
    private String eventID;
    /**
     * Scratch array for the event being parsed; a new array is assigned for each event that has
     * images.
     */
    private String[] imagesEvents;
    boolean isEditEvent = false;
    ConnectionDetector cd;
    /**
     * Boxed flag set once in onCreateView from the connection check and read again in onResume.
     */
    Boolean isInternetPresent = false;
    WebServiceFunctions webServiceFunctions;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Read from stored preferences in onCreateView; together with userID it gates and forms the
     * request body.
     */
    private String token;
    private String userID;
    Store_pref mStore_pref;
    MultipartEntity entity;
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    private static Bitmap bitmap = null;
}
