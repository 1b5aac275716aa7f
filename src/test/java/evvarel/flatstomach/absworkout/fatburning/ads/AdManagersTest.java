/*
 * Tests the ad managers, which are singletons: the interstitial loads, shows as a dialog and
 * reports load and close to its listener; full-screen ads report through a callback whether they
 * showed; the pause card fills a container only on a wide screen and never for a paid user. Loads
 * may finish on a worker thread, so settle polls the main looper. setPurchased writes the billing
 * helper's private purchased field by reflection and is always undone in finally so later tests
 * see an unpaid user.
 */
package evvarel.flatstomach.absworkout.fatburning.ads;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.cylalor.thirtydaylib.ads.OtherFullAds;
import com.cylalor.thirtydaylib.iab.IabHelper;
import com.cylalor.workouthelper.vo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs the main looper until the condition holds (ads load on the main thread or a worker). */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling plus 10 ms sleep, about 10 s; it returns even if the
        // condition still fails, so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Billing is a stand-in that answers unpaid; the tests alone make it paid. */
    static void setPurchased(Activity activity, boolean paid) throws Exception {
        Field f = IabHelper.class.getDeclaredField("purchased");
        f.setAccessible(true);
        f.set(IabHelper.getInstance(activity), paid);
    }

    @Test
    public void interstitialLoadsShowsAndReportsClose() throws Exception {
        final List<String> events = new ArrayList<>();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // Before loadAd there is no ad, so showAd returns false.
        assertFalse(manager.showAd(activity));
        manager.setListener(new InterstitialAdManager.AdCloseListener() {
            public void onAdClosed() { events.add("closed"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
        });
        manager.loadAd(activity);
        settle(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertTrue(manager.showAd(activity));
        // Dismissing the dialog leads to onAdClosed once the looper runs, keeping the order loaded
        // then closed.
        ShadowDialog.getLatestDialog().dismiss();
        settle(() -> events.size() > 1);
        assertEquals("[loaded, closed]", events.toString());
        // The manager outlives the test, so its ad is destroyed here.
        manager.destroy(activity);
    }

    @Test
    public void fullAdsReportWhetherTheyShowed() throws Exception {
        List<Boolean> shown = new ArrayList<>();
        TdSplashAdManager.getInstance().showAd(activity, "test", shown::add);
        settle(() -> !shown.isEmpty());
        assertEquals("[true]", shown.toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        setPurchased(activity, true);
        try {
            // With purchased set, the other full ad reports false at once, with no looper run.
            OtherFullAds.getInstance().showAd(activity, "test", shown::add);
            assertEquals("[true, false]", shown.toString());
        } finally {
            setPurchased(activity, false);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void pauseCardLoadsAndShowsInItsContainerUnlessPurchased() throws Exception {
        ActionPauseCardAds ads = ActionPauseCardAds.getInstance();
        ads.preLoad(activity);
        settle(() -> ads.isAdValid(activity));
        FrameLayout container = new FrameLayout(activity);
        // On the 411dp-wide screen the card adds exactly one child holding ad_cover_layout.
        assertTrue(ads.showAd(activity, true, container));
        assertEquals(1, container.getChildCount());
        assertNotNull(container.findViewById(R.id.ad_cover_layout));

        setPurchased(activity, true);
        try {
            assertFalse(ads.showAd(activity, true, new FrameLayout(activity)));
        } finally {
            setPurchased(activity, false);
        }
        ads.destroy(activity);
    }

    @Test
    public void pauseCardIsSkippedOnANarrowScreen() throws Exception {
        ActionPauseCardAds ads = ActionPauseCardAds.getInstance();
        ads.preLoad(activity);
        settle(() -> ads.isAdValid(activity));
        assertTrue(ads.isAdValid(activity));
        FrameLayout container = new FrameLayout(activity);
        // The default screen is narrower, so even a valid ad is not shown and the container stays
        // empty.
        assertFalse(ads.showAd(activity, true, container));
        assertEquals(0, container.getChildCount());
        ads.destroy(activity);
    }
}
