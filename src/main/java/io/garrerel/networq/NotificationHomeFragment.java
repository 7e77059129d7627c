package io.garrerel.networq;

import android.app.ProgressDialog;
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
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.NotificationListAdapter;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.NotificationModel;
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
 * A simple {@link Fragment} subclass that lists the user's unread notifications.
 * Use the {@link NotificationHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationHomeFragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    private static Bitmap bitmap = null;
    MultipartEntity entity;
    ImageLoader imageLoader;
    WebServiceFunctions webServiceFunctions;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Store_pref mStore_pref;
    private RecyclerView notificationListRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView clearNotificationButton;
    private ArrayList<NotificationModel> notificationModelArrayList;
    private View rootView;
    private ArrayList<AllContactsUserModel> userProfileList;
    private String token;
    private String userID;
    DisplayImageOptions options;
    private Tracker mTracker;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NotificationHomeFragment.
     */
    public static NotificationHomeFragment newInstance(String param1, String param2)
    {
        NotificationHomeFragment fragment = new NotificationHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationHomeFragment()
    {
        // Required empty public constructor
    }

    /**
     * Reads the fragment arguments and sends an analytics event.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        AppController application = (AppController) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_notification_home, container, false);
        /**
         * Enable Crash Activity(Show Detail Error Log While App Crash.)
         */
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
        /**
         * Initialization of Progress Dialog.
         */
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        /**
         * Check For Valid Internet Network
         */
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        /**
         * Initialization for Store Preferences.
         */
        mStore_pref = new Store_pref(getActivity());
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
        imageLoader = ImageLoader.getInstance();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mStore_pref = new Store_pref(getActivity());
        webServiceFunctions = new WebServiceFunctions();
        if (mStore_pref != null)
        {
            token = mStore_pref.get_user_token();
            if (token != null && !TextUtils.isEmpty(token) && isInternetPresent)
            {
            }
        }
        if (mStore_pref != null)
        {
            userID = mStore_pref.get_UserId();
            if (userID != null && !TextUtils.isEmpty(userID) && isInternetPresent)
            {
            }
        }
        boolean pauseOnScroll = true;
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);
        clearNotificationButton = (ImageView) rootView.findViewById(R.id.clearNotificationButton);
        notificationListRecyclerView = (RecyclerView) rootView.findViewById(R.id.notificationListRecyclerView);
        notificationListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        notificationListRecyclerView.setLayoutManager(mLayoutManager);
        notificationModelArrayList = new ArrayList<NotificationModel>();
        if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent)
        {
            makeGetNotificationList();
        }
        clearNotificationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent)
                {
                    makeMarkAllNotificationAsRead();
                }
            }
        });
        return rootView;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mTracker.setScreenName(NotificationHomeFragment.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * When this fragment detach.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Progress Dialog Method Start.
     */
    private void showProgressDialog()
    {
        if (pDialog != null && !pDialog.isShowing())
        {
            pDialog.show();
        }
    }

    /**
     * Progress Dialog Method Hide.
     */
    private void hideProgressDialog()
    {
        if (pDialog != null && pDialog.isShowing())
        {
            pDialog.dismiss();
        }
    }

    private void makeGetNotificationList()
    {
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.listNotificationsURL, para,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (getActivity() == null)
                            {
                                return;
                            }
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
                            {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null)
                                {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
                                    {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
                                        {
                                            notificationModelArrayList = new ArrayList<NotificationModel>();
                                            if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.notificationsTag))
                                            {
                                                JSONArray notificationJsonArray = serverDetailJSON.getJSONArray(GlobalConst.notificationsTag);
                                                if (notificationJsonArray != null && notificationJsonArray.length() > 0)
                                                {
                                                    userProfileList = new ArrayList<AllContactsUserModel>();
                                                    for (int i = 0; i < notificationJsonArray.length(); i++)
                                                    {
                                                        JSONObject notificationJsonObject = notificationJsonArray.getJSONObject(i);
                                                        NotificationModel notification = new NotificationModel();
                                                        AllContactsUserModel userModel = new AllContactsUserModel();
                                                        if (notificationJsonObject != null)
                                                        {
                                                            if (HelperFunction.hasJSON(notificationJsonObject, GlobalConst.notificationTag))
                                                            {
                                                                JSONObject notificationtJson = notificationJsonObject.getJSONObject(GlobalConst.notificationTag);
                                                                if (notificationtJson != null)
                                                                {
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.readTag))
                                                                    {
                                                                        notification.setRead(notificationtJson.getString(GlobalConst.readTag));
                                                                        if (notification.getRead().equalsIgnoreCase("0"))
                                                                        {
                                                                            // unread notification, keep it
                                                                        }
                                                                        else
                                                                        {
                                                                            continue;
                                                                        }
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.idTag))
                                                                    {
                                                                        notification.setId(notificationtJson.getString(GlobalConst.idTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.typeTag))
                                                                    {
                                                                        notification.setType(notificationtJson.getString(GlobalConst.typeTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.userIDTag))
                                                                    {
                                                                        notification.setUserID(notificationtJson.getString(GlobalConst.userIDTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.messageTag))
                                                                    {
                                                                        notification.setMessage(notificationtJson.getString(GlobalConst.messageTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.dateAddedTag))
                                                                    {
                                                                        notification.setDateAdded(notificationtJson.getString(GlobalConst.dateAddedTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationtJson, GlobalConst.readTag))
                                                                    {
                                                                        notification.setRead(notificationtJson.getString(GlobalConst.readTag));
                                                                    }
                                                                    if (HelperFunction.hasJSON(notificationJsonObject, GlobalConst.senderTag))
                                                                    {
                                                                        JSONObject user = notificationJsonObject.getJSONObject(GlobalConst.senderTag);
                                                                        if (user != null)
                                                                        {
                                                                            if (HelperFunction.hasJSON(user, GlobalConst.idTag))
                                                                            {
                                                                                userModel.setId(user.getString(GlobalConst.idTag));
                                                                            }
                                                                            if (HelperFunction.hasJSON(user, GlobalConst.nameTag))
                                                                            {
                                                                                userModel.setUserFullName(user.getString(GlobalConst.nameTag));
                                                                            }
                                                                            if (HelperFunction.hasJSON(user, GlobalConst.imageTag))
                                                                            {
                                                                                userModel.setImageURL(user.getString(GlobalConst.imageTag));
                                                                            }
                                                                            userProfileList.add(userModel);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            notificationModelArrayList.add(notification);
                                                        }
                                                    }

                                                    mAdapter = new NotificationListAdapter(notificationModelArrayList, userProfileList, imageLoader, getActivity());
                                                    notificationListRecyclerView.setAdapter(mAdapter);
                                                    mAdapter.notifyDataSetChanged();
                                                }
                                            }
                                            if (notificationModelArrayList != null && notificationModelArrayList.size() <= 0)
                                            {
                                                userProfileList = new ArrayList<AllContactsUserModel>();
                                                notificationModelArrayList = new ArrayList<NotificationModel>();
                                                mAdapter = new NotificationListAdapter(notificationModelArrayList, userProfileList, imageLoader, getActivity());
                                                notificationListRecyclerView.setAdapter(mAdapter);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        else
                                        {
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            }
                            else
                            {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    private void makeMarkAllNotificationAsRead()
    {
        showProgressDialog();
        JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST, GlobalConst.ServerBaseURL + GlobalConst.readAllNotificationURL, para,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if (getActivity() == null)
                            {
                                return;
                            }
                            if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
                            {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null)
                                {
                                    if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
                                    {
                                        String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                        if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
                                        {
                                            makeGetNotificationList();
                                        }
                                        else
                                        {
                                            HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg), getActivity());
                                        }
                                    }
                                }
                            }
                            else
                            {
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            HelperFunction.successDiaglog("Error", "Server Error Try Again!", getActivity());
                        }
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressDialog();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Clears the action bar menu items.
     *
     * @param menu     Menu of the action bar.
     * @param inflater Entity For Inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.clear();
    }

    /**
     * Callback for passing interaction events from this fragment
     * to its activity.
     */
    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
