/*
 * Tests HomeActivity and PostDetailActivity under Robolectric against the local web service, which
 * is started once for the class. Each test signs in a fresh account through TestSupport and often
 * seeds posts, comments or likes with direct HTTP calls. It then drives the screens with taps and
 * checks both what they show and what the web service holds, read back through latestPostsURL.
 * Replies come from another thread, so checks poll the main looper with waitUntil instead of
 * asserting at once. The stored sign-in token and the static NetworqServer.down flag are shared by
 * all tests, so any test that changes them must undo the change.
 */
package io.garrerel.networq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static io.garrerel.networq.TestSupport.home;
import static io.garrerel.networq.TestSupport.tapRow;
import static io.garrerel.networq.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tabs, the social feed, status posts, likes, comments, a post's screen, sharing. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Builds the JSON request bodies that the tests send straight to the web service, bypassing
     * the screens.
     */
    private static final WebServiceFunctions WS = new WebServiceFunctions();

    @BeforeClass
    public static void server() {
        // Runs once before any test, so every test in the class talks to the same running web
        // service.
        TestSupport.startServer();
    }

    private static String token() {
        // Reads whatever token signedInUser stored last, so after each test's sign-in the calls go
        // out as that test's own account.
        return new Store_pref(RuntimeEnvironment.getApplication()).get_user_token();
    }

    /** The signed-in user with one status post on the web service; returns {uid, postID}. */
    private static String[] userWithPost(String name, String text) throws Exception {
        String uid = TestSupport.signedInUser(name);
        // The reply's postIdTag value is the new post's id; the array holds the uid at index 0 and
        // the post id at index 1.
        String postID = TestSupport.post(GlobalConst.addPostURL, WS.setAddStatusParam(token(), uid, text))
                .getString(GlobalConst.postIdTag);
        return new String[]{uid, postID};
    }

    /** The first post of the feed as the web service holds it for the signed-in user. */
    private static JSONObject serverPost(String uid) throws Exception {
        // Reuses the profile request body for latestPostsURL; each test signs in a new account and
        // adds at most one post, so index 0 is that post, and an empty feed makes getJSONObject
        // throw.
        return TestSupport.post(GlobalConst.latestPostsURL, WS.getUserProfileParam(token(), uid))
                .getJSONArray(GlobalConst.postsTag).getJSONObject(0);
    }

    /** The feed once it shows its first row. */
    private static RecyclerView feed(HomeActivity home) {
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.postListRecyclerView);
        // waitUntil gives up quietly after its rounds, so a feed that never fills leaves
        // getChildAt(0) returning null for the caller.
        waitUntil(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        return feed;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // waitUntil does not fail on timeout, so this assert is what reports a missing or
        // different toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Types into the open comment dialog and presses its Comment button; returns the dialog. */
    private static Dialog comment(String text) {
        // The comment dialog must already be open: this takes whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commentEditText)).setText(text);
        dialog.findViewById(R.id.commentButton).performClick();
        return dialog;
    }

    private static PostDetailActivity postScreen(String postID) {
        PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("postID", postID)).setup().get();
        // Waits until the counts have loaded, which read like "0 Likes", before the test looks at
        // the screen.
        waitUntil(() -> text(post, R.id.likeStatusTextView).endsWith("Likes"));
        return post;
    }

    @Test
    public void homeShowsTheFourTabsOverThePager() throws Exception {
        TestSupport.signedInUser("Tab Tester");
        HomeActivity home = home();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Social", tabs.getTabAt(0).getText().toString());
        assertEquals("All events", tabs.getTabAt(1).getText().toString());
        assertEquals("Exchange", tabs.getTabAt(2).getText().toString());
        assertEquals("Notifications", tabs.getTabAt(3).getText().toString());
        // Selecting tab 3 (Notifications) should move the pager to page 3 and build that page's
        // list, which waitUntil waits for.
        tabs.getTabAt(3).select();
        waitUntil(() -> home.findViewById(R.id.notificationListRecyclerView) != null);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void feedShowsAuthorTextDateAndCounts() throws Exception {
        String[] me = userWithPost("Ann Poster", "Hello networq");
        // Gives the account a profile image before the feed opens, so the row has a picture to
        // load into a BitmapDrawable.
        TestSupport.post(GlobalConst.updateProfileURL, WS.getUserProfileParam(token(), me[0]).put(GlobalConst.imageTag, "ann.png"));
        View row = feed(home()).getChildAt(0);
        ImageView picture = (ImageView) row.findViewById(R.id.userImageImageView);
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertEquals("Ann Poster", text(row, R.id.userNameTextView));
        assertEquals("Hello networq", text(row, R.id.statusTextView));
        // The date depends on when the post was made, so only its presence is checked.
        assertTrue(text(row, R.id.dateTimeTextView).length() > 0);
        assertEquals("0 Likes", text(row, R.id.likeStatusTextView));
        assertEquals("0 Comments", text(row, R.id.commentStatusTextView));
    }

    @Test
    public void postingAStatusShowsItInTheFeed() throws Exception {
        String uid = TestSupport.signedInUser("Bo Writer");
        HomeActivity home = home();
        EditText status = (EditText) home.findViewById(R.id.writeStatusEditText);
        status.setText("Off to the fair");
        home.findViewById(R.id.postStatusButton).performClick();
        waitForToast("Status Updated");
        assertEquals("Off to the fair", text(feed(home).getChildAt(0), R.id.statusTextView));
        // A successful post also clears the input box.
        assertEquals("", status.getText().toString());
        assertEquals("Off to the fair", serverPost(uid).getJSONObject(GlobalConst.postTag).getString(GlobalConst.statusTag));
    }

    @Test
    public void anEmptyStatusIsNotSent() throws Exception {
        String uid = TestSupport.signedInUser("Cy Quiet");
        HomeActivity home = home();
        EditText status = (EditText) home.findViewById(R.id.writeStatusEditText);
        // Blank text made only of spaces must count as empty.
        status.setText("   ");
        home.findViewById(R.id.postStatusButton).performClick();
        // Runs all queued main-thread work so that any request the click started would already be
        // on its way.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Write Stauts.", String.valueOf(status.getError()));
        // Zero posts on the web service proves the blank status was never sent.
        assertEquals(0, TestSupport.post(GlobalConst.latestPostsURL, WS.getUserProfileParam(token(), uid))
                .getJSONArray(GlobalConst.postsTag).length());
    }

    @Test
    public void likingAPostInTheFeed() throws Exception {
        String[] me = userWithPost("Di Liker", "Like me");
        // Touches the row first, away from its buttons, the way a finger would before it reaches a
        // button.
        View row = tapRow(feed(home()), 0);
        row.findViewById(R.id.likeStatusButton).performClick();
        waitForToast("Post Liked");
        assertEquals(1, serverPost(me[0]).getJSONArray(GlobalConst.postLikeTag).length());
    }

    @Test
    public void commentingOnAPostInTheFeed() throws Exception {
        String[] me = userWithPost("Ed Talker", "Say something");
        View row = tapRow(feed(home()), 0);
        row.findViewById(R.id.commentStatusButton).performClick();
        comment("Nice one");
        waitForToast("Comment Added");
        assertEquals("Nice one", serverPost(me[0]).getJSONArray(GlobalConst.postCommentTag).getJSONObject(0)
                .getString(GlobalConst.commentTag));
    }

    @Test
    public void anEmptyCommentKeepsTheDialogOpen() throws Exception {
        String[] me = userWithPost("Fay Blank", "Nothing to add");
        View row = tapRow(feed(home()), 0);
        row.findViewById(R.id.commentStatusButton).performClick();
        // Two spaces count as empty: the dialog stays open with an error, and the web service gets
        // no comment.
        Dialog dialog = comment("  ");
        assertTrue(dialog.isShowing());
        assertEquals("Enter Comment", String.valueOf(((EditText) dialog.findViewById(R.id.commentEditText)).getError()));
        assertEquals(0, serverPost(me[0]).getJSONArray(GlobalConst.postCommentTag).length());
    }

    @Test
    public void viewOpensThePostWithItsCommentsAndLikers() throws Exception {
        String[] me = userWithPost("Gus Viewer", "Look at this");
        // Seeds one comment and one like straight on the web service, so the post screen should
        // show 1 of each.
        TestSupport.post(GlobalConst.addPostCommentURL, WS.setPostCommentParam(token(), me[0], me[1], "First!"));
        TestSupport.post(GlobalConst.addPostLikeURL, WS.setPostLikeParam(token(), me[0], me[1]));
        HomeActivity home = home();
        // Robolectric records the started activity instead of opening it, so the test reads the
        // intent and builds the screen itself.
        TestSupport.tapIn(feed(home), 0, R.id.viewStatusButton);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());

        PostDetailActivity post = postScreen(open.getStringExtra("postID"));
        assertEquals("Look at this", text(post, R.id.statusTextView));
        assertEquals("Gus Viewer", text(post, R.id.userNameTextView));
        assertEquals("1 Likes", text(post, R.id.likeStatusTextView));
        assertEquals("1 Comments", text(post, R.id.commentStatusTextView));
        RecyclerView comments = (RecyclerView) post.findViewById(R.id.commentsRecycleView);
        waitUntil(() -> comments.getChildCount() == 1);
        assertEquals("First!", text(comments.getChildAt(0), R.id.statusTextView));

        post.findViewById(R.id.likeStatusTextView).performClick();
        // Tapping the like count opens a dialog listing the likers; the poster liked their own
        // post, so the list shows their name.
        RecyclerView likers = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.followersRecycleView);
        waitUntil(() -> likers.getChildCount() == 1);
        assertEquals("Gus Viewer", text(likers.getChildAt(0), R.id.userNameTextView));
    }

    @Test
    public void likingOnThePostScreen() throws Exception {
        String[] me = userWithPost("Hal Fan", "Worth a like");
        PostDetailActivity post = postScreen(me[1]);
        assertEquals("0 Likes", text(post, R.id.likeStatusTextView));
        post.findViewById(R.id.likeStatusButton).performClick();
        // The count changes only once the like reply has come back, going from "0 Likes" to "1
        // Likes".
        waitUntil(() -> text(post, R.id.likeStatusTextView).equals("1 Likes"));
        assertEquals("1 Likes", text(post, R.id.likeStatusTextView));
    }

    @Test
    public void commentingOnThePostScreen() throws Exception {
        String[] me = userWithPost("Ida Voice", "Tell me more");
        PostDetailActivity post = postScreen(me[1]);
        post.findViewById(R.id.commentStatusButton).performClick();
        comment("Here is more");
        RecyclerView comments = (RecyclerView) post.findViewById(R.id.commentsRecycleView);
        waitUntil(() -> comments.getChildCount() == 1);
        assertEquals("1 Comments", text(post, R.id.commentStatusTextView));
        assertEquals("Here is more", text(comments.getChildAt(0), R.id.statusTextView));
        // The comment row shows the author's name, which here is the signed-in poster.
        assertEquals("Ida Voice", text(comments.getChildAt(0), R.id.userNameTextView));
    }

    @Test
    public void sharingAPostSendsItsText() throws Exception {
        userWithPost("Jo Sharer", "Pass it on");
        HomeActivity home = home();
        tapRow(feed(home), 0).findViewById(R.id.shareStatusButton).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // startsWith is used because the shared text goes on after this prefix.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Pass it on\n\n---Shared via NetWorq App"));
    }

    @Test
    public void aFailureArrivingAfterTheUserLeftTheFeedIsIgnored() throws Exception {
        userWithPost("Lu Leaving", "Like it later");
        HomeActivity home = home();
        View row = tapRow(feed(home), 0);
        // Every request the home screen made must come back first, so that the only reply still
        // pending is the failing like.
        TestSupport.waitUntilLoaded();
        // While down is set the web service fails its calls; the finally block resets it because
        // the flag is static and shared with later tests.
        NetworqServer.down = true;
        try {
            row.findViewById(R.id.likeStatusButton).performClick();
            // The like shows a progress dialog while its request is pending; that is the latest
            // dialog.
            Dialog liking = ShadowDialog.getLatestDialog();
            assertTrue(liking.isShowing());
            // Drawer item 6 opens Settings without running queued tasks, so the failed reply
            // arrives only after the feed is gone, and the test expects the dialog to close
            // without trouble.
            TestSupport.pickDrawerItemNow(home, 6);
            waitUntil(() -> !liking.isShowing());
            assertFalse(liking.isShowing());
        } finally {
            NetworqServer.down = false;
        }
    }

    private static long authFailures() {
        // Counts every AlertDialog shown so far whose message is "Authentication Failed"; progress
        // dialogs and other alerts are skipped.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Authentication Failed".equals(shadowOf((AlertDialog) d).getMessage().toString())).count();
    }

    @Test
    public void postScreenBearsAShareTapTooEarlyAndCommentsAndLikesThatFail() throws Exception {
        String[] me = userWithPost("Max Away", "Seen before signing out");
        PostDetailActivity post;
        // The web service answers one call at a time under its class lock: held, it answers none.
        synchronized (NetworqServer.class) {
            // With the lock held the request for the post cannot be answered, so the screen is
            // still empty when share is tapped.
            post = Robolectric.buildActivity(PostDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    PostDetailActivity.class).putExtra("postID", me[1])).setup().get();
            post.findViewById(R.id.shareImageView).performClick();
        }
        // A share tap before the post has loaded must start no activity.
        assertNull(shadowOf(post).getNextStartedActivity());
        // Once the post has come, and before the screen asks for its comments and likes, the user signs out elsewhere.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // Signs the account out on the web service while the screen still holds its token.
        TestSupport.post(GlobalConst.logoutURL, WS.logoutParam(token(), me[0]));
        // Two alerts are expected, one for the comments request and one for the likes request.
        waitUntil(() -> authFailures() == 2);
        assertEquals(2, authFailures());
        // The post text that loaded before sign-out stays on screen.
        assertEquals("Seen before signing out", text(post, R.id.statusTextView));
    }
}
