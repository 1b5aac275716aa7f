/*
 * Robolectric tests that check three rules: feed styles change a view only when the JSON supplies
 * the data they need, the click-event factory builds events that carry the feed's analytics type
 * and id, and the no-double-click listener drops taps that come too close together. Each style
 * test builds real views inside a started activity and then asserts on what the style or helper
 * left behind.
 */
package com.cylalor.explore;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cylalor.explore.clickevent.ClickEvent;
import com.cylalor.explore.style.CoverStyle;
import com.cylalor.explore.style.IconStyle;
import com.cylalor.explore.style.Style;
import com.cylalor.explore.style.TextStyle;
import com.cylalor.explore.util.NoDoubleClickListener;
import com.cylalor.explore.util.Tools;
import com.cylalor.explore.view.IconView;

import evvarel.flatstomach.absworkout.fatburning.explore.AppClickEventFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StyleAndClickRulesTest {

    @Test
    public void stylesShowOnlyWhatTheFeedGives() throws Exception {
        // A fully set-up activity gives the views a real context and theme, so styles can be
        // applied the way the app applies them.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        // With a colour but no datavalue, apply reports false, so text is required before anything
        // counts as shown.
        assertFalse(new TextStyle(new JSONObject("{\"color\":\"#FF0000\"}")).apply(view));
        // With datavalue present, apply returns true and sets both the text and the parsed colour;
        // "#FF0000" parses to Color.RED.
        assertTrue(new TextStyle(new JSONObject("{\"datavalue\":\"Hi\",\"color\":\"#FF0000\",\"size\":20}")).apply(view));
        assertEquals("Hi", view.getText().toString());
        assertEquals(Color.RED, view.getCurrentTextColor());

        // The gradient array is an angle followed by colours and comes back as three ints in the
        // same order: 90, red, blue.
        assertArrayEquals(new int[]{90, Color.RED, Color.BLUE}, Style.parseGradientColors("[90,\"#FF0000\",\"#0000FF\"]"));
        // Only one colour after the angle gives null, so a gradient needs at least two colours.
        assertNull(Style.parseGradientColors("[90,\"#FF0000\"]"));
        // A cover counts as valid with only a gradient, but a radius alone is not enough.
        assertTrue(new CoverStyle(new JSONObject("{\"bggradientcolor\":[0,\"#FF0000\",\"#0000FF\"]}")).isValid());
        assertFalse(new CoverStyle(new JSONObject("{\"radius\":4}")).isValid());
        // An icon needs an image; a gradient alone is no icon.
        IconView icon = new IconView(activity);
        assertFalse(new IconStyle(new JSONObject("{\"bggradientcolor\":[0,\"#FF0000\",\"#0000FF\"]}")).apply(icon));

        View header = activity.getLayoutInflater().inflate(evvarel.flatstomach.absworkout.fatburning.R.layout.explore_module_header, null);
        // A title style and a null content style leave the name visible and hide the content view
        // entirely.
        Tools.initModuleHeader(header, new TextStyle("Title"), null);
        assertEquals(View.VISIBLE, header.findViewById(R.id.explore_module_name).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.explore_module_content).getVisibility());
        // With no style object the bottom margin defaults to 16; a nested style.marginbottom of 4
        // overrides it.
        assertEquals(16, Tools.getMarginBottom(new JSONObject("{}")));
        assertEquals(4, Tools.getMarginBottom(new JSONObject("{\"style\":{\"marginbottom\":4}}")));
        // getBoolean reads the value from the nested datavalue field, and getInt falls back to 0
        // when the key is missing.
        assertTrue(Tools.getBoolean(new JSONObject("{\"selected\":{\"datavalue\":true}}"), "selected"));
        assertEquals(0, Tools.getInt(new JSONObject("{}"), "progress"));
    }

    @Test
    public void clickEventsCarryTheirAnalyticsAndUnknownOnesAreNone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppClickEventFactory factory = new AppClickEventFactory(activity);
        // Type 1 with id 9 produces an event whose analytics fields echo those two numbers.
        ClickEvent plan = factory.create(new JSONObject("{\"type\":1,\"id\":9}"));
        assertEquals(1, plan.getAnalyticsType());
        assertEquals(9, plan.getAnalyticsId());
        // An unknown type (99) and a missing type both give null rather than an event.
        assertNull(factory.create(new JSONObject("{\"type\":99}")));
        assertNull(factory.create(new JSONObject("{}")));
    }

    @Test
    public void aSecondTapWithinASecondIsDropped() {
        // A one-element array lets the anonymous listener count taps, because a captured local
        // must be effectively final.
        final int[] taps = {0};
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                taps[0]++;
            }
        };
        listener.onClick(null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // This tap lands 500 ms after the first and is dropped, so the count stays at 1.
        listener.onClick(null);
        assertEquals(1, taps[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // This tap is 1100 ms after the counted tap but only 600 ms after the dropped one; it
        // counts, so the gap is measured from the last accepted tap.
        listener.onClick(null);
        assertEquals(2, taps[0]);
    }
}
