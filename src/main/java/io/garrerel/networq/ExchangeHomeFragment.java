/*
 * Shows the signed-in user's RSVP'd events as a list and offers a share button for inviting others
 * to exchange business cards. onCreateView reads the token, user id and city from Store_pref and
 * checks connectivity once. When the token and user id are non-empty and a connection is present,
 * makeGetEventsReq posts them to the server. Its response listener parses the events into
 * eventsArrayList and attaches an EventsListAdapter. Row clicks then read that same list to open
 * EventRSVPUsersActivity for the chosen event. A shared ProgressDialog is shown while the request
 * runs and is hidden by the response, by the error listener, or when the view is destroyed.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

import io.garrerel.networq.adapters.EventsListAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library Fragment whose state lives in fields filled during onCreateView. The Volley
 * callbacks and click listeners read those fields later, so they rely on onCreateView having run
 * first.
 */
public class ExchangeHomeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * These are the keys under which newInstance stores its two strings in the arguments bundle
     * and from which onCreate reads them back, so both sides must use the same constants.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * These are copied from the arguments in onCreate and stay null when the fragment was built
     * without arguments.
     */
    private String mParam1;
    private String mParam2;
    View rootView;
    private ImageView shareExchangeButton;
    //    Server Connection Variables
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    WebServiceFunctions webServiceFunctions;
    Store_pref mStore_pref;
    private ProgressDialog pDialog;
    private RecyclerView eventListRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    static String json = "";
    /**
     * This stays null until a response carries a non-empty events array. It is replaced wholesale
     * by each such response and is the same list handed to the adapter, so click positions index
     * into it.
     */
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Holds the id of the row most recently clicked; it is passed to EventRSVPUsersActivity as the
     * "eventID" extra.
     */
    private String eventID;
    /* Image Loading */
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private static Bitmap bitmap = null;
    /**
     * These are loaded from Store_pref in onCreateView. The token and userID gate the events
     * request and are sent as its body, while selectedCity is read but not sent.
     */
    private String userID, token, selectedCity;
    private OnFragmentInteractionListener mListener;
    /**
     * This is reassigned to a fresh array for each event that has images, so arrays given to
     * earlier events are not overwritten by later ones.
     */
    private String[] imagesEvents;
    private Tracker mTracker;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ExchangeHomeFragment.
     */
    public static ExchangeHomeFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle rather than constructor parameters because the framework
        // restores the bundle when it re-creates the fragment.
        ExchangeHomeFragment fragment = new ExchangeHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-instantiates fragments through this no-argument constructor on restore, so any
     * setup must happen in the lifecycle methods.
     */
    public ExchangeHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created with the plain constructor instead
        // of newInstance, so the params then remain null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // The last argument is false because the container attaches the returned view itself;
        // attaching it here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_exchange_home, container, false);

        // This installs a process-wide default handler for uncaught exceptions, and does so again
        // each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Obtain the shared Tracker instance.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // The dialog is bound to the current activity, and the helper methods below are the only
        // places that show or dismiss it.
        pDialog = new ProgressDialog(getActivity());
        // Progress dialog shown while the http request runs
        pDialog.setMessage("Please wait...");
        // Because it is not cancelable, the back key cannot close it. It disappears only through
        // hideProgressDialog, which is called from onResponse, onErrorResponse and onDestroyView.
        pDialog.setCancelable(false);

//      Web Connection
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

//      Store Preference
        mStore_pref = new Store_pref(getActivity());

//      Image loading settings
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
        // ImageLoader is a process-wide singleton, and the same instance is later passed to
        // EventsListAdapter for loading the event images.
        imageLoader = ImageLoader.getInstance();
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

//      Keyboard
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(getActivity());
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

        if (mStore_pref != null) {
            selectedCity = mStore_pref.get_SelectedCity();
            if (selectedCity == null && TextUtils.isEmpty(selectedCity) && isInternetPresent) {

            }
        }

        shareExchangeButton = (ImageView) rootView.findViewById(R.id.shareExchangeButton);
        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);

        // This tells RecyclerView that its own size does not depend on adapter contents, which
        // lets it skip relayout when the list changes.
        eventListRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        eventListRecyclerView.setLayoutManager(mLayoutManager);

        // Without a token, a user id or a connection, no request is made and the list simply stays
        // empty with no message shown.
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
            makeGetEventsReq();
        }

        // RecyclerView has no rows until an adapter is set, and the adapter is set only after
        // eventsArrayList has been filled, so clicks cannot reach this listener while the list is
        // still null.
        eventListRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Each guard that fails shows the same error dialog. The activity is
                        // started only when the clicked entry exists and its id passes
                        // checkStringEmpty.
                        if (position >= 0) {
                            if (eventsArrayList.size() > 0) {
                                if (eventsArrayList.get(position) != null) {
                                    if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                        eventID = eventsArrayList.get(position).getId();
                                        if (HelperFunction.checkStringEmpty(eventID)) {
                                            // The "isExchange" flag set to true is passed to
                                            // EventRSVPUsersActivity together with the event id.
                                            Intent eventRSVPUsersActivityIntent = new Intent(getActivity(), EventRSVPUsersActivity.class);
                                            eventRSVPUsersActivityIntent.putExtra("eventID", eventID);
                                            eventRSVPUsersActivityIntent.putExtra("isExchange", true);
                                            startActivity(eventRSVPUsersActivityIntent);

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
                })
        );

        shareExchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics event with category Action and action Share is recorded before the
                // share sheet opens, so it is counted even if the user then cancels.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Share")
                        .build());
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The stored user name is prefixed by string concatenation, so a null name would
                // appear as the literal text null.
                sendIntent.putExtra(Intent.EXTRA_TEXT, mStore_pref.get_user_name() + " wants to Exchange business cards with you via Networq App! Get The Networq App today @ https://download.example/app");
                sendIntent.setType("text/plain");
                // createChooser makes the app picker appear every time, even if the user has a
                // default app for plain-text sends.
                startActivity(Intent.createChooser(sendIntent, "Invite a friend via..."));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set and a screen view sent on every resume, so each return to this
        // fragment counts as a separate view.
        mTracker.setScreenName(ExchangeHomeFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * This forwards the uri to mListener and does nothing while mListener is null, which is its
     * state after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, so a dialog left showing by an
        // unfinished request does not outlive the view.
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The isShowing guard makes repeated calls harmless, and the null check covers calls made
     * before onCreateView has built the dialog.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Both callbacks and onDestroyView may call this for the same request, and the isShowing check
     * turns the later calls into no-ops.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts the token and user id to the RSVP events endpoint and builds the list from the reply.
     * Volley delivers its listeners on the main thread, which is why they can touch views and the
     * dialog directly.
     */
    private void makeGetEventsReq() {
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.myRSVPEventURL, para,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is hidden before any parsing, so it is already closed if
                            // a JSONException cuts the parse short.
                            hideProgressDialog();

                            //  Check Response
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                            //  Check Event in Response
                                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                                JSONArray eventsJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventsTag);
                                                // An absent or empty events array leaves
                                                // eventsArrayList and the existing adapter as they
                                                // were.
                                                if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                                                    // A new list is built on each successful reply
                                                    // instead of appending, so calling the request again
                                                    // cannot duplicate rows.
                                                    eventsArrayList = new ArrayList<EventModel>();
                                                    for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                        // getJSONObject throws if an element is not an
                                                        // object. That aborts the whole loop, and because
                                                        // the adapter is attached only after the loop, none
                                                        // of the events parsed so far are shown.
                                                        JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                        EventModel event = new EventModel();
                                                        if (eventJsonObject != null) {
                                                            //  Main Event Object
                                                            if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                                                                JSONObject eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
                                                                if (eventJson != null) {
                                                                    //  ID
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag))
                                                                        event.setId(eventJson.getString(GlobalConst.idTag));

                                                                    //  Name
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag))
                                                                        event.setName(eventJson.getString(GlobalConst.nameTag));

                                                                    //  City
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.cityTag))
                                                                        event.setCity(eventJson.getString(GlobalConst.cityTag));

                                                                    //  State
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.stateTag))
                                                                        event.setState(eventJson.getString(GlobalConst.stateTag));

                                                                    //  Country
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.countryTag))
                                                                        event.setCountry(eventJson.getString(GlobalConst.countryTag));

                                                                    //  Address
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.addressTag))
                                                                        event.setAddress(eventJson.getString(GlobalConst.addressTag));

                                                                    //  Zip Code
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.zipcodeTag))
                                                                        event.setZipcode(eventJson.getString(GlobalConst.zipcodeTag));

                                                                    //  Description
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag))
                                                                        event.setDescription(eventJson.getString(GlobalConst.descriptionTag));

                                                                    //  Start Date
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.startDateTag))
                                                                        event.setStartDate(eventJson.getString(GlobalConst.startDateTag));

                                                                    //  End Date
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.endDateTag))
                                                                        event.setEndDate(eventJson.getString(GlobalConst.endDateTag));

                                                                    //  Price Type
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.priceTypeTag))
                                                                        event.setPriceType(eventJson.getString(GlobalConst.priceTypeTag));

                                                                    //  Price
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.priceTag))
                                                                        event.setPrice(eventJson.getString(GlobalConst.priceTag));

                                                                    //  Event_type
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.eventTypeTag))
                                                                        event.setEventType(eventJson.getString(GlobalConst.eventTypeTag));

                                                                    //  Latitude
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.latitudeTag))
                                                                        event.setLatitude(eventJson.getString(GlobalConst.latitudeTag));

                                                                    //  Longitude
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.longitudeTag))
                                                                        event.setLongitude(eventJson.getString(GlobalConst.longitudeTag));

                                                                    //  Live
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.liveTag))
                                                                        event.setLive(eventJson.getString(GlobalConst.liveTag));

                                                                    //  Deleted
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.deletedTag))
                                                                        event.setDeleted(eventJson.getString(GlobalConst.deletedTag));

                                                                    //  Date Added
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.dateAddedTag))
                                                                        event.setDateAdded(eventJson.getString(GlobalConst.dateAddedTag));

                                                                    //  Time
                                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.timeTag))
                                                                        event.setTime(eventJson.getString(GlobalConst.timeTag));
                                                                }
                                                            }
                                                            //Images
                                                            if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                                                                JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                                                                if (eventImageJsonArray != null && eventImageJsonArray.length() > 0) {
                                                                    // The array is sized to the image list's length, so
                                                                    // an image entry that is null or has no name leaves
                                                                    // a null slot at its index.
                                                                    imagesEvents = new String[eventImageJsonArray.length()];
                                                                    for (int j = 0; j < eventImageJsonArray.length(); j++) {
                                                                        JSONObject eventImageJson = eventImageJsonArray.getJSONObject(j);
                                                                        if (eventImageJson != null) {

                                                                            if (HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag))
                                                                                imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                                                                        }
                                                                    }

                                                                    // When an event has no images key or an empty images
                                                                    // array, setImagePath is never called for it.
                                                                    event.setImagePath(imagesEvents);
                                                                }
                                                            }

                                                            // Entries are added in server order, and that order
                                                            // becomes the row order and the position used by the
                                                            // click listener.
                                                            eventsArrayList.add(event);
                                                        }
                                                    }
                                                    // The adapter is replaced rather than updated, so
                                                    // the RecyclerView rebinds from the new list and the
                                                    // old adapter is dropped.
                                                    if (eventsArrayList.size() > 0) {
                                                        mAdapter = new EventsListAdapter(eventsArrayList, imageLoader, getActivity());
                                                        eventListRecyclerView.setAdapter(mAdapter);
                                                    }

                                                }

                                            }
                                        } else {

                                            // On a non-200 status this shows error_msg, or the
                                            // generic message when the key is absent.
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.optString(GlobalConst.error_msg, "Server Error Try Again!"), getActivity());

                                        }
                                    }
                                }
                            } else
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());

                        } catch (JSONException e) {
                            // A JSONException is only printed. The user sees neither an error nor
                            // a list, and the dialog is already hidden.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors arrive here and not in onResponse.
                // getActivity() is null if the fragment has detached before the reply comes
                // back; the toast is then skipped.
                VolleyLog.d("server Error", "Error: " + error.getMessage());

                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                // hide the progress dialog
                hideProgressDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers are sent with every attempt, including the retry allowed by the
                // policy below.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");

                return headers;
            }
        };
        // The first attempt waits 10000 ms. With one retry and a backoff multiplier of 1, the second
        // attempt waits 20000 ms, so the worst case is roughly 30 seconds before
        // onErrorResponse.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        getRegisterReq.setRetryPolicy(policy);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This removes any menu items that the host activity or other fragments added while this
        // fragment is shown. It is only called because onCreateView enables
        // setHasOptionsMenu(true).
        menu.clear();
    }
    /**
     * A host that wants onButtonPressed forwarded implements this interface, and delivery goes
     * through mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
