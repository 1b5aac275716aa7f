/*
 * Robolectric tests for the exercise screens and the catalogue they use. AppDataManager supplies
 * exercise groups, id rows and exercises by id. AllExerciseActivity loads the first group's
 * exercises on its own thread and opens ActionPreviewActivity with the whole list and the clicked
 * position. The preview animates frames on a timer and steps through that list with its left and
 * right buttons. ExerciseListActivity shows one group and goes to the home activity on back. Tests
 * that change AppDataManager fields put them back in finally blocks.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.utils.ActionFileUtils;
import com.zj.lib.guidetips.ExerciseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import evvarel.flatstomach.absworkout.fatburning.LWIndexActivity;
import unnamed.AppDataManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseScreensTest {

    /**
     * Casts each item to ExerciseVo, so any other item type fails the test with a
     * ClassCastException.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((ExerciseVo) adapter.getItem(i)).exerciseName);
        }
        return names;
    }

    /** Waits for the list that AllExerciseActivity loads on its own thread. */
    private static ListAdapter loadedList(AllExerciseActivity activity) throws InterruptedException {
        ListView listView = activity.findViewById(R.id.listview);
        // Waits for at most 500 rounds of about 10 ms each, roughly 5 seconds, while the adapter
        // is empty; the list is returned even if still empty, so the caller's assertion fails
        // rather than hangs.
        for (int i = 0; i < 500 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listView.getAdapter();
    }

    private static Intent clickRow(ListView listView, int position, android.app.Activity activity) {
        // Builds the row's view so the click has a view to pass, uses the position as the row id,
        // and returns the intent the click started, or null if none.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void catalogueRowsAndFrames() {
        AppDataManager data = AppDataManager.getInstance(RuntimeEnvironment.getApplication());
        // Group index 1 is titled Core, the same group that ExerciseListActivity shows for page 1
        // below.
        assertEquals("Core", data.exerciseGroups.get(1).title);
        // groupIds is indexed three deep; entry [0][2] holds the exercise ids 2 and 4.
        assertArrayEquals(new int[]{2, 4}, data.groupIds[0][2]);
        assertEquals("Plank", ((ExerciseVo) data.getExercisesByIds(new int[]{1, 99}).get(1)).exerciseName);
        // An id missing from the catalogue (99) still appears as a key in the returned map, with a
        // null value.
        assertTrue(data.getExercisesByIds(new int[]{1, 99}).containsKey(99));
        assertNull(data.getExercisesByIds(new int[]{1, 99}).get(99));
        // The frame paths follow exercises/<id>/<index>.png; exercise 2 has three frames, numbered
        // 0 to 2.
        assertEquals(Arrays.asList("exercises/2/0.png", "exercises/2/1.png", "exercises/2/2.png"),
                ActionFileUtils.getImagePaths(RuntimeEnvironment.getApplication(), 2));
    }

    @Test
    public void allExercisesListsTheFirstGroupByNameAndOpensThePreview() throws Exception {
        AllExerciseActivity activity = Robolectric.buildActivity(AllExerciseActivity.class).setup().get();
        ListAdapter adapter = loadedList(activity);
        // The expected names are in alphabetical order.
        assertEquals(Arrays.asList("Bicycle crunches", "Crunches", "Mountain climber", "Plank"), names(adapter));
        // A row view built with no parent still shows the exercise name and an icon.
        View row = adapter.getView(0, null, null);
        assertEquals("Bicycle crunches", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.iv_action_icon)).getDrawable());

        // Clicking row 2 passes position 2 as "pos" and the whole list as "action_list", where
        // item 2 is Mountain climber.
        Intent preview = clickRow(activity.findViewById(R.id.listview), 2, activity);
        assertEquals(ActionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("pos", -1));
        assertEquals("Mountain climber",
                ((ArrayList<ExerciseVo>) preview.getSerializableExtra("action_list")).get(2).exerciseName);
    }

    @Test
    public void allExercisesSkipsIdsMissingFromTheCatalogue() throws Exception {
        AppDataManager data = AppDataManager.getInstance(RuntimeEnvironment.getApplication());
        // The original row is kept so the finally block can put it back, even if an assertion
        // fails.
        int[] row = data.groupIds[0][0];
        data.groupIds[0][0] = new int[]{1, 2, 99};
        try {
            AllExerciseActivity activity = Robolectric.buildActivity(AllExerciseActivity.class).setup().get();
            // The names are the same as with the unchanged data, so the unknown id 99 adds no row
            // and breaks nothing.
            assertEquals(Arrays.asList("Bicycle crunches", "Crunches", "Mountain climber", "Plank"),
                    names(loadedList(activity)));
        } finally {
            data.groupIds[0][0] = row;
        }
    }

    @Test
    public void previewAnimatesFramesAndStepsThroughTheList() throws Exception {
        AllExerciseActivity list = Robolectric.buildActivity(AllExerciseActivity.class).setup().get();
        loadedList(list);
        // The intent from a real row click, so the preview starts with the same extras the list
        // sends.
        Intent intent = clickRow(list.findViewById(R.id.listview), 0, list);
        ActivityController<ActionPreviewActivity> controller =
                Robolectric.buildActivity(ActionPreviewActivity.class, intent).setup();
        ActionPreviewActivity activity = controller.get();
        TextView title = activity.findViewById(R.id.tv_introduce_title);
        assertEquals("Bicycle crunches", title.getText().toString());
        assertEquals("Bicycle crunches", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Touch each elbow to the opposite knee while pedalling your legs.",
                ((TextView) activity.findViewById(R.id.tv_introduce_content)).getText().toString());

        ImageView image = activity.findViewById(R.id.iv_action_imgs);
        Drawable first = nextFrame(image, null);
        assertTrue(first instanceof BitmapDrawable);
        // A second, different frame, with a different bitmap, shows that the timer moves the
        // animation forward.
        Drawable second = nextFrame(image, first);
        assertNotSame(((BitmapDrawable) first).getBitmap(), ((BitmapDrawable) second).getBitmap());

        // Stepping left from the first action shows the no-more-action toast and keeps the title
        // unchanged.
        activity.findViewById(R.id.ly_left).performClick();
        assertEquals(activity.getString(R.string.td_no_more_action), ShadowToast.getTextOfLatestToast());
        assertEquals("Bicycle crunches", title.getText().toString());

        // Clears the toast so the null check below proves that stepping right shows none.
        ShadowToast.reset();
        activity.findViewById(R.id.ly_right).performClick();
        assertEquals("Crunches", title.getText().toString());
        assertEquals("Crunches", activity.getSupportActionBar().getTitle().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // From Crunches, two steps right go through Mountain climber to Plank, the last of the
        // four actions.
        activity.findViewById(R.id.ly_right).performClick();
        activity.findViewById(R.id.ly_right).performClick();
        assertEquals("Plank", title.getText().toString());
        // Stepping right from the last action shows the toast and keeps Plank.
        activity.findViewById(R.id.ly_right).performClick();
        assertEquals(activity.getString(R.string.td_no_more_action), ShadowToast.getTextOfLatestToast());
        assertEquals("Plank", title.getText().toString());
        controller.destroy();
    }

    @Test
    public void previewOfAnActionWithoutSpeedAnimatesAtTheDefaultPace() throws Exception {
        ExerciseVo plank = ((ExerciseVo) AppDataManager.getInstance(RuntimeEnvironment.getApplication())
                .getExerciseMap().get(1)).copy();
        // Speed is set to 0 on the copy, and the test still expects a bitmap frame.
        plank.speed = 0;
        // The intent carries only the one-item list and no "pos" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionPreviewActivity.class)
                .putExtra("action_list", new ArrayList<>(Arrays.asList(plank)));
        ActivityController<ActionPreviewActivity> controller =
                Robolectric.buildActivity(ActionPreviewActivity.class, intent).setup();
        assertTrue(nextFrame(controller.get().findViewById(R.id.iv_action_imgs), null) instanceof BitmapDrawable);
        controller.destroy();
    }

    /** Waits for the frame timer to show a frame other than {@code shown}. */
    private static Drawable nextFrame(ImageView image, Drawable shown) throws InterruptedException {
        // Checks up to 300 times, about 3 seconds, running the main looper before each look.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = image.getDrawable();
            // The test uses identity, not equality, so any new drawable object counts as the next
            // frame.
            if (drawable instanceof BitmapDrawable && drawable != shown) {
                return drawable;
            }
            Thread.sleep(10);
        }
        fail("no new frame");
        // Never reached, because fail throws, but Java needs a return at the end of the method.
        return null;
    }

    @Test
    public void exerciseListShowsTheNamedGroupAndGoesHomeOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class)
                .putExtra(ExerciseListActivity.PAGE_NAME_KEY, 1);
        ExerciseListActivity activity = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
        assertEquals("Core", activity.getSupportActionBar().getTitle().toString());
        ListView listView = activity.findViewById(R.id.listview);
        assertEquals(Arrays.asList("Bicycle crunches", "Leg raises", "Russian twist"), names(listView.getAdapter()));
        Intent preview = clickRow(listView, 1, activity);
        assertEquals(ActionPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("pos", -1));

        // Back starts LWIndexActivity and finishes this screen.
        activity.onBackPressed();
        assertEquals(LWIndexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A title extra replaces the group title in the action bar.
        ExerciseListActivity titled = Robolectric.buildActivity(ExerciseListActivity.class,
                new Intent(intent).putExtra(ExerciseListActivity.ACTIVITY_TITLE_TAG, "My list")).setup().get();
        assertEquals("My list", titled.getSupportActionBar().getTitle().toString());

        AppDataManager data = AppDataManager.getInstance(RuntimeEnvironment.getApplication());
        Class<?> home = data.homeActivityClass;
        // With no home class set, the home button only finishes the screen and starts nothing; the
        // finally block puts the class back.
        data.homeActivityClass = null;
        try {
            ExerciseListActivity noHome = Robolectric.buildActivity(ExerciseListActivity.class, intent).setup().get();
            shadowOf(noHome).clickMenuItem(android.R.id.home);
            assertTrue(noHome.isFinishing());
            assertNull(shadowOf(noHome).getNextStartedActivity());
        } finally {
            data.homeActivityClass = home;
        }
    }
}
