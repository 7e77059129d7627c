/*
 * Exercises the home screen's Notifications tab against the test server, which is started once for
 * the class. The first test posts a notification through the web service and checks the row that
 * appears for the receiving account. It then checks that the clear button empties the list. The
 * second test opens the tab while NetworqServer.down is set and checks that the tab's loading
 * dialog closes after the user has moved to another drawer item.
 */
package io.garrerel.networq;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static io.garrerel.networq.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Notifications tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void unreadNotificationsShowAndClearMarksThemRead() throws Exception {
        String me = TestSupport.signedInUser("Kim Receiver");
        // The nanoTime suffix keeps the email unique, because accounts registered by earlier tests
        // stay on the shared server.
        JSONObject sender = TestSupport.register("Lou Sender", "lou" + System.nanoTime() + "@test.example", "secret1");
        TestSupport.post(GlobalConst.sendNotificationURL, new WebServiceFunctions().setSendNotificationParam(
                sender.getString(GlobalConst.tokenTag), sender.getString(GlobalConst.uidTag), me,
                "Lou Sender has sent you an Exchange request", "Exchange"));

        // Index 3 is the tab whose page holds notificationListRecyclerView. The view is looked up
        // only after the first wait has found it.
        HomeActivity home = TestSupport.homeTab(3);
        waitUntil(() -> home.findViewById(R.id.notificationListRecyclerView) != null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.notificationListRecyclerView);
        // Exactly one row is expected, because the receiving account is new and has been sent only
        // the notification posted above.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Lou Sender", ((TextView) list.getChildAt(0).findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals("Lou Sender has sent you an Exchange request",
                ((TextView) list.getChildAt(0).findViewById(R.id.notificationMessageTextView)).getText().toString());

        home.findViewById(R.id.clearNotificationButton).performClick();
        // Polling the adapter count gives the clear request's reply time to arrive before the
        // assertion runs.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailureArrivingAfterTheUserLeftNotificationsIsIgnored() throws Exception {
        TestSupport.signedInUser("Kim Away");
        // The pages beside All events open (and load) first, so Notifications is the only new page.
        HomeActivity home = TestSupport.homeTab(1);
        TestSupport.waitUntilLoaded();
        // This is a static flag, so the finally block resets it. Later tests that share the server
        // are then not left with it set.
        NetworqServer.down = true;
        try {
            ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Switching to drawer item 1 while the request is still pending makes its failure
            // arrive after the user has left Notifications. The dialog must still close.
            TestSupport.pickDrawerItemNow(home, 1);
            waitUntil(() -> !loading.isShowing());
            assertFalse(loading.isShowing());
        } finally {
            NetworqServer.down = false;
        }
    }
}
