/*
 * Robolectric tests for ActionInfoActivity. The first test opens it through the workout helper
 * router with one exercise and one action, then checks the name, the description and that the
 * frame image changes after looper time passes. The second test checks that, without the action
 * extra, no fragment is placed in the info container.
 */
package com.cylalor.workouthelper.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalor.workouthelper.R;
import com.cylalor.workouthelper.router.WorkoutHelperRouterKt;
import com.cylalor.workouthelper.vo.ActionListVo;
import com.cylalor.workouthelper.vo.WorkoutVo;
import com.zj.lib.guidetips.ExerciseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import unnamed.AppDataManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionInfoActivityTest {

    @Test
    public void routerOpensTheActionInfoWithTheActionAndWorkout() {
        Application app = RuntimeEnvironment.getApplication();
        WorkoutVo workout = new WorkoutVo();
        workout.exerciseVoMap = new HashMap<>();
        // The workout's map holds only exercise 2, taken from the app catalogue.
        workout.exerciseVoMap.put(2, (ExerciseVo) AppDataManager.getInstance(app).getExerciseMap().get(2));
        ActionListVo action = new ActionListVo();
        action.actionId = 2;
        // The time of 20 is checked again on the intent, to show the action travels as the
        // "action_data" extra.
        action.time = 20;

        WorkoutHelperRouterKt.getWorkoutHelperRouter().openActionInfo(app, workout, action);
        // The router starts the activity from the application context, so the intent is read from
        // the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20, ((ActionListVo) intent.getSerializableExtra("action_data")).time);

        ActionInfoActivity activity = Robolectric.buildActivity(ActionInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Crunches", ((TextView) activity.findViewById(R.id.wh_info_name)).getText().toString());
        assertEquals("Lie on your back, knees bent, and lift your shoulders towards your knees.",
                ((TextView) activity.findViewById(R.id.wh_info_description)).getText().toString());
        ImageView frame = activity.findViewById(R.id.wh_info_frame);
        BitmapDrawable first = (BitmapDrawable) frame.getDrawable();
        // idleFor moves the looper clock 500 ms forward and runs what falls due, so the frame
        // change needs no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertNotSame(first.getBitmap(), ((BitmapDrawable) frame.getDrawable()).getBitmap());
    }

    @Test
    public void withoutTheActionExtraTheScreenOpensEmpty() {
        ActionInfoActivity activity = Robolectric.buildActivity(ActionInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.wh_info_container));
    }
}
