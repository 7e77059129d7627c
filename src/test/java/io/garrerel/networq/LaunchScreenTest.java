/*
 * Builds the first screen directly and checks that the email and password fields are shown and
 * that the login button has a click listener.
 */
package io.garrerel.networq;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    @Test
    public void launcherShowsTheLoginForm() {
        TestSupport.signPackage();
        Activity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.emailEditText).isShown());
        assertTrue(activity.findViewById(R.id.passwordEditText).isShown());
        // Only an attached listener is checked; the click itself is never performed.
        assertTrue(activity.findViewById(R.id.loginButton).hasOnClickListeners());
    }
}
