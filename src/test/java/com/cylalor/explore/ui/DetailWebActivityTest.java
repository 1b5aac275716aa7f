/*
 * Robolectric tests for DetailWebActivity, which loads extra_url into its WebView and falls back
 * to extra_url2 when a load fails. The WebView stays invisible until the page it expects finishes
 * loading; then the page is shown and view f is hidden. The tests drive the activity's
 * WebViewClient directly and read what was loaded from the ShadowWebView.
 */
package com.cylalor.explore.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylalor.explore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailWebActivityTest {

    @Test
    public void loadsTheUrlFallsBackOnceShowsTheFinishedPageAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)
                .putExtra("extra_url", "https://a.example/page").putExtra("extra_url2", "https://b.example/page");
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.r0);
        ShadowWebView shadow = shadowOf(web);
        // The client is taken from the shadow so that error, finish and link callbacks can be
        // fired by hand.
        WebViewClient client = shadow.getWebViewClient();
        assertEquals("https://a.example/page", shadow.getLastLoadedUrl());
        // The page stays hidden until a load finishes, so a half-loaded or failed first page is
        // never shown.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // A failure on the first URL switches the load to the fallback URL.
        client.onReceivedError(web, -2, "host", "https://a.example/page");
        assertEquals("https://b.example/page", shadow.getLastLoadedUrl());
        // Links are loaded by the activity itself in the same WebView, and returning true stops
        // WebView from handling them again.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://b.example/next"));
        assertEquals("https://b.example/next", shadow.getLastLoadedUrl());
        // A second failure loads nothing further, so the fallback is tried only once.
        client.onReceivedError(web, -2, "host", "https://b.example/next");
        assertEquals("https://b.example/next", shadow.getLastLoadedUrl());

        // A late finish for the failed first URL keeps the page hidden; only the finish for the
        // fallback URL reveals it and hides the loading view f.
        client.onPageFinished(web, "https://a.example/page");
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onPageFinished(web, "https://b.example/page");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.f).getVisibility());

        // Button e closes the activity.
        activity.findViewById(R.id.e).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheFirstUrlTheFallbackLoadsAndItsFailureDoesNotCrash() {
        // With only extra_url2 supplied, the fallback is loaded straight away.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailWebActivity.class)
                .putExtra("extra_url2", "https://b.example/page");
        DetailWebActivity activity = Robolectric.buildActivity(DetailWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.r0);
        assertEquals("https://b.example/page", shadowOf(web).getLastLoadedUrl());
        // An error on the fallback has nothing left to try, yet the activity neither crashes nor
        // finishes.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host", "https://b.example/page");
        assertFalse(activity.isFinishing());
    }
}
