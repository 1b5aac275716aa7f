/*
 * Tests TipDetailAssetsLocalActivity with the intent and helpers from TipDetailLocalActivityTest.
 * Each post is pushed into the page as a javascript:showtipsdetail call carrying that post's json,
 * and clicking x must move on to the next post. Selecting menu item a must start an activity
 * carrying the share intent, and home must finish at once with no dialog. The bridge test runs
 * under MainThreadWebView, which throws when loadUrl or setLayoutParams runs off the main thread,
 * and checks that the Ga_Localjs interface acts only while the activity's own page is loaded.
 */
package com.pelronix.tips.tip.detail;

import android.content.Intent;
import android.webkit.WebView;

import com.pelronix.tips.MainThreadWebView;
import com.pelronix.tips.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static com.pelronix.tips.tip.detail.TipDetailLocalActivityTest.callFromTheBridge;
import static com.pelronix.tips.tip.detail.TipDetailLocalActivityTest.finishPage;
import static com.pelronix.tips.tip.detail.TipDetailLocalActivityTest.nextThenBack;
import static com.pelronix.tips.tip.detail.TipDetailLocalActivityTest.postsIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipDetailAssetsLocalActivityTest {

    @Test
    public void showsThePostsOnTheLocalPageMovesSharesAndLeavesAtOnceBeforeTheAdTime() throws Exception {
        TipDetailAssetsLocalActivity activity = Robolectric.buildActivity(TipDetailAssetsLocalActivity.class,
                postsIntent(TipDetailAssetsLocalActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.M);
        // finishPage completes the page load and returns the javascript URL that is loaded next,
        // which must carry the first post's json.
        assertEquals("javascript:showtipsdetail(" + activity.posts.get(0).json + ")", finishPage(webView));
        activity.findViewById(R.id.x).performClick();
        assertEquals("javascript:showtipsdetail(" + activity.posts.get(1).json + ")", finishPage(webView));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.a));
        // The started intent holds the share intent under EXTRA_INTENT; its subject and text must
        // belong to the second post.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tip 2", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com/2", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        // No dialog may appear on leaving, because the ad time has not yet come.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backBringsThePreviousPostWithItsButtons() throws Exception {
        nextThenBack(Robolectric.buildActivity(TipDetailAssetsLocalActivity.class,
                postsIntent(TipDetailAssetsLocalActivity.class)).setup().get());
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void theBridgeServesTheLocalPageOnly() throws Exception {
        TipDetailAssetsLocalActivity activity = Robolectric.buildActivity(TipDetailAssetsLocalActivity.class,
                postsIntent(TipDetailAssetsLocalActivity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.M);
        TipDetailAssetsLocalActivity.InJavaScriptLocalObj bridge =
                (TipDetailAssetsLocalActivity.InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("Ga_Localjs");
        // The height and the loaded page are captured before any bridge call, so later changes can
        // be detected.
        int height = webView.getLayoutParams().height;
        String page = shadowOf(webView).getLastLoadedUrl();

        // While another URL is loading, the bridge call must leave the height unchanged.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://example.com/elsewhere", null);
        bridge.analogPlayVideo();
        assertEquals(height, webView.getLayoutParams().height);

        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        // Calls the bridge through the helper shared with TipDetailLocalActivityTest. Under
        // MainThreadWebView, a loadUrl or setLayoutParams call it makes off the main thread
        // throws.
        callFromTheBridge(bridge::analogPlayVideo);
        // The expected height is half the screen width, with integer division first, times 0.59. A
        // width of 1080 gives 540 * 0.59 = 318.6, which the cast truncates to 318.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels / 2 * 0.59),
                webView.getLayoutParams().height);
    }
}
