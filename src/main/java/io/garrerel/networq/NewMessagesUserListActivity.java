/*
 * Shows the signed-in user's friends as a list they can pick from to start a new message. onCreate
 * reads the saved token and user id and, when both are present and a connection was found, posts
 * them with Volley to the friends endpoint. The response listener builds AllContactsUserModel
 * entries into two lists: userProfileList feeds the adapter and click handling, while
 * userProfileList2 is the full set that the search box filters. Tapping a row opens
 * NewMessageComposeActivity with that user's id as the "friendID" extra. Typing in the toolbar
 * search narrows the shown rows by name through filter and the adapter's animateTo.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.garrerel.networq.adapters.NewMessagesUserListAdapter;
import io.garrerel.networq.adapters.RecyclerItemClickListener;
import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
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

public class NewMessagesUserListActivity extends AppCompatActivity {
	private static Bitmap bitmap = null;
	private Toolbar mToolbar;
	private BootstrapEditText userFullNameEditText;

	private String token;
	private String userID;

	/**
	 * Rows the adapter was built with; click positions index into this list.
	 */
	private ArrayList<AllContactsUserModel> userProfileList;
	/**
	 * Holds the same model objects as userProfileList; filter always reads from here so every
	 * query starts from the full loaded set.
	 */
	private ArrayList<AllContactsUserModel> userProfileList2;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private NewMessagesUserListAdapter newMessagesUserListAdapter;
	private RecyclerView.Adapter mAdapter;

	private String friendID;

	private ProgressDialog pDialog;

	WebServiceFunctions webServiceFunctions;

	static String json = "";

	ConnectionDetector cd;
	/**
	 * Checked once in onCreate only, so a connection that comes back later does not trigger a
	 * fetch.
	 */
	Boolean isInternetPresent = false;

	Store_pref mStore_pref;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_user_list);
		// Replaces the default uncaught-exception handler for every thread in the process, not
		// just this screen.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
				NewMessagesUserListActivity.this));
		AppController application = (AppController) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());
		// Enabling strict mode            
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// permitAll turns off every thread-policy check, so disk and network work on the main
			// thread is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		mToolbar.setLogo(R.mipmap.ic_launcher_2);
		mToolbar.setTitle("Select User");

		getSupportActionBar().setTitle("Select User");

		mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		userFullNameEditText = (BootstrapEditText) findViewById(R.id.userFullNameEditText);

		mRecyclerView = (RecyclerView) findViewById(R.id.userListRecycleView);
		// Row size does not depend on the adapter's contents, which lets RecyclerView skip
		// relayout of itself when items change.
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		mStore_pref = new Store_pref(this);

		// Loader image - will be shown before loading image
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.networq_logo)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.ic_empty)
				// resource or drawable
				.showImageOnFail(R.drawable.circle_photo)
				// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();

		imageLoader = ImageLoader.getInstance();
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);

		// Keeps the keyboard closed when the screen opens even though it holds an edit text.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mStore_pref = new Store_pref(this);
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

		userProfileList = new ArrayList<>();
		// The request is made only when both saved values are non-empty and a connection was
		// found; otherwise the list stays empty and no adapter is set.
		if (token != null && !TextUtils.isEmpty(token) && userID != null
				&& !TextUtils.isEmpty(userID) && isInternetPresent) {
			makeGetMyFollowersList();
		}

		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				this, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Before the fetch completes userProfileList is empty, so taps are
						// ignored; a row is opened only when its model exists and its id passes
						// HelperFunction.checkStringEmpty.
						if (position >= 0 && userProfileList.size() > 0
								&& userProfileList.get(position) != null
								&& HelperFunction.checkStringEmpty(userProfileList.get(position).getId())) {
							friendID = userProfileList.get(position).getId();
							Intent newMessageComposeActivity = new Intent(NewMessagesUserListActivity.this, NewMessageComposeActivity.class);
							newMessageComposeActivity.putExtra("friendID", friendID);
							startActivity(newMessageComposeActivity);
						}

					}
				}));

	}

	@Override
	protected void onResume() {
		// Google analytics
		super.onResume();
		// Reported on every resume, so returning from the compose screen counts as another view.
		mTracker.setScreenName(NewMessagesUserListActivity.class.getName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * The isShowing checks make show and hide safe to call more than once, as the success and
	 * error paths each call hide.
	 */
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
	 * Posts the token and user id as a JSON body and fills the list from the reply; all results
	 * arrive on Volley's callbacks, so the fields are updated after this method returns.
	 */
	private void makeGetMyFollowersList() {

		showProgressDialog();

		JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
		JsonObjectRequest getRegisterReq = new JsonObjectRequest(
				Request.Method.POST, GlobalConst.ServerBaseURL
				+ GlobalConst.getFriendsURL,
				para,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtils.LOGD("Server Response",
									response.toString());

							// The dialog is dismissed before parsing, so a JSONException thrown
							// later still leaves the screen usable; the catch reports it.
							hideProgressDialog();
							// The reply is nested: the status and the user array both sit inside
							// the object under setResponseTag, not at the top level.
							if (HelperFunction.hasJSON(response,
									GlobalConst.setResponseTag)) {
								JSONObject serverDetailJSON = response
										.getJSONObject(GlobalConst.setResponseTag);
								// When the status key is missing no dialog is shown and the list
								// stays as it was.
								if (HelperFunction.hasJSON(serverDetailJSON,
										GlobalConst.statusTag)) {
									String statusCode = serverDetailJSON
											.getString(GlobalConst.statusTag);
									// Compared ignoring case, so a status that differs from
									// status200Tag only in letter case still counts as success.
									if (statusCode
											.equalsIgnoreCase(GlobalConst.status200Tag)) {// Correct

										if (HelperFunction
												.hasJSON(
														serverDetailJSON,
														GlobalConst.suggestionTag)) {
											JSONArray suggestionJsonArray = serverDetailJSON
													.getJSONArray(GlobalConst.suggestionTag);
											// An empty or absent array leaves both lists and any
											// adapter from before untouched.
											if (suggestionJsonArray != null
													&& suggestionJsonArray
													.length() > 0) {
												// Both lists are replaced with new instances rather
												// than cleared, so the previous adapter keeps its
												// own list.
												userProfileList = new ArrayList<>();

												userProfileList2 = new ArrayList<>();

												for (int i = 0; i < suggestionJsonArray
														.length(); i++) {
													JSONObject userJsonObject = suggestionJsonArray
															.getJSONObject(i);
													AllContactsUserModel userModel = new AllContactsUserModel();
													// Elements without a user object are skipped
													// entirely; each field below is optional and a
													// missing key leaves that model field unset.
													if (userJsonObject != null
															&& HelperFunction
															.hasJSON(
																	userJsonObject,
																	GlobalConst.userTag)) {
														JSONObject user = userJsonObject
																.getJSONObject(GlobalConst.userTag);
														if (user != null) {
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.idTag)) {
																userModel
																		.setId(user
																				.getString(GlobalConst.idTag));
															}
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.nameTag)) {
																userModel
																		.setUserFullName(user
																				.getString(GlobalConst.nameTag));
															}
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.imageTag)) {
																userModel
																		.setImageURL(user
																				.getString(GlobalConst.imageTag));
															}

															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.jobTitleTag)) {
																userModel
																		.setJobTitle(user
																				.getString(GlobalConst.jobTitleTag));
															}
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.companyLogoTag)) {
																userModel
																		.setCompanyLogoURL(user
																				.getString(GlobalConst.companyLogoTag));
															}
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.companyNameTag)) {
																userModel
																		.setCompanyName(user
																				.getString(GlobalConst.companyNameTag));
															}
															if (HelperFunction
																	.hasJSON(
																			user,
																			GlobalConst.colorTag)) {
																userModel
																		.setColor(user
																				.getString(GlobalConst.colorTag));
															}

															// The same model instance goes into both lists, so a
															// change to one entry is seen through either list.
															userProfileList
																	.add(userModel);
															userProfileList2
																	.add(userModel);
														}

													}
												}
												// An adapter is created only when at least one user
												// was parsed, which is why the search listener
												// checks for a null adapter.
												if (userProfileList.size() > 0) {
													newMessagesUserListAdapter = new NewMessagesUserListAdapter(
															userProfileList,
															imageLoader,
															NewMessagesUserListActivity.this);
													mRecyclerView
															.setAdapter(newMessagesUserListAdapter);

												}
											}
										}

									} else {// Error
										// A non-success status shows the server's error_msg text;
										// if that key is absent getString throws and the catch
										// shows the generic message.
										HelperFunction
												.successDiaglog(
														"Error",
														serverDetailJSON
																.getString(GlobalConst.error_msg),
														NewMessagesUserListActivity.this);
									}
								}
							} else {
								HelperFunction
										.successDiaglog(
												"Error",
												"Something went wrong! Try again.",
												NewMessagesUserListActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							HelperFunction.successDiaglog("Error", "Something went wrong! Try again.",
									NewMessagesUserListActivity.this);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("server Error", "Error: " + error.getMessage());
				// Network failures, timeouts after the retry and non-2xx replies all land here
				// with Volley's error message.
				Toast.makeText(NewMessagesUserListActivity.this,
						"Error:" + error.getMessage(), Toast.LENGTH_LONG)
						.show();
				hideProgressDialog();
			}
		}
		) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Marks the body and the expected reply as JSON.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				headers.put("Accept", "application/json");
				return headers;
			}
		};
		// With one retry and Volley's default backoff multiplier of 1, the first attempt waits
		// 10000 ms and the retry waits 10000 + 10000 × 1 = 20000 ms before the error listener
		// runs.
		int socketTimeout = 10000; // 10 seconds
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		getRegisterReq.setRetryPolicy(policy);
		// The request runs on the shared application queue, so it is not cancelled when this
		// activity finishes.
		AppController.getInstance().addToRequestQueue(getRegisterReq);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);

		MenuItem item = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling; filtering
				// happens as the text changes.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				LogUtils.LOGI("Search filter", query);

				// Nothing to filter until the list has been loaded
				if (newMessagesUserListAdapter == null) {
					return true;
				}
				// The models argument passed here is not read by filter, which always searches
				// userProfileList2.
				ArrayList<AllContactsUserModel> filteredModelList = filter(
						userProfileList, query);
				newMessagesUserListAdapter.animateTo(filteredModelList);
				// Scrolls back to the top so the best matches are in view after the list shrinks
				// or grows.
				mRecyclerView.scrollToPosition(0);
				return true;
			}
		});
		return true;
	}

	/**
	 * Case-insensitive substring match on the full name; for the query "An", which becomes "an", a
	 * user named "Joanna" (lowercased to "joanna") is kept because it contains "an". An empty
	 * query matches every user, since any string contains the empty string. Both sides are
	 * lowercased with the device's default locale.
	 */
	private ArrayList<AllContactsUserModel> filter(
			ArrayList<AllContactsUserModel> models, String query) {
		query = query.toLowerCase();
		final ArrayList<AllContactsUserModel> filteredModelList = new ArrayList<>();

		for (AllContactsUserModel model : userProfileList2) {
			final String text = model.getUserFullName().toLowerCase();
			if (text.contains(query)) {
				filteredModelList.add(model);
			}
		}
		return filteredModelList;
	}

}
