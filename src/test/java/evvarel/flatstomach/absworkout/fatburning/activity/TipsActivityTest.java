/*
 * Tests the daily tips pager: one new tip unlocks per calendar day, tracked in preferences by
 * tips_card_type (index of the newest unlocked tip, -1 once all are unlocked) and tips_card_time
 * (last visit). start keeps each controller in started so the @After method can close every page,
 * card finds a pager page by its label, and nextDay moves the stored visit back to act as a new
 * day. The tests also check the fade and typing of a new tip, the closing card, the promo card's
 * store button and the interstitial shown on back.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylalor.thirtydaylib.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    /**
     * Controllers in start order; one test removes and closes the first early, so destroy then
     * closes only the rest.
     */
    private final List<ActivityController<TipsActivity>> started = new ArrayList<>();

    private TipsActivity start() {
        started.add(Robolectric.buildActivity(TipsActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    /** Each page is closed through its lifecycle, which also lets go of the shared interstitial. */
    @After
    public void destroy() {
        for (ActivityController<TipsActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /** The card of a pager page, found by the "Tips n" label (n = position + 1; "" for the closing card). */
    private View card(ViewPager pager, String label) {
        // Only children the pager has laid out are searched, so the wanted page must be current or
        // next to it, which is why page 20 is made current first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // Labels follow position + 1, so position 2 carries "Tips 3".
            if (label.equals(((TextView) child.findViewById(R.id.tips_number_tv)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no card " + label);
    }

    /** Moves the last visit back one calendar day, as if the clock had moved a day on. */
    private void nextDay(Context context) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(SpUtil.getLong(context, "tips_card_time", 0));
        // A visit stored at noon today becomes noon yesterday; Calendar carries the change back
        // across a year boundary.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        SpUtil.setLong(context, "tips_card_time", cal.getTimeInMillis());
    }

    private String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void oneTipUnlocksEachDay() {
        TipsActivity activity = start();
        String[] titles = TipsTextUtils.getTipTitles(activity);
        String[] bodies = TipsTextUtils.getTipBodies(activity);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Day 1 opens on tip 1; tip 2 and the closing card follow.
        assertEquals(0, pager.getCurrentItem());
        // Pages number tips_card_type + 2: with type 1 that is tips 1 and 2 plus the closing card.
        assertEquals(3, pager.getAdapter().getCount());
        View card = card(pager, "Tips 1");
        assertEquals(titles[0], text(card, R.id.tips_title_tv));
        assertEquals(bodies[0], text(card, R.id.tips_body_tv));
        activity.finish();

        // Again on the same day: nothing advances.
        pager = start().findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // A second start on the same day keeps the type at 1 and the page count at 3.
        assertEquals(1, SpUtil.getInt(activity, "tips_card_type", 0));

        // A day later the newest tip is typed out after its title fades in (frames only as the test's clock moves).
        nextDay(activity);
        ShadowChoreographer.setPaused(true);
        pager = start().findViewById(R.id.viewpager);
        // After 100 ms of looper time the pager shows 4 pages on tip 3, the title still
        // transparent and the body empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        card = card(pager, "Tips 3");
        assertEquals(View.VISIBLE, card.findViewById(R.id.tips_news_tv).getVisibility());
        assertEquals(titles[2], text(card, R.id.tips_title_tv));
        assertEquals(0f, card.findViewById(R.id.tips_title_tv).getAlpha(), 0f);
        assertEquals("", text(card, R.id.tips_body_tv));
        // Steps of 5 ms, up to 1000 of them (5 s), until the first character appears; by then the
        // title is fully opaque, so typing follows the fade.
        for (int i = 0; i < 1000 && text(card, R.id.tips_body_tv).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertEquals(1f, card.findViewById(R.id.tips_title_tv).getAlpha(), 0f);
        assertEquals(bodies[2].substring(0, 1), text(card, R.id.tips_body_tv));
        // Five more seconds of clock type the whole body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(bodies[2], text(card, R.id.tips_body_tv));
    }

    @Test
    public void afterTheLastTipAllTipsStayWithTheClosingCard() throws Exception {
        TipsActivity activity = start();
        int count = TipsTextUtils.getTipBodies(activity).length;
        // With the type at the last index, the next day unlocks the last tip and stores -1; the
        // second round shows -1 holds, with count tips plus the closing card and the pager opened
        // on the closing card at position count.
        SpUtil.putInt(activity, "tips_card_type", count - 1);
        for (int day = 0; day < 2; day++) {
            nextDay(activity);
            activity = start();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            assertEquals(count + 1, pager.getAdapter().getCount());
            assertEquals(count, pager.getCurrentItem());
            assertTrue(text(card(pager, ""), R.id.tips_last_body_tv).startsWith(activity.getString(R.string.tips_last)));
            assertEquals(-1, SpUtil.getInt(activity, "tips_card_type", 0));
        }

        // Page 20 is a promo card: its button opens the store link.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // No smooth scroll, so the page at position 19 is laid out at once and card can find "Tips
        // 20".
        pager.setCurrentItem(19, false);
        View promo = card(pager, "Tips 20");
        assertEquals(View.VISIBLE, promo.findViewById(R.id.tips_card_sv_selfad).getVisibility());
        // Its icon, an asset image, is drawn through Glide.
        ImageView icon = promo.findViewById(R.id.download_iv);
        // The icon loads off the main thread, so the loop sleeps and idles up to 200 times, about
        // 2 s.
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
        // The download button starts a VIEW intent aimed at the store package and opening the
        // app's store details page.
        promo.findViewById(R.id.tips_download).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void menuOpensTheListAndBackShowsTheInterstitial() {
        TipsActivity activity = start();
        // The menu opens TipsListActivity and finishes this page.
        shadowOf(activity).clickMenuItem(R.id.tips_menu);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = start();
        // The first page goes only after the next one has asked for the ad, which it keeps.
        started.remove(0).pause().stop().destroy();
        // Idling delivers the ad load before back is pressed.
        ShadowLooper.idleMainLooper();
        // Back shows the interstitial instead of finishing; the page finishes only after the
        // dialog is dismissed and the looper idles.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
