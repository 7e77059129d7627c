/*
 * Checks changing the password from the landing screen's settings and deleting the account from
 * the drawer's settings, against the shared test server. signedIn registers a fresh account and
 * writes its token and user ID into Store_pref, so screens act as that user. loginStatus posts a
 * login directly to the server to confirm a password change took effect there. Each test runs
 * after TestSupport.signPackage in @Before.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void signPackage() {
        TestSupport.signPackage();
    }

    /** A new account with password "secret1", signed in on this device; returns its email. */
    private static String signedIn() throws Exception {
        // The nanoTime part keeps the email unique, because accounts persist on the shared server
        // between tests.
        String email = "s" + System.nanoTime() + "@test.example";
        JSONObject reply = TestSupport.register("Set Tings", email, "secret1");
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        pref.set_user_token(reply.getString(GlobalConst.tokenTag));
        pref.set_UserId(reply.getString(GlobalConst.uidTag));
        return email;
    }

    private static String loginStatus(String email, String password) throws Exception {
        // Only the reply's status field is returned. Tests compare it with
        // GlobalConst.status200Tag.
        return TestSupport.post(GlobalConst.loginURL, new WebServiceFunctions().loginRequestParams(email, password, "",
                RuntimeEnvironment.getApplication())).getString(GlobalConst.statusTag);
    }

    @Test
    public void landingSettingsChangesThePassword() throws Exception {
        String email = signedIn();
        Activity landing = Robolectric.buildActivity(LandingScreenActivity.class).setup().get();
        // The settings icon only starts an intent. The test checks the intent's target and builds
        // SettingsActivity from it.
        landing.findViewById(R.id.settingsImageView).performClick();
        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ((EditText) settings.findViewById(R.id.oldPasswordEditText)).setText("secret1");
        ((EditText) settings.findViewById(R.id.newPasswordEditText)).setText("secret2");
        settings.findViewById(R.id.changePasswordButton).performClick();

        // waitForDialog skips the progress message, so this reads the result dialog.
        assertEquals("Password Changed.", SignInTest.waitForDialog());
        // A successful login with the new password shows that the change reached the server, not
        // only the dialog.
        assertEquals(GlobalConst.status200Tag, loginStatus(email, "secret2"));
    }

    @Test
    public void drawerSettingsDeletesTheAccount() throws Exception {
        TestSupport.signedInUser("Del Me");
        // Drawer item 6 must put SettingsFragment in container_body.
        HomeActivity home = TestSupport.homeDrawerItem(6);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SettingsFragment);
        Store_pref pref = new Store_pref(home);
        // The profile request is built before deletion so it can be posted afterwards. The server
        // must then answer Authentication Failed for the deleted account.
        JSONObject session = new WebServiceFunctions().getUserProfileParam(pref.get_user_token(), pref.get_UserId());

        home.findViewById(R.id.deleteAccountButton).performClick();

        assertEquals(FirstScreenActivity.class, SignInTest.waitForStarted(home));
        // Deletion clears the stored token, finishes the home screen and starts
        // FirstScreenActivity.
        assertNull(pref.get_user_token());
        assertTrue(home.isFinishing());
        assertEquals("Authentication Failed",
                TestSupport.post(GlobalConst.getProfileURL, session).getString(GlobalConst.error_msg));
    }
}
