/*
 * Drives the local tip-detail screen under Robolectric with three posts in its intent. It checks
 * the page URL the screen loads, the javascript call that hands each post to the page, moving
 * between posts, sharing, the video call from the page's bridge, and the full-screen ad dialog on
 * leaving. postsIntent builds the launch intent. finishPage plays the WebView client's start and
 * finish callbacks so the screen issues its follow-up load. nextThenBack steps forward and back
 * and checks the result, and callFromTheBridge runs a page call off the main thread before
 * draining the main looper.
 */
package com.pelronix.tips.tip.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pelronix.tips.MainThreadWebView;
import com.pelronix.tips.R;
import com.pelronix.tips.Waits;
import com.pelronix.tips.ad.TipAdHelper;
import com.pelronix.tips.tip.Post;
import com.pelronix.tips.tip.TipsOperator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipDetailLocalActivityTest {

    /**
     * Builds three posts from minimal JSON with ids 1 to 3, each with a link, a rendered title
     * "Tip n" and an empty excerpt; the share check later expects post 1's title and link back
     * unchanged. The intent names the given screen class inside the app package and starts at
     * position 0.
     */
    static Intent postsIntent(Class<?> screen) throws Exception {
        ArrayList<Post> posts = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            posts.add(new Post(new JSONObject("{\"id\":" + id + ",\"link\":\"https://example.com/" + id
                    + "\",\"title\":{\"rendered\":\"Tip " + id + "\"},\"excerpt\":{\"rendered\":\"\"}}")));
        }
        return new Intent(Intent.ACTION_VIEW).setClassName("evvarel.flatstomach.absworkout.fatburning", screen.getName())
                .putExtra("extra_post_position", 0).putParcelableArrayListExtra("extra_post_list", posts);
    }

    /** Lets the WebView report the page it was asked for as loaded; returns what the screen loaded then. */
    static String finishPage(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // The client is told about the URL loaded last; the screen reacts to onPageFinished by
        // loading again, so the second getLastLoadedUrl returns that follow-up load, which the
        // tests compare with a javascript call.
        String url = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageStarted(webView, url, null);
        shadow.getWebViewClient().onPageFinished(webView, url);
        return shadow.getLastLoadedUrl();
    }

    /** Next, then back: the first post comes again with the buttons of the first post. */
    static void nextThenBack(Activity activity) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.M);
        // first holds the follow-up load for the current post, so comparing it after going back
        // proves the same post is rendered again.
        String first = finishPage(webView);
        activity.findViewById(R.id.x).performClick();
        finishPage(webView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v).getVisibility());
        // Here onBackPressed steps back to the previous post rather than closing the screen, as
        // the repeated load and R.id.v being gone again show.
        activity.onBackPressed();
        assertEquals(first, finishPage(webView));
        assertEquals(View.GONE, activity.findViewById(R.id.v).getVisibility());
        // the card ad's load ends here, not in the next test
        Waits.until(() -> activity.findViewById(R.id.s).getVisibility() == View.VISIBLE);
    }

    /** Makes the page's call on a thread of its own, as the WebView's bridge does, then runs the main looper. */
    static void callFromTheBridge(Runnable call) throws InterruptedException {
        // A one-element array carries any throwable out of the lambda, since captured locals must
        // be effectively final; reading it after join sees the bridge thread's write.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        // String.valueOf gives a failure a message naming the throwable, and yields "null" when
        // the call succeeded.
        assertNull(String.valueOf(thrown[0]), thrown[0]);
        // Work the call posted to the main thread runs only when the looper is idled, so its
        // layout change is visible only afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void theVideoCallResizesThePageAndBackBringsThePreviousPostWithItsButtons() throws Exception {
        TipDetailLocalActivity activity = Robolectric.buildActivity(TipDetailLocalActivity.class,
                postsIntent(TipDetailLocalActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.M);
        // Only the start callback is played before the call; the bridge object is fetched under
        // the name the screen registered it with.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        TipDetailLocalActivity.InJavaScriptLocalObj bridge =
                (TipDetailLocalActivity.InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("Ga_Localjs");
        callFromTheBridge(bridge::analogPlayVideo);
        // The width is halved in int arithmetic before scaling by the double and truncating: a
        // width of 480 gives 240 * 0.59 = 141.6, cast to 141.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / 2 * 0.59),
                webView.getLayoutParams().height);

        // The same navigation check then runs on the resized screen.
        nextThenBack(activity);
    }

    @Test
    public void showsThePostsOnTheLocalPageMovesSharesAndShowsTheAdOnLeaving() throws Exception {
        TipDetailLocalActivity activity = Robolectric.buildActivity(TipDetailLocalActivity.class,
                postsIntent(TipDetailLocalActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.M);
        String page = shadowOf(webView).getLastLoadedUrl();
        // Only the start and the fixed tail of the query are checked, since the screen width value
        // in between depends on the display.
        assertTrue(page, page.startsWith(TipsDetailFileUtil.getDetailFileUrl(activity) + "?screenwidth="));
        assertTrue(page, page.endsWith("&lan=en&devicetype=1&analog=1&pkg=" + activity.getPackageName()));
        // The asset must define showtipsdetail, the function the javascript loads below call with
        // each post's JSON.
        try (InputStream html = activity.getAssets().open("tips_detail.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("function showtipsdetail(post)"));
        }

        // Each finished page makes the screen call showtipsdetail with the current post's JSON, so
        // the load names the post shown: index 0 first, index 1 after the click.
        assertEquals("javascript:showtipsdetail(" + activity.posts.get(0).json + ")", finishPage(webView));
        assertEquals(View.GONE, activity.findViewById(R.id.v).getVisibility());
        activity.findViewById(R.id.x).performClick();
        assertEquals("javascript:showtipsdetail(" + activity.posts.get(1).json + ")", finishPage(webView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v).getVisibility());
        // Clicking R.id.v brings currentPosition back to 0.
        activity.findViewById(R.id.v).performClick();
        assertEquals(0, activity.currentPosition);

        // Selecting R.id.a starts an intent that wraps the share intent in EXTRA_INTENT; its
        // subject and text are post 1's, matching currentPosition 0 after the click above.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.a));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tip 1", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com/1", share.getStringExtra(Intent.EXTRA_TEXT));

        Waits.until(() -> activity.findViewById(R.id.s).getVisibility() == View.VISIBLE);
        // enterTime is put one millisecond more than the ad delay into the past and the looper is
        // advanced by that delay, so anything timed against it has elapsed; a delay of 10 seconds
        // puts enterTime 10001 ms back.
        Field enterTime = TipDetailLocalActivity.class.getDeclaredField("enterTime");
        enterTime.setAccessible(true);
        enterTime.setLong(activity, System.currentTimeMillis() - 1000L * TipsOperator.getInstance().getTipDetailADTime() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TipsOperator.getInstance().getTipDetailADTime()));
        Waits.until(() -> TipAdHelper.getInstance().getFullAdAdapter().isLoaded());
        // With the full ad loaded, selecting home shows a dialog and leaves the activity running
        // instead of finishing it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
