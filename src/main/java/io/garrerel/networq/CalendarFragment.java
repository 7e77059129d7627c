/*
 * Shows one merged list of the user's own events and the events they RSVP'd to, sorted by start
 * time. When a session and a connection exist, onCreateView requests the own events. That reply's
 * handler then requests the RSVP'd events, and the second reply's handler sorts and shows the
 * list. Both replies append into the shared eventsArrayList through addEvents, which drops
 * repeated ids, so the adapter is built only after both calls have run in that order. Tapping a
 * row opens EventDetailFragment with the event's id.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.garrerel.networq.adapters.MyCalendarGoogleAdapter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calendar (drawer item 1): the events the user made (myEventsURL) and the ones they RSVP'd to
 * (myRSVPEventURL), one list by start date. A tap opens the event.
 */
public class CalendarFragment extends Fragment {
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    WebServiceFunctions webServiceFunctions;
    ImageLoader imageLoader;
    private ProgressDialog pDialog;
    private String token;
    private String userID;
    private View rootView;
    private RecyclerView eventListRecyclerView;
    private MyCalendarGoogleAdapter mAdapter;
    /**
     * Filled across both replies and handed to the adapter in showEvents; the click listener
     * indexes the same list, so positions follow the sorted display order.
     */
    private ArrayList<EventModel> eventsArrayList;

    public CalendarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Replaces the process-wide handler each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        imageLoader = ImageLoader.getInstance();
        token = mStore_pref.get_user_token();
        userID = mStore_pref.get_UserId();

        eventListRecyclerView = (RecyclerView) rootView.findViewById(R.id.eventListRecyclerView);
        eventListRecyclerView.setHasFixedSize(true);
        eventListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        eventsArrayList = new ArrayList<EventModel>();

        // My events first; the RSVP'd ones are asked for when they have arrived.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userID) && isInternetPresent) {
            // TextUtils.isEmpty treats null and an empty string alike, so with no session or no
            // connection nothing is requested and the list stays empty.
            makeGetEventsReq(GlobalConst.myEventsURL);
        }

        eventListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The bounds check covers taps on positions the list does not hold, and an event
                // without a usable id shows an error instead of opening the detail screen.
                if (position >= 0 && position < eventsArrayList.size()
                        && HelperFunction.checkStringEmpty(eventsArrayList.get(position).getId())) {
                    Intent eventDetail = new Intent(getActivity(), EventDetailFragment.class);
                    eventDetail.putExtra("eventID", eventsArrayList.get(position).getId());
                    startActivity(eventDetail);
                } else {
                    HelperFunction.successDiaglog("Error", "Can't send request. Try again!", getActivity());
                }
            }
        }));
        return rootView;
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
     * Sends the same token and user id body to either URL. url decides what happens after the
     * reply: only myEventsURL chains to the RSVP call, and any other url ends with showEvents.
     */
    private void makeGetEventsReq(final String url) {
        // Each call shows the dialog, so the first reply hides it just before the second call
        // shows it again.
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + url, para,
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
                                        if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.eventsTag)) {
                                            addEvents(serverDetailJSON.getJSONArray(GlobalConst.eventsTag));
                                        }
                                    } else {
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                    }
                                }
                            } else {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This step sits after the try/catch, so the chain continues on a non-200
                        // status, a missing events array or a JSONException, keeping whatever
                        // events were already added.
                        if (url.equals(GlobalConst.myEventsURL)) {
                            makeGetEventsReq(GlobalConst.myRSVPEventURL);
                        } else {
                            showEvents();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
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
        // A 10,000 ms first attempt and one retry that Volley lets run up to 20,000 ms.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Adds the live, undeleted events of a reply, once each (an event of mine I RSVP'd to comes
     * in both replies).
     */
    private void addEvents(JSONArray eventsJsonArray) throws JSONException {
        // Each array item wraps the event under EventTag, with its images beside it at the item's
        // top level.
        for (int i = 0; i < eventsJsonArray.length(); i++) {
            JSONObject eventJsonObject = eventsJsonArray.getJSONObject(i);
            if (!HelperFunction.hasJSON(eventJsonObject, GlobalConst.EventTag)) {
                continue;
            }
            JSONObject eventJson = eventJsonObject.getJSONObject(GlobalConst.EventTag);
            // Skips deleted events, drafts marked live "0", items without an id, and any id
            // already listed. optString returns an empty string for a missing flag, so an event
            // lacking deleted or live is kept. For example, an own event with id 7 that the user
            // also RSVP'd to is added from the first reply and skipped in the second.
            if ("1".equals(eventJson.optString(GlobalConst.deletedTag)) || "0".equals(eventJson.optString(GlobalConst.liveTag))
                    || !HelperFunction.hasJSON(eventJson, GlobalConst.idTag) || containsEvent(eventJson.getString(GlobalConst.idTag))) {
                continue;
            }
            EventModel event = new EventModel();
            event.setId(eventJson.getString(GlobalConst.idTag));
            event.setName(eventJson.optString(GlobalConst.nameTag));
            event.setCity(eventJson.optString(GlobalConst.cityTag));
            event.setStartDate(eventJson.optString(GlobalConst.startDateTag));
            event.setEndDate(eventJson.optString(GlobalConst.endDateTag));
            event.setTime(eventJson.optString(GlobalConst.timeTag));
            if (HelperFunction.hasJSON(eventJsonObject, GlobalConst.eventImageTag)) {
                JSONArray eventImageJsonArray = eventJsonObject.getJSONArray(GlobalConst.eventImageTag);
                if (eventImageJsonArray.length() > 0) {
                    // Only the first image's name is kept, as a one-element array.
                    event.setImagePath(new String[]{eventImageJsonArray.getJSONObject(0).optString(GlobalConst.nameTag)});
                }
            }
            // Every event added here is flagged as coming from the network.
            event.setIsSourceNetwork(true);
            eventsArrayList.add(event);
        }
    }

    /**
     * Linear scan over the list built so far, so adding n events costs about n²/2 comparisons in
     * total.
     */
    private boolean containsEvent(String id) {
        for (EventModel event : eventsArrayList) {
            if (id.equals(event.getId())) {
                return true;
            }
        }
        return false;
    }

    private void showEvents() {
        // Network events carry their start as epoch milliseconds; an event without one goes last.
        Collections.sort(eventsArrayList, new Comparator<EventModel>() {
            @Override
            public int compare(EventModel left, EventModel right) {
                // Long.compare avoids the overflow a subtraction could hit near Long.MAX_VALUE.
                // Collections.sort is stable, so equal starts keep arrival order, with own events
                // ahead of RSVP'd ones.
                return Long.compare(startOf(left), startOf(right));
            }
        });
        // Builds a new adapter over the same list on each call.
        mAdapter = new MyCalendarGoogleAdapter(eventsArrayList, imageLoader, getActivity());
        eventListRecyclerView.setAdapter(mAdapter);
    }

    private static long startOf(EventModel event) {
        try {
            // A null, empty or non-numeric start, such as a formatted date string, throws
            // NumberFormatException and maps to Long.MAX_VALUE.
            return Long.parseLong(event.getStartDate());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
