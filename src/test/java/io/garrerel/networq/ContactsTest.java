/*
 * Robolectric tests that drive the contact screens against a running local web service. Accounts
 * are created through the service's API. Each test builds an activity, waits for it to load,
 * clicks views, then checks the started Intent, the dialogs, the toasts or the server's own
 * replies. The device user comes from TestSupport.signedInUser, and myToken reads back the token
 * that sign-in stored, so direct API calls can act as that user. Asynchronous results are awaited
 * with waitUntil before they are asserted. State shared across tests includes the server,
 * ShadowDialog's record of shown dialogs and the Volley request queue.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.facebook.AccessToken;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static io.garrerel.networq.TestSupport.tapRow;
import static io.garrerel.networq.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and business card, templates, another user's card, contacts, requests and invites. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * One request builder shared by all tests; its param methods only produce JSON bodies, which
     * the tests post directly through TestSupport.post.
     */
    private static final WebServiceFunctions WS = new WebServiceFunctions();

    @BeforeClass
    public static void server() {
        // Runs once before the first test of the class. Each test therefore creates fresh accounts
        // with unique emails instead of relying on an empty server.
        TestSupport.startServer();
    }

    // ---- helpers

    /** Another account (not signed in on the device), with a card: its uid and token. */
    private static JSONObject otherUser(String name, String facebookURL) throws Exception {
        // System.nanoTime makes the email unique per call, so reusing a display name in several
        // tests causes no collision.
        JSONObject account = TestSupport.register(name, "o" + System.nanoTime() + "@test.example", "secret1");
        // Gives the account a card with company, job title and the given Facebook link; the card
        // tests later read these back from the screen.
        TestSupport.post(GlobalConst.updateProfileURL, WS.setProfileParam(token(account), uid(account), name, "Acme",
                "We build", "", "Engineer", "", "", "1 Main St", "", "555 0100", "", "info@acme.example", "",
                facebookURL, "", "", 0, 0, 10, null, RuntimeEnvironment.getApplication()));
        // The registration reply, from which uid and token read the new account's credentials.
        return account;
    }

    private static String uid(JSONObject account) throws Exception {
        return account.getString(GlobalConst.uidTag);
    }

    private static String token(JSONObject account) throws Exception {
        return account.getString(GlobalConst.tokenTag);
    }

    /**
     * Reads the token the sign-in stored for the device user, so posts made with it act as that
     * user.
     */
    private static String myToken() {
        return new Store_pref(RuntimeEnvironment.getApplication()).get_user_token();
    }

    private static JSONObject myProfile(String me) throws Exception {
        // Called with the user's own token and id, it returns the flat profile object whose fields
        // the tests compare.
        return TestSupport.post(GlobalConst.getProfileURL, WS.getUserProfileParam(myToken(), me));
    }

    /** The ids in a { suggestionTag: [ { userTag: card } ] } reply. */
    private static String ids(JSONObject reply) throws Exception {
        // Throws if the reply has no suggestion array. An empty array gives an empty string, which
        // unfollowDeletesTheContact relies on.
        JSONArray list = reply.getJSONArray(GlobalConst.suggestionTag);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            ids.append(list.getJSONObject(i).getJSONObject(GlobalConst.userTag).getString(GlobalConst.idTag)).append(' ');
        }
        // Ids are joined by single spaces and trim drops the trailing one, so a single entry with
        // id 7 yields exactly 7.
        return ids.toString().trim();
    }

    /** Makes the signed-in user and the other account contacts (a request and its acceptance). */
    private static void makeContacts(String me, JSONObject other) throws Exception {
        // The device user asks first, then the other account sends a request back. As
        // requestsTabListsRequestsAndTheCardAcceptsOne shows, answering a pending request makes
        // both users contacts.
        TestSupport.post(GlobalConst.addFriendURL, WS.sendFriendReqParam(myToken(), me, uid(other)));
        TestSupport.post(GlobalConst.addFriendURL, WS.sendFriendReqParam(token(other), uid(other), me));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent waitForStarted(final Activity activity) {
        // Blocks until the activity has started another one. peek leaves that intent in place, so
        // the following get can remove it and return it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until a dialog "title: message" has been shown (a progress dialog may follow it). */
    private static void assertDialogShown(final String expected) {
        // The wait comes first because the reply that opens the dialog arrives asynchronously. On
        // a mismatch the assert compares against the whole list, so the failure prints every
        // dialog shown.
        waitUntil(() -> dialogs().contains(expected));
        assertEquals(expected, dialogs().contains(expected) ? expected : dialogs().toString());
    }

    private static List<String> dialogs() {
        List<String> shown = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ProgressDialog extends AlertDialog, so it is excluded explicitly and only real
            // alerts enter the list as title: message.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                shown.add(shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        return shown;
    }

    private static ViewBusinessCardProfile card(String friendID, boolean isFriend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewBusinessCardProfile.class)
                .putExtra("friendID", friendID).putExtra("isFriend", isFriend);
        // setup runs create, start, resume and visible, so the card's loading begins before this
        // returns. A null friendID opens the device user's own card.
        return Robolectric.buildActivity(ViewBusinessCardProfile.class, intent).setup().get();
    }

    /** Selects a tab of the screen's TabLayout and lets the main looper run. */
    private static void selectTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(position).select();
        waitUntil(() -> true);
    }

    // ---- 1. profile and business card

    @Test
    public void profileAfterSignUpIsPrefilledSavedAndGoesOnToTemplates() throws Exception {
        // signedInUser returns the new user's id, used later to read the profile straight from the
        // server.
        String me = TestSupport.signedInUser("Sam Social");
        // These extras are what a social sign-up passes on; the screen must prefill name and
        // birthday from them and show the picture view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)
                .putExtra("fullName", "Sam Social").putExtra("birthday", "01/01/1990")
                .putExtra("profileImageUrl", "https://graph.facebook.com/1001/picture?type=large");
        Activity activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        assertEquals("Sam Social", text(activity, R.id.fullNameEditText));
        assertEquals("01/01/1990", text(activity, R.id.birthdayEditText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profilePictureView).getVisibility());

        ((EditText) activity.findViewById(R.id.jobTitleEditText)).setText("Founder");
        ((EditText) activity.findViewById(R.id.companyNameEditText)).setText("Acme");
        ((EditText) activity.findViewById(R.id.twitterURLEditText)).setText("https://twitter.example/sam");
        // Saving sends the profile, then starts the template screen and finishes this one.
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals(BusinessCardTemplateActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JSONObject profile = myProfile(me);
        assertEquals("Acme", profile.getString(GlobalConst.companyNameTag));
        assertEquals("https://twitter.example/sam", profile.getString(GlobalConst.twitterUrlTag));
        // The birthday is stored as epoch milliseconds parsed in the default time zone with the
        // pattern HelperFunction.convertToTimestamp uses, so the expected value is computed the
        // same way rather than written as a fixed number.
        assertEquals(String.valueOf(new java.text.SimpleDateFormat("MM/dd/yyyy").parse("01/01/1990").getTime()),
                profile.getString(GlobalConst.dobTag));
    }

    @Test
    public void ownCardOpensTheProfileEditorWhichLoadsAndSavesIt() throws Exception {
        String me = TestSupport.signedInUser("Eve Editor");
        // The shorter setProfileParam form sets template type 4 on the server directly. The final
        // assert shows that saving from the editor keeps that value.
        TestSupport.post(GlobalConst.updateProfileURL, WS.setProfileParam(myToken(), me, "Eve Editor", "Acme", "",
                "", "Engineer", "1 Main St", "", "", "", "", 4, RuntimeEnvironment.getApplication()));
        // With no friendID the card is the user's own, so its button reads Edit Profile instead of
        // a contact action.
        final ViewBusinessCardProfile ownCard = card(null, false);
        waitUntil(() -> text(ownCard, R.id.temp10FullNameTextView).equals("Eve Editor"));
        assertEquals("Edit Profile", text(ownCard, R.id.nextButton));
        ownCard.findViewById(R.id.nextButton).performClick();
        // No wait is needed here; the click starts the editor within the same call.
        Intent intent = shadowOf(ownCard).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isEditProfile", false));

        // Replays the exact intent the card started, so the editor gets the isEditProfile extra as
        // it would in the app.
        final Activity activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        // In edit mode the fields arrive from the server, so this waits for the company. Birthday
        // and website are then hidden.
        waitUntil(() -> text(activity, R.id.companyNameEditText).equals("Acme"));
        assertEquals("1 Main St", text(activity, R.id.address1EditText));
        assertEquals(View.GONE, activity.findViewById(R.id.birthdayEditText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.websiteEditText).getVisibility());

        ((EditText) activity.findViewById(R.id.jobTitleEditText)).setText("CTO");
        activity.findViewById(R.id.saveButton).performClick();

        // The editor finishes only after the update reply, so the toast and the server profile can
        // be checked only once it is finishing.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("CTO", myProfile(me).getString(GlobalConst.jobTitleTag));
        assertEquals("4", myProfile(me).getString(GlobalConst.templateTypeTag));
    }

    @Test
    public void profileWithAnEmptyNameIsNotSent() throws Exception {
        String me = TestSupport.signedInUser("Nora Name");
        // No extras are passed, so the name is prefilled from the signed-in account alone.
        Activity activity = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertEquals("Nora Name", text(activity, R.id.fullNameEditText));
        ((EditText) activity.findViewById(R.id.fullNameEditText)).setText("");
        ((EditText) activity.findViewById(R.id.jobTitleEditText)).setText("Founder");
        activity.findViewById(R.id.saveButton).performClick();

        // getError returns a CharSequence, hence String.valueOf. The job title is still empty on
        // the server, which shows no update request went out.
        assertEquals("Enter Full Name", String.valueOf(((EditText) activity.findViewById(R.id.fullNameEditText)).getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", myProfile(me).getString(GlobalConst.jobTitleTag));
    }

    // ---- 2. business card template

    @Test
    public void templateMustBeChosenBeforeInvitingContacts() throws Exception {
        TestSupport.signedInUser("Tia Template");
        Activity activity = Robolectric.buildActivity(BusinessCardTemplateActivity.class).setup().get();
        // Lets the screen's pending first work run before the first click.
        waitUntil(() -> true);
        activity.findViewById(R.id.nextButton).performClick();
        // Next with no template chosen must only show this alert and start nothing.
        assertDialogShown("Select Template: Please click on any template for selection.");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clicking a template's card selects it. Its number then travels to the invite screen as
        // the selectedCardTemplate extra.
        activity.findViewById(R.id.temp3card_view).performClick();
        assertEquals("Template 3 selected.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteContactsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("selectedCardTemplate", 0));
    }

    // ---- 3. another user's card and its links

    @Test
    public void cardShowsAnotherUserWithItsLinks() throws Exception {
        // Created before the sign-in below, so the device session belongs to the viewer and not to
        // this card's owner.
        JSONObject other = otherUser("Olga Other", "https://facebook.example/olga");
        TestSupport.signedInUser("Vic Viewer");
        final ViewBusinessCardProfile activity = card(uid(other), false);
        // The card is drawn in the temp10 views, and its job-title view joins the job title and
        // company with the word at.
        waitUntil(() -> text(activity, R.id.temp10FullNameTextView).equals("Olga Other"));
        assertEquals("Engineer at Acme", text(activity, R.id.temp10JobTitleTextView));
        assertEquals("Add as Contact", text(activity, R.id.nextButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.temp10card_view).getVisibility());

        // The account has no website, so that icon only shows a toast. The Facebook icon opens the
        // stored URL through a plain ACTION_VIEW intent.
        activity.findViewById(R.id.websiteURLImageView).performClick();
        assertEquals("No URL available.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.facebookURLImageView).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://facebook.example/olga", link.getDataString());
    }

    // ---- 4. contact request and unfollow

    @Test
    public void addAsContactSendsAContactRequest() throws Exception {
        JSONObject other = otherUser("Rae Receiver", "");
        String me = TestSupport.signedInUser("Sid Sender");
        final ViewBusinessCardProfile activity = card(uid(other), false);
        waitUntil(() -> text(activity, R.id.nextButton).equals("Add as Contact"));
        activity.findViewById(R.id.nextButton).performClick();

        assertDialogShown("Success: Contact Request Sent.");
        // The receiver's friend_requests list then holds exactly the sender's id and no other.
        assertEquals(me, ids(TestSupport.post(GlobalConst.friendRequestsURL,
                WS.getUserProfileParam(token(other), uid(other)))));
    }

    @Test
    public void unfollowDeletesTheContact() throws Exception {
        JSONObject other = otherUser("Uma Unfollowed", "");
        String me = TestSupport.signedInUser("Ulf Unfollower");
        // They become contacts before the card opens, and isFriend is true, so the card shows the
        // unfollow button.
        makeContacts(me, other);
        final ViewBusinessCardProfile activity = card(uid(other), true);
        waitUntil(() -> text(activity, R.id.temp10FullNameTextView).equals("Uma Unfollowed"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unfollowButton).getVisibility());
        activity.findViewById(R.id.unfollowButton).performClick();

        assertDialogShown("Success: Contact Deleted");
        // After the unfollow, the viewer's contact list on the server is empty. The same card then
        // reverts to Add as Contact with the unfollow button hidden, so a new request can be sent
        // from it.
        assertEquals("", ids(TestSupport.post(GlobalConst.getFriendsURL, WS.getUserProfileParam(myToken(), me))));
        waitUntil(() -> text(activity, R.id.nextButton).equals("Add as Contact"));
        assertEquals("Add as Contact", text(activity, R.id.nextButton));
        assertEquals(View.GONE, activity.findViewById(R.id.unfollowButton).getVisibility());
        activity.findViewById(R.id.nextButton).performClick();
        assertDialogShown("Success: Contact Request Sent.");
    }

    // ---- 5. message a contact

    @Test
    public void contactCardOpensAMessageToTheContact() throws Exception {
        JSONObject other = otherUser("Mia Messaged", "");
        String me = TestSupport.signedInUser("Max Messenger");
        makeContacts(me, other);
        final ViewBusinessCardProfile activity = card(uid(other), true);
        waitUntil(() -> text(activity, R.id.temp10FullNameTextView).equals("Mia Messaged"));
        // For a contact the main button becomes Send Message, and it opens the compose screen with
        // the contact's id.
        assertEquals("Send Message", text(activity, R.id.nextButton));
        activity.findViewById(R.id.nextButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMessageComposeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid(other), next.getStringExtra("friendID"));
    }

    // ---- 6. contacts and contact requests

    @Test
    public void contactsTabListsAndSearchesContactsAndOpensTheirCard() throws Exception {
        JSONObject other = otherUser("Cal Contact", "");
        JSONObject second = otherUser("Dee Second", "");
        String me = TestSupport.signedInUser("Cat Contacts");
        // Two contacts give the search something to filter out. The count line reads 2 contacts
        // once both have loaded.
        makeContacts(me, second);
        makeContacts(me, other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("is_login", true);
        final Activity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        waitUntil(() -> text(activity, R.id.totalContactsTextView).equals("2 contacts"));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search))).setQuery("cal", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.followersRecycleView);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Cal Contact", ((TextView) list.getChildAt(0).findViewById(R.id.userNameTextView)).getText());
        // Tapping the remaining row opens that contact's card, marked as a friend.
        tapRow((RecyclerView) activity.findViewById(R.id.followersRecycleView), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBusinessCardProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(uid(other), next.getStringExtra("friendID"));
        assertTrue(next.getBooleanExtra("isFriend", false));
    }

    @Test
    public void contactsLeftBeforeTheirListsFailShowNothing() throws Exception {
        TestSupport.signedInUser("Gil Gone");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("is_login", true);
        // The lists are asked for only once the user has left the screen.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Counts finished requests to the two list endpoints, matched by URL suffix; with the
        // server down, both should end in failure.
        AtomicInteger failed = new AtomicInteger();
        queue.addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith(GlobalConst.getFriendsURL) || request.getUrl().endsWith(GlobalConst.friendRequestsURL)) {
                failed.incrementAndGet();
            }
        });
        // Stopping the queue holds back the requests the screen makes during setup, so none reach
        // the server before the screen is gone.
        queue.stop();
        // The server fails every request while this flag is set. The finally block clears it even
        // if the wait times out, so later tests get a working server.
        NetworqServer.down = true;
        try {
            // The screen goes through its whole lifecycle to destroy before the queue restarts, so
            // the failure replies arrive after it is gone. The test passes when handling them
            // raises nothing.
            Robolectric.buildActivity(ContactsActivity.class, intent).setup().pause().stop().destroy();
            queue.start();
            waitUntil(() -> failed.get() == 2);
        } finally {
            NetworqServer.down = false;
        }
        assertEquals(2, failed.get());
    }

    @Test
    public void requestsTabListsRequestsAndTheCardAcceptsOne() throws Exception {
        JSONObject other = otherUser("Ray Requester", "");
        String me = TestSupport.signedInUser("Ria Requested");
        // The other account sends the request, so the device user is the one being asked.
        TestSupport.post(GlobalConst.addFriendURL, WS.sendFriendReqParam(token(other), uid(other), me));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("is_login", true);
        Activity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        // Tab 1 holds the requests list.
        selectTab(activity, 1);
        tapRow((RecyclerView) activity.findViewById(R.id.requestRecycleView), 0);
        RecyclerView requests = (RecyclerView) activity.findViewById(R.id.requestRecycleView);
        assertEquals("Ray Requester", ((TextView) requests.getChildAt(0).findViewById(R.id.userNameTextView)).getText());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(uid(other), next.getStringExtra("friendID"));
        final ViewBusinessCardProfile card = Robolectric.buildActivity(ViewBusinessCardProfile.class, next).setup().get();
        // The requester's card still offers Add as Contact. Sending it answers the pending
        // request, after which the two are contacts on the server.
        waitUntil(() -> text(card, R.id.nextButton).equals("Add as Contact"));
        card.findViewById(R.id.nextButton).performClick();
        assertDialogShown("Success: Contact Request Sent.");
        assertEquals(uid(other), ids(TestSupport.post(GlobalConst.getFriendsURL, WS.getUserProfileParam(myToken(), me))));
    }

    @Test
    public void aRecycledRequestRowShowsNoPictureOfTheUserBefore() throws Exception {
        String me = TestSupport.signedInUser("Rex Many");
        // Twelve requests; only the fourth comes from a user with a picture.
        for (int i = 0; i < 12; i++) {
            JSONObject other = TestSupport.register("Req " + i, "r" + i + System.nanoTime() + "@test.example", "secret1");
            // Only one account gets an image, so a picture seen in any other row could only have
            // come from that one.
            if (i == 3) {
                // A profile update carrying just token, uid and an image file name; the nanoTime
                // suffix keeps the name unique.
                TestSupport.post(GlobalConst.updateProfileURL, WS.getUserProfileParam(token(other), uid(other))
                        .put(GlobalConst.imageTag, "req" + System.nanoTime() + ".png"));
            }
            TestSupport.post(GlobalConst.addFriendURL, WS.sendFriendReqParam(token(other), uid(other), me));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class).putExtra("is_login", true);
        Activity activity = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        selectTab(activity, 1);
        RecyclerView requests = (RecyclerView) activity.findViewById(R.id.requestRecycleView);
        // Waits for all twelve rows in the adapter and at least one laid out, so a row's height
        // can be measured.
        waitUntil(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 12 && requests.getChildCount() > 0);
        // Row by row to the end, while the fourth row's picture is still on its way: its row's view comes back for another.
        int rowHeight = requests.getChildAt(0).getHeight();
        // After one row of scrolling the fourth row is still laid out, so its view can be
        // captured.
        requests.scrollBy(0, rowHeight);
        View pictureRow = requests.getLayoutManager().findViewByPosition(3);
        // Eleven more rows push that view off screen, and the RecyclerView reuses it for a later
        // position.
        for (int i = 0; i < 11; i++) {
            requests.scrollBy(0, rowHeight);
        }
        int now = requests.getChildAdapterPosition(pictureRow);
        // Shows that the captured view now displays a row after the fourth.
        assertTrue(now > 3);
        ImageView picture = (ImageView) pictureRow.findViewById(R.id.userImageImageView);
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The wait ends once a bitmap drawable is set. The check then requires it to come from
        // default_profile and not from the fourth user's picture.
        assertEquals(R.drawable.default_profile, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    // ---- 7. invite contacts

    /** The stand-in sign-in's friend (id 1002 on each network), signed up with that network's id. */
    private static JSONObject socialFriend(String authID) throws Exception {
        // Registers through the social form with the given auth id and an email built from it, so
        // each network's friend is a separate account.
        return TestSupport.post(GlobalConst.registerURL, WS.registrationSocialParam("Fran Friend", authID + "@standin.example",
                "", authID, "token", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void inviteListsSocialFriendsAndSendsThemRequests() throws Exception {
        JSONObject facebookFriend = socialFriend("FB_1002");
        JSONObject twitterFriend = socialFriend("tw_1002");
        String me = TestSupport.signedInUser("Ivy Inviter");
        // A Facebook token and a Twitter session let the invite screen list the friends of the
        // device user. The finally block clears both, since they persist across tests.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1001", "1001"));
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), 1001, "Ivy"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteContactsActivity.class)
                    .putExtra("is_login", true);
            Activity activity = Robolectric.buildActivity(InviteContactsActivity.class, intent).setup().get();
            // Tab 0 lists Facebook friends. Tapping the first row sends that account a request,
            // which is checked on its own friend_requests list.
            tapRow((RecyclerView) activity.findViewById(R.id.facebookFriendsRecycleView), 0);
            assertDialogShown("Success: Contact Request Sent.");
            assertEquals(me, ids(TestSupport.post(GlobalConst.friendRequestsURL,
                    WS.getUserProfileParam(token(facebookFriend), uid(facebookFriend)))));

            // Clears the record of shown dialogs, so only a new dialog can satisfy the second
            // assertDialogShown.
            ShadowDialog.reset();
            selectTab(activity, 1);
            tapRow((RecyclerView) activity.findViewById(R.id.twitterFriendsRecycleView), 0);
            assertDialogShown("Success: Contact Request Sent.");
            assertEquals(me, ids(TestSupport.post(GlobalConst.friendRequestsURL,
                    WS.getUserProfileParam(token(twitterFriend), uid(twitterFriend)))));
        } finally {
            AccessToken.setCurrentAccessToken(null);
            Twitter.getSessionManager().setActiveSession(null);
        }
    }

    /** One phone-book contact, as the contacts provider answers a phone query. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // addRow throws unless the projection has exactly three columns, so the row's values
            // must line up with the three columns the screen requests.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Pat Phone", "5550100", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the other provider methods return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phonebookContactIsInvitedByTextMessage() throws Exception {
        TestSupport.signedInUser("Pia Phonebook");
        // Registers the fake under the contacts authority, so it answers the screen's phone query.
        Robolectric.buildContentProvider(FakeContacts.class).create(ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteContactsActivity.class)
                .putExtra("is_login", true);
        Activity activity = Robolectric.buildActivity(InviteContactsActivity.class, intent).setup().get();
        // Tab 2 holds the phone book.
        selectTab(activity, 2);
        tapRow((RecyclerView) activity.findViewById(R.id.phonebookRecycleView), 0);

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The contact's number becomes an smsto URI. The body puts the device user's name before
        // the fixed invitation text and download link.
        assertEquals("smsto:5550100", sms.getDataString());
        assertEquals("Pia Phonebook wants to Exchange business cards with you via Networq App! Get The Networq App today @ https://download.example/app",
                sms.getStringExtra("sms_body"));
    }
}
