/*
 * Shows the signed-in user's message inbox as a scrolling list. When the view is created, the
 * fragment reads the stored token and user id. If both are non-empty and a connection is present,
 * it posts them to the list-messages endpoint. The response listener turns each message into a
 * ChatModel and a matching AllContactsUserModel, then installs a new MessageInboxListAdapter over
 * both lists. The item-click listener reads the same chatArrayList field to open a compose screen
 * for the other party. The compose button opens a user picker, and a progress dialog covers each
 * request until its response or error arrives.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import io.garrerel.networq.adapters.MessageInboxListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
import io.garrerel.networq.model.ChatModel;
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

public class MessagesFragment extends Fragment
{
	/**
	 * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	ConnectionDetector cd;
	Store_pref mStore_pref;
	WebServiceFunctions webServiceFunctions;
	/**
	 * Connectivity is sampled once in onCreateView and is not refreshed afterwards.
	 */
	Boolean isInternetPresent = false;
	static String json = "";
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private static Bitmap bitmap = null;
	private RecyclerView mRecyclerView;
	private FloatingActionButton composeButton;
	// The RecyclerView.Adapter we'll be using.
	private RecyclerView.Adapter mAdapter;
	// The RecyclerView's LayoutManager we'll be using.
	private RecyclerView.LayoutManager mLayoutManager;
	private ProgressDialog pDialog;
	/**
	 * Both token and userID are read from Store_pref in onCreateView and sent as the body of every
	 * request made here.
	 */
	private String token;
	/**
	 * friendID holds the other party's id for the most recent tapped row.
	 */
	private String userID, friendID;
	/**
	 * Replaced with a fresh list on each successful response. The click listener reads this field
	 * when a row is tapped, so it always sees the list that the current adapter was built from.
	 */
	private ArrayList<ChatModel> chatArrayList = new ArrayList<>();
	/**
	 * Built alongside chatArrayList and handed to the adapter with it.
	 */
	private ArrayList<AllContactsUserModel> userProfileList;
	private String mParam1;
	private String mParam2;
	private OnFragmentInteractionListener mListener;
	private View rootView;
	private Tracker mTracker;

	/**
	 * Packs both strings into the argument Bundle, so they survive the fragment being recreated by
	 * the system.
	 */
	public static MessagesFragment newInstance(String param1, String param2)
	{
		MessagesFragment fragment = new MessagesFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MessagesFragment()
	{
		// Required empty public constructor
	}

	/**
	 * Copies the two argument strings into fields when arguments were set.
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
	}

	/**
	 * Wires up the list, the dialog and the two click handlers. The inbox request is started only
	 * when the stored token, the user id and connectivity all check out.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		// Without this flag, onCreateOptionsMenu below is never called, and the host's menu items
		// would stay visible.
		setHasOptionsMenu(true);
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		// Installs UnCaughtException as the process-wide default handler, so it applies to every
		// thread, not just this fragment.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(getActivity()));
		// Obtain the shared Tracker instance.
		AppController application = (AppController) getActivity().getApplication();
		mTracker = application.getDefaultTracker();
		// Sends one analytics event with category "Action" and action "Share" each time the view
		// is created.
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Share")
				.build());
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.messagestRecycleView);
		composeButton = (FloatingActionButton) rootView.findViewById(R.id.composeButton);
		// The RecyclerView's own size does not depend on its contents, so adapter changes need not
		// trigger a relayout of the parent.
		mRecyclerView.setHasFixedSize(true);

		// Layout Managers:
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		cd = new ConnectionDetector(getActivity());
		isInternetPresent = cd.isConnectingToInternet();
		mStore_pref = new Store_pref(getActivity());
		// Loading shows the app logo, and an empty URI or a failed load shows their own drawables.
		// Results are cached in memory and on disk, and EXIF orientation is respected. RGB_565
		// uses 2 bytes per pixel instead of 4, and corners are rounded with a 20 px radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.networq_logo)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.circle_photo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
		imageLoader = ImageLoader.getInstance();
		// Keeps the soft keyboard hidden when this screen appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mStore_pref = new Store_pref(getActivity());
		webServiceFunctions = new WebServiceFunctions();

		if (mStore_pref != null)
		{
			token = mStore_pref.get_user_token();
			if (token == null && TextUtils.isEmpty(token) && isInternetPresent == true)
			{

			}
		}
		if (mStore_pref != null)
		{
			userID = mStore_pref.get_UserId();
			if (userID == null && TextUtils.isEmpty(userID) && isInternetPresent == true)
			{

			}
		}

		boolean pauseOnScroll = true;
		boolean pauseOnFling = true;
		new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling);

		// The inbox loads only when both stored values are non-empty and a connection was
		// detected. Otherwise the list stays empty and no message is shown.
		if (token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID)
				&& isInternetPresent == true)
		{
			makeGetMessageReq();
		}
		// Opens the user picker from which a new conversation can be started.
		composeButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent newMessagesUserListActivityIntent = new Intent(getActivity(), NewMessagesUserListActivity.class);
				getActivity().startActivity(newMessagesUserListActivityIntent);
			}
		});
		/* Open the conversation of the tapped item */
		mRecyclerView.addOnItemTouchListener(
				new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
				{
					// Each guard below falls through to the same error dialog: a negative
					// position, an empty list, a null item or an empty sender id.
					@Override
					public void onItemClick(View view, int position)
					{
						if (position >= 0)
						{
							if (chatArrayList.size() > 0)
							{
								if (chatArrayList.get(position) != null)
								{
									if (HelperFunction.checkStringEmpty(chatArrayList.get(position).getSenderID()))
									{
										// For messages the current user sent, makeGetMessageReq
										// has already replaced senderID with the receiver's id. So
										// friendID is the other participant in both directions.
										friendID = chatArrayList.get(position).getSenderID();
										if (HelperFunction.checkStringEmpty(friendID))
										{
											Intent newMessageComposeActivity = new Intent(getActivity(), NewMessageComposeActivity.class);
											// NewMessageComposeActivity receives the id under the
											// "friendID" extra key.
											newMessageComposeActivity.putExtra("friendID", friendID);
											startActivity(newMessageComposeActivity);
										}
										else
											HelperFunction.successDiaglog("Error", "Can't send request." +
													" Try again!", getActivity());
									}
									else
										HelperFunction.successDiaglog("Error", "Can't send request." +
												" Try again!", getActivity());
								}
								else
									HelperFunction.successDiaglog("Error", "Can't send request." +
											" Try again!", getActivity());
							}
							else
								HelperFunction.successDiaglog("Error", "Can't send request." +
										" Try again!", getActivity());
						}
						else
							HelperFunction.successDiaglog("Error", "Can't send request." +
									" Try again!", getActivity());


					}
				})
		);
		return rootView;
	}

	/**
	 * Sends a screen-view hit named after this class on every resume, including returns from the
	 * compose screens.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		mTracker.setScreenName(MessagesFragment.class.getName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Forwards the URI to the listener only when one is attached.
	 */
	public void onButtonPressed(Uri uri)
	{
		if (mListener != null)
		{
			mListener.onFragmentInteraction(uri);
		}
	}

	/**
	 * Clearing the listener makes onButtonPressed a no-op after detach, so no callback reaches an
	 * activity the fragment has left.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	/**
	 * The isShowing check stops a second show when a request starts while the dialog is already
	 * up.
	 */
	private void showProgressDialog()
	{
		if (pDialog != null)
		{
			if (!pDialog.isShowing())
			{
				pDialog.show();
			}
		}
	}

	/**
	 * Safe to call from both the success and the error path, since dismiss is skipped when the
	 * dialog is not showing.
	 */
	private void hideProgressDialog()
	{
		if (pDialog != null)
		{
			if (pDialog.isShowing())
			{
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Posts the same token and user id pair to the inbox endpoint and builds the adapter from the
	 * response. Each entry's user data comes from a "user" object inside that entry, not from
	 * shared lookup maps.
	 */
	private void makeGetInboxReq()
	{
		showProgressDialog();
		JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
		@SuppressWarnings("deprecation")
		JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
				(GlobalConst.ServerBaseURL + GlobalConst.inboxURL),
				para, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					LogUtils.LOGD("Server Response", response.toString());
					// The dialog is hidden before the attachment check, so it goes away even when
					// the fragment has been detached.
					hideProgressDialog();
					// A response that arrives after the fragment is detached is dropped, because
					// the dialogs and the adapter all need the activity.
					if (getActivity() == null)
						return;
					if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
					{
						JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
						if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
						{
							String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
							if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
							{
								// New lists replace the old ones, so a reload shows only the
								// latest response instead of appending to earlier rows.
								chatArrayList = new ArrayList<>();
								userProfileList = new ArrayList<>();
								if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.messagesTag))
								{
									JSONArray messageJsonArray = serverDetailJSON.getJSONArray(GlobalConst.messagesTag);
									// A missing or empty array leaves the current adapter in
									// place.
									if (messageJsonArray != null && messageJsonArray.length() > 0)
									{
										for (int i = 0; i < messageJsonArray.length(); i++)
										{
											JSONObject messagesJson = messageJsonArray.getJSONObject(i);
											AllContactsUserModel userModel = new AllContactsUserModel();
											ChatModel chatModel = new ChatModel();
											if (messagesJson != null)
											{
												// An entry may wrap its fields in an inner object
												// under MessageTag. Fields are read from the inner
												// object when present, otherwise from the entry
												// itself.
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.MessageTag))
												{
													messagesJson = messagesJson.getJSONObject(GlobalConst.MessageTag);
												}
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.messageTag))
													chatModel.setMessage(messagesJson.getString(GlobalConst.messageTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.sentTimeTag))
												{
													long timeStamp = Long.parseLong(messagesJson.getString(GlobalConst.sentTimeTag));
													chatModel.setDate_added(HelperFunction.getDate(timeStamp));
												}
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.receiverIDTag))
													chatModel.setReceiverID(messagesJson.getString(GlobalConst.receiverIDTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag))
													chatModel.setSenderID(messagesJson.getString(GlobalConst.senderIdTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag))
													chatModel.setUser_id(messagesJson.getString(GlobalConst.senderIdTag));
												// isLeft is true when the current user is the
												// receiver, which marks an incoming message. For
												// example, with userID "7", receiver "7" gives true
												// and receiver "3" gives false.
												if (!chatModel.getReceiverID().equalsIgnoreCase(userID))
													chatModel.setLeft(false);
												else
													chatModel.setLeft(true);
												//Taking User
												messagesJson = messageJsonArray.getJSONObject(i);
												// Here messagesJson points back at the outer array
												// element, because the "user" object sits beside the
												// wrapped message, not inside it.
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.userTag))
												{
													JSONObject user = messagesJson.getJSONObject(GlobalConst.userTag);
													if (user != null)
													{
														if (HelperFunction.hasJSON(user, GlobalConst.idTag))
															userModel.setId(user.getString(GlobalConst.idTag));
														if (HelperFunction.hasJSON(user, GlobalConst.nameTag))
															userModel.setUserFullName(user.getString(GlobalConst.nameTag));
														if (HelperFunction.hasJSON(user, GlobalConst.imageTag))
															userModel.setImageURL(user.getString(GlobalConst.imageTag));
														// A profile is added only when the entry carries a
														// user object, whereas every non-null entry adds a
														// ChatModel.
														userProfileList.add(userModel);
													}
												}
												chatArrayList.add(chatModel);
											}
										}
										// A new adapter is created per response rather than
										// notifying the old one, which still holds the previous
										// lists.
										mAdapter = new MessageInboxListAdapter(chatArrayList, userProfileList,
												imageLoader, getActivity());
										mRecyclerView.setAdapter(mAdapter);
									}
								}
							}
							else
							{
								// For a non-200 status, the server's own error text is shown. If
								// the error tag is missing, a JSONException is thrown and the
								// general error dialog appears instead.
								HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),
										getActivity());
							}
						}
					}
					else
						HelperFunction.successDiaglog("Error", "Something went wrong!" +
								" Try again.", getActivity());
				}
				catch (JSONException e)
				{
					// Any malformed field or missing expected key ends parsing here. Rows parsed
					// before the failure are not shown, because the adapter is set only after the
					// loop.
					e.printStackTrace();
					HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", getActivity());
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Network, timeout and HTTP errors end here. The toast is skipped once the
				// fragment is detached, but the dialog is hidden either way.
				VolleyLog.d("server Error", "Error: " + error.getMessage());
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Error:" + error.getMessage(),
							Toast.LENGTH_LONG).show();
				hideProgressDialog();
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Both headers declare JSON, matching the JSONObject body that JsonObjectRequest
				// sends.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Accept", "application/json");
				return headers;
			}
		};
		// Adding request to request queue
		// set the retry policy
		getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
				1, 1f));
		// The shared request queue in AppController runs the request and posts the callbacks back
		// on the main thread.
		AppController.getInstance().addToRequestQueue(getRegisterReq);
	}

	/**
	 * Loads the conversation list. Names and images come from two maps in the response, keyed by
	 * user id, rather than from each message entry.
	 */
	private void makeGetMessageReq()
	{
		showProgressDialog();
		JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
		@SuppressWarnings("deprecation")
		JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
				(GlobalConst.ServerBaseURL + GlobalConst.listMessagesURL),
				para, new Response.Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					LogUtils.LOGD("Server Response", response.toString());
					hideProgressDialog();
					if (getActivity() == null)
						return;
					if (HelperFunction.hasJSON(response, GlobalConst.setResponseTag))
					{
						JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
						if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag))
						{
							String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
							if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag))
							{
								// Fresh lists on each success mean the new adapter and the click
								// listener share exactly these lists.
								chatArrayList = new ArrayList<>();
								userProfileList = new ArrayList<>();
								if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.messagesTag))
								{
									JSONArray messageJsonArray = serverDetailJSON.getJSONArray(GlobalConst.messagesTag);
									if (messageJsonArray != null && messageJsonArray.length() > 0)
									{
										for (int i = 0; i < messageJsonArray.length(); i++)
										{
											// Each non-null entry yields exactly one ChatModel and
											// one AllContactsUserModel, so index i in both lists
											// describes the same row.
											JSONObject messagesJson = messageJsonArray.getJSONObject(i);
											AllContactsUserModel userModel = new AllContactsUserModel();
											ChatModel chatModel = new ChatModel();
											if (messagesJson != null)
											{
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.MessageTag))
												{
													messagesJson = messagesJson.getJSONObject(GlobalConst.MessageTag);
												}
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.messageTag))
													chatModel.setMessage(messagesJson.getString(GlobalConst.messageTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.sentTimeTag))
												{
													long timeStamp = Long.parseLong(messagesJson.getString(GlobalConst.sentTimeTag));
													chatModel.setDate_added(HelperFunction.getDate(timeStamp));
												}
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.receiverIDTag))
													chatModel.setReceiverID(messagesJson.getString(GlobalConst.receiverIDTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag))
													chatModel.setSenderID(messagesJson.getString(GlobalConst.senderIdTag));
												if (HelperFunction.hasJSON(messagesJson, GlobalConst.senderIdTag))
													chatModel.setUser_id(messagesJson.getString(GlobalConst.senderIdTag));
												// isLeft is true when the current user is the
												// receiver, which marks the message as incoming.
												if (!chatModel.getReceiverID().equalsIgnoreCase(userID))
													chatModel.setLeft(false);
												else
													chatModel.setLeft(true);
												//Taking UserName
												if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.userNameTag))
												{
													// userNameTag maps user ids to display names for
													// everyone in the list. The lookup key is always the
													// id of the party who is not the current user.
													JSONObject userNameJson = serverDetailJSON.getJSONObject(GlobalConst.userNameTag);
													if (userNameJson != null && chatModel != null
															&& HelperFunction.checkStringEmpty(chatModel.getSenderID())
															&& HelperFunction.checkStringEmpty(chatModel.getReceiverID()))
													{

														// Example with userID "7": sender "3" and receiver
														// "7" looks up the name under "3". Sender "7" and
														// receiver "3" also looks up "3", and senderID is
														// then set to "3".
														if (chatModel.getReceiverID().equalsIgnoreCase(userID))
														{
															if (HelperFunction.hasJSON(userNameJson, chatModel.getSenderID()))
															{
																userModel.setUserFullName(userNameJson.getString(chatModel.getSenderID()));
																userModel.setId(chatModel.getSenderID());
																chatModel.setSenderID(chatModel.getSenderID());
															}
														}
														else
														{
															if (HelperFunction.hasJSON(userNameJson, chatModel.getReceiverID()))
															{
																userModel.setUserFullName(userNameJson.getString(chatModel.getReceiverID()));
																userModel.setId(chatModel.getReceiverID());
															}
															// When the current user sent the message, senderID
															// is overwritten with the receiver's id, also when the
															// map has no name for it. From here on it names the
															// other party, which the image lookup below and the
															// item click rely on.
															chatModel.setSenderID(chatModel.getReceiverID());
														}
													}
												}
												// The image URL is looked up in the same way as the
												// name, keyed by the other party's id. In the
												// outgoing case senderID already equals receiverID
												// here.
												if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.userImageTag))
												{
													JSONObject userImageJson = serverDetailJSON.getJSONObject(GlobalConst.userImageTag);
													if (userImageJson != null && chatModel != null
															&& HelperFunction.checkStringEmpty(chatModel.getSenderID())
															&& HelperFunction.checkStringEmpty(chatModel.getReceiverID()))
													{

														// The check on both ids above guards against empty
														// strings. Without it, the lookup would use an empty
														// key.
														if (chatModel.getReceiverID().equalsIgnoreCase(userID))
														{
															if (HelperFunction.hasJSON(userImageJson,
																	chatModel.getSenderID()))
															{
																userModel.setImageURL(userImageJson.getString(chatModel.getSenderID()));
															}
														}
														else
														{
															if (HelperFunction.hasJSON(userImageJson,
																	chatModel.getReceiverID()))
															{
																userModel.setImageURL(userImageJson.getString(chatModel.getReceiverID()));
															}
														}
													}
												}
												// The profile is added even when neither name nor
												// image was found, which keeps both lists
												// index-aligned for the adapter.
												userProfileList.add(userModel);
												chatArrayList.add(chatModel);
											}
										}
										// The adapter gets the new lists and the shared image
										// loader, and replaces whatever adapter was set before.
										mAdapter = new MessageInboxListAdapter(chatArrayList, userProfileList,
												imageLoader, getActivity());
										mRecyclerView.setAdapter(mAdapter);
									}
								}
							}
							else
							{
								// A non-200 status shows the server's error text. A missing error
								// tag throws a JSONException, which is caught and shown as a
								// general error.
								HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),
										getActivity());
							}
						}
					}
					else
						HelperFunction.successDiaglog("Error", "Something went wrong!" +
								" Try again.", getActivity());
				}
				catch (JSONException e)
				{
					// Malformed JSON or a missing required key stops the whole parse, so none of
					// the rows from this response are shown.
					e.printStackTrace();
					HelperFunction.successDiaglog("Error", "Something went wrong! Try again.", getActivity());
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// The same failure handling as the inbox request: log, toast only while attached,
				// then hide the dialog.
				VolleyLog.d("server Error", "Error: " + error.getMessage());
				if (getActivity() != null)
					Toast.makeText(getActivity(), "Error:" + error.getMessage(),
							Toast.LENGTH_LONG).show();
				hideProgressDialog();
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// JSON content type and accept headers, the same as the inbox request.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Accept", "application/json");
				return headers;
			}
		};
		// Adding request to request queue
		// set the retry policy
		getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
				1, 1f));
		AppController.getInstance().addToRequestQueue(getRegisterReq);
	}


	/**
	 * Clearing the menu removes any items the host activity added while this fragment's view is
	 * shown.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnFragmentInteractionListener
	{
		/**
		 * Receives the URI passed to onButtonPressed while a listener is attached.
		 */
		void onFragmentInteraction(Uri uri);
	}
}
