/*
 * Drives event creation, editing, My Events, managing, RSVP lists and the Exchange tab against a
 * test server started once for the class. Events are seeded through EventsScreens helpers and read
 * back by posting to the server, so tests check both the screen and what was stored. Names end
 * with NOW, set when the class loads, so events from other tests in the run don't match, and DAY
 * offsets put events in the future or past. Screens are built straight from an intent or reached
 * through home helpers, and started activities are read from the shadow.
 */
package io.garrerel.networq;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

import static io.garrerel.networq.EventsScreens.DAY;
import static io.garrerel.networq.EventsScreens.count;
import static io.garrerel.networq.EventsScreens.event;
import static io.garrerel.networq.EventsScreens.myEvent;
import static io.garrerel.networq.EventsScreens.page;
import static io.garrerel.networq.EventsScreens.titles;
import static io.garrerel.networq.TestSupport.homeDrawerItem;
import static io.garrerel.networq.TestSupport.homeTab;
import static io.garrerel.networq.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating and editing events, My Events with its rows' actions, managing one, who RSVP'd and the Exchange tab. */
@RunWith(RobolectricTestRunner.class)
public class MyEventsTest {
    /**
     * One instant for the whole class: every name suffix and every event date in these tests is
     * taken from it.
     */
    private static final long NOW = System.currentTimeMillis();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static AddNewEventFragment eventForm(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewEventFragment.class);
        // AddNewEventFragment is started as an activity; the extras the tests pass (eventID,
        // eventOnlyEdit, eventOnlyEditDraft) choose the mode it opens in.
        return Robolectric.buildActivity(AddNewEventFragment.class, intent.putExtras(extras)).setup().get();
    }

    private static EditText field(AddNewEventFragment form, int id) {
        return (EditText) form.findViewById(id);
    }

    private static JSONObject myEventNamed(String name) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        // Lists the signed-in user's events from the server; each array entry wraps the event
        // under EventTag.
        JSONObject reply = TestSupport.post(GlobalConst.myEventsURL,
                new WebServiceFunctions().getUserProfileParam(pref.get_user_token(), pref.get_UserId()));
        for (int i = 0; i < reply.getJSONArray(GlobalConst.eventsTag).length(); i++) {
            JSONObject event = reply.getJSONArray(GlobalConst.eventsTag).getJSONObject(i).getJSONObject(GlobalConst.EventTag);
            // Exact name match; names carry NOW, so the first match is the event this test made,
            // and null means none was saved.
            if (event.getString(GlobalConst.nameTag).equals(name)) {
                return event;
            }
        }
        return null;
    }

    /** Empties one field of the signed-in user's event on the server. */
    private static void blank(String id, String key) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        // An add-event post with an existing eventID and one key set empty; tests use it to leave
        // an event with no end or start date.
        TestSupport.post(GlobalConst.addEventURL, new JSONObject().put(GlobalConst.tokenTag, pref.get_user_token())
                .put(GlobalConst.uidTag, pref.get_UserId()).put(GlobalConst.eventIDTag, id).put(key, ""));
    }

    @Test
    public void createEventNeedsItsFieldsThenSavesADraft() throws Exception {
        TestSupport.signedInUser("Gus");
        AddNewEventFragment form = eventForm(new Intent());

        // Saving an empty form sets an error on the name and keeps the form open.
        form.findViewById(R.id.saveDraftButton).performClick();
        assertNotNull(field(form, R.id.eventNameEditText).getError());
        assertFalse(form.isFinishing());

        String name = "Supper Club " + NOW;
        field(form, R.id.eventNameEditText).setText(name);
        field(form, R.id.addressEditText).setText("5 Pier Rd");
        field(form, R.id.cityEditText).setText("Brooklyn");
        // With name, address and city filled in, the start date is the next field that blocks
        // saving.
        form.findViewById(R.id.saveDraftButton).performClick();
        assertNotNull(field(form, R.id.startDateEditText).getError());

        // Clicking the start date opens a picker; its month is zero-based, so 0 is January, and
        // the positive button confirms it.
        field(form, R.id.startDateEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition holds at once; the call just lets queued work run before the field is
        // read.
        TestSupport.waitUntil(() -> true);
        assertEquals("01/15/2031", field(form, R.id.startDateEditText).getText().toString());
        field(form, R.id.endDateEditText).setText("01/15/2031");
        form.findViewById(R.id.saveDraftButton).performClick();
        // A complete draft save closes the form once it is done.
        TestSupport.waitUntil(form::isFinishing);

        JSONObject saved = myEventNamed(name);
        assertEquals("0", saved.getString(GlobalConst.liveTag));
        assertEquals("Brooklyn", saved.getString(GlobalConst.cityTag));
        // SimpleDateFormat parses in the default time zone, giving the start of that day in
        // milliseconds; the stored end must be later even though both fields show the same day.
        long start = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse("01/15/2031").getTime();
        assertEquals(start, Long.parseLong(saved.getString(GlobalConst.startDateTag)));
        assertTrue(Long.parseLong(saved.getString(GlobalConst.endDateTag)) > start);
    }

    @Test
    public void editingADraftLoadsItAndPublishesIt() throws Exception {
        TestSupport.signedInUser("Hal");
        // A draft starting a day from now, then opened in draft-edit mode with its id.
        String id = event("Draft Talk " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "0");
        Intent extras = new Intent().putExtra("eventID", id).putExtra("eventOnlyEdit", true).putExtra("eventOnlyEditDraft", true);
        AddNewEventFragment form = eventForm(extras);
        EditText name = field(form, R.id.eventNameEditText);
        // The fields fill only after the event request returns; a non-empty name shows it arrived.
        TestSupport.waitUntil(() -> name.getText().length() > 0);
        assertEquals("Brooklyn", field(form, R.id.cityEditText).getText().toString());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(NOW + DAY),
                field(form, R.id.startDateEditText).getText().toString());

        name.setText("Final Talk " + NOW);
        // Save live publishes the same event: the id stays, the name changes and live goes from 0
        // to 1.
        form.findViewById(R.id.saveLiveButton).performClick();
        TestSupport.waitUntil(form::isFinishing);

        JSONObject saved = myEvent(id);
        assertEquals("Final Talk " + NOW, saved.getString(GlobalConst.nameTag));
        assertEquals("1", saved.getString(GlobalConst.liveTag));
    }

    /** The list of one My Events tab, after selecting that tab. */
    private static RecyclerView tab(HomeActivity home, int position) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // Selecting the tab and letting pending work run gives the pager time to make that page
        // before it is looked up.
        TestSupport.waitUntil(() -> true);
        RecyclerView list = (RecyclerView) page(home, position);
        // Returns only once the list has rows, so callers can read row 0.
        TestSupport.waitUntil(() -> count(list) > 0);
        return list;
    }

    @Test
    public void myEventsSplitsLivePastAndDraftWithTheirActions() throws Exception {
        TestSupport.signedInUser("Ida");
        // A live upcoming event, a live past one, a draft and a live past one with its end date
        // blanked; each tab must list exactly one, so the undated event appears in none of the
        // three.
        String live = event("Live Panel " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        event("Past Panel " + NOW, "Brooklyn", NOW - 3 * DAY, NOW - 2 * DAY, "1");
        event("Draft Panel " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "0");
        blank(event("Undated Panel " + NOW, "Brooklyn", NOW - 3 * DAY, NOW - 2 * DAY, "1"), GlobalConst.endDateTag);
        // Drawer item 2 is My Events here.
        HomeActivity home = homeDrawerItem(2);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals("Live", tabs.getTabAt(0).getText().toString());
        assertEquals("Draft", tabs.getTabAt(2).getText().toString());

        RecyclerView liveList = tab(home, 0);
        assertEquals(Collections.singletonList("Live Panel " + NOW), titles(liveList));
        // Each row button starts a different screen; each click is checked against the next
        // started intent, in click order.
        View row = tapRow(liveList, 0);
        row.findViewById(R.id.editButton).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AddNewEventFragment.class.getName(), edit.getComponent().getClassName());
        assertEquals(live, edit.getStringExtra("eventID"));
        assertTrue(edit.getBooleanExtra("eventOnlyEdit", false));
        row.findViewById(R.id.manageButton).performClick();
        assertEquals(ManageEventActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.viewButton).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("eventOnlyView", false));

        assertEquals(Collections.singletonList("Past Panel " + NOW), titles(tab(home, 1)));
        RecyclerView draftList = tab(home, 2);
        assertEquals(Collections.singletonList("Draft Panel " + NOW), titles(draftList));
        // Draft rows show delete and hide manage.
        assertEquals(View.VISIBLE, draftList.getChildAt(0).findViewById(R.id.deleteButton).getVisibility());
        assertEquals(View.GONE, draftList.getChildAt(0).findViewById(R.id.manageButton).getVisibility());
    }

    @Test
    public void deletingADraftFromItsRowRemovesIt() throws Exception {
        TestSupport.signedInUser("Jon");
        String id = event("Old Draft " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "0");
        RecyclerView drafts = tab(homeDrawerItem(2), 2);

        // Deleting is soft: the server keeps the event with deleted set to 1, and the row leaves
        // the list.
        tapRow(drafts, 0).findViewById(R.id.deleteButton).performClick();
        TestSupport.waitUntil(() -> count(drafts) == 0);

        assertEquals("1", myEvent(id).getString(GlobalConst.deletedTag));
        assertEquals(0, count(drafts));
    }

    private static ManageEventActivity manage(String id) {
        return Robolectric.buildActivity(ManageEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageEventActivity.class).putExtra("eventID", id)).setup().get();
    }

    @Test
    public void manageSharesInvitesOpensTicketsAndDeletes() throws Exception {
        TestSupport.signedInUser("Kim");
        String id = event("Gallery Night " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        ManageEventActivity screen = manage(id);
        // The loading dialog closes once the event has loaded; the share and invite texts need its
        // name, so clicks wait for that.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.shareButton).performClick();
        // The share text begins with the event name, while the invite text only has to contain the
        // invitation phrase.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Gallery Night " + NOW));
        screen.findViewById(R.id.inviteContactsButton).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("invited to Gallery Night " + NOW));
        screen.findViewById(R.id.ticketsButton).performClick();
        Intent tickets = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventRSVPUsersActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals(id, tickets.getStringExtra("eventID"));

        // Deleting from manage closes the screen and marks the event deleted on the server.
        screen.findViewById(R.id.deleteEventButton).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("1", myEvent(id).getString(GlobalConst.deletedTag));
    }

    @Test
    public void myEventsTabsLeftBeforeTheirRequestsFailShowNothing() throws Exception {
        TestSupport.signedInUser("Pam");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits for the home feed so its first load is over before the queue is stopped.
        TestSupport.waitUntil(() -> home.findViewById(R.id.postListRecyclerView) != null);
        // What the tabs ask for is sent only once the user has left: Live (on picking Draft) and the whole app.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Stopping the shared queue holds the tabs' requests; they are released only after the
        // server is down and the activity destroyed, so each fails with its screen gone.
        queue.stop();
        NetworqServer.down = true;
        try {
            TestSupport.tapDrawerItem(home, 2);
            ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
            controller.pause().stop().destroy();
            queue.start();
            long end = System.currentTimeMillis() + 1500;
            // The test passes if nothing throws during this 1.5 s wait while the late failures are
            // delivered.
            TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        } finally {
            NetworqServer.down = false;
        }
    }

    @Test
    public void anEventWithoutAStartDateIsStillSharedAndInvitedTo() throws Exception {
        TestSupport.signedInUser("Quin");
        String id = event("Open Mixer " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "0");
        // Leaves the event with no start date; the expected invite text has no date part.
        blank(id, GlobalConst.startDateTag);
        String invite = "You’ve been invited to Open Mixer " + NOW + " at 12 Main St! RSVP today";

        ManageEventActivity screen = manage(id);
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.inviteContactsButton).performClick();
        // The invite from manage and the share from the detail view must begin with the same text.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith(invite));

        EventDetailFragment detail = Robolectric.buildActivity(EventDetailFragment.class, new Intent(RuntimeEnvironment.getApplication(),
                EventDetailFragment.class).putExtra("eventID", id).putExtra("eventOnlyView", true)).setup().get();
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.shareImageView).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith(invite));
    }

    @Test
    public void rsvpUsersListAttendeesAndSendsThemAnExchangeRequest() throws Exception {
        TestSupport.signedInUser("Lea");
        String id = event("Wine Walk " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        JSONObject guest = TestSupport.register("Max Guest", "max." + NOW + "@test.example", "secret1");
        // A second user RSVPs with their own token, so the attendee list holds exactly that user.
        TestSupport.post(GlobalConst.addRsvpEventsURL, new WebServiceFunctions().getEventDetailParam(
                guest.getString(GlobalConst.tokenTag), guest.getString(GlobalConst.uidTag), id));

        EventRSVPUsersActivity screen = Robolectric.buildActivity(EventRSVPUsersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventRSVPUsersActivity.class).putExtra("eventID", id)).setup().get();
        RecyclerView users = (RecyclerView) screen.findViewById(R.id.rsvpUsersRecycleView);
        TestSupport.waitUntil(() -> count(users) > 0);
        // laidOut is used because the row count can be reached before the rows are laid out.
        assertEquals("Max Guest", ((TextView) TestSupport.laidOut(users).getChildAt(0).findViewById(R.id.userNameTextView)).getText().toString());

        // Tapping an attendee sends an exchange request; the success alert is awaited, then the
        // guest's notifications must name the sender.
        tapRow(users, 0);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Exchange Request Sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject notes = TestSupport.post(GlobalConst.listNotificationsURL, new WebServiceFunctions().getUserProfileParam(
                guest.getString(GlobalConst.tokenTag), guest.getString(GlobalConst.uidTag)));
        assertTrue(notes.toString().contains("Lea has sent you an Exchange request"));
    }

    @Test
    public void exchangeTabListsMyRsvpsAndOpensTheirAttendees() throws Exception {
        JSONObject other = TestSupport.register("Ned", "ned." + NOW + "@test.example", "secret1");
        // The event is created with the other user's token before sign-in, so the signed-in user
        // only RSVPs to it and never owns it.
        String id = event(other.getString(GlobalConst.tokenTag), other.getString(GlobalConst.uidTag),
                "Jazz Brunch " + NOW, "Brooklyn", NOW + DAY, NOW + DAY + 3600000, "1");
        String uid = TestSupport.signedInUser("Oda");
        String token = new Store_pref(RuntimeEnvironment.getApplication()).get_user_token();
        TestSupport.post(GlobalConst.addRsvpEventsURL, new WebServiceFunctions().getEventDetailParam(token, uid, id));

        // Home tab 2 is the Exchange tab, which lists events the user RSVP'd to.
        HomeActivity home = homeTab(2);
        View exchange = page(home, 2);
        RecyclerView list = (RecyclerView) exchange.findViewById(R.id.eventListRecyclerView);
        TestSupport.waitUntil(() -> count(list) > 0);
        assertEquals(Collections.singletonList("Jazz Brunch " + NOW), titles(list));

        tapRow(list, 0);
        Intent attendees = shadowOf(home).getNextStartedActivity();
        assertEquals(EventRSVPUsersActivity.class.getName(), attendees.getComponent().getClassName());
        assertEquals(id, attendees.getStringExtra("eventID"));
        // isExchange marks the attendee list as opened from the Exchange tab.
        assertTrue(attendees.getBooleanExtra("isExchange", false));

        exchange.findViewById(R.id.shareExchangeButton).performClick();
        Intent invite = shadowOf(home).getNextStartedActivity();
        // Sharing wraps a plain intent in a chooser; the text is in the inner EXTRA_INTENT and
        // begins with the signed-in user's name.
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertTrue(((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Oda wants to Exchange"));
    }
}
