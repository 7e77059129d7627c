package io.garrerel.networq;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the events tests share: pages of the home screen, the titles of a list, events on the server. */
final class EventsScreens {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It is a long, so sums such as NOW
     * + 3 * DAY are done in long arithmetic.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private EventsScreens() {
    }

    /** The view of the pager's page at that position (tabs of the home screen or of My Events; their lists share ids). */
    static View page(Activity home, int position) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The titles the list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        // Lays the list out first so its children are bound rows. Only rows attached as children
        // are read, so rows past the laid-out area are not in the result.
        TestSupport.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.eventTitleTextView)).getText().toString());
        }
        return titles;
    }

    static int count(RecyclerView list) {
        // No adapter yet counts as zero, so a wait on count(list) > 0 can poll before the screen
        // has set one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static int indexOf(RecyclerView list, String title) {
        // -1 when no laid-out row has that title.
        return titles(list).indexOf(title);
    }

    /** Makes an event on the server for the signed-in user; live "1" or draft "0". Returns its id. */
    static String event(String name, String city, long start, long end, String live) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        return event(pref.get_user_token(), pref.get_UserId(), name, city, start, end, live);
    }

    static String event(String token, String uid, String name, String city, long start, long end, String live)
            throws Exception {
        // Every field except name, city, dates and live is fixed. The detail test asserts the
        // address built from "12 Main St", "Suite 4", "NY", "USA" and "11201", and the price
        // "Free".
        JSONObject reply = TestSupport.post(GlobalConst.addEventURL, new WebServiceFunctions().setAddEventParam(
                token, uid, name, "Suite 4", city, "NY", "USA", "12 Main St", "11201", "About " + name,
                start, end, "7:00 PM", "Free", "", "Networking", live, 40.69, -73.95));
        return reply.getString(GlobalConst.eventIDTag);
    }

    /** The caller's event as the server holds it (myEventsURL), or null. */
    static JSONObject myEvent(String id) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        JSONObject reply = TestSupport.post(GlobalConst.myEventsURL,
                new WebServiceFunctions().getUserProfileParam(pref.get_user_token(), pref.get_UserId()));
        // Each entry of the events array wraps the event itself under EventTag.
        for (int i = 0; i < reply.getJSONArray(GlobalConst.eventsTag).length(); i++) {
            JSONObject event = reply.getJSONArray(GlobalConst.eventsTag).getJSONObject(i).getJSONObject(GlobalConst.EventTag);
            if (event.getString(GlobalConst.idTag).equals(id)) {
                return event;
            }
        }
        // The id is not among the caller's events.
        return null;
    }
}
