/*
 * Lets the signed-in user pick one of ten business card layouts, each previewed with their own
 * profile data, and then passes the chosen number to InviteContactsActivity. onCreate reads the
 * stored token and user id, and it starts a Volley POST for the profile when both are present and
 * a connection is detected. It then binds every preview view and wires one click listener per
 * card. The response handler copies each field it finds into instance strings and calls
 * initSetTemplate, which pushes those strings and image URLs into the previews.
 * selectedCardTemplate is the state shared between the card listeners and the Next button, and it
 * starts at 0 to mean nothing chosen.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.utils.ConnectionDetector;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;
import io.garrerel.networq.utils.WebServiceFunctions;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one set of view fields per template, named temp1 to temp10. Templates 1 to 9 share the
 * same kinds of text and logo views, and templates 2 to 9 also have a company message view that
 * template 1 lacks. Template 10 has only a name, a job line, a company logo, a profile picture and
 * a coloured footer.
 */
public class BusinessCardTemplateActivity extends AppCompatActivity {

	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	/**
	 * Connectivity is sampled once in onCreate into isInternetPresent and is not rechecked later,
	 * so a connection that appears after the screen opens does not trigger the profile request.
	 */
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Analytics tracker taken from AppController, used for an event in onCreate and a screen view
	 * in onResume; onResume dereferences it, so onCreate must assign it first.
	 */
	private Tracker mTracker;
	ImageLoader imageLoader;
	/**
	 * One set of display options shared by every logo and profile image load in initSetTemplate.
	 */
	DisplayImageOptions options;
	/**
	 * Source of the stored session token and user id read in onCreate.
	 */
	Store_pref mStore_pref;
	WebServiceFunctions webServiceFunctions;
	/**
	 * userID and token must both be non-empty for makeGetProfileReq to run, and both are then
	 * placed in the request body.
	 */
	private String userID = null;
	private String token = null;
	/**
	 * Blocking dialog shown for the profile request; it is created in onCreate before
	 * makeGetProfileReq can call showProgressDialog.
	 */
	private ProgressDialog pDialog;

	/**
	 * Profile values copied from the server response. Each stays null when its key is absent from
	 * the response, and initSetTemplate gates every use with HelperFunction.checkStringEmpty.
	 */
	private String userFullName = null, companyMessage = null,
			linkedInURL = null, twitterURL = null, facebookURL = null,
			profileImageUrl = null, bCardColor = null, jobTitle = null,
			address1 = null, workNumber = null, faxNumber = null,
			companyEmail = null, companyName = null, companyImageUrl = null,
			website = null, address2 = null;

	private Button nextButton;
	private Toolbar mToolbar;

	private ImageView temp2FacebookLogoImageView, temp2TwitterLogoImageView,
			temp2LinkedInLogoImageView, temp2WebsiteLogoImageView,
			temp2CompanyLogoImageView;

	private TextView temp2CompanyNameTextView, temp2CompanyMessageTextView,
			temp2FullNameTextView, temp2JobTitleTextView,
			temp2AddressLine1TextView, temp2AddressLine2TextView,
			temp2PhoneNumberTextView, temp2EmailTextView, temp2WebsiteTextView;

	/**
	 * Tappable roots of the ten previews; tapping one sets selectedCardTemplate to that card's
	 * number.
	 */
	private CardView temp1card_view, temp2card_view, temp3card_view,
			temp4card_view, temp5card_view, temp6card_view, temp7card_view,
			temp8card_view, temp9card_view, temp10card_view;

	private ImageView temp1CompanyLogoImageView, temp1FacebookLogoImageView,
			temp1TwitterLogoImageView, temp1LinkedInLogoImageView,
			temp1WebsiteLogoImageView;

	private TextView temp1CompanyNameTextView, temp1FullNameTextView,
			temp1JobTitleTextView, temp1AddressLine1TextView,
			temp1AddressLine2TextView, temp1PhoneNumberTextView,
			temp1EmailTextView, temp1WebsiteTextView;

	private ImageView temp3CompanyLogoImageView, temp3FacebookLogoImageView,
			temp3TwitterLogoImageView, temp3LinkedInLogoImageView,
			temp3WebsiteLogoImageView;

	private TextView temp3CompanyNameTextView, temp3CompanyMessageTextView,
			temp3FullNameTextView, temp3JobTitleTextView,
			temp3AddressLine1TextView, temp3AddressLine2TextView,
			temp3PhoneNumberTextView, temp3EmailTextView, temp3WebsiteTextView;

	private ImageView temp4CompanyLogoImageView, temp4FacebookLogoImageView,
			temp4TwitterLogoImageView, temp4LinkedInLogoImageView,
			temp4WebsiteLogoImageView;

	private TextView temp4CompanyNameTextView, temp4CompanyMessageTextView,
			temp4FullNameTextView, temp4JobTitleTextView,
			temp4AddressLine1TextView, temp4AddressLine2TextView,
			temp4PhoneNumberTextView, temp4EmailTextView, temp4WebsiteTextView;

	private ImageView temp5CompanyLogoImageView, temp5FacebookLogoImageView,
			temp5TwitterLogoImageView, temp5LinkedInLogoImageView,
			temp5WebsiteLogoImageView;

	private TextView temp5CompanyNameTextView, temp5CompanyMessageTextView,
			temp5FullNameTextView, temp5JobTitleTextView,
			temp5AddressLine1TextView, temp5AddressLine2TextView,
			temp5PhoneNumberTextView, temp5EmailTextView, temp5WebsiteTextView;

	private ImageView temp6CompanyLogoImageView, temp6FacebookLogoImageView,
			temp6TwitterLogoImageView, temp6LinkedInLogoImageView,
			temp6WebsiteLogoImageView;

	private TextView temp6CompanyNameTextView, temp6CompanyMessageTextView,
			temp6FullNameTextView, temp6JobTitleTextView,
			temp6AddressLine1TextView, temp6AddressLine2TextView,
			temp6PhoneNumberTextView, temp6EmailTextView, temp6WebsiteTextView;

	private ImageView temp7CompanyLogoImageView, temp7FacebookLogoImageView,
			temp7TwitterLogoImageView, temp7LinkedInLogoImageView,
			temp7WebsiteLogoImageView;

	private TextView temp7CompanyNameTextView, temp7CompanyMessageTextView,
			temp7FullNameTextView, temp7JobTitleTextView,
			temp7AddressLine1TextView, temp7AddressLine2TextView,
			temp7PhoneNumberTextView, temp7EmailTextView, temp7WebsiteTextView;

	private ImageView temp8CompanyLogoImageView, temp8FacebookLogoImageView,
			temp8TwitterLogoImageView, temp8LinkedInLogoImageView,
			temp8WebsiteLogoImageView;

	private TextView temp8CompanyNameTextView, temp8CompanyMessageTextView,
			temp8FullNameTextView, temp8JobTitleTextView,
			temp8AddressLine1TextView, temp8AddressLine2TextView,
			temp8PhoneNumberTextView, temp8EmailTextView, temp8WebsiteTextView;

	private ImageView temp9CompanyLogoImageView, temp9FacebookLogoImageView,
			temp9TwitterLogoImageView, temp9LinkedInLogoImageView,
			temp9WebsiteLogoImageView;

	private TextView temp9CompanyNameTextView, temp9CompanyMessageTextView,
			temp9FullNameTextView, temp9JobTitleTextView,
			temp9AddressLine1TextView, temp9AddressLine2TextView,
			temp9PhoneNumberTextView, temp9EmailTextView, temp9WebsiteTextView;

	/**
	 * Template 10 has no address, phone, email, website or social views, only these images plus a
	 * name, a job line and a footer.
	 */
	private ImageView temp10CompanyLogoImageView, temp10ProfilePicImageView;

	private TextView temp10FullNameTextView, temp10JobTitleTextView;

	/**
	 * Background of this footer is taken from bCardColor in initSetTemplate.
	 */
	private LinearLayout temp10bCardFooterLinearLayout;

	/**
	 * 0 means no template is chosen. The card listeners set values 1 to 10, and the Next button
	 * only proceeds when the value is above 0. Tapping another card overwrites the choice, so the
	 * last tap wins.
	 */
	private int selectedCardTemplate = 0;
	MultipartEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, because every view field comes
		// from activity_business_card_template.
		setContentView(R.layout.activity_business_card_template);

		// Installed as the process-wide default handler, so it receives uncaught exceptions from
		// every thread of the app, not just this screen, and it replaces whatever handler was set
		// before.
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

		// Get tracker.
		AppController application = (AppController) getApplication();
		mTracker = application.getDefaultTracker();
		// An event with category Action and action Share is sent on every onCreate, which includes
		// each recreation of the activity, such as after a rotation.
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
				.setAction("Share").build());

		// On API level 10 and up (SDK_INT > 9), the thread policy is replaced by one that permits
		// everything, so StrictMode reports no disk or network access made on this main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// binding toolbar
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// The toolbar must be installed as the support action bar before getSupportActionBar is
		// used on the next lines.
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mToolbar.setLogo(R.mipmap.ic_launcher_2);
		mToolbar.setTitle("Select a Business Card Template");

		getSupportActionBar().setTitle("Select a Business Card Template");

		pDialog = new ProgressDialog(BusinessCardTemplateActivity.this);
		pDialog.setMessage("Please wait...");
		// The dialog cannot be cancelled, so Back does not dismiss it. Only hideProgressDialog
		// closes it, on a parsed reply, a parse failure or a network error.
		pDialog.setCancelable(false);
		cd = new ConnectionDetector(getApplicationContext());
		// A single snapshot taken here; the request check below uses this value.
		isInternetPresent = cd.isConnectingToInternet();

		// Shows networq_logo while loading, ic_empty for an empty URI and your_logo_here when
		// loading fails. Images are cached in memory and on disk, so the same company logo URL
		// used for ten views can be served from cache. RGB_565 stores 2 bytes per pixel instead of
		// 4 for ARGB_8888, so a 400 by 400 logo takes 320,000 bytes rather than 640,000, at the
		// cost of transparency. A corner radius of 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.networq_logo)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.your_logo_here).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Universal Image Loader singleton shared across the app; every displayImage call in
		// initSetTemplate goes through it.
		imageLoader = ImageLoader.getInstance();

		mStore_pref = new Store_pref(BusinessCardTemplateActivity.this);

		webServiceFunctions = new WebServiceFunctions();

		// check if token available

		if (mStore_pref != null) {
			// The token is read from stored preferences; together with the user id it decides
			// below whether the profile is fetched.
			token = mStore_pref.get_user_token();
			if (token != null && !TextUtils.isEmpty(token)) {

			} else {
				if (isInternetPresent) {
				}
			}
		}

		if (mStore_pref != null) {
			// The user id is read the same way and is the second value the request check below
			// needs.
			userID = mStore_pref.get_UserId();

			if (userID != null && !TextUtils.isEmpty(userID)) {

			} else {
				if (isInternetPresent) {
				}
			}
		}

		// The profile is requested only when the token and user id are both non-empty and a
		// connection was detected. Otherwise the previews keep their layout text and images, and
		// the user can still pick a template.
		if ((token != null && !TextUtils.isEmpty(token))
				&& (userID != null && !TextUtils.isEmpty(userID))
				&& isInternetPresent) {
			// Volley delivers the response on the main thread, which cannot run it until onCreate
			// returns, so every view field bound below is set before initSetTemplate touches it.
			// The progress dialog created above must already exist when this call is made.
			makeGetProfileReq();
		}

		// binding view
		nextButton = (Button) findViewById(R.id.nextButton);

		// temp 1
		temp1card_view = (CardView) findViewById(R.id.temp1card_view);
		// Template 1 binds no company message view, so initSetTemplate skips it for
		// companyMessage.
		temp1CompanyLogoImageView = (ImageView) findViewById(R.id.temp1CompanyLogoImageView);
		temp1CompanyNameTextView = (TextView) findViewById(R.id.temp1CompanyNameTextView);
		temp1FullNameTextView = (TextView) findViewById(R.id.temp1FullNameTextView);
		temp1JobTitleTextView = (TextView) findViewById(R.id.temp1JobTitleTextView);
		temp1AddressLine1TextView = (TextView) findViewById(R.id.temp1AddressLine1TextView);
		temp1AddressLine2TextView = (TextView) findViewById(R.id.temp1AddressLine2TextView);
		temp1PhoneNumberTextView = (TextView) findViewById(R.id.temp1PhoneNumberTextView);
		temp1EmailTextView = (TextView) findViewById(R.id.temp1EmailTextView);
		temp1WebsiteTextView = (TextView) findViewById(R.id.temp1WebsiteTextView);
		temp1FacebookLogoImageView = (ImageView) findViewById(R.id.temp1FacebookLogoImageView);
		temp1TwitterLogoImageView = (ImageView) findViewById(R.id.temp1TwitterLogoImageView);
		temp1LinkedInLogoImageView = (ImageView) findViewById(R.id.temp1LinkedInLogoImageView);
		temp1WebsiteLogoImageView = (ImageView) findViewById(R.id.temp1WebsiteLogoImageView);

		// temp 2
		temp2card_view = (CardView) findViewById(R.id.temp2card_view);
		temp2CompanyNameTextView = (TextView) findViewById(R.id.temp2CompanyNameTextView);
		temp2CompanyMessageTextView = (TextView) findViewById(R.id.temp2CompanyMessageTextView);
		temp2FullNameTextView = (TextView) findViewById(R.id.temp2FullNameTextView);
		temp2JobTitleTextView = (TextView) findViewById(R.id.temp2JobTitleTextView);
		temp2AddressLine1TextView = (TextView) findViewById(R.id.temp2AddressLine1TextView);
		temp2AddressLine2TextView = (TextView) findViewById(R.id.temp2AddressLine2TextView);
		temp2PhoneNumberTextView = (TextView) findViewById(R.id.temp2PhoneNumberTextView);
		temp2EmailTextView = (TextView) findViewById(R.id.temp2EmailTextView);
		temp2CompanyLogoImageView = (ImageView) findViewById(R.id.temp2CompanyLogoImageView);
		temp2WebsiteTextView = (TextView) findViewById(R.id.temp2WebsiteTextView);
		temp2FacebookLogoImageView = (ImageView) findViewById(R.id.temp2FacebookLogoImageView);
		temp2TwitterLogoImageView = (ImageView) findViewById(R.id.temp2TwitterLogoImageView);
		temp2LinkedInLogoImageView = (ImageView) findViewById(R.id.temp2LinkedInLogoImageView);
		temp2WebsiteLogoImageView = (ImageView) findViewById(R.id.temp2WebsiteLogoImageView);

		// temp 3

		temp3card_view = (CardView) findViewById(R.id.temp3card_view);
		temp3CompanyLogoImageView = (ImageView) findViewById(R.id.temp3CompanyLogoImageView);
		temp3FullNameTextView = (TextView) findViewById(R.id.temp3FullNameTextView);
		temp3JobTitleTextView = (TextView) findViewById(R.id.temp3JobTitleTextView);
		temp3EmailTextView = (TextView) findViewById(R.id.temp3EmailTextView);
		temp3PhoneNumberTextView = (TextView) findViewById(R.id.temp3PhoneNumberTextView);
		temp3CompanyNameTextView = (TextView) findViewById(R.id.temp3CompanyNameTextView);
		temp3CompanyMessageTextView = (TextView) findViewById(R.id.temp3CompanyMessageTextView);
		temp3AddressLine1TextView = (TextView) findViewById(R.id.temp3AddressLine1TextView);
		temp3AddressLine2TextView = (TextView) findViewById(R.id.temp3AddressLine2TextView);
		temp3WebsiteTextView = (TextView) findViewById(R.id.temp3WebsiteTextView);
		temp3FacebookLogoImageView = (ImageView) findViewById(R.id.temp3FacebookLogoImageView);
		temp3TwitterLogoImageView = (ImageView) findViewById(R.id.temp3TwitterLogoImageView);
		temp3LinkedInLogoImageView = (ImageView) findViewById(R.id.temp3LinkedInLogoImageView);
		temp3WebsiteLogoImageView = (ImageView) findViewById(R.id.temp3WebsiteLogoImageView);
		// temp 4

		temp4card_view = (CardView) findViewById(R.id.temp4card_view);
		temp4CompanyLogoImageView = (ImageView) findViewById(R.id.temp4CompanyLogoImageView);
		temp4FullNameTextView = (TextView) findViewById(R.id.temp4FullNameTextView);
		temp4JobTitleTextView = (TextView) findViewById(R.id.temp4JobTitleTextView);
		temp4EmailTextView = (TextView) findViewById(R.id.temp4EmailTextView);
		temp4PhoneNumberTextView = (TextView) findViewById(R.id.temp4PhoneNumberTextView);
		temp4CompanyNameTextView = (TextView) findViewById(R.id.temp4CompanyNameTextView);
		temp4CompanyMessageTextView = (TextView) findViewById(R.id.temp4CompanyMessageTextView);
		temp4AddressLine1TextView = (TextView) findViewById(R.id.temp4AddressLine1TextView);
		temp4AddressLine2TextView = (TextView) findViewById(R.id.temp4AddressLine2TextView);
		temp4WebsiteTextView = (TextView) findViewById(R.id.temp4WebsiteTextView);
		temp4FacebookLogoImageView = (ImageView) findViewById(R.id.temp4FacebookLogoImageView);
		temp4TwitterLogoImageView = (ImageView) findViewById(R.id.temp4TwitterLogoImageView);
		temp4LinkedInLogoImageView = (ImageView) findViewById(R.id.temp4LinkedInLogoImageView);
		temp4WebsiteLogoImageView = (ImageView) findViewById(R.id.temp4WebsiteLogoImageView);

		// temp 5

		temp5card_view = (CardView) findViewById(R.id.temp5card_view);
		temp5CompanyLogoImageView = (ImageView) findViewById(R.id.temp5CompanyLogoImageView);
		temp5FullNameTextView = (TextView) findViewById(R.id.temp5FullNameTextView);
		temp5JobTitleTextView = (TextView) findViewById(R.id.temp5JobTitleTextView);
		temp5EmailTextView = (TextView) findViewById(R.id.temp5EmailTextView);
		temp5PhoneNumberTextView = (TextView) findViewById(R.id.temp5PhoneNumberTextView);
		temp5CompanyNameTextView = (TextView) findViewById(R.id.temp5CompanyNameTextView);
		temp5CompanyMessageTextView = (TextView) findViewById(R.id.temp5CompanyMessageTextView);
		temp5AddressLine1TextView = (TextView) findViewById(R.id.temp5AddressLine1TextView);
		temp5AddressLine2TextView = (TextView) findViewById(R.id.temp5AddressLine2TextView);
		temp5WebsiteTextView = (TextView) findViewById(R.id.temp5WebsiteTextView);
		temp5FacebookLogoImageView = (ImageView) findViewById(R.id.temp5FacebookLogoImageView);
		temp5TwitterLogoImageView = (ImageView) findViewById(R.id.temp5TwitterLogoImageView);
		temp5LinkedInLogoImageView = (ImageView) findViewById(R.id.temp5LinkedInLogoImageView);
		temp5WebsiteLogoImageView = (ImageView) findViewById(R.id.temp5WebsiteLogoImageView);

		// temp 6

		temp6card_view = (CardView) findViewById(R.id.temp6card_view);
		temp6CompanyLogoImageView = (ImageView) findViewById(R.id.temp6CompanyLogoImageView);
		temp6FullNameTextView = (TextView) findViewById(R.id.temp6FullNameTextView);
		temp6JobTitleTextView = (TextView) findViewById(R.id.temp6JobTitleTextView);
		temp6EmailTextView = (TextView) findViewById(R.id.temp6EmailTextView);
		temp6PhoneNumberTextView = (TextView) findViewById(R.id.temp6PhoneNumberTextView);
		temp6CompanyNameTextView = (TextView) findViewById(R.id.temp6CompanyNameTextView);
		temp6CompanyMessageTextView = (TextView) findViewById(R.id.temp6CompanyMessageTextView);
		temp6AddressLine1TextView = (TextView) findViewById(R.id.temp6AddressLine1TextView);
		temp6AddressLine2TextView = (TextView) findViewById(R.id.temp6AddressLine2TextView);
		temp6WebsiteTextView = (TextView) findViewById(R.id.temp6WebsiteTextView);
		temp6FacebookLogoImageView = (ImageView) findViewById(R.id.temp6FacebookLogoImageView);
		temp6TwitterLogoImageView = (ImageView) findViewById(R.id.temp6TwitterLogoImageView);
		temp6LinkedInLogoImageView = (ImageView) findViewById(R.id.temp6LinkedInLogoImageView);
		temp6WebsiteLogoImageView = (ImageView) findViewById(R.id.temp6WebsiteLogoImageView);

		// temp 7

		temp7card_view = (CardView) findViewById(R.id.temp7card_view);
		temp7CompanyLogoImageView = (ImageView) findViewById(R.id.temp7CompanyLogoImageView);
		temp7FullNameTextView = (TextView) findViewById(R.id.temp7FullNameTextView);
		temp7JobTitleTextView = (TextView) findViewById(R.id.temp7JobTitleTextView);
		temp7EmailTextView = (TextView) findViewById(R.id.temp7EmailTextView);
		temp7PhoneNumberTextView = (TextView) findViewById(R.id.temp7PhoneNumberTextView);
		temp7CompanyNameTextView = (TextView) findViewById(R.id.temp7CompanyNameTextView);
		temp7CompanyMessageTextView = (TextView) findViewById(R.id.temp7CompanyMessageTextView);
		temp7AddressLine1TextView = (TextView) findViewById(R.id.temp7AddressLine1TextView);
		temp7AddressLine2TextView = (TextView) findViewById(R.id.temp7AddressLine2TextView);
		temp7WebsiteTextView = (TextView) findViewById(R.id.temp7WebsiteTextView);
		temp7FacebookLogoImageView = (ImageView) findViewById(R.id.temp7FacebookLogoImageView);
		temp7TwitterLogoImageView = (ImageView) findViewById(R.id.temp7TwitterLogoImageView);
		temp7LinkedInLogoImageView = (ImageView) findViewById(R.id.temp7LinkedInLogoImageView);
		temp7WebsiteLogoImageView = (ImageView) findViewById(R.id.temp7WebsiteLogoImageView);

		// temp 8

		temp8card_view = (CardView) findViewById(R.id.temp8card_view);
		temp8CompanyLogoImageView = (ImageView) findViewById(R.id.temp8CompanyLogoImageView);
		temp8FullNameTextView = (TextView) findViewById(R.id.temp8FullNameTextView);
		temp8JobTitleTextView = (TextView) findViewById(R.id.temp8JobTitleTextView);
		temp8EmailTextView = (TextView) findViewById(R.id.temp8EmailTextView);
		temp8PhoneNumberTextView = (TextView) findViewById(R.id.temp8PhoneNumberTextView);
		temp8CompanyNameTextView = (TextView) findViewById(R.id.temp8CompanyNameTextView);
		temp8CompanyMessageTextView = (TextView) findViewById(R.id.temp8CompanyMessageTextView);
		temp8AddressLine1TextView = (TextView) findViewById(R.id.temp8AddressLine1TextView);
		temp8AddressLine2TextView = (TextView) findViewById(R.id.temp8AddressLine2TextView);
		temp8WebsiteTextView = (TextView) findViewById(R.id.temp8WebsiteTextView);
		temp8FacebookLogoImageView = (ImageView) findViewById(R.id.temp8FacebookLogoImageView);
		temp8TwitterLogoImageView = (ImageView) findViewById(R.id.temp8TwitterLogoImageView);
		temp8LinkedInLogoImageView = (ImageView) findViewById(R.id.temp8LinkedInLogoImageView);
		temp8WebsiteLogoImageView = (ImageView) findViewById(R.id.temp8WebsiteLogoImageView);

		// temp 9

		temp9card_view = (CardView) findViewById(R.id.temp9card_view);
		temp9CompanyLogoImageView = (ImageView) findViewById(R.id.temp9CompanyLogoImageView);
		temp9FullNameTextView = (TextView) findViewById(R.id.temp9FullNameTextView);
		temp9JobTitleTextView = (TextView) findViewById(R.id.temp9JobTitleTextView);
		temp9EmailTextView = (TextView) findViewById(R.id.temp9EmailTextView);
		temp9PhoneNumberTextView = (TextView) findViewById(R.id.temp9PhoneNumberTextView);
		temp9CompanyNameTextView = (TextView) findViewById(R.id.temp9CompanyNameTextView);
		temp9CompanyMessageTextView = (TextView) findViewById(R.id.temp9CompanyMessageTextView);
		temp9AddressLine1TextView = (TextView) findViewById(R.id.temp9AddressLine1TextView);
		temp9AddressLine2TextView = (TextView) findViewById(R.id.temp9AddressLine2TextView);
		temp9WebsiteTextView = (TextView) findViewById(R.id.temp9WebsiteTextView);
		temp9FacebookLogoImageView = (ImageView) findViewById(R.id.temp9FacebookLogoImageView);
		temp9TwitterLogoImageView = (ImageView) findViewById(R.id.temp9TwitterLogoImageView);
		temp9LinkedInLogoImageView = (ImageView) findViewById(R.id.temp9LinkedInLogoImageView);
		temp9WebsiteLogoImageView = (ImageView) findViewById(R.id.temp9WebsiteLogoImageView);

		// temp 10
		temp10card_view = (CardView) findViewById(R.id.temp10card_view);
		// Template 10 binds only a logo, a profile picture, a name, a job line and a footer
		// layout.
		temp10CompanyLogoImageView = (ImageView) findViewById(R.id.temp10CompanyLogoImageView);
		temp10ProfilePicImageView = (ImageView) findViewById(R.id.temp10ProfilePicImageView);
		temp10FullNameTextView = (TextView) findViewById(R.id.temp10FullNameTextView);
		temp10JobTitleTextView = (TextView) findViewById(R.id.temp10JobTitleTextView);
		temp10bCardFooterLinearLayout = (LinearLayout) findViewById(R.id.temp10bCardFooterLinearLayout);

		// Next requires a choice. With selectedCardTemplate at 0 it shows a dialog instead of
		// navigating.
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedCardTemplate > 0) {
					Intent confirmBusinessCardTemplageActivityIntent = new Intent(
							BusinessCardTemplateActivity.this,
							InviteContactsActivity.class);
					// The chosen number travels as an int extra under the key
					// selectedCardTemplate, so any reader must use that key; after tapping the
					// third card the extra is 3.
					confirmBusinessCardTemplageActivityIntent.putExtra(
							"selectedCardTemplate", selectedCardTemplate);
					startActivity(confirmBusinessCardTemplageActivityIntent);
				} else {
					// customised dialog
					HelperFunction
							.successDiaglog(
									"Select Template",
									"Please click on any template for selection.",
									BusinessCardTemplateActivity.this);

				}

			}
		});

		temp1card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each card listener stores its own 1-based number and confirms with a toast. No
				// visual selection state is kept, so the toast is the only feedback.
				selectedCardTemplate = 1;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 1 selected.");
			}
		});

		temp2card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 2;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 2 selected.");
			}
		});

		temp3card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 3;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 3 selected.");
			}
		});

		temp4card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 4;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 4 selected.");
			}
		});

		temp5card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 5;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 5 selected.");
			}
		});

		temp6card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 6;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 6 selected.");
			}
		});

		temp7card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 7;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 7 selected.");
			}
		});

		temp8card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 8;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 8 selected.");
			}
		});

		temp9card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedCardTemplate = 9;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 9 selected.");
			}
		});

		temp10card_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 10 is the highest value any listener sets, so the Next button passes on a value
				// from 1 to 10.
				selectedCardTemplate = 10;
				HelperFunction.makeToast(BusinessCardTemplateActivity.this,
						"Template 10 selected.");
			}
		});

	}

	/**
	 * Method to display the progress dialog
	 */
	private void showProgressDialog() {
		// Checking isShowing avoids calling show a second time while the dialog is already up.
		if (pDialog != null) {
			if (!pDialog.isShowing()) {
				pDialog.show();
			}
		}
	}

	/**
	 * Method to hide the progress dialog
	 */
	private void hideProgressDialog() {
		// Dismiss only when showing, so the success, parse-failure and network-error paths can
		// each call this without checking first.
		if (pDialog != null) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including a return from a later screen, reports a screen view named by the
		// fully qualified class name.
		mTracker.setScreenName(BusinessCardTemplateActivity.class.getName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void makeGetProfileReq() {
		// The dialog is shown before the request is queued, so it covers the whole round trip.
		showProgressDialog();

		// The JSON request body is built from the session token and user id read in onCreate.
		JSONObject para = webServiceFunctions.getUserProfileParam(token, userID);
		// POSTs the body to ServerBaseURL plus getProfileURL. Volley parses the reply as a
		// JSONObject and calls one of the two listeners below on the main thread.
		JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
				GlobalConst.ServerBaseURL + GlobalConst.getProfileURL, para,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							LogUtils.LOGD("Server Response",
									response.toString());
							// The dialog is dismissed before any parsing, so it also closes for
							// replies that later throw JSONException.
							hideProgressDialog();
							// The expected shape is an outer object whose setResponseTag key holds
							// the details. Without that key, a generic error dialog is shown.
							if (HelperFunction.hasJSON(response,
									GlobalConst.setResponseTag)) {
								JSONObject serverDetailJSON = response
										.getJSONObject(GlobalConst.setResponseTag);

								// If the inner object has no status key, nothing further happens:
								// no fields are copied and no dialog appears.
								if (HelperFunction.hasJSON(serverDetailJSON,
										GlobalConst.statusTag)) {
									String statusCode = serverDetailJSON
											.getString(GlobalConst.statusTag);

									// The status is compared case-insensitively with status200Tag.
									// Any other value shows the server's error_msg text in a
									// dialog, and if that key is missing, getString throws and the
									// catch below shows the generic message instead.
									if (statusCode
											.equalsIgnoreCase(GlobalConst.status200Tag)) {

										// Every field is optional. Each one is copied only when
										// HelperFunction.hasJSON reports its key, so a missing key
										// leaves the earlier value, which is null on first load.
										if (HelperFunction
												.hasJSON(
														serverDetailJSON,
														GlobalConst.address1Tag)) {
											address2 = serverDetailJSON
													.getString(GlobalConst.address1Tag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.faxNoTag)) {
											faxNumber = serverDetailJSON
													.getString(GlobalConst.faxNoTag);
										}

										if (HelperFunction
												.hasJSON(
														serverDetailJSON,
														GlobalConst.companyNameTag)) {
											companyName = serverDetailJSON
													.getString(GlobalConst.companyNameTag);
										}
										if (HelperFunction
												.hasJSON(
														serverDetailJSON,
														GlobalConst.companySloganTag)) {
											companyMessage = serverDetailJSON
													.getString(GlobalConst.companySloganTag);
										}
										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.nameTag)) {
											userFullName = serverDetailJSON
													.getString(GlobalConst.nameTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.companyEmailTag)) {
											companyEmail = serverDetailJSON
													.getString(GlobalConst.companyEmailTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.companyLogoTag)) {
											companyImageUrl = serverDetailJSON
													.getString(GlobalConst.companyLogoTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.workNoTag)) {
											workNumber = serverDetailJSON
													.getString(GlobalConst.workNoTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.addressTag)) {
											address1 = serverDetailJSON
													.getString(GlobalConst.addressTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.jobTitleTag)) {
											jobTitle = serverDetailJSON
													.getString(GlobalConst.jobTitleTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.websiteTag)) {
											website = serverDetailJSON
													.getString(GlobalConst.websiteTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.linkedInUrlTag)) {
											linkedInURL = serverDetailJSON
													.getString(GlobalConst.linkedInUrlTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.twitterUrlTag)) {
											twitterURL = serverDetailJSON
													.getString(GlobalConst.twitterUrlTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.fbUrlTag)) {
											facebookURL = serverDetailJSON
													.getString(GlobalConst.fbUrlTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.imageTag)) {
											// Stored as the server sends it. initSetTemplate
											// prefixes it with the server and image base paths.
											profileImageUrl = serverDetailJSON
													.getString(GlobalConst.imageTag);
										}

										if (HelperFunction.hasJSON(
												serverDetailJSON,
												GlobalConst.colorTag)) {
											// Kept as text here and parsed into a colour int only
											// in initSetTemplate.
											bCardColor = serverDetailJSON
													.getString(GlobalConst.colorTag);
										}

										// Runs only on a 200 status, after all fields are copied,
										// so the previews are filled in a single pass with the
										// complete set.
										initSetTemplate();

									} else {

										// customised dialog
										HelperFunction
												.successDiaglog(
														"Error",
														serverDetailJSON
																.getString(GlobalConst.error_msg),
														BusinessCardTemplateActivity.this);

									}

								}

							} else {
								// Reached when the outer response object lacks setResponseTag.
								HelperFunction.successDiaglog("Error",
										"Something went wrong! Try again.",
										BusinessCardTemplateActivity.this);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Any JSONException from getJSONObject or getString, including a
							// missing error_msg, ends here with the same generic dialog; the
							// progress dialog is already hidden by then.
							HelperFunction.successDiaglog("Error",
									"Something went wrong! Try again.",
									BusinessCardTemplateActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Logged through VolleyLog under the tag server Error before the user sees
						// anything.
						VolleyLog.d("server Error",
								"Error: " + error.getMessage());

						// Covers timeouts after retries, connection failures and HTTP replies
						// outside the 2xx range. getMessage may be null, which produces a toast
						// reading Error:null.
						HelperFunction.makeToast(
								BusinessCardTemplateActivity.this, "Error:"
										+ error.getMessage());
						// The dialog is hidden here as well; because it cannot be cancelled,
						// leaving this out would keep the screen blocked after a failure.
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
		// The initial timeout is 10000 ms, with Volley's default retry count and backoff
		// multiplier. With the library defaults of one retry and a multiplier of 1, the retry
		// waits up to 10000 + 10000 × 1 = 20000 ms, so an unresponsive server takes about 30
		// seconds to reach the error listener.
		getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued on the app-wide Volley queue held by AppController.
		AppController.getInstance().addToRequestQueue(getRegisterReq);
	}

	/**
	 * Copies the profile strings into the matching views of each template and starts the image
	 * loads. Each block is gated by HelperFunction.checkStringEmpty on its value, so a field that
	 * fails the check leaves those views as the layout defines them. It is called only from the
	 * 200 branch of makeGetProfileReq, on the main thread.
	 */
	private void initSetTemplate() {

		// The full name is the only text that goes to all ten templates.
		if (HelperFunction.checkStringEmpty(userFullName)) {
			temp1FullNameTextView.setText(userFullName);
			temp2FullNameTextView.setText(userFullName);
			temp3FullNameTextView.setText(userFullName);
			temp4FullNameTextView.setText(userFullName);
			temp5FullNameTextView.setText(userFullName);
			temp6FullNameTextView.setText(userFullName);
			temp7FullNameTextView.setText(userFullName);
			temp8FullNameTextView.setText(userFullName);
			temp9FullNameTextView.setText(userFullName);
			temp10FullNameTextView.setText(userFullName);
		}

		// Address, company name, email, phone and website fill templates 1 to 9 only, because
		// template 10 has no views for them.
		if (HelperFunction.checkStringEmpty(address1)) {
			temp1AddressLine1TextView.setText(address1);
			temp2AddressLine1TextView.setText(address1);
			temp3AddressLine1TextView.setText(address1);
			temp4AddressLine1TextView.setText(address1);
			temp5AddressLine1TextView.setText(address1);
			temp6AddressLine1TextView.setText(address1);
			temp7AddressLine1TextView.setText(address1);
			temp8AddressLine1TextView.setText(address1);
			temp9AddressLine1TextView.setText(address1);
		}

		if (HelperFunction.checkStringEmpty(address2)) {
			temp1AddressLine2TextView.setText(address2);
			temp2AddressLine2TextView.setText(address2);
			temp3AddressLine2TextView.setText(address2);
			temp4AddressLine2TextView.setText(address2);
			temp5AddressLine2TextView.setText(address2);
			temp6AddressLine2TextView.setText(address2);
			temp7AddressLine2TextView.setText(address2);
			temp8AddressLine2TextView.setText(address2);
			temp9AddressLine2TextView.setText(address2);
		}

		if (HelperFunction.checkStringEmpty(faxNumber)) {

		}

		if (HelperFunction.checkStringEmpty(companyName)) {
			temp1CompanyNameTextView.setText(companyName);
			temp2CompanyNameTextView.setText(companyName);
			temp3CompanyNameTextView.setText(companyName);
			temp4CompanyNameTextView.setText(companyName);
			temp5CompanyNameTextView.setText(companyName);
			temp6CompanyNameTextView.setText(companyName);
			temp7CompanyNameTextView.setText(companyName);
			temp8CompanyNameTextView.setText(companyName);
			temp9CompanyNameTextView.setText(companyName);
		}

		// The company message has views in templates 2 to 9 only, because template 1 has none.
		if (HelperFunction.checkStringEmpty(companyMessage)) {
			temp2CompanyMessageTextView.setText(companyMessage);
			temp3CompanyMessageTextView.setText(companyMessage);
			temp4CompanyMessageTextView.setText(companyMessage);
			temp5CompanyMessageTextView.setText(companyMessage);
			temp6CompanyMessageTextView.setText(companyMessage);
			temp7CompanyMessageTextView.setText(companyMessage);
			temp8CompanyMessageTextView.setText(companyMessage);
			temp9CompanyMessageTextView.setText(companyMessage);
		}

		if (HelperFunction.checkStringEmpty(companyEmail)) {
			temp1EmailTextView.setText(companyEmail);
			temp2EmailTextView.setText(companyEmail);
			temp3EmailTextView.setText(companyEmail);
			temp4EmailTextView.setText(companyEmail);
			temp5EmailTextView.setText(companyEmail);
			temp6EmailTextView.setText(companyEmail);
			temp7EmailTextView.setText(companyEmail);
			temp8EmailTextView.setText(companyEmail);
			temp9EmailTextView.setText(companyEmail);
		}

		if (HelperFunction.checkStringEmpty(workNumber)) {
			temp1PhoneNumberTextView.setText(workNumber);
			temp2PhoneNumberTextView.setText(workNumber);
			temp3PhoneNumberTextView.setText(workNumber);
			temp4PhoneNumberTextView.setText(workNumber);
			temp5PhoneNumberTextView.setText(workNumber);
			temp6PhoneNumberTextView.setText(workNumber);
			temp7PhoneNumberTextView.setText(workNumber);
			temp8PhoneNumberTextView.setText(workNumber);
			temp9PhoneNumberTextView.setText(workNumber);
		}

		// The plain job title goes to templates 1 to 9; template 10 gets a combined line below.
		if (HelperFunction.checkStringEmpty(jobTitle)) {
			temp1JobTitleTextView.setText(jobTitle);
			temp2JobTitleTextView.setText(jobTitle);
			temp3JobTitleTextView.setText(jobTitle);
			temp4JobTitleTextView.setText(jobTitle);
			temp5JobTitleTextView.setText(jobTitle);
			temp6JobTitleTextView.setText(jobTitle);
			temp7JobTitleTextView.setText(jobTitle);
			temp8JobTitleTextView.setText(jobTitle);
			temp9JobTitleTextView.setText(jobTitle);
			// Template 10 shows a combined line and needs both values: jobTitle Designer and
			// companyName Example Ltd give Designer at Example Ltd. If companyName fails its
			// check, template 10 keeps its layout text even though templates 1 to 9 received the
			// title.
			if (HelperFunction.checkStringEmpty(companyName)) {
				temp10JobTitleTextView.setText(jobTitle + " at " + companyName);
			}
		}

		if (HelperFunction.checkStringEmpty(website)) {
			temp1WebsiteTextView.setText(website);
			temp2WebsiteTextView.setText(website);
			temp3WebsiteTextView.setText(website);
			temp4WebsiteTextView.setText(website);
			temp5WebsiteTextView.setText(website);
			temp6WebsiteTextView.setText(website);
			temp7WebsiteTextView.setText(website);
			temp8WebsiteTextView.setText(website);
			temp9WebsiteTextView.setText(website);
		}

		if (HelperFunction.checkStringEmpty(bCardColor)) {
			// The colour text must be a decimal int that Integer.parseInt accepts, such as
			// -16777216 for opaque black 0xFF000000. The unsigned form 4278190080 exceeds the int
			// range and throws NumberFormatException. Only JSONException is caught in onResponse,
			// so that exception is not handled there.
			temp10bCardFooterLinearLayout.setBackgroundColor(Integer
					.parseInt(bCardColor));
		}

		// The same URL is built for all ten logo views: ServerBaseURL, then imageBasePathURL, then
		// the server value appended as it came. Each load runs asynchronously and shows the
		// options' placeholder until the image arrives or fails.
		if (HelperFunction.checkStringEmpty(companyImageUrl)) {
			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp1CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp2CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp3CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp4CompanyLogoImageView, options);
			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp5CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp6CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp7CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp8CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp9CompanyLogoImageView, options);

			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + companyImageUrl,
					temp10CompanyLogoImageView, options);

		}

		// Only template 10 has a profile picture, loaded from the same base path as the logos.
		if (HelperFunction.checkStringEmpty(profileImageUrl)) {
			imageLoader.displayImage(GlobalConst.ServerBaseURL
					+ GlobalConst.imageBasePathURL + profileImageUrl,
					temp10ProfilePicImageView, options);
		}

	}

}
