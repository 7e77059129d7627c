/*
 * Lists the signed-in user's draft events and lets the user edit, manage, view or delete each one.
 * When the view is built, and again on each resume, it reads the stored token and user id. If both
 * are non-empty and the stored connection flag is true, it posts a request for the user's events,
 * turns the response into EventModel objects, drops those flagged deleted or not marked "0" for
 * live, and hands the rest to a new adapter. Tapping a row wires that row's four buttons. Delete
 * posts a second request, and on success it re-runs the list request so the screen reflects the
 * server. Both requests share the progress dialog, the credentials and the eventID field.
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
 * Hosted by an activity that creates it through newInstance or the empty constructor; all network
 * work goes through the AppController request queue.
 */
public class MyDraftEventFragment extends Fragment {

    private View rootView;
    /**
     * Image display settings built in onCreateView: placeholders for loading, an empty URI and a
     * failure, memory and disk caching, EXIF-aware decoding, RGB_565 bitmaps and corners rounded
     * by 20.
     */
    DisplayImageOptions options;
    /**
     * Process-wide ImageLoader, passed to each list adapter this fragment creates.
     */
    ImageLoader imageLoader;

    /**
     * Connection flag, taken once in onCreateView and refreshed only when a delete button is
     * tapped; the list request gates in onCreateView and onResume read this stored value rather
     * than checking again.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;

    boolean isEditEvent = false;

    MultipartEntity entity;
    private static Bitmap bitmap = null;

    private Tracker mTracker;

    // progress dialog shown while requests run
    private ProgressDialog pDialog;

    /**
     * Preference store that supplies the saved token and user id; it is created twice in
     * onCreateView, and the second instance is the one kept.
     */
    Store_pref mStore_pref;
    /**
     * Builds the JSON bodies for the list and delete requests from the token, user id and event
     * id.
     */
    WebServiceFunctions webServiceFunctions;

    /**
     * Read once in onCreateView and sent in both request bodies; the list request is only sent
     * when it is non-null and non-empty.
     */
    private String token;
    /**
     * Read alongside the token and gated the same way; it is also part of both request bodies.
     */
    private String userID;

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    private RecyclerView eventListRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Drafts behind the current adapter, indexed by row position in the button handlers; each list
     * response that passes the rebuild check assigns a fresh list here instead of changing the old
     * one.
     */
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Scratch array for one event's image names, reallocated for every event that has at least one
     * image, so each EventModel keeps its own array.
     */
    private String[] imagesEvents;
    /**
     * Id of the row whose edit, manage, view or delete button was pressed last; makeDeleteEventReq
     * reads this field, so it must be set before that call.
     */
    private String eventID;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Android recreates fragments through this no-argument constructor, so any arguments must
     * travel in the Bundle set by newInstance.
     */
    public MyDraftEventFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyDraftEventFragment.
     */
    public static MyDraftEventFragment newInstance(String param1, String param2) {
        // Arguments placed in the fragment's Bundle survive recreation by the system, unlike
        // values passed to a constructor.
        MyDraftEventFragment fragment = new MyDraftEventFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was made with the plain constructor; both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_my_draft_event, container, false);

        // catch any unknown error occurred during runtime
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));

        // initialize Google Analytics Tracker
        AppController application = (AppController) getActivity().getApplication();
        // The tracker must be assigned here before onResume runs, because onResume uses it to send
        // a screen view.
        mTracker = application.getDefaultTracker();

        // Sends an analytics event hit with a fixed category and action each time the view is
        // created, including after rotation.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // One dialog per view, non-cancelable so the user cannot dismiss it by back press while a
        // request runs; it is only opened and closed through the show and hide helpers.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // creating connection detector class instance
        cd = new ConnectionDetector(getActivity());

        // getConnectivity status boolean value
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(getActivity());

        // These options are stored in a field; the adapter receives the image loader, not these
        // options.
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

        // getInstance returns the same loader every time, so its caches are shared with the rest
        // of the app.
        imageLoader = ImageLoader.getInstance();

        // this line prevent keyboard from showing while activity/fragment launch
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();

        if (mStore_pref != null) {
            // The token is kept whatever it holds; the gate before the list request tests for null
            // and empty again before use.
            token = mStore_pref.get_user_token();
            if (token != null || !TextUtils.isEmpty(token)) {
            } else {
                if (isInternetPresent) {
                }
            }
        }

        if (mStore_pref != null) {
            // The user id is stored as read; the same later gate decides whether it can be used.
            userID = mStore_pref.get_UserId();
            if (userID != null || !TextUtils.isEmpty(userID)) {
            } else {
                if (isInternetPresent) {
                }
            }
        }

        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

        /***Find Controls Using ID***/

        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);

        // Fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // view's own size, so it can skip a full relayout.
        eventListRecyclerView.setHasFixedSize(true);
        // LinearLayoutManager defaults to a vertical, top-to-bottom list.
        mLayoutManager = new LinearLayoutManager(getActivity());
        eventListRecyclerView.setLayoutManager(mLayoutManager);

        // All five conditions must hold; with a missing credential or no connection the list stays
        // empty and no message is shown.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
            // The response handler fills the list asynchronously, so the adapter is not set by the
            // time this method returns.
            makeGetMyEventsReq();
        }

        /***Event List Item Click Listener***/

        eventListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            // Runs for a tap on a row and attaches fresh listeners to that row's four buttons,
            // each capturing the tapped position; a button acts on the position of the row tap
            // that wired it.
            @Override
            public void onItemClick(final View view, final int position) {

                // The row layout from the adapter must contain all four of these ids; findViewById
                // returns null for a missing one and the setOnClickListener call on it would
                // throw.
                Button editButton = (Button) view.findViewById(R.id.editButton);
                Button manageButton = (Button) view.findViewById(R.id.manageButton);
                Button viewButton = (Button) view.findViewById(R.id.viewButton);
                Button deleteButton = (Button) view.findViewById(R.id.deleteButton);


                // Opens the edit screen for the draft at the captured position once every guard
                // passes.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each step is guarded against a negative position, a list too short, a null
                        // entry and an empty id. Any failed check shows the same generic error,
                        // and no screen is opened.
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        // The id is copied into the shared field before use, so
                                        // after this handler eventID names the edited draft.
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            // open the draft event for editing
                                            Intent eventDetail = new Intent(getActivity(), AddNewEventFragment.class);
                                            // The receiving screen reads these extras by key, so
                                            // the key strings here must match the ones it uses:
                                            // the event id plus two true flags for edit-only and
                                            // draft.
                                            eventDetail.putExtra("eventID", eventID);
                                            eventDetail.putExtra("eventOnlyEdit", true);
                                            eventDetail.putExtra("eventOnlyEditDraft", true);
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

                // Same guard chain as edit; on success it opens ManageEventActivity with only the
                // event id as an extra.
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {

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

                // Same guard chain as edit; on success it passes the id and a true view-only flag.
                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            // make intent
                                            // Send eventID to EventDetail Fragment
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

                // Deletes the draft at the captured position after the same guard chain, then
                // checks credentials and connectivity in that order.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {

                                            // Connectivity is checked again at tap time and
                                            // written back to the shared flag, so a later onResume
                                            // gate sees this newer result.
                                            isInternetPresent = cd.isConnectingToInternet();

                                            // Credentials are tested before connectivity, so with
                                            // an empty token the user sees "Unauthorized Request"
                                            // even while offline.
                                            if (HelperFunction.checkStringEmpty(userID) && HelperFunction.checkStringEmpty(token)) {
                                                if (isInternetPresent) {
                                                    // makeDeleteEventReq takes the id from eventID,
                                                    // which was set a few lines above for this row.
                                                    makeDeleteEventReq();
                                                } else {
                                                    HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", getActivity());
                                                }
                                            } else {
                                                HelperFunction.successDiaglog("Error", "Unauthorized Request", getActivity());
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
                        } else {
                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                        }
                    }
                });

            }
        }));

        return rootView;
    }

    /**
     * Forwards the uri to the attached listener; when none is set the call has no effect.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops onButtonPressed from calling into an activity that
        // has gone.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with the uri given to onButtonPressed.
         */
        public void onFragmentInteraction(Uri uri);
    }

    // Method to show progress dialog
    private void showProgressDialog() {
        // The isShowing check makes a repeat call harmless; after a delete succeeds, the dialog is
        // hidden and then shown again by the follow-up list request.
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    // Method to hide progress dialog
    private void hideProgressDialog() {
        // Dismissing only a showing dialog lets both the success and error paths call this without
        // tracking state.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    // Make getMyEvents Request

    private void makeGetMyEventsReq() {
        // Showing progress dialog before making http request
        showProgressDialog();

        // Build request parameters
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);


        // POSTs the body from getUserProfileParam(token, userID) to the base URL joined with the
        // my-events path; the request uses a 10000 ms initial timeout with Volley's default retry
        // count and backoff multiplier and goes onto the shared AppController queue.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.myEventsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers the response on the main thread; once the fragment is
                        // detached getActivity is null, and returning here avoids building dialogs
                        // or adapters without a context.
                        if (getActivity() == null) return;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is closed before parsing, so it is already gone if a
                            // JSONException is thrown further on.
                            hideProgressDialog();

                            // Parse the JSON response
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) {
                                    // status
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        // The status is compared case-insensitively; any other
                                        // value shows the server's text stored under the error_msg
                                        // key.
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                                            // get Events JSONArray
                                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                                // getJSONArray throws JSONException when the value
                                                // is not an array, which sends control to the catch
                                                // block.
                                                JSONArray eventsJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventsTag);
                                                if (eventsJsonArray != null) {
                                                    if (eventsJsonArray.length() > 0 || mAdapter != null) {
                                                        // The list is rebuilt when the server returns at
                                                        // least one event, or when a list was shown before,
                                                        // so an empty array empties the shown list.
                                                        eventsArrayList = new ArrayList<>();
                                                        // Each array element gives at most one EventModel;
                                                        // an element is skipped when it is flagged deleted
                                                        // or its live value is not "0".
                                                        for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                            // get single jsonObject from Array
                                                            JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                            EventModel event = new EventModel();
                                                            if (eventJsonObject != null) {
                                                                // get Event JSON Object
                                                                if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                                                                    JSONObject eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
                                                                    if (eventJson != null) {
                                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag)) {
                                                                            // A deleted value of "1" skips the event before any
                                                                            // field is copied, whatever its live value; any
                                                                            // other value is stored on the model.
                                                                            if (eventJson.getString(GlobalConst.deletedTag).equalsIgnoreCase("1")) {
                                                                                continue;
                                                                            } else {
                                                                                event.setDeleted(eventJson.getString(GlobalConst.deletedTag));
                                                                            }
                                                                        }

                                                                        // Every field below is copied only when its key is
                                                                        // present, so an absent key leaves the model's
                                                                        // default value for that field.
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

                                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.dateAddedTag)) {
                                                                            event.setDateAdded(eventJson.getString(GlobalConst.dateAddedTag));
                                                                        }

                                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.timeTag)) {
                                                                            event.setTime(eventJson.getString(GlobalConst.timeTag));
                                                                        }
                                                                    }
                                                                }

                                                                // get EventImage JSON Object Array
                                                                if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                                                                    JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                                                                    if (eventImageJsonArray != null) {
                                                                        // An empty image array leaves the event's image path
                                                                        // unset rather than setting a zero-length array.
                                                                        if (eventImageJsonArray.length() > 0) {
                                                                            // The array length matches the image count; an entry
                                                                            // without a name leaves its slot null, so three
                                                                            // images with the middle one unnamed give [first,
                                                                            // null, third].
                                                                            imagesEvents = new String[eventImageJsonArray.length()];
                                                                            for (int j = 0; j < eventImageJsonArray.length(); j++) {
                                                                                // get single jsonObject from Array
                                                                                JSONObject eventImageJson = eventImageJsonArray.getJSONObject(j);
                                                                                if (eventImageJson != null) {
                                                                                    if (HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag)) {
                                                                                        imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                                                                                    }
                                                                                }
                                                                            }
                                                                            event.setImagePath(imagesEvents);
                                                                        }
                                                                    }
                                                                }

                                                                // only events that are not live are drafts
                                                                if (event.getLive().equalsIgnoreCase("0")) {
                                                                    // Only a live value of "0", compared
                                                                    // case-insensitively, puts the event in the draft
                                                                    // list; "1" or any other value leaves it out.
                                                                    eventsArrayList.add(event);
                                                                }
                                                            }
                                                        }

                                                        // The adapter is replaced when at least one draft was
                                                        // found, or when a list was shown before, so a draft
                                                        // deleted or published since leaves the screen.
                                                        if (eventsArrayList.size() > 0 || mAdapter != null) {
                                                            // A new adapter is built over the new list with the
                                                            // shared image loader and the activity, instead of
                                                            // notifying the old one, so the view and
                                                            // eventsArrayList both point at the same list.
                                                            mAdapter = new MyLiveEventListAdapter(eventsArrayList, imageLoader, getActivity());
                                                            eventListRecyclerView.setAdapter(mAdapter);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Shows the server's own error text for any status
                                            // other than the success value.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            } else {
                                // Reached when the response lacks the top-level response object.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            // A malformed field stops parsing at that point and is shown in a
                            // toast. The adapter is not refreshed by this response.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success path, applied before any toast is shown.
                if (getActivity() == null) return;
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // The toast shows Volley's message for timeouts, network failures and HTTP errors
                // alike, after the configured retries have run out.
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                // hide the progress dialog
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new header map is built for each call; both headers declare JSON, which
                // matches the JSONObject body.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // set retry policy for Queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Fetching again on resume refreshes the list when the user returns from the edit, manage or
     * view screens. onResume follows onCreateView, so the first display also passes through this
     * gate, using the flag stored at view creation.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
            makeGetMyEventsReq();
        }

        // The screen name is set before the hit is sent so the hit carries this class name;
        // mTracker was assigned in onCreateView, which runs before onResume.
        mTracker.setScreenName(MyDraftEventFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Make deleteEvent Request

    private void makeDeleteEventReq() {
        // Showing progress dialog before making http request
        showProgressDialog();

        // Build request parameters
        JSONObject para = webServiceFunctions.deleteEventParam(token, userID, eventID);


        // POSTs the body from deleteEventParam(token, userID, eventID) to the delete path, reading
        // eventID at the moment of the call, with the same timeout, retry policy and headers as
        // the list request.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.deleteEventURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns early once the fragment is detached, so no dialog is built and
                        // no reload is started.
                        if (getActivity() == null) return;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden first; on success the reload below shows it
                            // again until the list arrives.
                            hideProgressDialog();

                            // Parse the JSON response
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) {
                                    // status
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                            // The success dialog and the reload both start here;
                                            // the dialog is shown without waiting for the list to
                                            // come back.
                                            HelperFunction.successDiaglog("Success", "Event Deleted.", getActivity());

                                            // With a previous adapter, the rebuild checks in the
                                            // list handler both pass even when no drafts remain.
                                            // For example, deleting the only draft brings back
                                            // zero drafts, and the screen gets a new, empty
                                            // adapter.
                                            makeGetMyEventsReq();

                                        } else {
                                            // Any other status shows the server's error text and
                                            // starts no reload, so the list keeps showing the
                                            // draft.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            } else {
                                // A response without the top-level object gets the same generic
                                // message as in the list request.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach guard as the success path; while attached, the error is logged,
                // toasted and the dialog closed.
                if (getActivity() == null) return;
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                // hide the progress dialog
                hideProgressDialog();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Identical JSON headers to the list request, built fresh for each call.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // set retry policy for Queue
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

}
