/*
 * Tests the list of unlocked tips: the row count follows tips_card_type in preferences, rows
 * alternate background colours, and a click opens TipsActivity at that tip, passing on comepage.
 * Each test first creates an activity only as a context for writing the preference, then sets up
 * the activity under test.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalor.thirtydaylib.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.utils.TipsTextUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsListActivityTest {

    /**
     * Builds the row fresh from the adapter with no recycled view, so it shows exactly that
     * position's data.
     */
    private String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tips_name_tv)).getText().toString();
    }

    @Test
    public void listsTheUnlockedTipsAndOpensTheChosenOne() {
        TipsListActivity activity = Robolectric.buildActivity(TipsListActivity.class).create().get();
        // Type 2 is the index of the newest unlocked tip, so tips 1 to 3 are listed, each row as
        // "n / name" with n = position + 1.
        SpUtil.putInt(activity, "tips_card_type", 2);
        activity = Robolectric.buildActivity(TipsListActivity.class, new Intent().putExtra("comepage", 2)).setup().get();
        String[] names = TipsTextUtils.getTips(activity);
        ListView list = activity.findViewById(R.id.tips_list);
        // three tips and the footer
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("1 / " + names[0], row(list, 0));
        assertEquals("3 / " + names[2], row(list, 2));
        // Even positions use tips_bg_80 and odd ones tips_bg.
        int even = ((ColorDrawable) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_bg).getBackground()).getColor();
        int odd = ((ColorDrawable) list.getAdapter().getView(1, null, list).findViewById(R.id.ll_bg).getBackground()).getColor();
        assertEquals(activity.getResources().getColor(R.color.tips_bg_80), even);
        assertEquals(activity.getResources().getColor(R.color.tips_bg), odd);

        // Clicking position 1 opens itemtype 1, copies comepage 2 from the launching intent and
        // finishes the list.
        list.performItemClick(null, 1, 1);
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(1, tip.getIntExtra("itemtype", -1));
        assertEquals(2, tip.getIntExtra("comepage", 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheLastTipAllTipsAreListed() {
        TipsListActivity activity = Robolectric.buildActivity(TipsListActivity.class).create().get();
        // -1 means every tip is unlocked, so all are listed plus the footer, whose body starts
        // with tips_last.
        SpUtil.putInt(activity, "tips_card_type", -1);
        activity = Robolectric.buildActivity(TipsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.tips_list);
        assertEquals(TipsTextUtils.getTips(activity).length + 1, list.getAdapter().getCount());
        TextView footer = activity.findViewById(R.id.tips_last_body);
        assertTrue(footer.getText().toString().startsWith(activity.getString(R.string.tips_last)));
    }
}
