/*
 * Tests the first-run plan picker: the index activity opens IntroductionActivity once, picking a
 * plan stores plan_type and returns to the index, and back leaves without storing a plan. SpUtil
 * preferences carry the state between the separate launches of LWIndexActivity.
 */
package evvarel.flatstomach.absworkout.fatburning.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import evvarel.flatstomach.absworkout.fatburning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.cylalor.thirtydaylib.utils.SpUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void firstStartPicksAPlanAndReturnsToTheIndex() throws Exception {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        // On a first start the index opens the picker and flags that the picker came from the main
        // activity.
        Intent picker = shadowOf(index).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("EXTRA_FROM_MAIN_ACTIVITY", false));

        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class, picker).setup().get();
        ViewPager pager = activity.findViewById(R.id.wf);
        assertEquals(2, pager.getAdapter().getCount());
        // Picking the page at position 1 stores plan_type 2.
        pager.setCurrentItem(1);
        TextView title = pager.getChildAt(1).findViewById(R.id.ro);
        assertEquals(activity.getString(R.string.af), title.getText().toString());
        pager.getChildAt(1).findViewById(R.id.d5).performClick();

        assertEquals(2, SpUtil.getInt(activity, "plan_type", -1));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LWIndexActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXTRA_FROM_MAIN_ACTIVITY", false));
        assertTrue(activity.isFinishing());
        // The return lands on the index already open, not on a second one above it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);

        // Once the picker has run, a new index start opens nothing.
        LWIndexActivity again = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void backLeavesWithoutAPlan() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // Back leads to the index and leaves plan_type at its -1 default, yet
        // new_user_main_planselect is still set.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LWIndexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, SpUtil.getInt(activity, "plan_type", -1));
        assertTrue(SpUtil.getBoolean(activity, "new_user_main_planselect", false));
    }
}
