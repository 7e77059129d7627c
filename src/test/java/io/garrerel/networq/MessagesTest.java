/*
 * Drives the messages screens against a test server started once for the class. Each test signs in
 * a user, makes contacts through a friend request from each side, seeds messages by posting to the
 * server, then opens a screen and waits for its list to fill. Conversation and picker tests follow
 * the next started intent and check its friendID extra. Chat tests check bubbles, their side, what
 * the server stored, and the life of the reload thread, which is found by scanning every live
 * thread's stack. The last test sets the server's down flag and clears it in finally.
 */
package io.garrerel.networq;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.garrerel.networq.application.AppController;
import io.garrerel.networq.server.NetworqServer;
import io.garrerel.networq.utils.GlobalConst;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.WebServiceFunctions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import static io.garrerel.networq.TestSupport.homeDrawerItem;
import static io.garrerel.networq.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations, new message (contact picker with search), chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * One instance builds every request body posted here, whether with the signed-in user's token
     * or with another user's.
     */
    private final WebServiceFunctions ws = new WebServiceFunctions();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** Registers another user; returns {uid, token}. */
    private static String[] user(String name) throws Exception {
        // nanoTime makes each email unique, so the same display name can be registered again in
        // one run; spaces become dots, so a two-word name gives first.last followed by the nanos.
        JSONObject reply = TestSupport.register(name, name.replace(' ', '.') + System.nanoTime() + "@test.example", "secret1");
        // Index 0 is the uid and index 1 the token; every caller reads them in that order.
        return new String[]{reply.getString(GlobalConst.uidTag), reply.getString(GlobalConst.tokenTag)};
    }

    private static String myToken() {
        // Reads whatever token the preferences hold at call time, which is the signed-in user's
        // after signedInUser.
        return new Store_pref(RuntimeEnvironment.getApplication()).get_user_token();
    }

    /** The signed-in user (me) with a new contact of that name; returns the contact's {uid, token}. */
    private String[] contactOf(String myId, String name) throws Exception {
        String[] friend = user(name);
        // A friendship takes a request each way: first from me to the new user with my token, then
        // back from the new user with their own token.
        TestSupport.post(GlobalConst.addFriendURL, ws.sendFriendReqParam(myToken(), myId, friend[0]));
        TestSupport.post(GlobalConst.addFriendURL, ws.sendFriendReqParam(friend[1], friend[0], myId));
        return friend;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(RecyclerView list) {
        // getChildCount counts laid-out row views, not adapter items; a null adapter means nothing
        // has loaded yet and counts as 0.
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    @Test
    public void conversationsShowTheOtherUserAndOpenTheChat() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        String[] ana = contactOf(me, "Ana Sender");
        String[] ben = contactOf(me, "Ben Receiver");
        // One message comes in from the first contact and one goes out from me to the second, so
        // both directions are covered.
        TestSupport.post(GlobalConst.sendMessageURL, ws.setSendMessageParam(ana[1], ana[0], me, "Hello Mia"));
        // Posted second, so it is the newest and is expected at row 0.
        TestSupport.post(GlobalConst.sendMessageURL, ws.setSendMessageParam(myToken(), me, ben[0], "Hi Ben"));

        HomeActivity home = homeDrawerItem(5);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.messagestRecycleView);
        // Both conversations must be on screen before the rows are read by position.
        TestSupport.waitUntil(() -> rows(list) == 2);

        // Newest first; each row names the other user, also when I sent the last message.
        assertEquals("Ben Receiver", text(list.getChildAt(0), R.id.userNameTextView));
        assertEquals("Hi Ben", text(list.getChildAt(0), R.id.messageTextView));
        assertEquals("Ana Sender", text(list.getChildAt(1), R.id.userNameTextView));
        assertEquals("Hello Mia", text(list.getChildAt(1), R.id.messageTextView));
        // The contact has no picture, so the row must show default_profile, checked through the
        // resource the drawable was created from.
        ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.userImageImageView);
        assertEquals(R.drawable.default_profile, shadowOf(picture.getDrawable()).getCreatedFromResId());
        tapRow(list, 0);
        // The tap does not open the chat itself; the started intent is taken from the shadow and
        // checked for the compose screen and the other user's id.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(NewMessageComposeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ben[0], chat.getStringExtra("friendID"));
    }

    @Test
    public void newMessagePicksAContactFoundByName() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        contactOf(me, "Bob Builder");
        String[] cleo = contactOf(me, "Cleo Writer");

        HomeActivity home = homeDrawerItem(5);
        // The compose button opens the contact picker, which is then built from the captured
        // intent so it gets the same extras.
        home.findViewById(R.id.composeButton).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(NewMessagesUserListActivity.class.getName(), pick.getComponent().getClassName());

        NewMessagesUserListActivity users = Robolectric.buildActivity(NewMessagesUserListActivity.class, pick).setup().get();
        RecyclerView list = (RecyclerView) users.findViewById(R.id.userListRecycleView);
        // Two contacts were made, so two rows must appear before filtering.
        TestSupport.waitUntil(() -> rows(list) == 2);
        MenuItem search = ((Toolbar) users.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        // The SearchView only exists as the item's action view, so the item is expanded before the
        // query is set.
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("CLEO", false);
        // The adapter count and the laid-out rows must both drop to 1, since the adapter can
        // change before the list lays out again; the upper-case query shows the filter is expected
        // to ignore case.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        assertEquals("Cleo Writer", text(list.getChildAt(0), R.id.temp10FullNameTextView));
        tapRow(list, 0);
        Intent chat = shadowOf(users).getNextStartedActivity();
        assertEquals(NewMessageComposeActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cleo[0], chat.getStringExtra("friendID"));
    }

    /**
     * Builds the chat with only the friendID extra and returns the controller so the test can
     * drive pause, stop and destroy.
     */
    private ActivityController<NewMessageComposeActivity> openChat(String friendId) {
        Intent intent = new Intent().putExtra("friendID", friendId);
        return Robolectric.buildActivity(NewMessageComposeActivity.class, intent).setup();
    }

    private static int bubbles(ListView list) {
        // Counts adapter items rather than child views, so bubbles count even before the ListView
        // lays them out.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static int side(View bubble) {
        // Masking drops the vertical bits, so for example LEFT|CENTER_VERTICAL compares equal to
        // Gravity.LEFT.
        return ((LinearLayout) bubble.findViewById(R.id.wrapper)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void chatShowsTheFriendAndSendsAMessage() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        String[] dan = contactOf(me, "Dan Reply");
        TestSupport.post(GlobalConst.sendMessageURL, ws.setSendMessageParam(dan[1], dan[0], me, "Hi there"));

        ActivityController<NewMessageComposeActivity> controller = openChat(dan[0]);
        NewMessageComposeActivity chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.chatListView);
        // The title comes from the friend's profile and the bubble from the chat request; both
        // must arrive before sending, or the later count of 2 could be reached wrongly.
        TestSupport.waitUntil(() -> "Dan Reply".contentEquals(chat.getSupportActionBar().getTitle()) && bubbles(list) == 1);
        assertEquals("Dan Reply", chat.getSupportActionBar().getTitle().toString());

        EditText box = (EditText) chat.findViewById(R.id.chatMessageEditText);
        box.setText("Hello Dan");
        chat.findViewById(R.id.sendButton).performClick();
        TestSupport.waitUntil(() -> bubbles(list) == 2);

        // A successful send empties the box.
        assertEquals("", box.getText().toString());
        // Views are made straight from the adapter: position 0 is the friend's older message,
        // position 1 the one just sent.
        View his = list.getAdapter().getView(0, null, list), mine = list.getAdapter().getView(1, null, list);
        assertEquals("Hello Dan", text(mine, R.id.messageTextView));
        // The friend's bubble sits left and mine right.
        assertEquals(Gravity.LEFT, side(his));
        assertEquals(Gravity.RIGHT, side(mine));
        // Read back with the friend's token: the second stored message must be the one just sent,
        // so the screen really posted it instead of only adding a bubble.
        JSONArray stored = TestSupport.post(GlobalConst.getChatURL, ws.getChatReqParam(dan[1], dan[0], me))
                .getJSONArray(GlobalConst.messagesTag);
        assertEquals("Hello Dan", stored.getJSONObject(1).getJSONObject(GlobalConst.MessageTag).getString(GlobalConst.messageTag));
        // Ends the screen's lifecycle so it does not stay running into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        String[] eve = contactOf(me, "Eve Quiet");
        ActivityController<NewMessageComposeActivity> controller = openChat(eve[0]);
        NewMessageComposeActivity chat = controller.get();
        TestSupport.waitUntil(() -> "Eve Quiet".contentEquals(chat.getSupportActionBar().getTitle()));

        EditText box = (EditText) chat.findViewById(R.id.chatMessageEditText);
        // Only spaces; the test expects this to count as an empty message.
        box.setText("   ");
        chat.findViewById(R.id.sendButton).performClick();
        // Drains the main looper so everything the click queued there has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Enter Message", box.getError().toString());
        // The server still holds no messages for this chat, so nothing was sent.
        assertEquals(0, TestSupport.post(GlobalConst.getChatURL, ws.getChatReqParam(eve[1], eve[0], me))
                .getJSONArray(GlobalConst.messagesTag).length());
        controller.pause().stop().destroy();
    }

    @Test
    public void chatReloadsByItselfEvery30Seconds() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        String[] fay = contactOf(me, "Fay Later");
        AtomicInteger done = new AtomicInteger();
        // Counts every finished request on the app's shared queue, so the test knows when the
        // screen's opening requests are over.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> done.incrementAndGet());
        ActivityController<NewMessageComposeActivity> controller = openChat(fay[0]);
        ListView list = (ListView) controller.get().findViewById(R.id.chatListView);
        // Opening makes three requests: the profile, the chat, and the chat again after the profile.
        TestSupport.waitUntil(() -> done.get() == 3);
        // Posted only after all three opening requests finished, so none of them can have loaded
        // it; only a later reload can.
        TestSupport.post(GlobalConst.sendMessageURL, ws.setSendMessageParam(fay[1], fay[0], me, "Are you there?"));

        // Only the screen's own thread, every 30 s, loads the chat again.
        long end = System.currentTimeMillis() + 40000;
        // Retries the wait until a bubble shows or 40 s pass, a margin over the 30 s period; the
        // assert after the loop decides.
        while (bubbles(list) == 0 && System.currentTimeMillis() < end) {
            TestSupport.waitUntil(() -> bubbles(list) == 1);
        }
        assertEquals(1, bubbles(list));
        assertEquals("Are you there?", text(list.getAdapter().getView(0, null, list), R.id.messageTextView));
        controller.pause().stop().destroy();
    }

    /** The threads now running a chat screen's reload loop. */
    private static Set<Thread> reloadThreads() {
        Set<Thread> threads = new HashSet<>();
        // A thread counts if any frame comes from a nested or anonymous class of
        // NewMessageComposeActivity (name with $); a thread matching several frames is kept once
        // by the set.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(NewMessageComposeActivity.class.getName() + "$")) {
                    threads.add(thread);
                }
            }
        });
        return threads;
    }

    @Test
    public void chatStopsReloadingWhileLeftAndReloadsAgainOnReturn() throws Exception {
        String me = TestSupport.signedInUser("Mia Me");
        String[] gil = contactOf(me, "Gil Back");
        // Threads left by screens in earlier tests are recorded first and removed below, so only
        // this screen's threads are followed.
        Set<Thread> others = reloadThreads();
        ActivityController<NewMessageComposeActivity> controller = openChat(gil[0]);
        ListView list = (ListView) controller.get().findViewById(R.id.chatListView);
        // Waits until at least one thread shows up that was not in the earlier set.
        TestSupport.waitUntil(() -> !others.containsAll(reloadThreads()));
        Set<Thread> mine = reloadThreads();
        mine.removeAll(others);
        assertFalse(mine.isEmpty());

        // Pause and stop without destroy: leaving the screen alone must end its threads.
        controller.pause().stop();
        TestSupport.waitUntil(() -> mine.stream().noneMatch(Thread::isAlive));
        assertTrue(mine.stream().noneMatch(Thread::isAlive));

        // Restart and resume bring back the same activity; the message is posted afterwards, so
        // only a newly started reload loop can show it.
        controller.restart().resume();
        TestSupport.post(GlobalConst.sendMessageURL, ws.setSendMessageParam(gil[1], gil[0], me, "Back again?"));
        long end = System.currentTimeMillis() + 40000;
        while (bubbles(list) == 0 && System.currentTimeMillis() < end) {
            TestSupport.waitUntil(() -> bubbles(list) == 1);
        }
        assertEquals(1, bubbles(list));
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailureArrivingAfterTheUserLeftConversationsIsIgnored() throws Exception {
        TestSupport.signedInUser("Mia Me");
        HomeActivity home = TestSupport.home();
        TestSupport.waitUntilLoaded();
        // The test relies on requests failing while this static flag is true; finally clears it so
        // later tests see the server up.
        NetworqServer.down = true;
        try {
            // Picking conversations shows a loading dialog while its request is pending.
            TestSupport.pickDrawerItemNow(home, 5);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Leaving for another item before the failure arrives; the test expects the late
            // failure only to leave the dialog hidden, with nothing thrown.
            TestSupport.pickDrawerItemNow(home, 6);
            TestSupport.waitUntil(() -> !loading.isShowing());
            assertFalse(loading.isShowing());
        } finally {
            NetworqServer.down = false;
        }
    }
}
