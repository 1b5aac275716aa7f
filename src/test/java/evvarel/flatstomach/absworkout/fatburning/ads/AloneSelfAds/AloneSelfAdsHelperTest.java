/*
 * Tests how the self-ad helper picks from the server config: the entry with code 0 shows at noon,
 * the one with code 1 at 2 am, and closing a shown ad stops ads for the rest of the day. The
 * config goes into ServerData preferences; load runs LoadAdThread on the test thread, binds a
 * fresh item view and returns its title, or null when nothing binds. The hour is set by moving the
 * default time zone, which restoreZone undoes after each test.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrobex.baseadlib.data.ServerData;

import evvarel.flatstomach.absworkout.fatburning.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AloneSelfAdsHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone saved = TimeZone.getDefault();
    /**
     * One helper serves every load, so the closed state carries over between calls.
     */
    private final AloneSelfAdsResuleHelper helper = AloneSelfAdsResuleHelper.getInstance();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    /** Sets the default zone to one where it is now the given hour. */
    static void setHourNow(int hour) {
        // With UTC at 20 and hour 2: (2 - 20) % 24 is -18, plus 24 and % 24 gives 6, so GMT+06:00;
        // an offset above 12, such as 14, becomes -10 so the zone stays within real offsets, and
        // %+03d writes the sign and two digits.
        int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
    }

    static String app(String pkg, String name) {
        // Builds one promote_apps entry; its package ties it to the matching alone_self_ads entry.
        return "{\"package\":\"" + pkg + "\",\"market_url\":\"market://details?id=" + pkg + "\",\"app_name\":\"" + name
                + "\",\"app_des\":\"Try it\",\"app_icon\":\"icon.png\",\"action\":\"Get\",\"app_cover\":\"cover.png\"}";
    }

    private String load() {
        LoadAdThread thread = new LoadAdThread();
        thread.context = context;
        thread.helper = helper;
        // run() instead of start() keeps the load on the test thread, so the ad is ready to bind
        // on the next line.
        thread.run();
        View view = LayoutInflater.from(context).inflate(R.layout.item_self_ad, null);
        return helper.bindAdView(context, view) ? ((TextView) view.findViewById(R.id.self_ad_title)).getText().toString() : null;
    }

    @Test
    public void picksTheDayOrNightAdAndStopsForTheDayOnceShown() {
        ServerData.getPreferences(context).edit().putString("server_config", "{\"alone_self_ads\":["
                + "{\"package\":\"com.example.day\",\"num\":1,\"code\":0,\"ven\":1},"
                + "{\"package\":\"com.example.night\",\"num\":1,\"code\":1,\"ven\":1}],"
                + "\"promote_apps\":[" + app("com.example.day", "Day App") + "," + app("com.example.night", "Night App") + "]}").apply();
        setHourNow(12);
        assertEquals("Day App", load());

        setHourNow(2);
        assertEquals("Night App", load());
        View view = LayoutInflater.from(context).inflate(R.layout.item_self_ad, null);
        helper.bindAdView(context, view);
        // Closing hides the view, and the next load binds nothing.
        view.findViewById(R.id.self_ad_close).performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertNull(load());
    }
}
