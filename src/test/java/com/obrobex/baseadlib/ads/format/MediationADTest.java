/*
 * Drives ad adapters through MediationAD under Robolectric and records most listener callbacks as
 * strings in Recorder.events, so each assertion compares an exact sequence such as "[loaded,
 * rewarded, closed]". Each load is given requests built by request() from an adapter class, an id
 * and a Bundle of params. load() starts a fresh MediationAD on the shared ADRequestList, and
 * settle() pumps the main looper until an event arrives. Full-screen formats are shown and then
 * dismissed through the latest Robolectric dialog by closeAd(). setUp() gives every test a new
 * activity, recorder and list, and tests that loop over adapters clear both the events and the
 * list before each round.
 */
package com.obrobex.baseadlib.ads.format;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.ADRequestList;
import com.google.android.gms.ads.AdView;
import com.obrobex.admob.AdManagerUtil;
import com.obrobex.admob.AdmobSplash;
import com.obrobex.admob.x.XAdmobBanner;
import com.obrobex.admob.x.XAdmobData;
import com.obrobex.admob.x.XAdmobInterstitial;
import com.obrobex.admob.x.XAdmobNativeBanner;
import com.obrobex.admob.x.XAdmobNativeCard;
import com.obrobex.admob.x.XAdmobVideo;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.config.obj.AdManagerNativeId;
import com.obrobex.config.obj.AdManagerVideoId;
import com.obrobex.config.obj.CoverWidthPx;
import com.obrobex.config.obj.FanFullId;
import com.obrobex.config.obj.ServerKey;
import com.obrobex.fan.FanUtil;
import com.obrobex.smaato.Smaato;
import com.zaldadex.admanager.ADManager;
import com.zaldadex.admanager.R;
import com.zaldadex.ads.unity.Unity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediationADTest {

    /** Hears the list's listener or, driven alone, an adapter's. */
    static class Recorder implements ADListener, ADMediation.MediationListener {
        /**
         * Events are kept in arrival order. onAdLoaded and onAdClicked forward to onAdLoad and
         * onAdClick, so the list-level and adapter-level callbacks produce the same strings, while
         * onAdImpression records nothing.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the last loaded view so tests can click it or look up its child views.
         */
        View view;

        @Override
        public void onAdLoaded(Context context, View view) {
            onAdLoad(context, view);
        }

        @Override
        public void onAdClicked(Context context) {
            onAdClick(context);
        }

        @Override
        public void onAdImpression(Context context) {
        }

        @Override
        public void onAdLoad(Context context, View view) {
            this.view = view;
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(Context context, ADErrorMessage message) {
            // The message's string form follows "failed ", so tests can match prefixes such as
            // "failed AdManagerVideo:onAdFailedToLoad".
            events.add("failed " + message);
        }

        @Override
        public void onAdClick(Context context) {
            events.add("click");
        }

        @Override
        public void onAdClosed(Context context) {
            events.add("closed");
        }

        @Override
        public void onRewarded(Context context) {
            events.add("rewarded");
        }
    }

    Activity activity;
    Recorder recorder;
    /**
     * The list reports its final outcome to the recorder, so load() results reach the same events
     * list.
     */
    ADRequestList list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder();
        list = new ADRequestList(recorder);
    }

    /** Runs the main looper until the listener hears something (adapters load on the main thread or a worker). */
    MediationAD load() throws InterruptedException {
        // A new MediationAD per call, so getMediation() returns the adapter chosen by this load
        // only.
        MediationAD ad = new MediationAD();
        ad.load(activity, list);
        settle();
        return ad;
    }

    /**
     * Returns as soon as the event count changes, so one settle waits for one arrival. If no event
     * comes it returns after 100 rounds without failing, and the next assertion then shows what
     * was missing.
     */
    void settle() throws InterruptedException {
        int n = recorder.events.size();
        // Each round drains the main looper and then sleeps 10 ms, which gives callbacks posted
        // from worker threads time to be queued.
        for (int i = 0; i < 100 && recorder.events.size() == n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The adapter is named by its class name, the id becomes the ADConfig id, and every params
     * entry is added to the config's own params.
     */
    static ADRequest request(Class<?> adapter, String id, Bundle params) {
        ADConfig config = new ADConfig(id);
        config.getParams().putAll(params);
        return new ADRequest(adapter.getName(), "p", config);
    }

    /**
     * Gives NUM_ADS ids under "id_list" plus the key under "ad_position_key". With key "video" the
     * first id is ca-app-pub-1/video0, then ca-app-pub-1/video1 and so on.
     */
    static Bundle xAdmob(String key) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < XAdmobData.NUM_ADS; i++) {
            ids.add("ca-app-pub-1/" + key + i);
        }
        Bundle b = new Bundle();
        b.putStringArrayList("id_list", ids);
        b.putString("ad_position_key", key);
        return b;
    }

    /**
     * Pairs successive arguments as key and value, so params("app_id", "1234567") yields one
     * string entry; an even count is expected.
     */
    static Bundle params(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Dismisses the full-screen ad the way the user closes it. */
    void closeAd() throws InterruptedException {
        // Idles first so a dialog posted by the show call exists before getLatestDialog reads it.
        // Dismissing it drives the ad's close path, and settle waits for the resulting event.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        settle();
    }

    @Test
    public void admobViewsLoadThroughTheList() throws Exception {
        // The config id is empty, yet the load must succeed, because the XAdmob adapters load from
        // the id_list entries.
        list.add(request(XAdmobBanner.class, "", xAdmob("banner")));
        MediationAD ad = load();
        assertEquals("[loaded]", recorder.events.toString());
        assertTrue(recorder.view instanceof AdView);
        // A click on the delivered AdView must reach the recorder as the second event.
        recorder.view.performClick();
        assertEquals("click", recorder.events.get(1));

        // The native formats reuse the same list after clear(). Each round uses the adapter's
        // simple name as its position key, so the rounds' ids differ.
        for (Class<?> native_ : new Class<?>[]{XAdmobNativeBanner.class, XAdmobNativeCard.class}) {
            recorder.events.clear();
            list.clear();
            list.add(request(native_, "", xAdmob(native_.getSimpleName())));
            load();
            assertEquals("[loaded]", recorder.events.toString());
            TextView headline = recorder.view.findViewById(R.id.ad_headline);
            // The headline must start with "Ad " followed by an id_list prefix, which ties the
            // shown ad to the ids passed in.
            assertTrue(headline.getText().toString().startsWith("Ad ca-app-pub-1/"));
        }
        // Only the banner's MediationAD is destroyed here; the native rounds' instances are not
        // kept.
        ad.destroy(activity);
    }

    @Test
    public void admobInterstitialAndAppOpenShowAndClose() throws Exception {
        // The interstitial and the app-open adapter are checked through the same
        // InterstitialMediation calls.
        for (Class<?> adapter : new Class<?>[]{XAdmobInterstitial.class, AdmobSplash.class}) {
            recorder.events.clear();
            list.clear();
            list.add(request(adapter, "ca-app-pub-1/open", xAdmob("full")));
            MediationAD ad = load();
            assertEquals("[loaded]", recorder.events.toString());
            InterstitialMediation full = (InterstitialMediation) ad.getMediation();
            assertTrue(full.isAdAvailable());
            List<Boolean> shown = new ArrayList<>();
            // showAd reports through the callback whether it showed, and the results are collected
            // in shown.
            full.showAd(activity, shown::add);
            assertEquals("[true]", shown.toString());
            closeAd();
            assertEquals("[loaded, closed]", recorder.events.toString());
            // After the close, no ad may be available. The adapter name is the failure message, so
            // a failure shows which round broke.
            assertFalse(adapter + "", full.isAdAvailable());
        }
    }

    @Test
    public void anAppOpenAdLoadsAgainAfterATimedOutLoad() throws Exception {
        // Loads AdmobSplash directly, with the recorder as its MediationListener, so events come
        // straight from the adapter.
        AdmobSplash splash = new AdmobSplash();
        ADRequest open = request(AdmobSplash.class, "ca-app-pub-1/open", new Bundle());
        splash.load(activity, open, recorder);
        // onLoadTimeout is private, so reflection forces the timeout path instead of waiting for a
        // timer. Its name and Activity parameter must match the adapter's method.
        Method timeout = AdmobSplash.class.getDeclaredMethod("onLoadTimeout", Activity.class);
        timeout.setAccessible(true);
        timeout.invoke(splash, activity);
        shadowOf(Looper.getMainLooper()).idle();
        String timedOut = "failed AdmobOpenAd:onAppOpenAdFailedToLoad:timeout";
        assertEquals("[" + timedOut + "]", recorder.events.toString());

        // The same instance must load again after the timeout and add a loaded event after the
        // failure.
        splash.load(activity, open, recorder);
        settle();
        assertEquals("[" + timedOut + ", loaded]", recorder.events.toString());
        assertTrue(splash.isAdAvailable());
    }

    @Test
    public void videosRewardWhenWatchedToTheClose() throws Exception {
        Bundle unity = params("app_id", "1234567");
        // Each row holds an adapter class, a config id and params. The ADManager and Unity
        // adapters are looked up by name through Class.forName.
        Object[][] videos = {{XAdmobVideo.class, "", xAdmob("video")},
                {Class.forName(ADManager.VIDEO), "/6499/video", new Bundle()},
                {Class.forName(Unity.videoClassName), "rewardedVideo", unity}};
        for (Object[] v : videos) {
            recorder.events.clear();
            list.clear();
            list.add(request((Class<?>) v[0], (String) v[1], (Bundle) v[2]));
            MediationAD ad = load();
            assertEquals(v[0] + "", "[loaded]", recorder.events.toString());
            VideoMediation video = (VideoMediation) ad.getMediation();
            // show returns true when it displays the ad; closing it must give rewarded before
            // closed.
            assertTrue(video.show(activity));
            closeAd();
            assertEquals(v[0] + "", "[loaded, rewarded, closed]", recorder.events.toString());
        }
    }

    @Test
    public void aClosedVideoLoadsAgainFromItsNextIdWhenTheFirstFails() throws Exception {
        // Driven without MediationAD so that the same XAdmobVideo instance can be loaded twice.
        XAdmobVideo video = new XAdmobVideo();
        Bundle params = xAdmob("again");
        video.load(activity, request(XAdmobVideo.class, "", params), recorder);
        settle();
        assertTrue(video.show(activity));
        closeAd();
        assertEquals("[loaded, rewarded, closed]", recorder.events.toString());

        ArrayList<String> ids = params.getStringArrayList("id_list");
        // Blanks the id that selectGroups puts first for the "again" key. The second load's first
        // id is therefore empty, and the adapter must still end with a single loaded event from a
        // later id.
        ids.set(ids.indexOf(XAdmobData.selectGroups(activity, "again", ids).get(0)), "");
        recorder.events.clear();
        video.load(activity, request(XAdmobVideo.class, "", params), recorder);
        settle();
        assertEquals("[loaded]", recorder.events.toString());
        assertTrue(video.isLoaded());
    }

    @Test
    public void aNativeAdArrivingAfterDestroyIsNotKept() throws Exception {
        for (Class<? extends ADMediation> type : Arrays.asList(XAdmobNativeBanner.class, XAdmobNativeCard.class)) {
            // newInstance needs a public no-arg constructor on each native adapter.
            ADMediation native_ = type.newInstance();
            native_.load(activity, request(type, "", xAdmob(type.getSimpleName())), recorder);
            // Destroyed before the looper runs, so any load result arrives after destroy.
            native_.destroy(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // The private nativeAd field is read by name; it must still be null, and no event may
            // reach the recorder.
            Field kept = type.getDeclaredField("nativeAd");
            kept.setAccessible(true);
            assertNull(type + "", kept.get(native_));
        }
        assertEquals("[]", recorder.events.toString());
    }

    @Test
    public void adManagerListFromTheBuilderLoadsItsNativeAds() throws Exception {
        // The builders add the requests to the list themselves. The layout variant must give a
        // view with a headline, and the cover-width variant one with a media container.
        AdManagerUtil.addNativeWithLayout(list, new AdManagerNativeId("/6499/native"), "p", 0);
        load();
        assertEquals("[loaded]", recorder.events.toString());
        assertNotNull(recorder.view.findViewById(R.id.ad_headline));

        recorder.events.clear();
        list.clear();
        AdManagerUtil.addNative(list, new AdManagerNativeId("/6499/card"), "p", 0, new CoverWidthPx(600));
        load();
        assertEquals("[loaded]", recorder.events.toString());
        assertNotNull(recorder.view.findViewById(R.id.ad_media_container));
    }

    @Test
    public void smaatoAndUnityLoadAndShow() throws Exception {
        Bundle smaato = params("publisher_id", "1100042525", "space_id", "130563103");
        for (String adapter : new String[]{Smaato.bannerClassName, Smaato.nativeBannerClassName, Smaato.nativeCardClassName}) {
            recorder.events.clear();
            list.clear();
            list.add(request(Class.forName(adapter), "", smaato));
            load();
            assertEquals(adapter, "[loaded]", recorder.events.toString());
            assertNotNull(recorder.view);
        }
        // A card layout without a cover view is delivered once its images are in.
        recorder.events.clear();
        list.clear();
        // Copies the Smaato ids and sets layout_id to the native banner layout, so the card
        // adapter runs with no cover view.
        Bundle noCover = new Bundle(smaato);
        noCover.putInt("layout_id", com.obrobex.smaato.R.layout.smaato_ad_native_banner);
        list.add(request(Class.forName(Smaato.nativeCardClassName), "", noCover));
        load();
        assertEquals("[loaded]", recorder.events.toString());

        recorder.events.clear();
        list.clear();
        // The Unity banner takes "banner" as its config id and reads only app_id from its params.
        list.add(request(Class.forName(Unity.bannerClassName), "banner", params("app_id", "1234567")));
        load();
        assertEquals("[loaded]", recorder.events.toString());

        // Rows hold an adapter class name and a config id. Both rows get the Smaato ids and the
        // Unity app_id in one bundle.
        String[][] fulls = {{Smaato.interstitialClassName, ""}, {Unity.interstitialClassName, "video"}};
        for (String[] f : fulls) {
            recorder.events.clear();
            list.clear();
            Bundle p = new Bundle(smaato);
            p.putString("app_id", "1234567");
            list.add(request(Class.forName(f[0]), f[1], p));
            MediationAD ad = load();
            assertEquals(f[0], "[loaded]", recorder.events.toString());
            List<Boolean> shown = new ArrayList<>();
            ((InterstitialMediation) ad.getMediation()).showAd(activity, shown::add);
            // showAd adds no recorder event, so this settle runs its full 100 rounds and gives an
            // asynchronous show callback time to run.
            settle();
            assertEquals("[true]", shown.toString());
            closeAd();
            assertEquals(f[0], "[loaded, closed]", recorder.events.toString());
        }
    }

    @Test
    public void unityAdLoadedTwiceReportsItsCloseOnce() throws Exception {
        for (String adapter : new String[]{Unity.interstitialClassName, Unity.videoClassName}) {
            recorder.events.clear();
            ADMediation unity = (ADMediation) Class.forName(adapter).newInstance();
            ADRequest request = request(unity.getClass(), "video", params("app_id", "1234567"));
            for (int i = 0; i < 2; i++) {
                // Loading twice on one instance gives two loaded events, yet a single close must
                // still yield one closed event, and for a video one rewarded event.
                unity.load(activity, request, recorder);
                settle();
            }
            if (unity instanceof VideoMediation) {
                assertTrue(((VideoMediation) unity).show(activity));
            } else {
                ((InterstitialMediation) unity).showAd(activity, null);
            }
            closeAd();
            assertEquals(adapter, unity instanceof VideoMediation ? "[loaded, loaded, rewarded, closed]"
                    : "[loaded, loaded, closed]", recorder.events.toString());
        }
    }

    @Test
    public void anEmptyIdFailsAndTheNextRequestIsTried() throws Exception {
        // The requests are tried in order: a FAN full request, an ADManager video with an empty
        // id, and an ADManager video with a real id. The list reports only the final outcome, so a
        // single loaded event and a VideoMediation are expected.
        FanUtil.addFullRequest(list, new FanFullId(activity, "fan_full"), "1", new ServerKey("exit"));
        list.add(request(Class.forName(ADManager.VIDEO), "", new Bundle()));
        AdManagerUtil.addVideo(list, new AdManagerVideoId("/6499/video"), "p");
        MediationAD ad = load();
        assertEquals("[loaded]", recorder.events.toString());
        assertTrue(ad.getMediation() instanceof VideoMediation);

        recorder.events.clear();
        // Removes the third request, so nothing can load. The list then reports exactly one
        // failure, and it comes from the empty-id ADManager video.
        list.remove(2);
        load();
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0), recorder.events.get(0).startsWith("failed AdManagerVideo:onAdFailedToLoad"));
    }
}
