/*
 * Shows the signed-in user's live events in a vertical list and lets the user open a row's event
 * for editing, managing or viewing. onCreateView reads the saved token and user id and sets up the
 * list. When both values are present and the device was online, it calls makeGetMyEventsReq, and
 * onResume calls it again under the same test, so the list reloads whenever the screen comes back.
 * makeGetMyEventsReq posts the credentials through the app's Volley queue and turns the returned
 * JSON into EventModel objects. It drops deleted, ended or non-live events and hands the rest to a
 * fresh MyLiveEventListAdapter. The list in eventsArrayList is shared with the row click handlers,
 * which look up the tapped row by position and pass its id to the next screen in an Intent extra
 * named eventID.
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
 * Must be hosted by an activity whose Application is AppController, because onCreateView casts
 * getApplication() to that class to reach the analytics tracker.
 */
public class MyLiveEventFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    private static Bitmap bitmap = null;
    ConnectionDetector cd;
    /**
     * Computed once in onCreateView and reused by onResume, so a connection lost or regained later
     * is not noticed until the view is created again.
     */
    Boolean isInternetPresent = false;
    MultipartEntity entity;
    boolean isEditEvent = false;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    Store_pref mStore_pref;
    WebServiceFunctions webServiceFunctions;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ProgressDialog pDialog;
    /**
     * Session values read from Store_pref in onCreateView; both must be non-null and non-empty
     * before any request is sent, and together they form the request body.
     */
    private String token;
    private String userID;
    /**
     * Events currently shown, in adapter order. Each successful response replaces this list object
     * rather than editing it. The click handlers index into it by the adapter position, so it is
     * meant to be the same list the current adapter was built from.
     */
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Scratch array assigned a new array for each event that has images, so no two events are
     * handed the same array.
     */
    private String[] imagesEvents;
    private View rootView;
    private Tracker mTracker;

    //views
    private RecyclerView eventListRecyclerView;
    /**
     * Stays null until a response first yields at least one event. Once set, it makes later
     * responses rebuild and re-bind the list even when they contain no events, which is how a list
     * that became empty gets cleared.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Id of the event whose button was tapped last; the click handlers write it just before
     * building the Intent.
     */
    private String eventID;

    public MyLiveEventFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyLiveEventFragment.
     */
    public static MyLiveEventFragment newInstance(String param1, String param2) {
        // The two strings go into the argument Bundle so the system can restore them when it
        // recreates the fragment; onCreate reads them back.
        MyLiveEventFragment fragment = new MyLiveEventFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the public constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_live_event, container, false);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, and
        // does so again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // The tracker obtained here is also used in onResume, which the lifecycle runs only after
        // onCreateView, so mTracker is set by then.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Sends one analytics event, category Action and action Share, every time the view is
        // built.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        // Not cancelable, so the user cannot dismiss it by hand; only hideProgressDialog closes
        // it, from the success or error callback of the request.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(getActivity());
        // Rows show the logo while loading, ic_empty when the URI is empty and circle_photo on
        // failure. Images are cached in memory and on disk, decoded as RGB_565 (two bytes per
        // pixel instead of four) and drawn with corners rounded by 20 pixels.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.networq_logo)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.circle_photo)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        imageLoader = ImageLoader.getInstance();
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        if (mStore_pref != null) {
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
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes do not force a relayout of the view itself.
        eventListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        eventListRecyclerView.setLayoutManager(mLayoutManager);

        // First load of the list. If any condition fails, for example userID is empty, nothing is
        // requested and the list stays blank. onResume checks the same stored values and does not
        // re-read them.
        if (token != null && !TextUtils.isEmpty(token)) {
            if (userID != null && !TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                    makeGetMyEventsReq();
                }
            }
        }
        // Item clicks open nothing by themselves. Each click reported on a row attaches listeners
        // to that row's edit, manage and view buttons, with the clicked position captured. A
        // button therefore acts on the position from the last reported click, and each later click
        // replaces the previous listeners.
        eventListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                // The buttons are looked up inside the clicked row's view, so only that row's
                // buttons receive the listeners.
                Button editButton, manageButton, viewButton;
                editButton = (Button) view.findViewById(R.id.editButton);
                manageButton = (Button) view.findViewById(R.id.manageButton);
                viewButton = (Button) view.findViewById(R.id.viewButton);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checks run when a button is tapped, not when the listener is
                        // attached, because a newer response may have replaced eventsArrayList in
                        // between. A position past the end of the new list, a null element or an
                        // id rejected by checkStringEmpty all end in the same error dialog. For
                        // example, position 4 after a reload that left 3 events shows the dialog.
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            // Starts AddNewEventFragment as the Intent's target,
                                            // passing the event id and eventOnlyEdit set to true.
                                            Intent eventDetail = new Intent(getActivity(), AddNewEventFragment.class);
                                            eventDetail.putExtra("eventID", eventID);
                                            eventDetail.putExtra("eventOnlyEdit", true);
                                            startActivity(eventDetail);
                                        } else
                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    } else
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                } else
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                            } else
                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                        } else
                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                    }
                });
                manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard chain as the edit button. On success only the id is passed to
                        // ManageEventActivity, with no mode flag.
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            Intent manageEventActivityIntent = new Intent(getActivity(), ManageEventActivity.class);
                                            manageEventActivityIntent.putExtra("eventID", eventID);
                                            startActivity(manageEventActivityIntent);
                                        } else

                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    } else
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                } else
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                            } else
                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                        } else
                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                    }
                });
                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard chain again. The detail screen receives the id together with
                        // eventOnlyView set to true.
                        if (position >= 0) {
                            if (eventsArrayList.size() > position) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            Intent eventDetail = new Intent(getActivity(), EventDetailFragment.class);
                                            eventDetail.putExtra("eventID", eventID);
                                            eventDetail.putExtra("eventOnlyView", true);
                                            startActivity(eventDetail);
                                        } else
                                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                    } else
                                        HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                                } else
                                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                            } else
                                HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                        } else
                            HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                    }
                });
            }
        }));
        return rootView;
    }

    /**
     * Forwards the URI only while a listener is set; onDetach clears it, so calls made after
     * detachment do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so the fragment does not keep it once detached.
        mListener = null;
    }


    /**
     * The isShowing check makes repeated calls harmless, which matters because onCreateView and
     * onResume can both start a request before the first one finishes.
     */
    private void showProgressDialog() {
        if (pDialog != null)
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
    }

    /**
     * Either callback of the request calls this; checking isShowing lets it run more than once
     * without dismissing a dialog that is already gone.
     */
    private void hideProgressDialog() {
        if (pDialog != null)
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callback the host implements to receive a URI from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Each call shows the dialog, sends a new POST and parses the answer. Nothing cancels a
     * request already in flight, so overlapping calls each rebuild the list when they return, and
     * the last response to arrive decides what is shown.
     */
    private void makeGetMyEventsReq() {
        /**
         * make request for my events*/
        showProgressDialog();
        // The body is built by WebServiceFunctions from the two session values; a change to what
        // the server expects belongs there.
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        final JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.myEventsURL, para,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the fragment has left its activity.
                        // Returning here avoids using a null context for dialogs, toasts and the
                        // adapter.
                        if (getActivity() == null) return;
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // Hiding the dialog before parsing means a JSONException thrown later
                            // still leaves it closed.
                            hideProgressDialog();
                            // The expected shape is an object under setResponseTag holding
                            // statusTag and, on success, an array under eventsTag. A body without
                            // that outer object shows "Server Error Try Again!".
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(
                                                GlobalConst.statusTag);
                                        // The status is compared as a case-insensitive string
                                        // against status200Tag. Any other value goes to the final
                                        // else branch, which reads error_msg; if that key is
                                        // absent, getString throws a JSONException that the catch
                                        // below shows as a toast.
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {

                                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                                JSONArray eventsJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventsTag);
                                                if (eventsJsonArray != null) {
                                                    if (eventsJsonArray.length() > 0 || mAdapter != null) {
                                                        // The list is rebuilt on every successful response
                                                        // with events, or once a list was shown, so the
                                                        // request from onCreateView and the one from onResume
                                                        // replace the data rather than appending duplicates.
                                                        eventsArrayList = new ArrayList<EventModel>();
                                                        // Worked case with three entries: the first has
                                                        // deleted "1", the second has live "0", and the
                                                        // third is live with an end date still ahead. The
                                                        // first is skipped at the continue and the second is
                                                        // parsed but fails the filter. Only the third is
                                                        // added, so the list holds one event and the adapter
                                                        // is replaced.
                                                        for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                            JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                            EventModel event = new EventModel();
                                                            // Each entry carries the event fields under EventTag
                                                            // and an image array under eventImageTag beside it.
                                                            // Any field absent from the JSON is simply left
                                                            // unset on the EventModel.
                                                            if (eventJsonObject != null) {
                                                                if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                                                                    JSONObject eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
                                                                    if (eventJson != null) {
                                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag)) {
                                                                            // A deleted flag of "1" skips the entry before its
                                                                            // images are read or the filter runs; any other
                                                                            // value is stored and parsing continues.
                                                                            if (eventJson.getString(GlobalConst.deletedTag).equalsIgnoreCase("1"))
                                                                                continue;
                                                                            event.setDeleted(eventJson.getString(GlobalConst.deletedTag));
                                                                        }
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
                                                                        if (HelperFunction.hasJSON(eventJson, GlobalConst.timeTag)) {
                                                                            event.setTime(eventJson.getString(GlobalConst.timeTag));
                                                                        }
                                                                    }
                                                                }
                                                                if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                                                                    JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                                                                    if (eventImageJsonArray != null && eventImageJsonArray.length() > 0) {
                                                                        // A new array is made for each event, the same
                                                                        // length as its JSON array. An image entry without a
                                                                        // name leaves its slot null: [{name:"a.jpg"},{}]
                                                                        // gives ["a.jpg", null]. Events with no image array,
                                                                        // or an empty one, never get setImagePath called.
                                                                        imagesEvents = new String[eventImageJsonArray.length()];
                                                                        for (int j = 0; j < eventImageJsonArray.length(); j++) {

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

                                                                // Only events whose end date has not passed and
                                                                // whose live flag is "1" are listed. An end date
                                                                // that is missing or not all digits keeps the event
                                                                // out.
                                                                if (HelperFunction.isEpochMillis(event.getEndDate())
                                                                        && !HelperFunction.isDatePast(Long.parseLong(event.getEndDate())) && event.getLive().equalsIgnoreCase("1"))
                                                                    eventsArrayList.add(event);
                                                            }
                                                        }
                                                        // The adapter is swapped when at least one event
                                                        // survives filtering, or when a list was shown before,
                                                        // so an event deleted or ended since leaves the screen.
                                                        if (eventsArrayList.size() > 0 || mAdapter != null) {
                                                            // A new adapter is created instead of notifying the
                                                            // old one. The RecyclerView then rebinds every row,
                                                            // and the adapter wraps the same eventsArrayList
                                                            // that the click handlers read.
                                                            mAdapter = new MyLiveEventListAdapter(eventsArrayList, imageLoader, getActivity());
                                                            eventListRecyclerView.setAdapter(mAdapter);
                                                        }
                                                    }
                                                }
                                            }
                                        } else {

                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            } else
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                        } catch (JSONException e) {
                            // A JSON shape error anywhere in the parse abandons the rest of the
                            // response. The error text appears as a toast and setAdapter is not
                            // reached, so the rows already shown stay on screen.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error:" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Like the success path, this stops if the fragment was detached before the
                // failure arrived.
                if (getActivity() == null) return;
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }) {
            // Only the headers are overridden here; the JSON body and its serialization come from
            // JsonObjectRequest.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // This is a 10 000 ms timeout with one retry and a backoff multiplier of 1.0, so the retry
        // waits 20 s, about 30 s worst case before the error listener runs.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        // Queued on the application-wide queue held by AppController; Volley delivers the two
        // callbacks above later on the main thread.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }


    @Override
    public final void onResume() {
        // Runs after onCreateView on first display and on every return to this screen, for example
        // after the edit, manage or view screens started above close, so changes made there show
        // up. It uses the same test as onCreateView, with the token, userID and connectivity
        // values read there.
        super.onResume();
        if (token != null && !TextUtils.isEmpty(token)) {
            if (userID != null && !TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                    makeGetMyEventsReq();
                }
            }
        }
        // Reports one screen view, named by the fully qualified class name, each time the fragment
        // resumes.
        mTracker.setScreenName(MyLiveEventFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
