/*
 * Shows the home screen's event listings and loads them through a chain of Volley requests. On
 * view creation it reads the stored token, user ID, city and coordinates, and falls back to the
 * device location when coordinates are missing. When the user is logged in and online, it posts
 * the listEvents request, whose success callback calls makeGetEventAPIsReq; that request merges
 * both sources, sorts them by start date and fills the all-events list that the toolbar search box
 * filters. Taps on the two source icons load location-based lists into their own RecyclerViews
 * instead, replacing the shared eventsArrayList that three of the four item click handlers read.
 * All four requests share one progress dialog, the latitude and longitude fields and the static
 * hasLocation flag.
 */
package io.garrerel.networq;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import io.garrerel.networq.adapters.AllEventsListAdapter;
import io.garrerel.networq.adapters.EventbriteEventsListAdapter;
import io.garrerel.networq.adapters.EventsListAdapter;
import io.garrerel.networq.adapters.MeetupEventListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must use AppController as its Application class and must contain
 * titleIconImageView in its layout. onCreateView casts to AppController, and the search callbacks
 * call setVisibility on that icon without a null check.
 */
public class AllEventsHomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static String json = "";
    private static Bitmap bitmap = null;
    /**
     * Static, so every instance in the process shares it and it survives recreation of the
     * fragment. A stored latitude or a device location sets it to true, and only the no-location
     * branch of getLocation sets it back to false. The Meetup and Eventbrite taps read it to
     * decide whether to load the fallback point.
     */
    private static boolean hasLocation = false;
    private OnFragmentInteractionListener mListener;
    AppLocationService appLocationService;
    private String mParam1;
    private String mParam2;

    DisplayImageOptions options;
    ConnectionDetector cd;
    /**
     * Connectivity snapshot taken in onCreateView and refreshed by each Meetup or Eventbrite tap.
     * The listEvents response reads whichever value is current at that moment to decide whether to
     * chain the events-API request.
     */
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    /**
     * One dialog serves all four requests. It is not cancelable, so the user cannot close it and
     * only hideProgressDialog dismisses it.
     */
    private ProgressDialog pDialog;
    private String token;
    private String keyword;
    private String userID;
    private String selectedCity;
    private View rootView;
    WebServiceFunctions webServiceFunctions;
    /**
     * Holds the last Meetup or Eventbrite result, and each non-empty response of either kind
     * replaces it. The Meetup, Eventbrite and eventList click handlers all index into it by
     * adapter position.
     */
    private ArrayList<EventModel> eventsArrayList;
    /**
     * Merged list of network events and events-API events. It is handed to AllEventsListAdapter
     * and indexed by the all-events click handler.
     */
    private ArrayList<EventModel> allEventseventsArrayList;
    /**
     * Second list holding the same merged events, sorted the same way. filter reads it as the full
     * set, and no method here hands it to an adapter.
     */
    private ArrayList<EventModel> allEventseventsArrayList2;

    private RecyclerView eventListRecyclerView;
    private RecyclerView meetupListRecyclerView;
    private RecyclerView eventbriteListRecyclerView;
    private RecyclerView allEventsRecyclerView;
    /**
     * Adapter most recently built by the listEvents, Meetup or Eventbrite response; each of those
     * responses replaces it.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager meetupLayoutManager;
    private RecyclerView.LayoutManager eventbriteLayoutManager;
    private RecyclerView.LayoutManager allEventsLayoutManager;
    private String eventID;
    /**
     * Scratch field reused while parsing images. Each event gets a newly allocated array, so
     * events parsed earlier keep their own image paths.
     */
    private String[] imagesEvents;
    private TextView cityStateTextView;
    private ImageView changeLocationButton;
    private ImageView meetUpImageView;
    private ImageView eventbriteImageView;
    /**
     * Coordinates sent with the Meetup, Eventbrite and events-API requests. They start at 0.0 and
     * are set from stored preferences, from the device location, or from the fallback point a
     * source-icon tap applies.
     */
    private double latitude;
    private double longitude;
    private FloatingActionButton addNewEventFloatingActionButton;
    private ImageView titleIconImageView;
    /**
     * Events parsed from the listEvents response, each flagged isSourceNetwork true.
     * makeGetEventAPIsReq copies them to the front of both merged lists.
     */
    private ArrayList<EventModel> networkEventsArrayList;
    /**
     * Events parsed from the events-API response, each flagged isSourceNetwork false. They are
     * appended after the network events when the lists are merged.
     */
    private ArrayList<EventModel> getEventsAPIeventsArrayList;
    /**
     * Built only by makeGetEventAPIsReq, and only when the merged list is non-empty. The search
     * listener checks it for null before animating to filtered results.
     */
    private AllEventsListAdapter allEventsListAdapter;
    ImageLoader imageLoader;
    /**
     * Analytics tracker obtained from AppController in onCreateView. onResume uses it again, which
     * works because the view is always created before the fragment resumes.
     */
    private Tracker mTracker;
    public AllEventsHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings under param1 and param2 in the arguments Bundle, which the framework
     * keeps when it recreates the fragment. onCreate reads them back.
     */
    public static AllEventsHomeFragment newInstance(String param1, String param2) {
        AllEventsHomeFragment fragment = new AllEventsHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_all_events_home, container, false);
        // Replaces the process-wide default handler each time the view is created. From then on,
        // uncaught exceptions on threads without a handler of their own go to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        // Throws ClassCastException unless the app's Application class is AppController.
        // AppController also supplies the Volley request queue that every request here uses.
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Sends an Action/Share analytics event each time the view is created. This is separate
        // from the screen view that onResume sends.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // isConnectingToInternet is read once here. The listEvents request further down starts
        // only if the device was online at this moment.
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

        mStore_pref = new Store_pref(getActivity());

        // Image display settings: placeholder drawables while loading, for an empty URI and on
        // failure; caching in memory and on disk; EXIF orientation applied; corners rounded with
        // radius 20. RGB_565 bitmaps use 2 bytes per pixel instead of the 4 that ARGB_8888 needs.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.networq_logo) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.circle_photo) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        // ImageLoader singleton, passed to each list adapter that the response callbacks build.
        imageLoader = ImageLoader.getInstance();
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

        // Keeps the soft keyboard hidden when the screen opens, until the user taps the search
        // box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();

        // The stored token, user ID and city feed the listEvents request body. Without a non-empty
        // token and user ID, that request is never sent.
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

        if (mStore_pref != null) {
            selectedCity = mStore_pref.get_SelectedCity();
            if (selectedCity == null && TextUtils.isEmpty(selectedCity)) {
                if (isInternetPresent) {

                }

            }
        }

        // Four RecyclerViews share the screen. Each response shows its own list and sets the
        // others to GONE.
        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);
        meetupListRecyclerView = (RecyclerView) rootView.findViewById(R.id.meetupListRecyclerView);
        eventbriteListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventbriteListRecyclerView);
        allEventsRecyclerView = (RecyclerView) rootView.findViewById(R.id.allEventsRecyclerView);
        cityStateTextView = (TextView) rootView.findViewById(R.id.cityStateTextView);
        changeLocationButton = (ImageView) rootView.findViewById(R.id.changeLocationButton);
        addNewEventFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.addNewEventFloatingActionButton);
        meetUpImageView = (ImageView) rootView.findViewById(R.id.meetUpImageView);
        eventbriteImageView = (ImageView) rootView.findViewById(R.id.eventbriteImageView);
        // Looked up on the activity rather than on rootView because the title icon lives in the
        // host's layout. The search listeners hide it while the search box is open.
        titleIconImageView = (ImageView) getActivity().findViewById(R.id.titleIconImageView);

        // The selected city was already read above. It is read again here to label the header, and
        // "Location not selected" appears when the stored value is null or empty.
        if (mStore_pref != null) {
            selectedCity = mStore_pref.get_SelectedCity();
            if (selectedCity == null || TextUtils.isEmpty(selectedCity)) {
                cityStateTextView.setText("Location not selected");
            } else {
                cityStateTextView.setText(selectedCity);
            }
        }

        // A fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        eventListRecyclerView.setHasFixedSize(true);
        meetupListRecyclerView.setHasFixedSize(true);
        allEventsRecyclerView.setHasFixedSize(true);
        // Each RecyclerView gets its own LinearLayoutManager because one LayoutManager cannot be
        // attached to two RecyclerViews at once.
        mLayoutManager = new LinearLayoutManager(getActivity());
        meetupLayoutManager = new LinearLayoutManager(getActivity());
        eventbriteLayoutManager = new LinearLayoutManager(getActivity());
        allEventsLayoutManager = new LinearLayoutManager(getActivity());
        eventListRecyclerView.setLayoutManager(mLayoutManager);
        meetupListRecyclerView.setLayoutManager(meetupLayoutManager);
        eventbriteListRecyclerView.setLayoutManager(eventbriteLayoutManager);
        allEventsRecyclerView.setLayoutManager(allEventsLayoutManager);
        // Stored coordinates take priority over a device fix, and each value is checked on its
        // own. Stored coordinates count as a known location, so the Meetup and Eventbrite taps
        // keep them instead of the fallback point.
        if (mStore_pref != null) {
            // A true result from checkStringEmpty gates the parse, so it acts as a has-content
            // test here. The stored value must then be numeric, or Double.parseDouble throws
            // NumberFormatException out of onCreateView.
            if (HelperFunction.checkStringEmpty(mStore_pref.get_Latitude())) {
                latitude = Double.parseDouble(mStore_pref.get_Latitude());
                hasLocation = true;
            } else {
                // getLocation writes both coordinates. If latitude is missing but longitude is
                // stored, the device longitude set here is replaced by the stored one just below,
                // so the pair mixes both sources.
                getLocation();
            }

            if (HelperFunction.checkStringEmpty(mStore_pref.get_Longitude())) {
                longitude = Double.parseDouble(mStore_pref.get_Longitude());
            } else {
                // With a stored latitude but no stored longitude, this call also overwrites the
                // stored latitude with the device value. If the device has no location, it leaves
                // the stored latitude in place and longitude at its previous value.
                getLocation();
            }
        } else {
            getLocation();
        }

        // Runs only when the token and user ID are both present and the device was online at view
        // creation. makeGetEventAPIsReq is reached only through this request, so otherwise the
        // all-events list and the search stay empty for the life of this view.
        if (token != null && !TextUtils.isEmpty(token)) {
            if (userID != null && !TextUtils.isEmpty(userID)) {
                if (isInternetPresent) {
                    makeGetEventsReq();
                }
            }
        }

        // Opens MeetupEventDetailActivity with the tapped event's id as the eventID extra. The
        // position indexes eventsArrayList, which the Eventbrite response also replaces. Each
        // failed check, from a negative position to an empty id, shows the same error dialog.
        meetupListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (eventsArrayList.size() > 0) {
                        if (eventsArrayList.get(position) != null) {
                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                eventID = eventsArrayList.get(position).getId();
                                if (HelperFunction.checkStringEmpty((eventID))) {
                                    Intent eventDetail = new Intent(getActivity(), MeetupEventDetailActivity.class);
                                    eventDetail.putExtra("eventID", eventID);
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
        }));

        // Applies the same checks as the Meetup handler but opens EventBriteEventDetailActivity.
        // Both handlers read eventsArrayList, which holds whichever of the two sources loaded
        // last.
        eventbriteListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (eventsArrayList.size() > 0) {
                        if (eventsArrayList.get(position) != null) {
                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                eventID = eventsArrayList.get(position).getId();
                                if (HelperFunction.checkStringEmpty((eventID))) {
                                    Intent eventDetail = new Intent(getActivity(), EventBriteEventDetailActivity.class);
                                    eventDetail.putExtra("eventID", eventID);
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
        }));

        // Starts EventDetailFragment through an Intent with the eventID extra. The id comes from
        // eventsArrayList, the same list the two source-icon handlers read.
        eventListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (eventsArrayList.size() > 0) {
                        if (eventsArrayList.get(position) != null) {
                            if (HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                                eventID = eventsArrayList.get(position).getId();
                                if (HelperFunction.checkStringEmpty(eventID)) {
                                    Intent eventDetail = new Intent(getActivity(), EventDetailFragment.class);
                                    eventDetail.putExtra("eventID", eventID);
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
        }));

        // The isSourceNetwork flag set during parsing picks the detail screen. listEvents items
        // open EventDetailFragment, events-API items open GetAllEventsAPIDetailActivity, and both
        // pass the eventID extra.
        allEventsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (allEventseventsArrayList.size() > 0) {
                        if (allEventseventsArrayList.get(position) != null) {
                            if (HelperFunction.checkStringEmpty(allEventseventsArrayList.get(position).getId())) {
                                eventID = allEventseventsArrayList.get(position).getId();
                                if (HelperFunction.checkStringEmpty((eventID))) {
                                    if (allEventseventsArrayList.get(position).isSourceNetwork()) {
                                        Intent eventDetail = new Intent(getActivity(), EventDetailFragment.class);
                                        eventDetail.putExtra("eventID", eventID);
                                        startActivity(eventDetail);
                                    } else {
                                        Intent eventDetail = new Intent(getActivity(), GetAllEventsAPIDetailActivity.class);
                                        eventDetail.putExtra("eventID", eventID);
                                        startActivity(eventDetail);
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
        }));

        // Opens LocationActivity. This fragment reads the stored city and coordinates only in
        // onCreateView, so any newly stored value takes effect when the view is created again.
        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent changeLocationActivityIntent = new Intent(getActivity(), LocationActivity.class);
                startActivity(changeLocationActivityIntent);
            }
        });

        // Opens the add-event screen. The lists here do not reload when it returns, because
        // loading happens only in onCreateView and on the source-icon taps.
        addNewEventFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addNewEventFragment = new Intent(getActivity(), AddNewEventFragment.class);
                startActivity(addNewEventFragment);
            }
        });

        // With no stored location and no device fix, the fallback coordinates overwrite
        // latitude/longitude before the request and stay in place afterwards. Connectivity is
        // checked again on each tap rather than reusing the value from view creation.
        meetUpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fall back to default coordinates when no location is known
                if (!hasLocation) {
                    latitude = 40.69847032728747;
                    longitude = -73.9514422416687;
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // makeGetMeetUpEventsReq reads latitude and longitude while building its URL,
                    // so the fallback has to be applied before this call.
                    makeGetMeetUpEventsReq();
                }
            }
        });

        // This icon loads the Eventbrite list (makeGetEventBriteEventsReq).
        eventbriteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same fallback rule as the Meetup tap. The point written here stays
                // in latitude and longitude, so the events-API request sends it too if it runs
                // later.
                if (!hasLocation) {
                    latitude = 40.69847032728747;
                    longitude = -73.9514422416687;
                }
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    makeGetEventBriteEventsReq();
                }
            }
        });
        return rootView;
    }

    /**
     * Forwards the Uri to the host only while mListener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Sends a screen view named after this class each time the fragment resumes, including
        // each return from a detail screen it opened.
        super.onResume();
        mTracker.setScreenName(AllEventsHomeFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Clearing the host callback makes onButtonPressed do nothing after detaching.
        super.onDetach();
        mListener = null;
        LogUtils.LOGI("On Detach called", "On Detach fragment");
    }

    /**
     * The isShowing check makes repeated calls harmless. Because one dialog serves every request,
     * the first response to arrive hides it even while another request is still pending.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {

            pDialog.show();
        }
    }

    /**
     * Also called from onDestroyView and from every error listener. On a dialog already hidden it
     * does nothing.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Posts the listEvents body built by getEventListParam from the token, user ID, keyword and
     * city. A successful parse fills networkEventsArrayList, and after any success response,
     * parsed or not, it chains makeGetEventAPIsReq when isInternetPresent is true. An error
     * response only shows a toast and hides the dialog, so neither the events-API request nor the
     * merged list loads.
     */
    private void makeGetEventsReq() {

        showProgressDialog();
        // The body is built once when the request is created, so later changes to the token or
        // city do not affect this request.
        final JSONObject para = webServiceFunctions.getEventListParam(token, userID, keyword, selectedCity);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.listEventsURL, para, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    hideProgressDialog();
                    // Expected shape: an object under setResponseTag that holds statusTag and an
                    // eventsTag array. Each array item wraps the event fields under EventTag, with
                    // an eventImageTag array beside it. A missing wrapper shows the generic server
                    // error, while a missing status shows nothing.
                    if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                        JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                        if (serverDetailJSON != null) {
                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                // The status is compared ignoring case. Any other status shows the
                                // server's error_msg text, and if that key is absent, getString
                                // throws a JSONException that is caught and logged.
                                if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                        JSONArray eventsJsonArray = serverDetailJSON.getJSONArray(GlobalConst.eventsTag);
                                        // An empty or missing array leaves networkEventsArrayList
                                        // as it was: null on the first load, or the previous
                                        // load's events, which would then be merged again.
                                        if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                                            EventModel event;
                                            JSONObject eventJson;
                                            // The new list is assigned before parsing starts. A
                                            // JSONException partway through leaves the events
                                            // parsed so far in this field, and the chained request
                                            // still merges them.
                                            networkEventsArrayList = new ArrayList<EventModel>();
                                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                                JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                                event = new EventModel();
                                                if (eventJsonObject != null) {
                                                    // Only keys present in the response are set. Each is
                                                    // read with getString, so numeric values such as
                                                    // latitude arrive as their text form.
                                                    if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                                                        eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
                                                        if (eventJson != null) {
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

                                                    // The image array sits beside EventTag on the
                                                    // wrapper object, not inside it. The path array has
                                                    // one slot per entry, and an entry without nameTag
                                                    // leaves its slot null; three entries with the
                                                    // second one unnamed give first, null, third.
                                                    if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                                                        JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                                                        if (eventImageJsonArray != null && eventImageJsonArray.length() > 0) {
                                                            JSONObject eventImageJson;
                                                            imagesEvents = new String[eventImageJsonArray.length()];
                                                            for (int j = 0; j < eventImageJsonArray.length(); j++) {
                                                                eventImageJson = eventImageJsonArray.getJSONObject(j);
                                                                if (eventImageJson != null) {
                                                                    if (HelperFunction.hasJSON(eventImageJson, GlobalConst.nameTag)) {
                                                                        imagesEvents[j] = eventImageJson.getString(GlobalConst.nameTag);
                                                                    }
                                                                }
                                                            }
                                                            event.setImagePath(imagesEvents);
                                                        }
                                                    }
                                                    // Every event from this request is flagged as
                                                    // network-sourced, even one whose EventTag object
                                                    // was missing. The comparator and the all-events
                                                    // click handler branch on this flag.
                                                    event.setIsSourceNetwork(true);
                                                    networkEventsArrayList.add(event);
                                                }
                                            }
                                            // The network list gets its own adapter on
                                            // eventListRecyclerView, but that list and both source
                                            // lists are set to GONE. These events reach the screen
                                            // only through the merged all-events list.
                                            if (networkEventsArrayList.size() > 0) {
                                                mAdapter = new EventsListAdapter(networkEventsArrayList, imageLoader, getActivity());
                                                eventListRecyclerView.setAdapter(mAdapter);
                                                eventListRecyclerView.setVisibility(View.GONE);
                                                meetupListRecyclerView.setVisibility(View.GONE);
                                                eventbriteListRecyclerView.setVisibility(View.GONE);

                                            }
                                        }
                                    }
                                } else {
                                    HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                }
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the second request starts even when parsing failed.
                // It uses the connectivity value current at response time rather than a fresh
                // check.
                if (isInternetPresent) {
                    makeGetEventAPIsReq();
                }
            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No toast is shown once the fragment is detached, because getActivity
                        // then returns null.
                        VolleyLog.d("server Error", "Error: " + error.getMessage());
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both headers declare JSON; for this POST the body is the para object.
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // DefaultRetryPolicy with a 10-second timeout, one retry and a multiplier of 1. Volley
        // grows the timeout by timeout times multiplier on each retry, so a slow server gets a 10
        // s attempt and then a 20 s attempt before the error listener runs.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // Queued on the shared AppController queue. Volley delivers callbacks on the main thread,
        // which lets them change views directly.
        AppController.getInstance().addToRequestQueue(getRegisterReq);

    }

    /**
     * Requests events near the current coordinates by appending lat, lon and key to meetupURL.
     * Each double is appended through its toString, so latitude 40.69847032728747 and longitude
     * -73.9514422416687 add "&lat=40.69847032728747&lon=-73.9514422416687" followed by the key.
     * The log line leaves out the key.
     */
    private void makeGetMeetUpEventsReq() {
        showProgressDialog();
        String url = GlobalConst.meetupURL + "&lat=" + latitude + "&lon=" + longitude + "&key=" + GlobalConst.meetupKey;
        LogUtils.LOGE("Meetup URL", GlobalConst.meetupURL + "&lat=" + latitude + "&lon=" + longitude);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    hideProgressDialog();
                    // Reads a top-level results array. A missing key shows the server error, and
                    // an empty array changes nothing on screen and keeps the previous
                    // eventsArrayList.
                    if (HelperFunction.hasJSON(response, "results")) {
                        JSONArray eventsJsonArray = response.getJSONArray("results");
                        if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                            EventModel event;
                            JSONObject eventJson;
                            eventsArrayList = new ArrayList<EventModel>();
                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                event = new EventModel();
                                if (eventJsonObject != null) {
                                    {
                                        // Each result is mapped directly, with no wrapper object
                                        // like the one in the listEvents response.
                                        eventJson = eventJsonObject;
                                        if (eventJson != null) {
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                event.setId(eventJson.getString(GlobalConst.idTag));
                                            }

                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                event.setName(eventJson.getString(GlobalConst.nameTag));
                                            }

                                            // Venue fields fill the location: the venue's name is
                                            // stored as the address, and lat, lon and zip go to
                                            // latitude, longitude and zipcode.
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

                                            // time becomes the start date and created becomes the
                                            // date added. These events are never added to the
                                            // merged list, so the start-date comparator never sees
                                            // them.
                                            if (HelperFunction.hasJSON(eventJson, "time")) {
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

                                    }
                                    eventsArrayList.add(event);
                                }
                            }
                            // Showing the Meetup list hides the other three lists, including the
                            // merged all-events list.
                            if (eventsArrayList.size() > 0) {
                                mAdapter = new MeetupEventListAdapter(eventsArrayList, imageLoader, getActivity());
                                meetupListRecyclerView.setAdapter(mAdapter);
                                eventListRecyclerView.setVisibility(View.GONE);
                                meetupListRecyclerView.setVisibility(View.VISIBLE);
                                allEventsRecyclerView.setVisibility(View.GONE);
                                eventbriteListRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("server Error", "Error: " + error.getMessage());
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Follows the same flow as the Meetup request, but sends location.latitude, location.longitude
     * and token query parameters and reads a top-level events array. The log line leaves out the
     * token.
     */
    private void makeGetEventBriteEventsReq() {
        showProgressDialog();
        String url = GlobalConst.eventBriteURL + "&location.latitude=" + latitude + "&location.longitude=" + longitude + "&token=" + GlobalConst.eventBriteKey;
        LogUtils.LOGE("Eventbrite URL", GlobalConst.eventBriteURL + "&location.latitude=" + latitude + "&location.longitude=" + longitude);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    hideProgressDialog();
                    if (HelperFunction.hasJSON(response, "events")) {
                        JSONArray eventsJsonArray = response.getJSONArray("events");
                        if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                            EventModel event;
                            JSONObject eventJson;
                            eventsArrayList = new ArrayList<EventModel>();
                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                event = new EventModel();
                                if (eventJsonObject != null) {
                                    {
                                        eventJson = eventJsonObject;
                                        if (eventJson != null) {
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                event.setId(eventJson.getString(GlobalConst.idTag));
                                            }

                                            // Here the name is an object whose text member holds
                                            // the title, unlike the plain string in the other
                                            // responses.
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                JSONObject nameJson = eventJson.getJSONObject(GlobalConst.nameTag);
                                                if (nameJson != null) {
                                                    if (HelperFunction.hasJSON(nameJson, "text")) {
                                                        event.setName(nameJson.getString("text"));
                                                    }
                                                }

                                            }

                                            // The address object supplies city, state and country,
                                            // coordinates under latitude and longitude, and
                                            // postal_code as the zip code.
                                            if (HelperFunction.hasJSON(eventJson, "address")) {
                                                JSONObject venueJson = eventJson.getJSONObject("address");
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

                                                    if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                        event.setAddress(eventJson.getString(GlobalConst.nameTag));
                                                    }

                                                    if (HelperFunction.hasJSON(venueJson, "latitude")) {
                                                        event.setLatitude(venueJson.getString("latitude"));
                                                    }

                                                    if (HelperFunction.hasJSON(venueJson, "longitude")) {
                                                        event.setLongitude(venueJson.getString("longitude"));
                                                    }

                                                    if (HelperFunction.hasJSON(venueJson, "postal_code")) {
                                                        event.setZipcode(venueJson.getString("postal_code"));
                                                    }
                                                }
                                            }
                                            // Description, start and end are nested objects; only
                                            // their html and utc members are kept.
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.descriptionTag)) {
                                                JSONObject descriptionJSON = eventJson.getJSONObject(GlobalConst.descriptionTag);
                                                if (descriptionJSON != null) {
                                                    if (HelperFunction.hasJSON(descriptionJSON, "html")) {
                                                        event.setDescription(descriptionJSON.getString("html"));
                                                    }
                                                }
                                            }

                                            if (HelperFunction.hasJSON(eventJson, "start")) {
                                                JSONObject startJsonObject = eventJson.getJSONObject("start");
                                                if (startJsonObject != null) {
                                                    if (HelperFunction.hasJSON(startJsonObject, "utc")) {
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

                                            // The logo gives at most one image, stored as a
                                            // one-element array.
                                            if (HelperFunction.hasJSON(eventJson, "logo")) {
                                                JSONObject eventImageJson = eventJson.getJSONObject("logo");
                                                if (eventImageJson != null) {
                                                    if (HelperFunction.hasJSON(eventImageJson, "url")) {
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

                                        }


                                    }
                                    eventsArrayList.add(event);
                                }
                            }
                            // Showing this list hides the other three, the same way the Meetup
                            // response does.
                            if (eventsArrayList.size() > 0) {
                                mAdapter = new EventbriteEventsListAdapter(eventsArrayList, imageLoader, getActivity());
                                eventbriteListRecyclerView.setAdapter(mAdapter);
                                eventListRecyclerView.setVisibility(View.GONE);
                                meetupListRecyclerView.setVisibility(View.GONE);
                                eventbriteListRecyclerView.setVisibility(View.VISIBLE);
                                allEventsRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("server Error", "Error: " + error.getMessage());
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }


    /**
     * Queries both providers, then prefers the GPS location over the network one. With neither, it
     * shows the settings alert and clears hasLocation but leaves latitude and longitude untouched.
     * A fresh fragment then keeps 0.0 for both, and makeGetEventAPIsReq sends lat=0.0 and lng=0.0
     * unless a source-icon tap has already applied the fallback point.
     */
    public void getLocation() {
        // A new AppLocationService is created on every call and stored in the field, replacing the
        // previous one.
        appLocationService = new AppLocationService(getActivity());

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
            showSettingsAlert("Network");
            hasLocation = false;
        }
    }

    /**
     * Builds the title and message by prefixing the provider name to string resources; getLocation
     * passes "Network". The positive button opens the system location-source settings, and the
     * negative button only closes the dialog. The fragment must be attached, since both
     * getActivity and getString are used.
     */
    public void showSettingsAlert(String provider) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());

        alertDialog.setTitle(provider + " " + getString(R.string.settings));

        alertDialog
                .setMessage(provider + " " + getString(R.string.network_error));

        alertDialog.setPositiveButton(getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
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

    /**
     * Fetches events near latitude/longitude from getEventsAPIURL and merges them with the most
     * recent listEvents result. Only this method fills allEventseventsArrayList and
     * allEventsListAdapter, which are the data behind the all-events list and the search box. It
     * runs after every makeGetEventsReq response.
     */
    private void makeGetEventAPIsReq() {
        showProgressDialog();
        // Unlike the two source-icon requests, this one appends no key and names the longitude
        // parameter lng. The coordinates are sent with no fallback step of its own.
        String url = GlobalConst.getEventsAPIURL + "&lat=" + latitude + "&lng=" + longitude;
        LogUtils.LOGE("geteventAPI URL", url);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.LOGD("Server Response", response.toString());
                    hideProgressDialog();
                    if (HelperFunction.hasJSON(response, "events")) {
                        JSONArray eventsJsonArray = response.getJSONArray("events");
                        // The merge happens also when this response has no events, so the network
                        // events show on their own. A missing "events" key leaves the previous
                        // merged lists and adapter in place.
                        if (eventsJsonArray != null) {
                            EventModel event;
                            getEventsAPIeventsArrayList = new ArrayList<EventModel>();
                            JSONObject eventJson;
                            for (int i = 0; i < eventsJsonArray.length(); i++) {
                                JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
                                event = new EventModel();
                                if (eventJsonObject != null) {
                                    {
                                        eventJson = eventJsonObject;
                                        if (eventJson != null) {
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.idTag)) {
                                                event.setId(eventJson.getString(GlobalConst.idTag));
                                            }
                                            if (HelperFunction.hasJSON(eventJson, GlobalConst.nameTag)) {
                                                event.setName(eventJson.getString(GlobalConst.nameTag));
                                            }

                                            if (HelperFunction.hasJSON(eventJson, "venue")) {
                                                JSONObject venueJson = eventJson.getJSONObject("venue");
                                                if (venueJson != null) {
                                                    // The address sits one level deeper here, under
                                                    // venue.address, which supplies country, city and
                                                    // zip. The venue itself supplies the name, lat and
                                                    // lng.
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
                                                        }
                                                    }

                                                    if (HelperFunction.hasJSON(venueJson, GlobalConst.nameTag)) {
                                                        event.setAddress(venueJson.getString(GlobalConst.nameTag));
                                                    }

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

                                            // Each images_meta entry that has desktop.url replaces
                                            // the image path, so only the last such entry is kept.
                                            // With three entries that all carry a desktop url, the
                                            // event ends up with only the third.
                                            if (HelperFunction.hasJSON(eventJson, "images_meta")) {
                                                JSONArray eventImageJson = eventJson.getJSONArray("images_meta");
                                                if (eventImageJson != null) {
                                                    for (int j = 0; j < eventImageJson.length(); j++) {
                                                        JSONObject imagesMetaJson = eventImageJson.getJSONObject(j);
                                                        if (imagesMetaJson != null) {
                                                            if (HelperFunction.hasJSON(imagesMetaJson, "desktop")) {
                                                                JSONObject imageJson = imagesMetaJson.getJSONObject("desktop");
                                                                if (imageJson != null) {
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
                                        // Flagged as non-network, so the comparator converts its
                                        // start with getUTCDate and a tap opens
                                        // GetAllEventsAPIDetailActivity. A null array item skips
                                        // this block and is not added.
                                        event.setIsSourceNetwork(false);
                                        getEventsAPIeventsArrayList.add(event);
                                    }
                                }
                            }

                            // Both lists are rebuilt from scratch, with network events first and
                            // events-API events after. Two network events and three API events
                            // give five entries in each list, in that order before sorting.
                            allEventseventsArrayList = new ArrayList<EventModel>();
                            allEventseventsArrayList2 = new ArrayList<EventModel>();
                            if (networkEventsArrayList != null && networkEventsArrayList.size() > 0) {
                                allEventseventsArrayList.addAll(networkEventsArrayList);
                                allEventseventsArrayList2.addAll(networkEventsArrayList);
                            }

                            if (getEventsAPIeventsArrayList != null && getEventsAPIeventsArrayList.size() > 0) {
                                allEventseventsArrayList.addAll(getEventsAPIeventsArrayList);
                                allEventseventsArrayList2.addAll(getEventsAPIeventsArrayList);
                            }
                        }
                    } else {
                        HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block, so it also runs after a JSONException or a missing
                // events key, rebuilding the adapter from whatever merged list already exists.
                // Collections.sort is stable, so events with equal dates keep network-first order.
                // Both lists are sorted so the filter source and the adapter list share one order.
                if (allEventseventsArrayList != null && allEventseventsArrayList.size() > 0) {
                    Collections.sort(allEventseventsArrayList, new EventStartDateComparator());
                    Collections.sort(allEventseventsArrayList2, new EventStartDateComparator());
                    // A new adapter is built on every merge instead of the old one being updated.
                    // The search listener reads the field each time, so it always reaches the
                    // current adapter.
                    allEventsListAdapter = new AllEventsListAdapter(allEventseventsArrayList, imageLoader, getActivity());
                    allEventsRecyclerView.setAdapter(allEventsListAdapter);
                    eventListRecyclerView.setVisibility(View.GONE);
                    meetupListRecyclerView.setVisibility(View.GONE);
                    eventbriteListRecyclerView.setVisibility(View.GONE);
                    allEventsListAdapter.notifyDataSetChanged();
                }

            }

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("server Error", "Error: " + error.getMessage());
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                        hideProgressDialog();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The framework calls this only because onCreateView called setHasOptionsMenu(true).
        // menu.clear removes any items added earlier before menu_search is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        LogUtils.LOGI("menu added", "menu");
        MenuItem item = menu.findItem(R.id.search);
        // The cast expects the menu item's action view to be the support library SearchView
        // imported here; any other class throws ClassCastException.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke filters the full list again and animates the adapter to the
                // result. allEventsListAdapter exists only after makeGetEventAPIsReq has merged at
                // least one event; before that there is nothing to filter.
                LogUtils.LOGI("Search filter", query);
                final ArrayList<EventModel> filteredModelList = filter(allEventseventsArrayList, query);
                if (allEventsListAdapter != null) allEventsListAdapter.animateTo(filteredModelList);
                // Scrolls back to the top so the first match is visible after each change.
                allEventsRecyclerView.scrollToPosition(0);
                return true;
            }
        });


        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGI("Search", "Search Expands");
                // Hides the title icon while the search box is open; the close and collapse
                // listeners below show it again.
                titleIconImageView.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                LogUtils.LOGI("Search", "Search Collapse");
                titleIconImageView.setVisibility(View.VISIBLE);
                return false;
            }
        });


        // Returning true from both callbacks lets the item expand and collapse. The icon is
        // toggled here as well as in the SearchView listeners above.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                titleIconImageView.setVisibility(View.GONE);
                LogUtils.LOGI("Menu", "Menu Expands");
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                LogUtils.LOGI("Menu", "Menu Collapse");
                titleIconImageView.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    // Filters the full, unfiltered copy of the events by name
    private ArrayList<EventModel> filter(ArrayList<EventModel> models, String query) {
        // Matching ignores case by lowering both the query and each name. An empty query keeps
        // every event, because every string contains the empty string; "Tech" becomes "tech" and
        // keeps an event named "Tech Night".
        query = query.toLowerCase();

        final ArrayList<EventModel> filteredModelList = new ArrayList<>();
        // Before the first merge the source list is null and the result is empty, so the adapter
        // would animate to an empty list.
        if (allEventseventsArrayList2 != null) {
            for (EventModel model : allEventseventsArrayList2) {
                // Every event in the source list must have a non-null name, since toLowerCase is
                // called on it directly.
                final String text = model.getName().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Callback a host activity may implement. onButtonPressed forwards a Uri through it while
     * mListener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Orders events by start day for Collections.sort. Each side is turned into date text by a
     * HelperFunction method chosen by isSourceNetwork, then parsed back with the MM/dd/yyyy
     * pattern, so only month, day and year take part in the comparison.
     */
    public class EventStartDateComparator implements Comparator<EventModel> {
        /**
         * Each sort call builds its own comparator, and so its own SimpleDateFormat instance.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        @Override
        public int compare(EventModel left, EventModel right) {
            int returnVal = 0;
            Date d1, d2;

            d1 = null;
            d2 = null;

            try {
                String leftStartDate = "";
                String rightStartDate = "";
                // Events from the listEvents request (isSourceNetwork true) carry their start as a
                // number string passed to Long.parseLong and HelperFunction.getDate. Every other
                // event goes through HelperFunction.getUTCDate instead. A start that is not a plain
                // number is left empty, as a missing one is.
                if (left.isSourceNetwork()) {
                    if (HelperFunction.isEpochMillis(left.getStartDate())) {
                        leftStartDate = HelperFunction.getDate(Long.parseLong(left.getStartDate()));
                    }
                } else {
                    if (HelperFunction.checkStringEmpty(left.getStartDate())) {
                        leftStartDate = HelperFunction.getUTCDate(left.getStartDate());
                    }
                }

                if (right.isSourceNetwork()) {
                    if (HelperFunction.isEpochMillis(right.getStartDate())) {
                        rightStartDate = HelperFunction.getDate(Long.parseLong(right.getStartDate()));
                    }
                } else {
                    if (HelperFunction.checkStringEmpty(right.getStartDate())) {
                        rightStartDate = HelperFunction.getUTCDate(right.getStartDate());
                    }
                }


                // An empty or unparseable date leaves d1 or d2 null here; such an event goes after
                // the dated ones.
                try {
                    // DateFormat.parse(String) need not consume the whole text, so anything after
                    // the leading date is ignored, and two starts on the same day at different
                    // hours compare as 0. Empty text or text not starting with the pattern throws
                    // ParseException, which leaves the date null.
                    d1 = dateFormat.parse(leftStartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    d2 = dateFormat.parse(rightStartDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Trace: d1 null with d2 set gives 1, so the left event sorts after the right one;
                // d1 set with d2 null gives -1; both null gives 0, keeping their current order.
                if (d1 == null || d2 == null) {
                    returnVal = d1 == null ? (d2 == null ? 0 : 1) : -1;
                } else if (d1.getTime() < d2.getTime()) {
                    LogUtils.LOGI("D1 < d2 ", (d1.getTime() < d2.getTime()) + "");
                    returnVal = -1;
                } else if (d1.getTime() > d2.getTime()) {
                    LogUtils.LOGI("D1 > d2 ", (d1.getTime() > d2.getTime()) + "");
                    returnVal = 1;
                } else {
                    LogUtils.LOGI("D1 == d2 ", (d1.getTime() == d2.getTime()) + "");
                    returnVal = 0;
                }
            } catch (IllegalArgumentException e) {

                if (d1.getTime() < d2.getTime()) {
                    LogUtils.LOGI("D1 < d2 ", (d1.getTime() < d2.getTime()) + "");
                    returnVal = -1;
                } else if (d1.getTime() > d2.getTime()) {
                    LogUtils.LOGI("D1 > d2 ", (d1.getTime() > d2.getTime()) + "");
                    returnVal = 1;
                } else {
                    LogUtils.LOGI("D1 == d2 ", (d1.getTime() == d2.getTime()) + "");
                    returnVal = 0;
                }
            } catch (Exception ex) {

            }

            // returnVal stays 0 when an exception other than IllegalArgumentException escapes the
            // date handling, so that pair counts as equal and keeps its relative order.
            return returnVal;
        }
    }

}
