/*
 * Checks ExitCardAds, a shared singleton that loads an ad-manager native card and shows it in a
 * dialog. The number of shows per day is kept as JSON under "exit_card_config" in ServerData
 * preferences. load() builds a list with a do-nothing listener, resets loadTime to -1 and polls
 * until the singleton changes it, so each test starts after the load has finished. Tests read the
 * singleton's loadTime and adView fields directly.
 */
package com.obrobex.funnyad;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.ads.ADRequestList;
import com.obrobex.admob.AdManagerUtil;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.config.obj.AdManagerNativeId;
import com.obrobex.config.obj.CoverWidthPx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitCardAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ExitCardAds ads = ExitCardAds.getInstance();
    private int closes;

    private void load() throws InterruptedException {
        ADRequestList list = new ADRequestList(new ADListener() {
            public void onAdLoad(android.content.Context c, android.view.View v) { }
            public void onAdLoadFailed(android.content.Context c, ADErrorMessage m) { }
            public void onAdClick(android.content.Context c) { }
        });
        AdManagerUtil.addNative(list, new AdManagerNativeId("/6499/exit_card"), "exit", 0, new CoverWidthPx(0));
        // -1 marks a load that has not finished; the loop below waits up to 1000 rounds of 10 ms
        // for load to change it.
        ads.loadTime = -1;
        ads.load(activity, list);
        for (int i = 0; i < 1000 && ads.loadTime == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int showTimes() throws Exception {
        // Reads show_times from the stored JSON. A missing entry gives "", which JSONObject
        // rejects by throwing.
        return new JSONObject(ServerData.getPreferences(activity).getString("exit_card_config", "")).getInt("show_times");
    }

    private void key(Dialog dialog, int action) {
        dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTheLoadedCardAndClosesOnADoubleBack() throws Exception {
        load();
        assertTrue(ads.show(activity, () -> closes++));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup container = dialog.findViewById(R.id.exit_card_ad_container);
        // The card view shown must be the very view the singleton loaded, placed first in the
        // dialog's container.
        assertSame(ads.adView, container.getChildAt(0));
        assertEquals(1, showTimes());

        key(dialog, KeyEvent.ACTION_UP); // the end of the back press that opened the dialog
        assertTrue(dialog.isShowing());
        // Closing needs a full down-then-up press; the lone up before it is ignored.
        key(dialog, KeyEvent.ACTION_DOWN);
        key(dialog, KeyEvent.ACTION_UP);
        assertFalse(dialog.isShowing());
        // closes counts calls of the callback passed to show, and it must run once on dismissal.
        assertEquals(1, closes);
    }

    @Test
    public void showsAreCountedPerDay() throws Exception {
        load();
        SharedPreferences prefs = ServerData.getPreferences(activity);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // Today's date with 30 shows must block another show.
        prefs.edit().putString("exit_card_config", "{\"date\":\"" + today + "\",\"show_times\":30}").apply();
        assertFalse(ads.show(activity, null));

        // A past date resets the count, so the show goes ahead and show_times restarts at 1.
        prefs.edit().putString("exit_card_config", "{\"date\":\"2020-01-01\",\"show_times\":30}").apply();
        assertTrue(ads.show(activity, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, showTimes());
        ads.dismissDialog();
    }
}
