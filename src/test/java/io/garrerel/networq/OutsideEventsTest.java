/*
 * Drives the outside-event screens through the test server: the All events tab's two source lists,
 * the three event detail screens with their share intents, and the Meetup authorization WebView.
 * Before each test, the shadow location manager is given a GPS last known location in Manhattan.
 * Lists load near that point unless a test disables the providers or selects a city. loadList taps
 * a source icon and waits for rows. openRow replays the intent that a tapped row started into a
 * freshly built activity. share reads EXTRA_TEXT from the ACTION_SEND intent that the share icon
 * starts.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.garrerel.networq.application.AppController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static io.garrerel.networq.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetup, Eventbrite and events-API screens against the replacements of those services, and Meetup sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OutsideEventsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void deviceInManhattan() {
        // This runs before every test, so each test starts with GPS enabled and this location.
        // Tests that need something else override it afterwards.
        fix(40.7128, -74.0060);
    }

    @Test
    public void meetupEventsNearMeOpenTheTappedEventAndShareIt() throws Exception {
        Activity home = allEvents();
        RecyclerView list = loadList(home, R.id.meetUpImageView, R.id.meetupListRecyclerView);
        // Six rows are what the server replies with near the Manhattan location.
        assertEquals(6, list.getAdapter().getItemCount());

        // Position 1 is the second row. The detail screen is built from the intent the tap
        // started, so it gets the same extras the app passes.
        Activity screen = openRow(home, list, 1, MeetupEventDetailActivity.class);
        assertEquals("Manhattan Tech Networking Night", text(screen, R.id.eventTitleTextView));
        assertEquals("Chelsea Loft, 601 W 26th St", text(screen, R.id.addressTextView));

        assertEquals("Manhattan Tech Networking Night\nChelsea Loft, 601 W 26th St\n\n"
                + "---Shared via Networq App: : https://share.example/app.", share(screen));
    }

    @Test
    public void eventbriteEventsNearMeOpenTheTappedEventWithItsVenue() throws Exception {
        Activity home = allEvents();
        RecyclerView list = loadList(home, R.id.eventbriteImageView, R.id.eventbriteListRecyclerView);
        // The list row shows only the area name. The detail screen shows the full venue address.
        assertEquals("Brooklyn", text(row(list, 2), R.id.addressTextView));

        Activity screen = openRow(home, list, 2, EventBriteEventDetailActivity.class);
        // The address is polled until it starts with the venue name, since the screen fills it in
        // after the title.
        TestSupport.waitUntil(() -> text(screen, R.id.addressTextView).startsWith("Williamsburg"));
        assertEquals("Startup Pitch Evening", text(screen, R.id.eventTitleTextView));
        assertEquals("Williamsburg Commons, 100 N 3rd St", text(screen, R.id.addressTextView));

        assertEquals("Startup Pitch Evening\nWilliamsburg Commons, 100 N 3rd St\n\n"
                + "---Shared via Networq App: : https://goo.gl/47d7TK.", share(screen));
    }

    @Test
    public void eventsApiEventShowsItsPlaceAndShares() {
        // The screen is built directly from an intent that carries only the event ID, with no list
        // tap before it.
        Activity screen = Robolectric.buildActivity(GetAllEventsAPIDetailActivity.class,
                new Intent().putExtra("eventID", "5104")).setup().get();
        TestSupport.waitUntil(() -> text(screen, R.id.eventTitleTextView).length() > 0);
        assertEquals("Women in Business Lunch", text(screen, R.id.eventTitleTextView));
        assertEquals("Midtown Conference Center, 450 Lexington Ave, New York, NY, US, 10017",
                text(screen, R.id.addressTextView));

        // The expected text reuses the part of the shown date before " - ". This way the assertion
        // does not hard-code a formatted date.
        String date = text(screen, R.id.startDateTextView).split(" - ")[0];
        assertEquals("You\u2019ve been invited to Women in Business Lunch at Midtown Conference Center on " + date
                + "! RSVP today via Networq App @ https://goo.gl/0FCwPz", share(screen));
    }

    @Test
    public void meetupSignInLoadsTheAuthorizationPageAndEndsAsTheRedirectSays() {
        Activity refused = Robolectric.buildActivity(MeetupAuthActivity.class).setup().get();
        WebView page = webView(refused);
        // The shadow records the URL loaded during setup. Its query must carry a client_id and end
        // with the code response parameters.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(MeetupAuthActivity.AUTH_URL + "?"));
        assertTrue(url, url.contains("client_id=") && url.endsWith("&response_type=code&set_mobile=on"));

        // Calling shouldOverrideUrlLoading with the redirect URL plays the browser following the
        // redirect. An error parameter must finish the screen with RESULT_CANCELED.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "http://" + MeetupAuthActivity.REDIRECT_URI + "/?error=access_denied");
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        // The token exchange goes to Meetup's own host: its task is kept from running.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        Activity allowed = Robolectric.buildActivity(MeetupAuthActivity.class).setup().get();
        WebView page2 = webView(allowed);
        shadowOf(page2).getWebViewClient().shouldOverrideUrlLoading(page2,
                "http://" + MeetupAuthActivity.REDIRECT_URI + "/?code=abc123");
        // With a code parameter, the screen finishes with RESULT_OK even though the token request
        // never ran.
        assertTrue(allowed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(allowed).getResultCode());
    }

    @Test
    public void withoutAFixTheListsUseTheFallbackPoint() throws Exception {
        LocationManager locations = locationManager();
        // With both providers disabled there is no location. The home screen then shows an alert
        // whose positive button carries the settings string.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity home = allEvents();
        assertEquals(home.getString(R.string.settings), TestSupport.latestAlert()
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // At 0.0/0.0 nothing is near; the fallback point is in Brooklyn.
        RecyclerView list = loadList(home, R.id.meetUpImageView, R.id.meetupListRecyclerView);
        assertEquals("Brooklyn Founders Breakfast", text(row(list, 0), R.id.eventTitleTextView));
        // The event screen looks the tapped event up near the same point.
        Activity screen = openRow(home, list, 0, MeetupEventDetailActivity.class);
        assertEquals("Brooklyn Founders Breakfast", text(screen, R.id.eventTitleTextView));
    }

    @Test
    public void theListsUseTheChosenCityOverTheDevicesFix() throws Exception {
        TestSupport.signedInUser("Lee London");
        // The coordinates are passed as strings, latitude first.
        TestSupport.selectCity("London", "51.5074", "-0.1278");
        // As on a fresh start of the app, no location is known yet.
        ReflectionHelpers.setStaticField(AllEventsHomeFragment.class, "hasLocation", false);
        Activity home = TestSupport.homeTab(1);

        RecyclerView list = loadList(home, R.id.meetUpImageView, R.id.meetupListRecyclerView);
        // Only one event is returned near the chosen city, even though the Manhattan location is
        // still set.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("London Fintech Drinks", text(row(list, 0), R.id.eventTitleTextView));
        // Each event screen looks the tapped event up near the chosen city too.
        assertEquals("London Fintech Drinks", text(openRow(home, list, 0, MeetupEventDetailActivity.class),
                R.id.eventTitleTextView));
        // loadList is reused with the Eventbrite icon. It again checks that this list is visible
        // and that the combined list is hidden.
        list = loadList(home, R.id.eventbriteImageView, R.id.eventbriteListRecyclerView);
        assertEquals("London Fintech Drinks", text(openRow(home, list, 0, EventBriteEventDetailActivity.class),
                R.id.eventTitleTextView));
    }

    @Test
    public void anEventMissingFromTheReplyShowsNothingAndSharesNothing() {
        // 5107 is in London, so the replies near the device hold other events only.
        Intent london = new Intent().putExtra("eventID", "5107");
        // The same missing ID is tried on all three detail screens, each built fresh.
        for (Class<? extends Activity> screenClass : Arrays.<Class<? extends Activity>>asList(
                MeetupEventDetailActivity.class, GetAllEventsAPIDetailActivity.class,
                EventBriteEventDetailActivity.class)) {
            Activity screen = Robolectric.buildActivity(screenClass, london).setup().get();
            // The latest dialog is the one the screen opened while loading. Its closing marks the
            // reply as handled.
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", text(screen, R.id.eventTitleTextView));
            screen.findViewById(R.id.shareImageView).performClick();
            // A null next activity shows that tapping share started nothing when the event is
            // absent.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void closingAnEventScreenWhileItLoadsClosesItsDialog() {
        // The queue is stopped, so each screen is still loading when it is closed.
        AppController.getInstance().getRequestQueue().stop();
        for (Class<? extends Activity> screenClass : Arrays.<Class<? extends Activity>>asList(
                MeetupEventDetailActivity.class, GetAllEventsAPIDetailActivity.class,
                EventBriteEventDetailActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass,
                    new Intent().putExtra("eventID", "5101")).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Pausing, stopping and destroying runs the full teardown while the request is still
            // pending. The class name in the assertion tells which screen left its dialog open.
            screen.pause().stop().destroy();
            assertFalse(screenClass.getSimpleName(), loading.isShowing());
        }
    }

    /** The home screen of a signed-in user on its All events tab. */
    private static Activity allEvents() throws Exception {
        TestSupport.signedInUser("Ola Outside");
        return TestSupport.homeTab(1);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only GPS is enabled here, and only GPS gets the last known location. The network provider is
     * left as it was.
     */
    private static void fix(double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf(locationManager());
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps the source icon and waits until its list has laid out rows. */
    private static RecyclerView loadList(Activity home, int iconId, int listId) {
        // The list is looked up before the tap, so the wait polls the same view instance.
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        home.findViewById(iconId).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.allEventsRecyclerView).getVisibility());
        return list;
    }


    /** Taps a row and opens the event screen it starts, once that screen shows a title. */
    private static Activity openRow(Activity home, RecyclerView list, int position,
                                    Class<? extends Activity> screenClass) {
        tapRow(list, position);
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call for
        // the same tap would return null.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(screenClass.getName(), detail.getComponent().getClassName());
        // Robolectric does not launch activities from startActivity. The screen is therefore built
        // from the captured intent and taken through setup to the resumed state.
        Activity screen = Robolectric.buildActivity(screenClass, detail).setup().get();
        TestSupport.waitUntil(() -> text(screen, R.id.eventTitleTextView).length() > 0);
        return screen;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView lay out the row. The wait is needed because the view
        // holder exists only after a layout pass.
        list.scrollToPosition(position);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static WebView webView(Activity screen) {
        // The screen's WebView is expected to be the first direct child of the content frame.
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String share(Activity screen) {
        screen.findViewById(R.id.shareImageView).performClick();
        // The share tap must start an ACTION_SEND intent. Its EXTRA_TEXT is the string the tests
        // compare.
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * This overload searches the whole screen for the TextView. The View overload below searches
     * only inside one row.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
