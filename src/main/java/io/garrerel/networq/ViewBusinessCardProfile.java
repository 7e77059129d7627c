/*
 * Shows one user's business card on a single screen: the signed-in user's own card, or another
 * user's when a friendID extra arrives. onCreate reads the stored token and user id, binds ten
 * card layouts and every link icon, then queues a Volley POST for the profile. The response
 * listener copies the JSON values into fields and calls initSetTemplate, which fills the cards and
 * reveals one of them. The flags isFriend and isSendFriendRequest decide what the main button
 * does: open messaging, send a contact request or open profile editing. Unfollowing deletes the
 * contact, then reloads the contact list to reset those flags.
 */
package io.garrerel.networq;

import android.app.ProgressDialog;
import android.content.Intent;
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

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.model.AllContactsUserModel;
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
 * All screen state lives in instance fields. onCreate writes them first, the request listeners
 * later overwrite them, and the click listeners read them at tap time. A tap therefore acts on
 * whatever the latest response left behind, not on the values present when the listener was
 * registered.
 */
public class ViewBusinessCardProfile extends AppCompatActivity {

    private Toolbar mToolbar;

    /**
     * Display settings shared by every image on the cards. The default_profile drawable appears
     * while loading, for an empty URL and after a failure, so a logo view is never left blank.
     */
    DisplayImageOptions options;
    /**
     * Obtained once in onCreate and reused by every displayImage call in initSetTemplate, always
     * together with options.
     */
    ImageLoader imageLoader;

    //userData
    private String faxNumber;
    /**
     * Company name from companyNameTag. It fills the name views of cards 1 to 9, and on card 10 it
     * is joined to jobTitle to build the title line.
     */
    private String companyName;
    /**
     * Slogan taken from companySloganTag. Only cards 2 to 9 have a view for it; cards 1 and 10
     * never show it.
     */
    private String companyMessage;
    /**
     * First address line on cards 1 to 9. Both profile responses fill it from the value under
     * addressTag.
     */
    private String address1;
    /**
     * Second address line on cards 1 to 9. Both profile responses fill it from the value under
     * address1Tag.
     */
    private String address2;
    /**
     * Name from nameTag, placed on all ten cards, including card 10, which has few other text
     * views.
     */
    private String userFullName;
    /**
     * Relative path of the profile picture. Only card 10 has a view for it, and the full URL is
     * ServerBaseURL plus imageBasePathURL plus this value.
     */
    private String profileImageUrl;
    private String jobTitle;
    /**
     * Relative path of the company logo. It uses the same base as the profile picture and is
     * loaded into every card's logo view, ten in all.
     */
    private String companyImageUrl;
    /**
     * Company email shown in the email views of cards 1 to 9; card 10 has no email view.
     */
    private String companyEmail;
    /**
     * Work phone number from workNoTag, shown in the phone views of cards 1 to 9.
     */
    private String workNumber;
    /**
     * The four link fields are read by both the shared link row and the per-card icons. A null or
     * empty value makes a tap show "No URL available." instead of opening anything.
     */
    private String linkedInURL;
    private String twitterURL;
    private String facebookURL;
    /**
     * The website is both a link target and visible text: it fills the website text views of cards
     * 1 to 9.
     */
    private String website;
    /**
     * Footer colour of card 10, kept as text and turned into a colour int by Integer.parseInt. It
     * must therefore be a signed decimal integer, for example -16776961, which is 0xFF0000FF, an
     * opaque blue in ARGB.
     */
    private String bCardColor;
    /**
     * Template number parsed from templateTypeTag. It stays 0 until a response sets it, and
     * initSetTemplate switches on it to choose the visible card.
     */
    private int selectedCardTemplate = 0;
    /**
     * True while the viewed user counts as a contact. The main button then opens messaging and
     * Unfollow is shown. It is first set from the intent, then from isFriendTag in the friend
     * profile response, and finally by the contact reload after an unfollow.
     */
    private boolean isFriend;
    /**
     * Raw text of isFriendTag. The value "1", compared ignoring case, marks a contact; any other
     * non-empty text marks a non-contact. Null or empty text leaves both flags as they were.
     */
    private String isfriend;
    /**
     * When true and isFriend is false, a tap on the main button sends a contact request. isFriend
     * is checked first, so this flag has no effect while isFriend is true.
     */
    private boolean isSendFriendRequest = false;
    //My Followers List
    private ArrayList<AllContactsUserModel> userFriendsProfileList;

    /**
     * nextButton carries the three-way main action, and its label is updated alongside the flags.
     * unfollowButton is made visible only while the viewed user is a contact.
     */
    private Button nextButton,unfollowButton;

    //templateLayout 1
    private CardView temp1card_view;
    /**
     * Views of card 1. Unlike cards 2 to 9 it has no slogan view, so companyMessage never reaches
     * it, but it shows everything else the profile provides apart from the profile picture.
     */
    private ImageView temp1CompanyLogoImageView;
    private TextView temp1CompanyNameTextView;
    private TextView temp1WebsiteTextView;
    private TextView temp1FullNameTextView;
    private TextView temp1JobTitleTextView;
    private TextView temp1AddressLine1TextView;
    private TextView temp1AddressLine2TextView;
    private TextView temp1PhoneNumberTextView;
    private TextView temp1EmailTextView;
    private ImageView temp1FacebookLogoImageView;
    private ImageView temp1TwitterLogoImageView;
    private ImageView temp1LinkedInLogoImageView;
    private ImageView temp1WebsiteLogoImageView;

    //templateLayout 2
    private CardView temp2card_view;
    /**
     * Views of card 2, the first layout with a slogan view. From here to card 9 every card can
     * show all text fields except the profile picture.
     */
    private TextView temp2CompanyNameTextView;
    private TextView temp2CompanyMessageTextView;
    private TextView temp2FullNameTextView;
    private TextView temp2JobTitleTextView;
    private TextView temp2AddressLine1TextView;
    private TextView temp2AddressLine2TextView;
    private TextView temp2PhoneNumberTextView;
    private TextView temp2EmailTextView;
    private ImageView temp2CompanyLogoImageView;
    private TextView temp2WebsiteTextView;
    private ImageView temp2FacebookLogoImageView;
    private ImageView temp2TwitterLogoImageView;
    private ImageView temp2LinkedInLogoImageView;
    private ImageView temp2WebsiteLogoImageView;

    //templateLayout 3
    private CardView temp3card_view;
    /**
     * Cards 3 to 9 declare matching sets of views. A new profile field has to be declared, bound
     * in onCreate and filled in initSetTemplate for each of them, or some templates will miss it.
     */
    private ImageView temp3CompanyLogoImageView;
    private TextView temp3FullNameTextView;
    private TextView temp3JobTitleTextView;
    private TextView temp3EmailTextView;
    private TextView temp3PhoneNumberTextView;
    private TextView temp3CompanyNameTextView;
    private TextView temp3CompanyMessageTextView;
    private TextView temp3AddressLine1TextView;
    private TextView temp3AddressLine2TextView;
    private TextView temp3WebsiteTextView;
    private ImageView temp3FacebookLogoImageView;
    private ImageView temp3TwitterLogoImageView;
    private ImageView temp3LinkedInLogoImageView;
    private ImageView temp3WebsiteLogoImageView;

    //templateLayout 4
    private CardView temp4card_view;
    private ImageView temp4CompanyLogoImageView;
    private TextView temp4FullNameTextView;
    private TextView temp4JobTitleTextView;
    private TextView temp4EmailTextView;
    private TextView temp4PhoneNumberTextView;
    private TextView temp4CompanyNameTextView;
    private TextView temp4CompanyMessageTextView;
    private TextView temp4AddressLine1TextView;
    private TextView temp4AddressLine2TextView;
    private TextView temp4WebsiteTextView;
    private ImageView temp4FacebookLogoImageView;
    private ImageView temp4TwitterLogoImageView;
    private ImageView temp4LinkedInLogoImageView;
    private ImageView temp4WebsiteLogoImageView;

    //templateLayout 5
    private CardView temp5card_view;
    private ImageView temp5CompanyLogoImageView;
    private TextView temp5FullNameTextView;
    private TextView temp5JobTitleTextView;
    private TextView temp5EmailTextView;
    private TextView temp5PhoneNumberTextView;
    private TextView temp5CompanyNameTextView;
    private TextView temp5CompanyMessageTextView;
    private TextView temp5AddressLine1TextView;
    private TextView temp5AddressLine2TextView;
    private TextView temp5WebsiteTextView;
    private ImageView temp5FacebookLogoImageView;
    private ImageView temp5TwitterLogoImageView;
    private ImageView temp5LinkedInLogoImageView;
    private ImageView temp5WebsiteLogoImageView;

    //templateLayout 6
    private CardView temp6card_view;
    private ImageView temp6CompanyLogoImageView;
    private TextView temp6FullNameTextView;
    private TextView temp6JobTitleTextView;
    private TextView temp6EmailTextView;
    private TextView temp6PhoneNumberTextView;
    private TextView temp6CompanyNameTextView;
    private TextView temp6CompanyMessageTextView;
    private TextView temp6AddressLine1TextView;
    private TextView temp6AddressLine2TextView;
    private TextView temp6WebsiteTextView;
    private ImageView temp6FacebookLogoImageView;
    private ImageView temp6TwitterLogoImageView;
    private ImageView temp6LinkedInLogoImageView;
    private ImageView temp6WebsiteLogoImageView;

    //templateLayout 7
    private CardView temp7card_view;
    private ImageView temp7CompanyLogoImageView;
    private TextView temp7FullNameTextView;
    private TextView temp7JobTitleTextView;
    private TextView temp7EmailTextView;
    private TextView temp7PhoneNumberTextView;
    private TextView temp7CompanyNameTextView;
    private TextView temp7CompanyMessageTextView;
    private TextView temp7AddressLine1TextView;
    private TextView temp7AddressLine2TextView;
    private TextView temp7WebsiteTextView;
    private ImageView temp7FacebookLogoImageView;
    private ImageView temp7TwitterLogoImageView;
    private ImageView temp7LinkedInLogoImageView;
    private ImageView temp7WebsiteLogoImageView;

    //templateLayout 8
    private CardView temp8card_view;
    private ImageView temp8CompanyLogoImageView;
    private TextView temp8FullNameTextView;
    private TextView temp8JobTitleTextView;
    private TextView temp8EmailTextView;
    private TextView temp8PhoneNumberTextView;
    private TextView temp8CompanyNameTextView;
    private TextView temp8CompanyMessageTextView;
    private TextView temp8AddressLine1TextView;
    private TextView temp8AddressLine2TextView;
    private TextView temp8WebsiteTextView;
    private ImageView temp8FacebookLogoImageView;
    private ImageView temp8TwitterLogoImageView;
    private ImageView temp8LinkedInLogoImageView;
    private ImageView temp8WebsiteLogoImageView;

    //templateLayout 9
    private CardView temp9card_view;
    private ImageView temp9CompanyLogoImageView;
    private TextView temp9FullNameTextView;
    private TextView temp9JobTitleTextView;
    private TextView temp9EmailTextView;
    private TextView temp9PhoneNumberTextView;
    private TextView temp9CompanyNameTextView;
    private TextView temp9CompanyMessageTextView;
    private TextView temp9AddressLine1TextView;
    private TextView temp9AddressLine2TextView;
    private TextView temp9WebsiteTextView;
    private ImageView temp9FacebookLogoImageView;
    private ImageView temp9TwitterLogoImageView;
    private ImageView temp9LinkedInLogoImageView;
    private ImageView temp9WebsiteLogoImageView;

    //templateLayout 10
    private CardView temp10card_view;
    /**
     * Card 10 has only a logo, a profile picture, a name, a combined title line and a coloured
     * footer. Address, email, phone, website and slogan are never shown on it, and it binds no
     * link icons of its own.
     */
    private ImageView temp10CompanyLogoImageView;
    private ImageView temp10ProfilePicImageView;
    private TextView temp10FullNameTextView;
    private TextView temp10JobTitleTextView;
    /**
     * Footer whose background colour is set from bCardColor when that field has content.
     */
    private LinearLayout temp10bCardFooterLinearLayout;

    /**
     * Shared link row outside the cards. It serves every template, including card 10, which has no
     * link icons of its own.
     */
    private ImageView facebookURLImageView, twitterURLImageView, linkedInURLImageView, websiteURLImageView;

    static JSONObject jObj = null;
    static String json = "";
    static InputStream is = null;
    MultipartEntity entity;
    /**
     * token and userID come from Store_pref and go into every request body. friendID comes from
     * the intent, and it is cleared to an empty string when it names the signed-in user.
     */
    private String token, userID,friendID;
    /**
     * Builds the JSON bodies of all requests. A new instance is created before each contact
     * request sent from the main button.
     */
    WebServiceFunctions webServiceFunctions;
    /**
     * One dialog shared by all requests. It cannot be cancelled, so it closes only through
     * hideProgressDialog.
     */
    private ProgressDialog pDialog;
    Store_pref mStore_pref;
    /**
     * Connectivity snapshot taken in onCreate and refreshed before each request started by a tap
     * or by a response.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Analytics tracker. onCreate sends one event with it, and every onResume sends one screen
     * view.
     */
    private Tracker mTracker;

    /**
     * Builds the screen in a fixed order: exception handler and analytics, toolbar, dialog and
     * connectivity, image options, stored credentials, view binding, intent extras, the
     * own-profile check, the profile request, the initial button state, and then the click
     * listeners. The profile request is only queued here. Its response arrives after onCreate
     * returns and can overwrite the button state set further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_business_card_profile);
        // Installs UnCaughtException as the default handler for any thread that has no handler of
        // its own. Each new instance of this activity replaces the handler installed before it.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        //analytics code
        AppController application = (AppController) getApplication();
        // The cast on the line above needs the manifest's application class to be AppController;
        // otherwise a ClassCastException is thrown before anything is shown.
        mTracker = application.getDefaultTracker();
        // Sends one event hit, with category Action and action Share, each time the activity is
        // created, including recreation after a configuration change such as rotation.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // On SDK levels above 9, permitAll switches off every StrictMode thread check for the main
        // thread, such as network or disk access, so violations on that thread are no longer
        // reported.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //setup view
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The getSupportActionBar calls below rely on this call having installed the toolbar as
        // the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Business Card");
        getSupportActionBar().setTitle("Business Card");
        // Tapping the back arrow runs finish, which closes this activity and returns to whatever
        // started it.
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Because the dialog cannot be cancelled, the back key cannot close it. Every request path
        // must call hideProgressDialog, on success and on error, or the screen stays blocked.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked once here. When it is false, no profile request is sent at all,
        // no dialog appears and every card stays as the layout defines it.
        isInternetPresent = cd.isConnectingToInternet();

        // cacheInMemory and cacheOnDisk let repeated loads of the same logo URL, which is loaded
        // into up to ten views, be served from cache. considerExifParams rotates photos to match
        // their EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_profile) // resource
                .showImageForEmptyUri(R.drawable.default_profile) // resource
                .showImageOnFail(R.drawable.default_profile) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // getInstance returns the library singleton. It must already be configured with init
        // before displayImage runs, or the library throws IllegalStateException.
        imageLoader = ImageLoader.getInstance();

        mStore_pref = new Store_pref(this);
        webServiceFunctions = new WebServiceFunctions();

        // The token and user id are read from stored preferences. Both must be non-null and
        // non-empty, with connectivity present, before either profile request below is sent.
        if(mStore_pref != null){
            token = mStore_pref.get_user_token();
            if(token == null && TextUtils.isEmpty(token) && isInternetPresent){
            }
        }

        if(mStore_pref != null){
            userID = mStore_pref.get_UserId();
            if(userID == null && TextUtils.isEmpty(userID) && isInternetPresent){
            }
        }

        nextButton = (Button)findViewById(R.id.nextButton);
        unfollowButton = (Button)findViewById(R.id.unfollowButton);
        // Edit Profile is the starting label. The friend branch and the flag block further down
        // may change it to Send Message or Add as Contact.
        nextButton.setText("Edit Profile");

        //setup template view
        temp1card_view = (CardView)findViewById(R.id.temp1card_view);
        // Binds each card's views by id. Every id must exist in
        // activity_view_business_card_profile: a missing one leaves a null field, and setting a
        // click listener on it below throws NullPointerException.
        temp1CompanyLogoImageView = (ImageView)findViewById(R.id.temp1CompanyLogoImageView);
        temp1CompanyNameTextView = (TextView)findViewById(R.id.temp1CompanyNameTextView);
        temp1WebsiteTextView = (TextView)findViewById(R.id.temp1WebsiteTextView);
        temp1FullNameTextView = (TextView)findViewById(R.id.temp1FullNameTextView);
        temp1JobTitleTextView = (TextView)findViewById(R.id.temp1JobTitleTextView);
        temp1AddressLine1TextView = (TextView)findViewById(R.id.temp1AddressLine1TextView);
        temp1AddressLine2TextView = (TextView)findViewById(R.id.temp1AddressLine2TextView);
        temp1PhoneNumberTextView = (TextView)findViewById(R.id.temp1PhoneNumberTextView);
        temp1EmailTextView = (TextView)findViewById(R.id.temp1EmailTextView);
        temp1FacebookLogoImageView = (ImageView)findViewById(R.id.temp1FacebookLogoImageView);
        temp1TwitterLogoImageView = (ImageView)findViewById(R.id.temp1TwitterLogoImageView);
        temp1LinkedInLogoImageView = (ImageView)findViewById(R.id.temp1LinkedInLogoImageView);
        temp1WebsiteLogoImageView = (ImageView)findViewById(R.id.temp1WebsiteLogoImageView);

        // Card 2 binds the same kinds of views as card 1, plus the slogan view.
        temp2card_view = (CardView)findViewById(R.id.temp2card_view);
        temp2CompanyNameTextView = (TextView)findViewById(R.id.temp2CompanyNameTextView);
        temp2CompanyMessageTextView = (TextView)findViewById(R.id.temp2CompanyMessageTextView);
        temp2FullNameTextView = (TextView)findViewById(R.id.temp2FullNameTextView);
        temp2JobTitleTextView = (TextView)findViewById(R.id.temp2JobTitleTextView);
        temp2AddressLine1TextView = (TextView)findViewById(R.id.temp2AddressLine1TextView);
        temp2AddressLine2TextView = (TextView)findViewById(R.id.temp2AddressLine2TextView);
        temp2PhoneNumberTextView = (TextView)findViewById(R.id.temp2PhoneNumberTextView);
        temp2EmailTextView = (TextView)findViewById(R.id.temp2EmailTextView);
        temp2CompanyLogoImageView = (ImageView)findViewById(R.id.temp2CompanyLogoImageView);
        temp2WebsiteTextView = (TextView)findViewById(R.id.temp2WebsiteTextView);
        temp2FacebookLogoImageView = (ImageView)findViewById(R.id.temp2FacebookLogoImageView);
        temp2TwitterLogoImageView = (ImageView)findViewById(R.id.temp2TwitterLogoImageView);
        temp2LinkedInLogoImageView = (ImageView)findViewById(R.id.temp2LinkedInLogoImageView);
        temp2WebsiteLogoImageView = (ImageView)findViewById(R.id.temp2WebsiteLogoImageView);

        temp3card_view = (CardView)findViewById(R.id.temp3card_view);
        temp3CompanyLogoImageView = (ImageView)findViewById(R.id.temp3CompanyLogoImageView);
        temp3FullNameTextView = (TextView)findViewById(R.id.temp3FullNameTextView);
        temp3JobTitleTextView = (TextView)findViewById(R.id.temp3JobTitleTextView);
        temp3EmailTextView = (TextView)findViewById(R.id.temp3EmailTextView);
        temp3PhoneNumberTextView = (TextView)findViewById(R.id.temp3PhoneNumberTextView);
        temp3CompanyNameTextView = (TextView)findViewById(R.id.temp3CompanyNameTextView);
        temp3CompanyMessageTextView = (TextView)findViewById(R.id.temp3CompanyMessageTextView);
        temp3AddressLine1TextView = (TextView)findViewById(R.id.temp3AddressLine1TextView);
        temp3AddressLine2TextView = (TextView)findViewById(R.id.temp3AddressLine2TextView);
        temp3WebsiteTextView = (TextView)findViewById(R.id.temp3WebsiteTextView);
        temp3FacebookLogoImageView = (ImageView)findViewById(R.id.temp3FacebookLogoImageView);
        temp3TwitterLogoImageView = (ImageView)findViewById(R.id.temp3TwitterLogoImageView);
        temp3LinkedInLogoImageView = (ImageView)findViewById(R.id.temp3LinkedInLogoImageView);
        temp3WebsiteLogoImageView = (ImageView)findViewById(R.id.temp3WebsiteLogoImageView);

        temp4card_view = (CardView)findViewById(R.id.temp4card_view);
        temp4CompanyLogoImageView = (ImageView)findViewById(R.id.temp4CompanyLogoImageView);
        temp4FullNameTextView = (TextView)findViewById(R.id.temp4FullNameTextView);
        temp4JobTitleTextView = (TextView)findViewById(R.id.temp4JobTitleTextView);
        temp4EmailTextView = (TextView)findViewById(R.id.temp4EmailTextView);
        temp4PhoneNumberTextView = (TextView)findViewById(R.id.temp4PhoneNumberTextView);
        temp4CompanyNameTextView = (TextView)findViewById(R.id.temp4CompanyNameTextView);
        temp4CompanyMessageTextView = (TextView)findViewById(R.id.temp4CompanyMessageTextView);
        temp4AddressLine1TextView = (TextView)findViewById(R.id.temp4AddressLine1TextView);
        temp4AddressLine2TextView = (TextView)findViewById(R.id.temp4AddressLine2TextView);
        temp4WebsiteTextView = (TextView)findViewById(R.id.temp4WebsiteTextView);
        temp4FacebookLogoImageView = (ImageView)findViewById(R.id.temp4FacebookLogoImageView);
        temp4TwitterLogoImageView = (ImageView)findViewById(R.id.temp4TwitterLogoImageView);
        temp4LinkedInLogoImageView = (ImageView)findViewById(R.id.temp4LinkedInLogoImageView);
        temp4WebsiteLogoImageView = (ImageView)findViewById(R.id.temp4WebsiteLogoImageView);

        temp5card_view = (CardView)findViewById(R.id.temp5card_view);
        temp5CompanyLogoImageView = (ImageView)findViewById(R.id.temp5CompanyLogoImageView);
        temp5FullNameTextView = (TextView)findViewById(R.id.temp5FullNameTextView);
        temp5JobTitleTextView = (TextView)findViewById(R.id.temp5JobTitleTextView);
        temp5EmailTextView = (TextView)findViewById(R.id.temp5EmailTextView);
        temp5PhoneNumberTextView = (TextView)findViewById(R.id.temp5PhoneNumberTextView);
        temp5CompanyNameTextView = (TextView)findViewById(R.id.temp5CompanyNameTextView);
        temp5CompanyMessageTextView = (TextView)findViewById(R.id.temp5CompanyMessageTextView);
        temp5AddressLine1TextView = (TextView)findViewById(R.id.temp5AddressLine1TextView);
        temp5AddressLine2TextView = (TextView)findViewById(R.id.temp5AddressLine2TextView);
        temp5WebsiteTextView = (TextView)findViewById(R.id.temp5WebsiteTextView);
        temp5FacebookLogoImageView = (ImageView)findViewById(R.id.temp5FacebookLogoImageView);
        temp5TwitterLogoImageView = (ImageView)findViewById(R.id.temp5TwitterLogoImageView);
        temp5LinkedInLogoImageView = (ImageView)findViewById(R.id.temp5LinkedInLogoImageView);
        temp5WebsiteLogoImageView = (ImageView)findViewById(R.id.temp5WebsiteLogoImageView);

        temp6card_view = (CardView)findViewById(R.id.temp6card_view);
        temp6CompanyLogoImageView = (ImageView)findViewById(R.id.temp6CompanyLogoImageView);
        temp6FullNameTextView = (TextView)findViewById(R.id.temp6FullNameTextView);
        temp6JobTitleTextView = (TextView)findViewById(R.id.temp6JobTitleTextView);
        temp6EmailTextView = (TextView)findViewById(R.id.temp6EmailTextView);
        temp6PhoneNumberTextView = (TextView)findViewById(R.id.temp6PhoneNumberTextView);
        temp6CompanyNameTextView = (TextView)findViewById(R.id.temp6CompanyNameTextView);
        temp6CompanyMessageTextView = (TextView)findViewById(R.id.temp6CompanyMessageTextView);
        temp6AddressLine1TextView = (TextView)findViewById(R.id.temp6AddressLine1TextView);
        temp6AddressLine2TextView = (TextView)findViewById(R.id.temp6AddressLine2TextView);
        temp6WebsiteTextView = (TextView)findViewById(R.id.temp6WebsiteTextView);
        temp6FacebookLogoImageView = (ImageView)findViewById(R.id.temp6FacebookLogoImageView);
        temp6TwitterLogoImageView = (ImageView)findViewById(R.id.temp6TwitterLogoImageView);
        temp6LinkedInLogoImageView = (ImageView)findViewById(R.id.temp6LinkedInLogoImageView);
        temp6WebsiteLogoImageView = (ImageView)findViewById(R.id.temp6WebsiteLogoImageView);

        temp7card_view = (CardView)findViewById(R.id.temp7card_view);
        temp7CompanyLogoImageView = (ImageView)findViewById(R.id.temp7CompanyLogoImageView);
        temp7FullNameTextView = (TextView)findViewById(R.id.temp7FullNameTextView);
        temp7JobTitleTextView = (TextView)findViewById(R.id.temp7JobTitleTextView);
        temp7EmailTextView = (TextView)findViewById(R.id.temp7EmailTextView);
        temp7PhoneNumberTextView = (TextView)findViewById(R.id.temp7PhoneNumberTextView);
        temp7CompanyNameTextView = (TextView)findViewById(R.id.temp7CompanyNameTextView);
        temp7CompanyMessageTextView = (TextView)findViewById(R.id.temp7CompanyMessageTextView);
        temp7AddressLine1TextView = (TextView)findViewById(R.id.temp7AddressLine1TextView);
        temp7AddressLine2TextView = (TextView)findViewById(R.id.temp7AddressLine2TextView);
        temp7WebsiteTextView = (TextView)findViewById(R.id.temp7WebsiteTextView);
        temp7FacebookLogoImageView = (ImageView)findViewById(R.id.temp7FacebookLogoImageView);
        temp7TwitterLogoImageView = (ImageView)findViewById(R.id.temp7TwitterLogoImageView);
        temp7LinkedInLogoImageView = (ImageView)findViewById(R.id.temp7LinkedInLogoImageView);
        temp7WebsiteLogoImageView = (ImageView)findViewById(R.id.temp7WebsiteLogoImageView);

        temp8card_view = (CardView)findViewById(R.id.temp8card_view);
        temp8CompanyLogoImageView = (ImageView)findViewById(R.id.temp8CompanyLogoImageView);
        temp8FullNameTextView = (TextView)findViewById(R.id.temp8FullNameTextView);
        temp8JobTitleTextView = (TextView)findViewById(R.id.temp8JobTitleTextView);
        temp8EmailTextView = (TextView)findViewById(R.id.temp8EmailTextView);
        temp8PhoneNumberTextView = (TextView)findViewById(R.id.temp8PhoneNumberTextView);
        temp8CompanyNameTextView = (TextView)findViewById(R.id.temp8CompanyNameTextView);
        temp8CompanyMessageTextView = (TextView)findViewById(R.id.temp8CompanyMessageTextView);
        temp8AddressLine1TextView = (TextView)findViewById(R.id.temp8AddressLine1TextView);
        temp8AddressLine2TextView = (TextView)findViewById(R.id.temp8AddressLine2TextView);
        temp8WebsiteTextView = (TextView)findViewById(R.id.temp8WebsiteTextView);
        temp8FacebookLogoImageView = (ImageView)findViewById(R.id.temp8FacebookLogoImageView);
        temp8TwitterLogoImageView = (ImageView)findViewById(R.id.temp8TwitterLogoImageView);
        temp8LinkedInLogoImageView = (ImageView)findViewById(R.id.temp8LinkedInLogoImageView);
        temp8WebsiteLogoImageView = (ImageView)findViewById(R.id.temp8WebsiteLogoImageView);

        temp9card_view = (CardView)findViewById(R.id.temp9card_view);
        temp9CompanyLogoImageView = (ImageView)findViewById(R.id.temp9CompanyLogoImageView);
        temp9FullNameTextView = (TextView)findViewById(R.id.temp9FullNameTextView);
        temp9JobTitleTextView = (TextView)findViewById(R.id.temp9JobTitleTextView);
        temp9EmailTextView = (TextView)findViewById(R.id.temp9EmailTextView);
        temp9PhoneNumberTextView = (TextView)findViewById(R.id.temp9PhoneNumberTextView);
        temp9CompanyNameTextView = (TextView)findViewById(R.id.temp9CompanyNameTextView);
        temp9CompanyMessageTextView = (TextView)findViewById(R.id.temp9CompanyMessageTextView);
        temp9AddressLine1TextView = (TextView)findViewById(R.id.temp9AddressLine1TextView);
        temp9AddressLine2TextView = (TextView)findViewById(R.id.temp9AddressLine2TextView);
        temp9WebsiteTextView = (TextView)findViewById(R.id.temp9WebsiteTextView);
        temp9FacebookLogoImageView = (ImageView)findViewById(R.id.temp9FacebookLogoImageView);
        temp9TwitterLogoImageView = (ImageView)findViewById(R.id.temp9TwitterLogoImageView);
        temp9LinkedInLogoImageView = (ImageView)findViewById(R.id.temp9LinkedInLogoImageView);
        temp9WebsiteLogoImageView = (ImageView)findViewById(R.id.temp9WebsiteLogoImageView);

        // Card 10 binds no link icons, so the shared row bound next is the only way to open links
        // while card 10 is shown.
        temp10card_view = (CardView)findViewById(R.id.temp10card_view);
        temp10CompanyLogoImageView = (ImageView)findViewById(R.id.temp10CompanyLogoImageView);
        temp10ProfilePicImageView = (ImageView)findViewById(R.id.temp10ProfilePicImageView);
        temp10FullNameTextView = (TextView)findViewById(R.id.temp10FullNameTextView);
        temp10JobTitleTextView = (TextView)findViewById(R.id.temp10JobTitleTextView);
        temp10bCardFooterLinearLayout = (LinearLayout)findViewById(R.id.temp10bCardFooterLinearLayout);

        // The shared link row is bound by ids outside the card layouts and is used whatever
        // template is chosen.
        facebookURLImageView = (ImageView)findViewById(R.id.facebookURLImageView);
        twitterURLImageView = (ImageView)findViewById(R.id.twitterURLImageView);
        linkedInURLImageView = (ImageView)findViewById(R.id.linkedInURLImageView);
        websiteURLImageView = (ImageView)findViewById(R.id.websiteURLImageView);

        // getStringExtra returns null when no friendID extra is present, which leads to the
        // own-profile branch below. isFriend defaults to false when its extra is absent.
        Intent previousIntetnt = getIntent();
        if(previousIntetnt != null){
            friendID = previousIntetnt.getStringExtra("friendID");
            isFriend = previousIntetnt.getBooleanExtra("isFriend", false);

        }

        // Opening one's own card through a friendID is treated as the own-profile case. The ids
        // are compared ignoring case, so "AB12" matches "ab12". friendID then becomes an empty
        // string and both flags become false, so the friend test below fails and the own-profile
        // request runs.
        if(HelperFunction.checkStringEmpty(friendID) && friendID.equalsIgnoreCase(userID)){
            unfollowButton.setVisibility(View.GONE);
            nextButton.setText("Edit Profile");
            isFriend = false;
            isSendFriendRequest = false;
            friendID = "";
        }


        // A non-empty friendID selects the friend profile request, and otherwise the overload
        // without arguments fetches the signed-in user's card. Both need a token, a user id and
        // connectivity; without them no request is sent.
        if(HelperFunction.checkStringEmpty(friendID) && token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
            makeGetProfileReq(friendID);
            // This label lasts only until the flag block a few lines below sets it again, which
            // happens before any response can arrive.
            nextButton.setText("Send Message");
        }else if(token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
            nextButton.setText("Edit Profile");
            makeGetProfileReq();
        }

        // Sets the button state from the flags as they stand now. Example: friendID "x" passed
        // with isFriend true shows Unfollow and Send Message at once. With isFriend false, both
        // flags are false here, so the label reads Edit Profile until the friend response sets the
        // flags from isFriendTag.
        if(isFriend){
            unfollowButton.setVisibility(View.VISIBLE);
            nextButton.setText("Send Message");
        }else if(isSendFriendRequest){
            unfollowButton.setVisibility(View.GONE);
            nextButton.setText("Add as Contact");
        } else{
            unfollowButton.setVisibility(View.GONE);
            nextButton.setText("Edit Profile");
        }

        // The action is chosen at tap time from the current flags, so a tap before the response
        // follows the intent's values. A contact opens NewMessageComposeActivity with friendID. A
        // non-contact with isSendFriendRequest set sends a contact request. Anything else opens
        // ProfileEditActivity with isEditProfile true.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFriend){
                    Intent newMessageComposeActivity = new Intent(ViewBusinessCardProfile.this,NewMessageComposeActivity.class);
                    newMessageComposeActivity.putExtra("friendID", friendID);
                    startActivity(newMessageComposeActivity);
                }else if(isSendFriendRequest){
                    // Connectivity is checked again on each tap, because the snapshot from
                    // onCreate may be out of date.
                    isInternetPresent = cd.isConnectingToInternet();
                    if(isInternetPresent) {
                        // makeAddFriendReq reads token, userID and friendID from the fields, so
                        // only the body builder is recreated here.
                        webServiceFunctions = new WebServiceFunctions();
                        makeAddFriendReq();
                    }else{
                        // Without connectivity no request is queued and the flags stay unchanged,
                        // so a later tap tries again.
                        HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", ViewBusinessCardProfile.this);
                    }
                }else{
                    Intent profileEditIntent = new Intent(ViewBusinessCardProfile.this,ProfileEditActivity.class);
                    profileEditIntent.putExtra("isEditProfile", true);
                    startActivity(profileEditIntent);
                }
            }
        });

        // Unfollow acts only when friendID has content. On the own card friendID has been cleared,
        // so a tap there does nothing.
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(friendID)) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {

                        // The connectivity check just above decides whether the delete request is
                        // queued. Without connectivity a dialog is shown and the contact state
                        // stays as it is.
                        makeUnfollowFriendReq();
                    } else {
                        HelperFunction.successDiaglog("No Internet", "No Internet Connection Available", ViewBusinessCardProfile.this);
                    }
                }
            }
        });

        // The shared icons and the per-card icons all follow one rule: a URL field with content
        // goes to openExternalURL, and anything else shows a toast. Because the fields are read at
        // tap time, every tap before the profile response arrives shows the toast.
        facebookURLImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        twitterURLImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        linkedInURLImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        websiteURLImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        // The Facebook icons of cards 1 to 9 each open facebookURL, the same value the shared row
        // uses.
        temp1FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp2FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp3FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp4FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp5FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp6FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp7FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp8FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp9FacebookLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(facebookURL)){
                    HelperFunction.openExternalURL(facebookURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        // The Twitter icons of the cards open twitterURL under the same has-content test as the
        // shared row.
        temp1TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp1TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp2TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp3TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp4TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp5TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp6TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp7TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp8TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp9TwitterLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(twitterURL)){
                    HelperFunction.openExternalURL(twitterURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        // The LinkedIn icons of cards 1 to 9 open linkedInURL under the same rule.
        temp1LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp2LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp3LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp4LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp5LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp6LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp7LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp8LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp9LinkedInLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(linkedInURL)){
                    HelperFunction.openExternalURL(linkedInURL, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        // The website icons open website, which is also the text shown in each card's website
        // view.
        temp1WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp2WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp3WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp4WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp5WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp6WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp7WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp8WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

        temp9WebsiteLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HelperFunction.checkStringEmpty(website)){
                    HelperFunction.openExternalURL(website, ViewBusinessCardProfile.this);
                }else{
                    HelperFunction.makeToast(ViewBusinessCardProfile.this, "No URL available.");
                }
            }
        });

    }

    /**
     * Sends a screen view each time the activity comes to the foreground, named by the fully
     * qualified class name io.garrerel.networq.ViewBusinessCardProfile. mTracker is set in
     * onCreate, which always runs before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(ViewBusinessCardProfile.class.getName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Shows the shared dialog only when it is hidden, so two requests started close together still
     * show it once.
     */
    private void showProgressDialog() {
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Dismisses the dialog only while it is showing. Because it is shared, the first request to
     * finish hides it, even if another request is still running.
     */
    private void hideProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Fetches the signed-in user's profile by POSTing the token and user id to getProfileURL. On
     * status 200 it reads the card fields directly from the setResponseTag object and calls
     * initSetTemplate. A missing setResponseTag shows a generic error dialog, a missing status tag
     * shows nothing, and any other status shows the server's error_msg text.
     */
    private void makeGetProfileReq() {
        showProgressDialog();
        // The two-argument body carries only the caller's own identity; the three-argument
        // overload used for friends adds the viewed user's id.
        JSONObject para = webServiceFunctions.getUserProfileParam(token,userID);
        // A POST with a JSON body; the para object is serialised as the request body.
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getProfileURL,para,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The whole response is logged before parsing, so the log also
                            // contains the profile's contact details.
                            LogUtils.LOGD("Server Response", response.toString());
                            // The dialog is dismissed before any parsing, so a JSON failure
                            // further on still leaves the screen usable.
                            hideProgressDialog();
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    // The status text is compared with status200Tag ignoring case.
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Each field changes only when its tag is present. An
                                        // absent tag keeps the field's previous value, which is
                                        // null on the first load, and initSetTemplate then skips
                                        // that field.
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.address1Tag)){
                                            address2 = serverDetailJSON.getString(GlobalConst.address1Tag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.faxNoTag)){
                                            faxNumber = serverDetailJSON.getString(GlobalConst.faxNoTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.companyNameTag)){
                                            companyName = serverDetailJSON.getString(GlobalConst.companyNameTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.companySloganTag)){
                                            companyMessage = serverDetailJSON.getString(GlobalConst.companySloganTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.nameTag)){
                                            userFullName = serverDetailJSON.getString(GlobalConst.nameTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.companyEmailTag)){
                                            companyEmail = serverDetailJSON.getString(GlobalConst.companyEmailTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.companyLogoTag)){
                                            companyImageUrl = serverDetailJSON.getString(GlobalConst.companyLogoTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.imageTag)){
                                            profileImageUrl = serverDetailJSON.getString(GlobalConst.imageTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.workNoTag)){
                                            workNumber = serverDetailJSON.getString(GlobalConst.workNoTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.addressTag)){
                                            address1 = serverDetailJSON.getString(GlobalConst.addressTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.templateTypeTag)){
                                            // templateTypeTag is read as a string and parsed. A
                                            // non-numeric value throws NumberFormatException,
                                            // which the JSONException catch below does not handle.
                                            selectedCardTemplate = Integer.parseInt(serverDetailJSON.getString(GlobalConst.templateTypeTag));
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.jobTitleTag)){
                                            jobTitle = serverDetailJSON.getString(GlobalConst.jobTitleTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.websiteTag)){
                                            website = serverDetailJSON.getString(GlobalConst.websiteTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.linkedInUrlTag)){
                                            linkedInURL = serverDetailJSON.getString(GlobalConst.linkedInUrlTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.twitterUrlTag)){
                                            twitterURL = serverDetailJSON.getString(GlobalConst.twitterUrlTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.fbUrlTag)){
                                            facebookURL = serverDetailJSON.getString(GlobalConst.fbUrlTag);
                                        }
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.colorTag)){
                                            bCardColor = serverDetailJSON.getString(GlobalConst.colorTag);
                                        }

                                        // Runs only on success and after every field has been
                                        // read, so the cards are filled in a single pass.
                                        initSetTemplate();

                                    }else{
                                        // getString throws JSONException when error_msg is absent.
                                        // The catch below prints it, and no dialog appears.
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),ViewBusinessCardProfile.this);
                                    }
                                }
                            }else{
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.",ViewBusinessCardProfile.this);
                            }

                        }catch (JSONException e) {
                            // Parse failures are only printed. The dialog is already hidden, and
                            // the cards keep whatever state they had before.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error.getMessage may be null, which gives the text "Error:null" in both the log
                // and the toast.
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                HelperFunction.makeToast(ViewBusinessCardProfile.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }){
            // Each attempt, including the retry, sends JSON Content-Type and Accept headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // 10000 ms timeout, 1 retry and backoff multiplier 1.0 give attempts of 10 s and 20 s, so
        // the user may wait up to about 30 s before the error listener fires.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Queued on the request queue held by AppController; the listeners above run when the
        // queue delivers the result.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Fetches another user's profile with the same flow as the own-profile request, but against
     * getUserProfileURL. The card fields are nested two levels down, under userTAG and then
     * userTag, and the contact flag is read from the outer object. It ends by setting the buttons
     * and calling initSetTemplate.
     */
    private void makeGetProfileReq(String friendID) {
        showProgressDialog();
        // This body adds friendID, so the server can report both the profile and whether the
        // viewed user is a contact of the caller.
        JSONObject para = webServiceFunctions.getUserProfileParam(token,userID,friendID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getUserProfileURL,para,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        if(HelperFunction.hasJSON(serverDetailJSON, GlobalConst.userTAG)){
                                            // userTAG and userTag are separate constants.
                                            // getJSONObject throws JSONException when the inner
                                            // object is missing, which skips every field, the flag
                                            // update and initSetTemplate.
                                            JSONObject userJsonArray = serverDetailJSON.getJSONObject(GlobalConst.userTAG);
                                            if(userJsonArray != null){
                                                // Apart from isFriendTag, every field below comes
                                                // from this inner object and keeps the same
                                                // tag-to-field mapping as the own-profile parser.
                                                JSONObject userJsonObject = userJsonArray.getJSONObject(GlobalConst.userTag);

                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.address1Tag)){
                                                    address2 = userJsonObject.getString(GlobalConst.address1Tag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.faxNoTag)){
                                                    faxNumber = userJsonObject.getString(GlobalConst.faxNoTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.companyNameTag)){
                                                    companyName = userJsonObject.getString(GlobalConst.companyNameTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.companySloganTag)){
                                                    companyMessage = userJsonObject.getString(GlobalConst.companySloganTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.nameTag)){
                                                    userFullName = userJsonObject.getString(GlobalConst.nameTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.companyEmailTag)){
                                                    companyEmail = userJsonObject.getString(GlobalConst.companyEmailTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.companyLogoTag)){
                                                    companyImageUrl = userJsonObject.getString(GlobalConst.companyLogoTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.imageTag)){
                                                    profileImageUrl = userJsonObject.getString(GlobalConst.imageTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.workNoTag)){
                                                    workNumber = userJsonObject.getString(GlobalConst.workNoTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.addressTag)){
                                                    address1 = userJsonObject.getString(GlobalConst.addressTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.templateTypeTag)){
                                                    selectedCardTemplate = Integer.parseInt(userJsonObject.getString(GlobalConst.templateTypeTag));
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.jobTitleTag)){
                                                    jobTitle = userJsonObject.getString(GlobalConst.jobTitleTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.websiteTag)){
                                                    website = userJsonObject.getString(GlobalConst.websiteTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.linkedInUrlTag)){
                                                    linkedInURL = userJsonObject.getString(GlobalConst.linkedInUrlTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.twitterUrlTag)){
                                                    twitterURL = userJsonObject.getString(GlobalConst.twitterUrlTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.fbUrlTag)){
                                                    facebookURL = userJsonObject.getString(GlobalConst.fbUrlTag);
                                                }
                                                // isFriendTag is read from the outer object, and
                                                // only when userTAG is present, because this read
                                                // sits inside that block.
                                                if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.isFriendTag)){
                                                    isfriend =serverDetailJSON.getString(GlobalConst.isFriendTag);
                                                }
                                                if(HelperFunction.hasJSON(userJsonObject,GlobalConst.colorTag)){
                                                    bCardColor = userJsonObject.getString(GlobalConst.colorTag);
                                                }
                                            }

                                        }

                                        // Refreshes the connectivity snapshot for taps that follow
                                        // this response.
                                        isInternetPresent = cd.isConnectingToInternet();
                                        // Trace: isFriendTag "1" gives Send Message, a visible
                                        // Unfollow button and isFriend true. "0" gives Add as
                                        // Contact, a hidden Unfollow button and
                                        // isSendFriendRequest true. No tag keeps the flags and
                                        // label that onCreate left.
                                        if(HelperFunction.checkStringEmpty(isfriend)){
                                            if(isfriend.equalsIgnoreCase("1")){
                                                nextButton.setText("Send Message");
                                                unfollowButton.setVisibility(View.VISIBLE);
                                                isSendFriendRequest = false;
                                                isFriend = true;
                                            }else{
                                                nextButton.setText("Add as Contact");
                                                unfollowButton.setVisibility(View.GONE);
                                                isSendFriendRequest = true;
                                                isFriend = false;
                                            }
                                        }
                                        // Called after the flags are set, so the button and the
                                        // card are refreshed in the same callback.
                                        initSetTemplate();

                                    }else{
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),ViewBusinessCardProfile.this);
                                    }
                                }
                            }else{
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.",ViewBusinessCardProfile.this);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                HelperFunction.makeToast(ViewBusinessCardProfile.this, "Error:" + error.getMessage());
                hideProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Same policy as the own-profile request: attempts of 10 s and 20 s.
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Queued on the same queue as the own-profile request; only one of the two is sent per
        // onCreate.
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Copies each profile field into every card that has a view for it. Fields without content are
     * skipped, so the layout's own text stays. It then chooses the visible card. Every card is
     * filled, not only the visible one. It only sets text, images and visibility, so a second call
     * repeats the same work.
     */
    private void initSetTemplate(){
        // The name reaches all ten cards; it is the only text field that card 10 shows on its own.
        if(HelperFunction.checkStringEmpty(userFullName)){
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

        // The address lines go to cards 1 to 9 only, because card 10 has no address views.
        if(HelperFunction.checkStringEmpty(address1)){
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

        if(HelperFunction.checkStringEmpty(address2)){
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

        if(HelperFunction.checkStringEmpty(faxNumber)){

        }

        // The company name goes to cards 1 to 9. On card 10 it appears only inside the title line
        // built below.
        if(HelperFunction.checkStringEmpty(companyName)){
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

        // The slogan goes to cards 2 to 9, the only cards with a slogan view.
        if(HelperFunction.checkStringEmpty(companyMessage)){
            temp2CompanyMessageTextView.setText(companyMessage);
            temp3CompanyMessageTextView.setText(companyMessage);
            temp4CompanyMessageTextView.setText(companyMessage);
            temp5CompanyMessageTextView.setText(companyMessage);
            temp6CompanyMessageTextView.setText(companyMessage);
            temp7CompanyMessageTextView.setText(companyMessage);
            temp8CompanyMessageTextView.setText(companyMessage);
            temp9CompanyMessageTextView.setText(companyMessage);
        }

        // The company email and the phone below both fill cards 1 to 9 and leave card 10
        // unchanged.
        if(HelperFunction.checkStringEmpty(companyEmail)){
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

        if(HelperFunction.checkStringEmpty(workNumber)){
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

        // Card 10 shows "<jobTitle> at <companyName>", so only it also needs the company name. For
        // example, "Engineer" and "Acme" produce "Engineer at Acme".
        if(HelperFunction.checkStringEmpty(jobTitle)){
            temp1JobTitleTextView.setText(jobTitle);
            temp2JobTitleTextView.setText(jobTitle);
            temp3JobTitleTextView.setText(jobTitle);
            temp4JobTitleTextView.setText(jobTitle);
            temp5JobTitleTextView.setText(jobTitle);
            temp6JobTitleTextView.setText(jobTitle);
            temp7JobTitleTextView.setText(jobTitle);
            temp8JobTitleTextView.setText(jobTitle);
            temp9JobTitleTextView.setText(jobTitle);
            // Card 10's title changes only when both values have content. With no company name it
            // keeps its previous text even when jobTitle is set.
            if(HelperFunction.checkStringEmpty(companyName)){
                temp10JobTitleTextView.setText(jobTitle +" at "+companyName);
            }
        }

        // The website is shown as text on cards 1 to 9, while the icons open it as a link.
        if(HelperFunction.checkStringEmpty(website)){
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

        // The logo URL is the base URL, then imageBasePathURL, then the relative path, joined with
        // nothing between them. For a value "logo.png" the constants must supply any separator
        // themselves.
        if(HelperFunction.checkStringEmpty(companyImageUrl)){
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp1CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp2CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp3CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp4CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp5CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp6CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp7CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp8CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp9CompanyLogoImageView,options);
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+companyImageUrl,temp10CompanyLogoImageView,options);
        }

        if(HelperFunction.checkStringEmpty(profileImageUrl)){
            // The profile picture is loaded only into card 10, the single template with a picture
            // view.
            imageLoader.displayImage(GlobalConst.ServerBaseURL+GlobalConst.imageBasePathURL+profileImageUrl,temp10ProfilePicImageView,options);
        }

        if(HelperFunction.checkStringEmpty(bCardColor)){
            // Integer.parseInt accepts a signed decimal such as -16776961, which gives an opaque
            // blue footer. Text such as "#0000FF" throws NumberFormatException, and no catch here
            // handles it.
            temp10bCardFooterLinearLayout.setBackgroundColor(Integer.parseInt(bCardColor));
        }



        // Both branches hide cards 1 to 9 and show card 10. Every template number, including 0
        // before any response, therefore displays card 10.
        switch (selectedCardTemplate){
            case 10:
                temp1card_view.setVisibility(View.GONE);
                temp2card_view.setVisibility(View.GONE);
                temp3card_view.setVisibility(View.GONE);
                temp4card_view.setVisibility(View.GONE);
                temp5card_view.setVisibility(View.GONE);
                temp6card_view.setVisibility(View.GONE);
                temp7card_view.setVisibility(View.GONE);
                temp8card_view.setVisibility(View.GONE);
                temp9card_view.setVisibility(View.GONE);
                temp10card_view.setVisibility(View.VISIBLE);
                break;
            default:
                temp1card_view.setVisibility(View.GONE);
                temp2card_view.setVisibility(View.GONE);
                temp3card_view.setVisibility(View.GONE);
                temp4card_view.setVisibility(View.GONE);
                temp5card_view.setVisibility(View.GONE);
                temp6card_view.setVisibility(View.GONE);
                temp7card_view.setVisibility(View.GONE);
                temp8card_view.setVisibility(View.GONE);
                temp9card_view.setVisibility(View.GONE);
                temp10card_view.setVisibility(View.VISIBLE);

        }


    }

    /**
     * Reloads the signed-in user's contacts from getFriendsURL and recomputes the flags by
     * searching the returned ids for friendID. Within this class only makeUnfollowFriendReq calls
     * it. Each call replaces userFriendsProfileList with a fresh list.
     */
    private void makeGetMyFollowersList() {
        showProgressDialog();
        // Uses the same two-argument body as the own-profile request, so the list returned belongs
        // to the signed-in user.
        JSONObject para = webServiceFunctions.getUserProfileParam(token,userID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.getFriendsURL,para,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Contacts arrive as an array under suggestionTag, and
                                        // each entry wraps its user object under userTag.
                                        if(HelperFunction.hasJSON(serverDetailJSON,GlobalConst.suggestionTag)){
                                            JSONArray suggestionJsonArray  = serverDetailJSON.getJSONArray(GlobalConst.suggestionTag);
                                            // An empty array (no contacts left) ends in "Add as
                                            // Contact"; a missing one leaves the flags and button
                                            // unchanged.
                                            if(suggestionJsonArray != null){
                                                userFriendsProfileList = new ArrayList<AllContactsUserModel>();
                                                for(int i=0; i < suggestionJsonArray.length(); i++){
                                                    JSONObject userJsonObject = suggestionJsonArray.getJSONObject(i);
                                                    AllContactsUserModel userModel = new AllContactsUserModel();
                                                    // Entries without a user object are skipped. A user
                                                    // without an id is still added, but its null id can
                                                    // never match friendID.
                                                    if(userJsonObject !=null && HelperFunction.hasJSON(userJsonObject, GlobalConst.userTag)){
                                                        JSONObject user = userJsonObject.getJSONObject(GlobalConst.userTag);
                                                        if(user !=null){
                                                            if(HelperFunction.hasJSON(user,GlobalConst.idTag)) {
                                                                userModel.setId(user.getString(GlobalConst.idTag));
                                                            }
                                                            if(HelperFunction.hasJSON(user,GlobalConst.nameTag)) {
                                                                userModel.setUserFullName(user.getString(GlobalConst.nameTag));
                                                            }
                                                            if(HelperFunction.hasJSON(user,GlobalConst.imageTag)) {
                                                                userModel.setImageURL(user.getString(GlobalConst.imageTag));
                                                            }
                                                            // Every user object that is found is added, whether
                                                            // or not an id, name or image was present.
                                                            userFriendsProfileList.add(userModel);
                                                        }
                                                    }
                                                }
                                                // Reset before matching, so a true value left from
                                                // before the unfollow cannot survive. Example: ids
                                                // "a" and "b" with friendID "B". The "a" entry sets
                                                // isSendFriendRequest, then "b" matches ignoring
                                                // case and stops the loop, and the branch below
                                                // clears isSendFriendRequest again.
                                                isFriend = false;
                                                if(userFriendsProfileList.size() > 0 ){
                                                    for(AllContactsUserModel userModel : userFriendsProfileList){
                                                        if(userModel.getId() != null && userModel.getId().equalsIgnoreCase(friendID)){
                                                            isFriend = true;
                                                            break;
                                                        }else{
                                                            isSendFriendRequest = true;
                                                        }
                                                    }
                                                }

                                                // A contact keeps Send Message and Unfollow;
                                                // anyone else gets Add as Contact without Unfollow.
                                                if(isFriend){
                                                    // The contact branch leaves the Unfollow button's
                                                    // visibility unchanged.
                                                    nextButton.setText("Send Message");
                                                    isSendFriendRequest = false;
                                                    isFriend = true;
                                                }else{
                                                    unfollowButton.setVisibility(View.GONE);
                                                    nextButton.setText("Add as Contact");
                                                    isSendFriendRequest = true;
                                                    isFriend = false;
                                                }
                                            }
                                        }
                                    }else{
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),ViewBusinessCardProfile.this);
                                    }
                                }
                            }else{
                                HelperFunction.successDiaglog("Error", "Something went wrong! Try again.",ViewBusinessCardProfile.this);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                // This request shows its error with Toast.LENGTH_LONG directly, while the profile
                // requests go through HelperFunction.makeToast.
                Toast.makeText(ViewBusinessCardProfile.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Sends a contact request for friendID with the token and user id, then reports the outcome in
     * a dialog. It changes neither the flags nor the label, so the button still reads Add as
     * Contact afterwards, and each further tap sends another request.
     */
    private void makeAddFriendReq() {
        showProgressDialog();
        // sendFriendReqParam builds the body for both the add and the unfollow request; the two
        // differ only in their URL.
        JSONObject para = webServiceFunctions.sendFriendReqParam(token,userID,friendID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.addFriendURL,para,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                // A setResponseTag object without a status tag ends silently, with
                                // the dialog already hidden.
                                if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        // Success is reported only in a dialog. The cards and
                                        // buttons keep their current state.
                                        HelperFunction.successDiaglog("Success", "Contact Request Sent.",ViewBusinessCardProfile.this);
                                    }else{
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),ViewBusinessCardProfile.this);
                                    }
                                }
                            }else{
                                // A response without setResponseTag shows this message, which is
                                // worded differently from the profile requests' message.
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!",ViewBusinessCardProfile.this);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(ViewBusinessCardProfile.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }

    /**
     * Deletes the contact named by friendID on the server. On status 200 it shows a dialog and,
     * when the credentials and connectivity allow, reloads the contact list so that
     * makeGetMyFollowersList can reset the button label, the flags and the Unfollow visibility.
     */
    private void makeUnfollowFriendReq() {
        showProgressDialog();
        JSONObject para = webServiceFunctions.sendFriendReqParam(token,userID,friendID);
        JsonObjectRequest getRegisterReq = new JsonObjectRequest(Request.Method.POST,
                GlobalConst.ServerBaseURL + GlobalConst.unfollowFriendURL,para,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            LogUtils.LOGD("Server Response", response.toString());
                            hideProgressDialog();
                            if(HelperFunction.hasJSON(response, GlobalConst.setResponseTag)) {
                                JSONObject serverDetailJSON = response.getJSONObject(GlobalConst.setResponseTag);
                                if (serverDetailJSON != null && HelperFunction.hasJSON(serverDetailJSON, GlobalConst.statusTag)) {
                                    String statusCode = serverDetailJSON.getString(GlobalConst.statusTag);
                                    if (statusCode.equalsIgnoreCase(GlobalConst.status200Tag)) {
                                        HelperFunction.successDiaglog("Success", "Contact Deleted",ViewBusinessCardProfile.this);
                                        // Connectivity is checked again before the follow-up
                                        // request. Without it the reload is skipped, the label
                                        // stays Send Message and Unfollow stays visible.
                                        isInternetPresent = cd.isConnectingToInternet();
                                        if(token != null && !TextUtils.isEmpty(token) && userID != null && !TextUtils.isEmpty(userID) && isInternetPresent) {
                                            // The reload shows the shared progress dialog again
                                            // and hides it when its own response or error arrives.
                                            makeGetMyFollowersList();
                                        }
                                    }else{
                                        // Any status other than 200 leaves the contact state
                                        // untouched and shows the server's error_msg.
                                        HelperFunction.successDiaglog("Error", serverDetailJSON.getString(GlobalConst.error_msg),ViewBusinessCardProfile.this);
                                    }
                                }
                            }else{
                                HelperFunction.successDiaglog("Error", "Server Error Try Again!",ViewBusinessCardProfile.this);
                            }

                        }catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("server Error", "Error: " + error.getMessage());
                Toast.makeText(ViewBusinessCardProfile.this, "Error:" + error.getMessage(), Toast.LENGTH_LONG).show();
                hideProgressDialog();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        getRegisterReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(getRegisterReq);
    }
}
