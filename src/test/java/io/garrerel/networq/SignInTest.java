/*
 * Covers email login, password reset, registration, social sign-in and the home screen's drawer,
 * all against the shared test server. Small helpers type into fields, click views and read the
 * stored session from Store_pref. waitForStarted polls until a screen has started another
 * activity, then returns that activity's class. waitForDialog polls until the latest alert shows
 * something other than the progress message. register creates a uniquely named account and adds
 * its email to the server reply. Tests judge where the app went from the next started intent and
 * the stored token and user ID.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static io.garrerel.networq.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void signPackage() {
        TestSupport.signPackage();
    }

    private static Store_pref pref() {
        // Each call builds a new Store_pref on the application context, so it reads the values the
        // screens have written.
        return new Store_pref(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The class of the next activity the screen started, waiting for a reply if needed. */
    static Class<?> waitForStarted(final Activity activity) throws Exception {
        // peekNextStartedActivity leaves the intent queued. The next line removes it, so later
        // checks on the same activity see only newer intents.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // When no intent was started, null is returned instead of a class.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** The message of the latest dialog once it is no longer the progress dialog. */
    static String waitForDialog() {
        // The progress dialog's "Please wait..." is skipped, so the returned text belongs to the
        // dialog that replaced it.
        waitUntil(() -> dialogMessage() != null && !dialogMessage().equals("Please wait..."));
        return dialogMessage();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the message CharSequence into a String. With no alert shown yet,
        // the method returns null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static JSONObject register(String password) throws Exception {
        String email = "u" + System.nanoTime() + "@test.example";
        JSONObject reply = TestSupport.register("Ann Lee", email, password);
        // The email is added under emailTag so tests can read it from the same object as the token
        // and uid.
        reply.put(GlobalConst.emailTag, email);
        return reply;
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        JSONObject account = register("secret1");
        Activity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        type(activity, R.id.emailEditText, account.getString(GlobalConst.emailTag));
        type(activity, R.id.passwordEditText, "secret1");
        click(activity, R.id.loginButton);

        assertEquals(HomeActivity.class, waitForStarted(activity));
        assertEquals(account.getString(GlobalConst.uidTag), pref().get_UserId());
        // Only a non-empty token is checked, because the server chooses its value.
        assertTrue(pref().get_user_token().length() > 0);
    }

    @Test
    public void loginChecksFieldsAndShowsTheServerError() throws Exception {
        JSONObject account = register("secret1");
        Activity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        type(activity, R.id.emailEditText, "");
        click(activity, R.id.loginButton);
        // An empty email shows the error on the field itself. A malformed email, tried next, shows
        // a toast instead.
        assertEquals("Enter Email", String.valueOf(((EditText) activity.findViewById(R.id.emailEditText)).getError()));

        type(activity, R.id.emailEditText, "not-an-email");
        click(activity, R.id.loginButton);
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.emailEditText, account.getString(GlobalConst.emailTag));
        type(activity, R.id.passwordEditText, "wrong1");
        click(activity, R.id.loginButton);
        // The same wrong login is posted directly, so the expected error text comes from the
        // server rather than being hard-coded.
        JSONObject expected = TestSupport.post(GlobalConst.loginURL, new WebServiceFunctions().loginRequestParams(
                account.getString(GlobalConst.emailTag), "wrong1", "", activity));
        assertEquals(expected.getString(GlobalConst.error_msg), waitForDialog());
        // A failed login starts no screen and stores no token.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(pref().get_user_token());
    }

    @Test
    public void forgotPasswordAsksForTheResetLink() throws Exception {
        JSONObject account = register("secret1");
        Activity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        type(activity, R.id.emailEditText, account.getString(GlobalConst.emailTag));
        click(activity, R.id.forgotPasswordButton);

        assertEquals("Reset Password Link emailed.", waitForDialog());
    }

    @Test
    public void registrationOpensProfileEdit() throws Exception {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        String email = "new" + System.nanoTime() + "@test.example";
        type(activity, R.id.fullNameEditText, "Bo Reg");
        type(activity, R.id.emailEditText, email);
        type(activity, R.id.passwordEditText, "pass12");
        type(activity, R.id.confirmpasswordEditText, "pass12");
        click(activity, R.id.registerButton);

        assertEquals(ProfileEditActivity.class, waitForStarted(activity));
        // Registration stores the full name before opening profile edit. Logging in with the same
        // credentials then confirms the account exists on the server.
        assertEquals("Bo Reg", pref().get_user_name());
        JSONObject login = TestSupport.post(GlobalConst.loginURL,
                new WebServiceFunctions().loginRequestParams(email, "pass12", "", activity));
        assertEquals(GlobalConst.status200Tag, login.getString(GlobalConst.statusTag));
    }

    @Test
    public void registrationRejectsAPasswordMismatch() {
        Activity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(activity, R.id.fullNameEditText, "Bo Reg");
        type(activity, R.id.emailEditText, "bo" + System.nanoTime() + "@test.example");
        type(activity, R.id.passwordEditText, "pass12");
        type(activity, R.id.confirmpasswordEditText, "pass13");
        click(activity, R.id.registerButton);

        assertEquals("Password doesn't match", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A first sign-in with the stand-in account makes a new account, the second finds it. */
    private void socialSignIn(int buttonId) throws Exception {
        // A new social ID per run means the first click must register and the second must find
        // that same account. The finally block clears the property so other tests do not inherit
        // it.
        System.setProperty("networq.social.id", String.valueOf(System.nanoTime()));
        try {
            Activity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
            click(first, buttonId);
            assertEquals(ProfileEditActivity.class, waitForStarted(first));
            // The first sign-in shows the registration toast and opens profile edit. The second
            // opens home directly.
            assertEquals("Registration Complete!", ShadowToast.getTextOfLatestToast());
            assertTrue(pref().get_user_token().length() > 0);

            Activity again = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
            click(again, buttonId);
            assertEquals(HomeActivity.class, waitForStarted(again));
        } finally {
            System.clearProperty("networq.social.id");
        }
    }

    @Test
    public void facebookSignsUpThenIn() throws Exception {
        socialSignIn(R.id.loginFacebookButton);
    }

    @Test
    public void twitterSignsUpThenIn() throws Exception {
        socialSignIn(R.id.twitterLogin_button);
    }

    @Test
    public void linkedInSignsUpThenIn() throws Exception {
        socialSignIn(R.id.loginWithLinkedinButton);
    }

    @Test
    public void homeFillsTheDrawerAndShowsTheFirstItem() throws Exception {
        Store_pref pref = pref();
        TestSupport.signedInUser("Cy Home");
        // The profile's image field is set to a file name before home opens, so the drawer has a
        // picture URL to load.
        TestSupport.post(GlobalConst.updateProfileURL, new WebServiceFunctions()
                .getUserProfileParam(pref.get_user_token(), pref.get_UserId()).put(GlobalConst.imageTag, "cy.png"));
        HomeActivity activity = TestSupport.home();
        final String picture = GlobalConst.ServerBaseURL + GlobalConst.imageBasePathURL + "cy.png";
        // Universal Image Loader memory cache keys start with the image URL and can carry a size
        // suffix, hence startsWith rather than equals.
        waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(picture)));

        assertEquals("Cy Home", ((TextView) activity.findViewById(R.id.drawerUserNameTextView)).getText().toString());
        // A BitmapDrawable in the drawer image shows the loaded picture was set on the view.
        assertTrue(((ImageView) activity.findViewById(R.id.drawerUserImageView)).getDrawable() instanceof BitmapDrawable);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EventsHomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void homeWithAFailedTokenReturnsToLogin() throws Exception {
        // The server rejects this token. The home screen must then clear it and return to
        // FirstScreenActivity.
        pref().set_user_token("expired");
        pref().set_UserId("1");
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals(FirstScreenActivity.class, waitForStarted(activity));
        assertNull(pref().get_user_token());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeRotatedBeforeItsProfileArrivesShowsTheFirstItem() throws Exception {
        TestSupport.signedInUser("Ro Tate");
        // The activity is only created, started and resumed. recreate then rebuilds it, as on
        // rotation, before the profile reply can arrive.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start().resume();
        HomeActivity activity = controller.recreate().get();
        // Polling for postListRecyclerView waits until the rebuilt screen shows its first item.
        waitUntil(() -> activity.findViewById(R.id.postListRecyclerView) != null);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EventsHomeFragment);
    }

    /** DrawerLayout moves only in computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // Sixty steps of 16 ms advance the main looper by 960 ms in total. Each computeScroll call
        // moves the drawer one animation step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        TestSupport.signedInUser("Di Drawer");
        HomeActivity activity = TestSupport.home();
        ListView list = (ListView) activity.findViewById(R.id.drawerListView);
        // Eight items, with index 7 being Logout, which logoutEndsTheSession taps.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Logout", list.getAdapter().getItem(7));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Item 1 must close the drawer and put CalendarFragment in container_body. Both are
        // checked after settling.
        TestSupport.tapDrawerItem(activity, 1);
        settle(drawer);

        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof CalendarFragment);
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        TestSupport.signedInUser("Eve Out");
        HomeActivity activity = TestSupport.home();
        // The token and uid are saved before logout so the old session can be posted afterwards.
        String token = pref().get_user_token();
        String uid = pref().get_UserId();

        TestSupport.tapDrawerItem(activity, 7);

        assertEquals(FirstScreenActivity.class, waitForStarted(activity));
        assertNull(pref().get_user_token());
        JSONObject profile = TestSupport.post(GlobalConst.getProfileURL, new WebServiceFunctions().getUserProfileParam(token, uid));
        // The server rejecting the old token shows the session ended on the server, not only on
        // the device.
        assertEquals("Authentication Failed", profile.getString(GlobalConst.error_msg));
    }
}
