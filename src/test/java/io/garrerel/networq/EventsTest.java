/*
 * Robolectric tests drive the home, event detail and location screens against the test server,
 * which is started once for the class. Most tests sign in a fresh user through TestSupport, may
 * pick a city, and create events through the add-event endpoint. They then open a screen and wait
 * on its list, text or finishing state. Some tests also read RSVP state back from the server.
 * State is shared across tests: stored preferences, the app's Volley queue and the server's static
 * down flag, which one test sets and then restores.
 */
package io.garrerel.networq;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static io.garrerel.networq.EventsScreens.DAY;
import static io.garrerel.networq.EventsScreens.event;
import static io.garrerel.networq.EventsScreens.count;
import static io.garrerel.networq.EventsScreens.indexOf;
import static io.garrerel.networq.EventsScreens.titles;
import static io.garrerel.networq.TestSupport.homeDrawerItem;
import static io.garrerel.networq.TestSupport.homeTab;
import static io.garrerel.networq.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, searching, one event's detail and RSVP, the calendar and the location, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Read once when the class loads. It is the base for every start and end time, so NOW + 2 *
     * DAY means two days ahead. It is also the suffix that makes each test's event names ones the
     * assertions can look for.
     */
    private static final long NOW = System.currentTimeMillis();

    /**
     * Runs once, before any test in the class, so every test can post to the server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static void selectBrooklyn() {
        TestSupport.selectCity("Brooklyn", "40.6985", "-73.9514");
    }

    /**
     * Waits until the adapter reports at least one item. count returns 0 while no adapter is set,
     * so the wait also covers a list that has no adapter yet.
     */
    private static RecyclerView loadedEvents(HomeActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.allEventsRecyclerView);
        TestSupport.waitUntil(() -> count(list) > 0);
        return list;
    }

    /**
     * The user's own live event must appear in the same list as the outside event "Brooklyn
     * Founders Breakfast", in start-date order. Each kind of row must open its own detail screen:
     * the own event opens EventDetailFragment with its id, and the outside one opens
     * GetAllEventsAPIDetailActivity with id 5101.
     */
    @Test
    public void browseMergesOwnAndOutsideEventsByStartDate() throws Exception {
        TestSupport.signedInUser("Ann");
        selectBrooklyn();
        String name = "Rooftop Mixer " + NOW;
        String id = event(name, "Brooklyn", NOW + 2 * DAY, NOW + 2 * DAY + 3600000, "1");

        HomeActivity home = homeTab(1);
        RecyclerView list = loadedEvents(home);

        assertEquals("Brooklyn", ((TextView) home.findViewById(R.id.cityStateTextView)).getText().toString());
        assertTrue(titles(list).contains(name));
        assertTrue(titles(list).contains("Brooklyn Founders Breakfast"));
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        long previous = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            String date = ((TextView) list.getChildAt(i).findViewById(R.id.dateTextView)).getText().toString();
            // The first 10 characters are the "MM/dd/yyyy" part, so rows are compared by day only.
            // Two events on the same day pass in either order. previous starts at 0, so the first
            // row always passes.
            long start = day.parse(date.substring(0, 10)).getTime();
            assertTrue(date, start >= previous);
            previous = start;
        }

        tapRow(list, indexOf(list, name));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("eventID"));
        tapRow(list, indexOf(list, "Brooklyn Founders Breakfast"));
        detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GetAllEventsAPIDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5101", detail.getStringExtra("eventID"));
    }

    @Test
    public void eventsWithoutAPlainNumberStartDateGoAfterTheDatedOnes() throws Exception {
        TestSupport.signedInUser("Dot");
        // A city of their own keeps these events out of the other tests' lists; the outside events are near Brooklyn.
        TestSupport.selectCity("Fort Greene", "40.6985", "-73.9514");
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        for (String start : Arrays.asList("tba", "")) {
            // The params are built with a start of 0 and then overwritten with the string "tba" or
            // "". put returns the same JSONObject, so the posted body carries the replaced start
            // value.
            JSONObject body = new WebServiceFunctions().setAddEventParam(pref.get_user_token(), pref.get_UserId(),
                    "Undated " + start + NOW, "", "Fort Greene", "NY", "USA", "12 Main St", "11201", "", 0,
                    NOW + 2 * DAY, "", "Free", "", "Networking", "1", 40.69, -73.95);
            TestSupport.post(GlobalConst.addEventURL, body.put(GlobalConst.startDateTag, start));
        }
        event("Dated " + NOW, "Fort Greene", NOW + DAY, NOW + DAY + 3600000, "1");

        List<String> titles = titles(loadedEvents(homeTab(1)));

        // Only the last two rows are checked, and as a set. Both undated events must come after
        // the dated ones, but their order relative to each other is not fixed.
        assertEquals(new HashSet<String>(Arrays.asList("Undated tba" + NOW, "Undated " + NOW)),
                new HashSet<String>(titles.subList(titles.size() - 2, titles.size())));
        assertTrue(titles.contains("Dated " + NOW));
    }

    /**
     * The outside events are near Brooklyn, so with Tokyo selected the list must hold exactly the
     * one own event and nothing else.
     */
    @Test
    public void ownEventsShowWhereTheOutsideEventsHaveNone() throws Exception {
        TestSupport.signedInUser("Ida");
        TestSupport.selectCity("Tokyo", "35.6762", "139.6503");
        String name = "Shibuya Meetup " + NOW;
        event(name, "Tokyo", NOW + DAY, NOW + DAY + 3600000, "1");

        assertEquals(Collections.singletonList(name), titles(loadedEvents(homeTab(1))));
    }

    @Test
    public void requestsThatFailAfterTheEventTabsWereLeftAreDropped() throws Exception {
        TestSupport.signedInUser("Flo");
        selectBrooklyn();
        HomeActivity home = TestSupport.home();
        AtomicInteger failed = new AtomicInteger();
        // The listener counts every finished request to the RSVP endpoint or the Meetup address,
        // whether it failed or not. The URL is matched on its end for the app's endpoint and on
        // its start for Meetup.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith(GlobalConst.myRSVPEventURL) || request.getUrl().startsWith(GlobalConst.meetupURL)) {
                failed.incrementAndGet();
            }
        });
        // With the server down, both loads fail. The finally block resets the flag even if the
        // wait throws, so later tests get a working server.
        NetworqServer.down = true;
        try {
            // Exchange loads its events and All events loads Meetup's list; then Calendar takes the tabs' place.
            ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
            home.findViewById(R.id.meetUpImageView).performClick();
            TestSupport.pickDrawerItemNow(home, 1);
            // Exactly two matching requests must finish: one from the Exchange tab and one from
            // the Meetup list. Both finish after the drawer has replaced the tabs with Calendar.
            TestSupport.waitUntil(() -> failed.get() == 2);
        } finally {
            NetworqServer.down = false;
        }
        assertEquals(2, failed.get());
    }

    private static SearchView searchView(HomeActivity home) {
        // Lets main-thread work posted in the next 100 ms run before the toolbar menu is searched
        // for the search item's action view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (SearchView) MenuItemCompat.getActionView(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search));
    }

    /**
     * The query is the event's name in lower case, so the filter must ignore case. After
     * filtering, only the one matching event may remain.
     */
    @Test
    public void searchNarrowsTheListByName() throws Exception {
        TestSupport.signedInUser("Ben");
        selectBrooklyn();
        String name = "Harbour Breakfast " + NOW;
        event(name, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        HomeActivity home = homeTab(1);
        RecyclerView list = loadedEvents(home);

        searchView(home).setQuery("harbour breakfast " + NOW, false);
        TestSupport.waitUntil(() -> true);

        assertEquals(Collections.singletonList(name), titles(list));
    }

    /**
     * Search runs while the list has no data, and the list must then report no items at all.
     */
    @Test
    public void searchBeforeTheListHasLoadedShowsNothing() throws Exception {
        TestSupport.signedInUser("Bea");
        selectBrooklyn();
        // The queue stops once the profile has come, so the list is still loading when the search runs.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith(GlobalConst.getProfileURL)) {
                // Stopping the queue inside the finished-listener means no request after the
                // profile runs. The events request therefore never completes.
                queue.stop();
            }
        });
        HomeActivity home = homeTab(1);

        searchView(home).setQuery("mixer", false);

        assertEquals(0, count((RecyclerView) home.findViewById(R.id.allEventsRecyclerView)));
    }

    /**
     * With no city saved, the header shows the fallback text and a "Network Settings" alert is
     * shown. The change-location button must start LocationActivity.
     */
    @Test
    public void withNoLocationSelectedTheHeaderSaysSoAndLocationSettingsAreOffered() throws Exception {
        TestSupport.signedInUser("Gil");
        HomeActivity home = homeTab(1);

        assertEquals("Location not selected", ((TextView) home.findViewById(R.id.cityStateTextView)).getText().toString());
        assertEquals("Network Settings", shadowOf(TestSupport.latestAlert()).getTitle().toString());
        home.findViewById(R.id.changeLocationButton).performClick();
        assertEquals(LocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the detail screen the way a list tap would, with the id under "eventID". setup()
     * takes it through create, start and resume, so loading starts at once.
     */
    private static EventDetailFragment detail(String id) {
        return Robolectric.buildActivity(EventDetailFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), EventDetailFragment.class).putExtra("eventID", id)).setup().get();
    }

    @Test
    public void detailShowsTheEventAndSharesIt() throws Exception {
        TestSupport.signedInUser("Cat");
        String name = "Design Walk " + NOW;
        EventDetailFragment screen = detail(event(name, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1"));
        TextView title = (TextView) screen.findViewById(R.id.eventTitleTextView);
        // Waits for the title to match, so the later asserts read fields that are already filled
        // from the server.
        TestSupport.waitUntil(() -> name.equals(title.getText().toString()));

        // The address joins the fields EventsScreens.event posted, in this order: street "12 Main
        // St", suite "Suite 4", the city, "NY", "USA", "11201".
        assertEquals("12 Main St, Suite 4, Brooklyn, NY, USA, 11201",
                ((TextView) screen.findViewById(R.id.addressTextView)).getText().toString());
        assertEquals("Free", ((TextView) screen.findViewById(R.id.priceTextView)).getText().toString());
        assertEquals("RSVP", ((Button) screen.findViewById(R.id.rsvpButton)).getText().toString());

        screen.findViewById(R.id.shareImageView).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(name));
    }

    /**
     * Fetches the user's RSVP list and searches its JSON text for "id":"<id>". The closing quote
     * is part of the match, so id 12 does not match 123.
     */
    private static boolean rsvped(String id) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        JSONObject reply = TestSupport.post(GlobalConst.myRSVPEventURL,
                new WebServiceFunctions().getUserProfileParam(pref.get_user_token(), pref.get_UserId()));
        return reply.getJSONArray(GlobalConst.eventsTag).toString().contains("\"" + GlobalConst.idTag + "\":\"" + id + "\"");
    }

    /**
     * The event belongs to a separately registered host, so the signed-in user is RSVPing to
     * someone else's event. One click must turn the button to "Your RSVP: Yes" and add the RSVP on
     * the server. A second click must restore "RSVP" and remove it.
     */
    @Test
    public void rsvpTogglesAndTheServerFollows() throws Exception {
        JSONObject host = TestSupport.register("Host", "host." + NOW + "@test.example", "secret1");
        String id = event(host.getString(GlobalConst.tokenTag), host.getString(GlobalConst.uidTag),
                "Cider Tasting " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        TestSupport.signedInUser("Dan");
        EventDetailFragment screen = detail(id);
        Button rsvp = (Button) screen.findViewById(R.id.rsvpButton);
        TextView title = (TextView) screen.findViewById(R.id.eventTitleTextView);
        // The wait makes sure the event has loaded before the button is clicked.
        TestSupport.waitUntil(() -> title.getText().toString().startsWith("Cider"));

        rsvp.performClick();
        TestSupport.waitUntil(() -> "Your RSVP: Yes".equals(rsvp.getText().toString()));
        assertEquals("Your RSVP: Yes", rsvp.getText().toString());
        assertTrue(rsvped(id));

        rsvp.performClick();
        TestSupport.waitUntil(() -> "RSVP".equals(rsvp.getText().toString()));
        assertEquals("RSVP", rsvp.getText().toString());
        assertFalse(rsvped(id));
    }

    /**
     * The calendar merges the user's own event, three days ahead, with another user's event they
     * RSVPed to, one day ahead. The earlier one must come first: Book Swap at NOW + DAY, then
     * Chess Night at NOW + 3 * DAY. Row 0 must open the other user's event by its id.
     */
    @Test
    public void calendarListsMyEventsAndMyRsvpsByDate() throws Exception {
        JSONObject other = TestSupport.register("Eve", "eve." + NOW + "@test.example", "secret1");
        String theirs = event(other.getString(GlobalConst.tokenTag), other.getString(GlobalConst.uidTag),
                "Book Swap " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        // signedInUser returns the new user's id. It is needed with the stored token to post the
        // RSVP directly.
        String uid = TestSupport.signedInUser("Fay");
        String token = new Store_pref(RuntimeEnvironment.getApplication()).get_user_token();
        event("Chess Night " + NOW, "Brooklyn", NOW + 3 * DAY, NOW + 3 * DAY + 3600000, "1");
        TestSupport.post(GlobalConst.addRsvpEventsURL, new WebServiceFunctions().getEventDetailParam(token, uid, theirs));

        HomeActivity home = homeDrawerItem(1);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.eventListRecyclerView);
        TestSupport.waitUntil(() -> count(list) == 2);

        assertEquals(Arrays.asList("Book Swap " + NOW, "Chess Night " + NOW), titles(list));
        tapRow(list, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailFragment.class.getName(), detail.getComponent().getClassName());
        assertEquals(theirs, detail.getStringExtra("eventID"));
    }

    /**
     * Builds the result the shadow geocoder hands back: only locality and coordinates are set.
     */
    private static Address place(String city, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * An empty city must set an error on the field and leave the screen open. After that, the
     * geocoder's answer decides what is stored.
     */
    @Test
    public void locationByCityNameIsStoredForTheEventScreens() {
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        EditText city = (EditText) screen.findViewById(R.id.cityEditText);
        screen.findViewById(R.id.searchCityButton).performClick();
        assertNotNull(city.getError());
        assertFalse(screen.isFinishing());

        ((ShadowGeocoder) Shadow.extract(screen.mGeocoder)).setFromLocation(
                Collections.singletonList(place("Brooklyn", 40.6782, -73.9442)));
        // The input is in lower case, but the stored city is "Brooklyn", so the city comes from
        // the geocoder's locality, not from the text typed.
        city.setText("brooklyn");
        screen.findViewById(R.id.searchCityButton).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        assertEquals("Brooklyn", pref.get_SelectedCity());
        // The coordinates are stored as strings in the geocoder result's form, e.g. 40.6782
        // becomes "40.6782".
        assertEquals("40.6782", pref.get_Latitude());
        assertEquals("-73.9442", pref.get_Longitude());
    }

    @Test
    public void aSavedCityReturnsToAllEventsShowingIt() throws Exception {
        TestSupport.signedInUser("Hal");
        HomeActivity home = homeTab(1);
        home.findViewById(R.id.changeLocationButton).performClick();
        // The LocationActivity is built from the exact intent the home screen started, so any
        // extras it carries reach the screen.
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ((ShadowGeocoder) Shadow.extract(screen.mGeocoder)).setFromLocation(
                Collections.singletonList(place("London", 51.5074, -0.1278)));
        ((EditText) screen.findViewById(R.id.cityEditText)).setText("london");
        screen.findViewById(R.id.searchCityButton).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        Intent back = shadowOf(screen).getNextStartedActivity();
        // Masking with the flag and comparing to it checks only that CLEAR_TOP is set, whatever
        // other flags the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A new HomeActivity is built from the intent the location screen sent back. It must open
        // on page 1, All events, with the saved city in its header.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        TestSupport.waitUntil(() -> again.findViewById(R.id.cityStateTextView) != null);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("London", ((TextView) again.findViewById(R.id.cityStateTextView)).getText().toString());
    }

    /**
     * The saved coordinates must be the device fix (40.7282, -73.7949), not the geocoder's (40.73,
     * -73.79). Only the city name, Queens, comes from the geocoder.
     */
    @Test
    public void locationFromTheDeviceStoresItsCity() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7282);
        fix.setLongitude(-73.7949);
        // The GPS provider must be enabled and hold a last known fix before the screen is built,
        // so the current-location button has a location to use.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ((ShadowGeocoder) Shadow.extract(screen.mGeocoder)).setFromLocation(
                Collections.singletonList(place("Queens", 40.73, -73.79)));

        screen.findViewById(R.id.currentLocationButton).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        assertEquals("Queens", pref.get_SelectedCity());
        assertEquals("40.7282", pref.get_Latitude());
        assertEquals("-73.7949", pref.get_Longitude());
    }
}
