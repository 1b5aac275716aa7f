/*
 * Robolectric tests drive AloneAdActivity through its web view: the particle effect drawn behind
 * it, the JavaScript bridge registered as "opreation" that reports which listed packages are
 * missing, and the move to another host when a page fails to load. Each test sets up the activity,
 * finds views by resource id, plays callbacks on the shadow WebViewClient, and reads the last
 * loaded URL and the activity's result. One test changes the default time zone, and restoreZone
 * puts it back after every test from the saved field.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obrobex.funnyad.effects.ParticlesView;
import com.pelronix.tips.MainThreadWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AloneAdActivityTest {
    /**
     * Captured when the test instance is built, before any test changes the zone, so restoreZone
     * can undo the Europe/Berlin setting.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /**
     * Canvas that counts each bitmap drawn with a matrix instead of drawing it, so one pass of a
     * view's draw yields the number of particle bitmaps it produced.
     */
    static class CountingCanvas extends Canvas {
        int bitmaps;

        CountingCanvas() {
            // A real 10x10 bitmap backs the canvas so the view's draw calls have a valid target.
            super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            bitmaps++;
        }
    }

    /**
     * Zero means the effects have not started yet or have already stopped; the test relies on both
     * readings.
     */
    static int drawnParticles(View view) {
        CountingCanvas canvas = new CountingCanvas();
        view.draw(canvas);
        return canvas.bitmaps;
    }

    @Test
    public void offersTheAppsNotInstalledOverMovingParticles() throws Exception {
        // Frames come only as the clock moves, so idling does not play the (here finite) animation out.
        ShadowChoreographer.setPaused(true);
        ActivityController<AloneAdActivity> controller = Robolectric.buildActivity(AloneAdActivity.class).setup();
        AloneAdActivity activity = controller.get();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);

        ParticlesView particles = activity.findViewById(2131362199);
        // The effects are built on a background thread, which then posts their start to the main looper;
        // the clock moves on in small steps so that the start runs once it is due.
        for (int i = 0; i < 3000 && drawnParticles(particles) == 0; i++) {
            // Each round moves the looper clock 10 ms and sleeps 10 ms of real time so the
            // background thread can post; 3000 rounds cap the wait near 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(25 + 8, drawnParticles(particles));

        WebView webView = activity.findViewById(2131363273);
        ShadowWebView web = shadowOf(webView);
        AloneAdActivity.OperationPresenter bridge = (AloneAdActivity.OperationPresenter) web.getJavascriptInterface("opreation");
        // Each key maps to [name, icon, package]; the answer replaces the array with "false" for
        // an installed package and "true" for a missing one, so a gives "false" and b gives
        // "true".
        bridge.getandroid("show", "{\"a\":[\"A\",\"icon\",\"com.example.installed\"],\"b\":[\"B\",\"icon\",\"com.example.missing\"]}");
        // Finishing the page makes the web view visible and delivers the answer as a javascript:
        // URL calling the named function.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("javascript:show({\"a\":\"false\",\"b\":\"true\"})", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // When every listed package is installed, the activity finishes with result code 77
        // instead of answering.
        bridge.getandroid("show", "{\"a\":[\"A\",\"icon\",\"com.example.installed\"]}");
        assertTrue(activity.isFinishing());
        assertEquals(77, shadowOf(activity).getResultCode());

        controller.destroy();
        // After destroy the particle view draws nothing, so the effects end with the activity.
        assertEquals(0, drawnParticles(particles));
    }

    @Test
    @Config(shadows = MainThreadWebView.class)
    public void theBridgeAnswersALoadedPageOnTheMainThread() throws Exception {
        AloneAdActivity activity = Robolectric.buildActivity(AloneAdActivity.class).setup().get();
        WebView webView = activity.findViewById(2131363273);
        ShadowWebView web = shadowOf(webView);
        // The page is finished before the bridge call here, so the answer does not wait for
        // onPageFinished.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        AloneAdActivity.OperationPresenter bridge = (AloneAdActivity.OperationPresenter) web.getJavascriptInterface("opreation");
        // The call comes from a separate thread, as a JavaScript callback would; the answer
        // appears only after the main looper idles, so the load runs on the main thread.
        Thread js = new Thread(() -> bridge.getandroid("show", "{\"b\":[\"B\",\"icon\",\"com.example.missing\"]}"));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:show({\"b\":\"true\"})", web.getLastLoadedUrl());
    }

    @Test
    public void triesTheRegionalHostFirstThenTheOthers() {
        // In this zone the first URL loaded is the regional host for Europe.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        AloneAdActivity activity = Robolectric.buildActivity(AloneAdActivity.class).setup().get();
        WebView webView = activity.findViewById(2131363273);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().startsWith("https://eu-sale.promo-apps.example/"));

        // Each load error moves on one host, in the order Europe, general, Asia; the third error
        // leaves no host, so the activity finishes with result 77.
        web.getWebViewClient().onReceivedError(webView, -2, "offline", web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl().startsWith("https://sale.promo-apps.example/"));
        web.getWebViewClient().onReceivedError(webView, -2, "offline", web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl().startsWith("https://asia-sale.promo-apps.example/"));
        web.getWebViewClient().onReceivedError(webView, -2, "offline", web.getLastLoadedUrl());
        assertTrue(activity.isFinishing());
        assertEquals(77, shadowOf(activity).getResultCode());
    }
}
