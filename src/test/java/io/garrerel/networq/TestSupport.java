package io.garrerel.networq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the replacement web service, waiting for replies, a signed-in user, the home screen, taps. */
public final class TestSupport {
    private static final AtomicInteger USERS = new AtomicInteger();

    private TestSupport() {
    }

    /** Call from @BeforeClass, before the app reads GlobalConst. */
    public static void startServer() {
        NetworqServer.ensureStarted();
    }

    /** The host gives the app's package no signing certificate; Android always does (FirstScreenActivity reads it). */
    public static void signPackage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[] {new Signature("30820122")};
    }

    /** Runs the main looper until the condition holds (Volley replies come from another thread). */
    public static void waitUntil(BooleanSupplier condition) {
        // Waits for at most 400 × 20 ms = 8 s, then returns without failing; callers assert
        // afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs the tasks queued by the reply that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no "Please wait..." dialog shows: the screens' requests have come back. */
    public static void waitUntilLoaded() {
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** POSTs a JSON body to the web service and returns the setResponseTag object of the reply. */
    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalConst.ServerBaseURL + url).openConnection();
        // Asking for output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a failed call fails the
        // test.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject(GlobalConst.setResponseTag);
        }
    }

    /** Registers a new account with email and password; returns its reply (uid and token). */
    public static JSONObject register(String name, String email, String password) throws Exception {
        return post(GlobalConst.registerURL, new WebServiceFunctions().registrationEmailParam(name, email, password,
                "", RuntimeEnvironment.getApplication()));
    }

    /** A new account, signed in on this device as the app stores a sign-in. Returns its uid. */
    public static String signedInUser(String name) throws Exception {
        // The counter and nanoTime keep every address distinct, both within one run and across
        // runs.
        JSONObject reply = register(name, "user" + USERS.incrementAndGet() + "." + System.nanoTime() + "@test.example",
                "secret1");
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        pref.set_user_token(reply.getString(GlobalConst.tokenTag));
        pref.set_UserId(reply.getString(GlobalConst.uidTag));
        pref.set_user_name(name);
        return reply.getString(GlobalConst.uidTag);
    }

    /** A city chosen on this device as LocationActivity stores it. */
    public static void selectCity(String city, String latitude, String longitude) {
        Store_pref pref = new Store_pref(RuntimeEnvironment.getApplication());
        pref.set_SelectedCity(city);
        pref.set_Latitude(latitude);
        pref.set_Longitude(longitude);
    }

    /** HomeActivity as the app opens it for the signed-in user, once it shows its first screen (the tabs, Social first). */
    public static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> home.findViewById(R.id.postListRecyclerView) != null);
        return home;
    }

    /** The home screen on one of its tabs (1 All events, 2 Exchange), selected on the TabLayout. */
    public static HomeActivity homeTab(int position) {
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // The condition holds at once, so this amounts to a single idle of the main looper.
        waitUntil(() -> true);
        return home;
    }

    /** The home screen showing a drawer item (1 Calendar, 2 My events, 5 Messages, 6 Settings), picked from the drawer's list. */
    public static HomeActivity homeDrawerItem(int position) {
        HomeActivity home = home();
        tapDrawerItem(home, position);
        return home;
    }

    public static void tapDrawerItem(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.drawerListView);
        // The row view is built fresh from the adapter because the drawer list may never have been
        // laid out; the row id is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item and shows its screen at once, running no queued task: replies on their way wait. */
    public static void pickDrawerItemNow(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.drawerListView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The fragment change is applied without idling the looper, so queued replies are not
        // delivered.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /** Lays the list out so its rows exist (the paused looper draws no frames by itself). */
    public static RecyclerView laidOut(RecyclerView list) {
        // A fixed 1080 × 4000 px box gives rows room, since the paused looper never lays the list
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** A finger tap on a row, once the row is there, near its top left corner (clear of row buttons); returns the row. */
    public static View tapRow(RecyclerView list, int position) {
        // Laid out again on every poll, because rows appear only after the adapter's data has
        // arrived.
        waitUntil(() -> laidOut(list).getLayoutManager().findViewByPosition(position) != null);
        View row = laidOut(list).getLayoutManager().findViewByPosition(position);
        touch(list, row.getLeft() + 5, row.getTop() + 5);
        return row;
    }

    /** A finger tap on the centre of a view inside a row of the list, the first touch the row gets. */
    public static void tapIn(RecyclerView list, int position, int id) {
        waitUntil(() -> laidOut(list).getLayoutManager().findViewByPosition(position) != null);
        View view = laidOut(list).getLayoutManager().findViewByPosition(position).findViewById(id);
        // The centre of the view, moved into the list's coordinates by adding each parent's
        // offset; the view must lie inside the list.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        touch(list, x, y);
    }

    private static void touch(RecyclerView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and are 50 ms apart, well under the long-press timeout,
        // so the pair is a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handlers the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest alert shown other than a "Please wait..." one (screens show theirs after an alert). */
    public static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // ProgressDialog is itself an AlertDialog, so it must be excluded by name; the search
            // runs from newest to oldest.
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }
}
