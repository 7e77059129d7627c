package io.garrerel.networq;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the events tests share: a host for the events fragments, taps on list rows, events on the server. */
final class EventsScreens {
    static final long DAY = 24L * 60 * 60 * 1000;

    private EventsScreens() {
    }

    /** Stands in for HomeActivity around a fragment: a Toolbar as action bar, titleIconImageView, container_body. */
    public static class Host extends AppCompatActivity {
        Menu menu;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            Toolbar toolbar = new Toolbar(this);
            ImageView titleIcon = new ImageView(this);
            titleIcon.setId(R.id.titleIconImageView);
            FrameLayout body = new FrameLayout(this);
            body.setId(R.id.container_body);
            root.addView(toolbar);
            root.addView(titleIcon);
            root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            setSupportActionBar(toolbar);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            this.menu = menu;
            return super.onCreateOptionsMenu(menu);
        }
    }

    static Host host(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitUntil(() -> true);
        return host;
    }

    /** Lays the list out so its rows exist (the paused looper draws no frames by itself). */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The titles the list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<String>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.eventTitleTextView)).getText().toString());
        }
        return titles;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A finger tap on a row, as RecyclerItemClickListener sees it; returns the row. */
    static View tap(RecyclerView list, int position) {
        View row = laidOut(list).getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 5;
        float y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return row;
    }

    static int indexOf(RecyclerView list, String title) {
        return titles(list).indexOf(title);
    }

    /** Makes an event on the server for the signed-in user; live "1" or draft "0". Returns its id. */
    static String event(String name, String city, long start, long end, String live) throws Exception {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        return event(pref.get_user_token(), pref.get_UserId(), name, city, start, end, live);
    }

    static String event(String token, String uid, String name, String city, long start, long end, String live)
            throws Exception {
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
        for (int i = 0; i < reply.getJSONArray(GlobalConst.eventsTag).length(); i++) {
            JSONObject event = reply.getJSONArray(GlobalConst.eventsTag).getJSONObject(i).getJSONObject(GlobalConst.EventTag);
            if (event.getString(GlobalConst.idTag).equals(id)) {
                return event;
            }
        }
        return null;
    }
}
