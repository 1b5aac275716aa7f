/*
 * Robolectric tests for the Kotpref-style preference models: each model keeps its properties under
 * fixed keys in its own SharedPreferences file, which the tests read directly through prefs. The
 * SpInfoPref tests write a value together with its update time through one model instance and read
 * it back through a new one. That shows the data lives in storage, and that a stored object comes
 * back as the property's declared type.
 */
package com.cylalor.kotpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylalor.kotpref.spinfo.SpInfo;
import com.cylalor.kotpref.spinfo.SpInfoPref;
import com.cylalor.workouthelper.utils.EditedWorkoutPlanSp;
import com.cylalor.workouthelper.utils.MyPlanActionsSp;
import com.cylalor.workouthelper.utils.MyPlanDataHelper;
import com.cylalor.workouthelper.utils.WorkoutProgressSp;
import com.zaldadex.workout.commonutils.framework.CommonSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class KotprefModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens a preference file by name so the tests can check the stored keys and values apart from
     * the models.
     */
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void modelsKeepTheirValuesInTheirOwnFiles() {
        assertTrue(CommonSp.INSTANCE.isNewUser());
        // The direct read defaults to false, so it passes only if true is actually stored under
        // key_is_new_user.
        assertTrue(prefs("common_sp").getBoolean("key_is_new_user", false));
        CommonSp.INSTANCE.setNewUser(false);
        assertFalse(prefs("common_sp").getBoolean("key_is_new_user", true));

        // An untouched rename code reads as its default of 1.
        assertEquals(1, MyPlanDataHelper.INSTANCE.getRenameCode());
        MyPlanDataHelper.INSTANCE.setTrainingPlansJson("[{\"id\":3}]");
        MyPlanDataHelper.INSTANCE.setRenameCode(4);
        MyPlanDataHelper.INSTANCE.setCurPlanId(3L);
        SharedPreferences plans = prefs("my_training_plans");
        assertEquals("[{\"id\":3}]", plans.getString("my_training_plans_json", null));
        assertEquals(4, plans.getInt("my_training_rename_code", 0));
        assertEquals(3L, plans.getLong("current_plan_id_record", 0));

        // Written straight to the file with commit, which is synchronous, so the model's getter
        // below must read the file and not a cached value.
        prefs("workout_progress_sp").edit().putString("workout_progress_set", "{\"5\":{}}").commit();
        assertEquals("{\"5\":{}}", WorkoutProgressSp.INSTANCE.getProgressJson());

        // Both models have a planActionsJson property. Setting it on MyPlanActionsSp leaves
        // EditedWorkoutPlanSp's value empty, so the two models keep it in different files.
        MyPlanActionsSp.INSTANCE.setPlanActionsJson("[1]");
        assertEquals("", EditedWorkoutPlanSp.INSTANCE.getPlanActionsJson());
        assertEquals("[1]", prefs("my_plan_actions_sp").getString("planActionsJson", null));
    }

    @Test
    public void spInfoKeepsValueAndUpdateTimeAcrossInstances() {
        // A hand-built Kotlin property reference, passed as the property argument that
        // SpInfoPref's getValue and setValue take.
        MutablePropertyReference1Impl property =
                new MutablePropertyReference1Impl(KotprefModel.class, "info", "getInfo()Lcom/cylalor/kotpref/spinfo/SpInfo;", 0);
        KotprefModel model = new KotprefModel() {
        };
        // Both delegates get the same property reference but different first arguments ("weight",
        // "plan"), and the reads below keep them apart, so that argument picks the storage key.
        new SpInfoPref<>("weight", 0L, true).setValue(model, property, new SpInfo<>(62L, 1234L));
        new SpInfoPref<>("plan", null, true).setValue(model, property, new SpInfo<>(Arrays.asList(1.5, 2.5), 99L));

        // A fresh model instance, so the reads below can only succeed from what was persisted.
        KotprefModel again = new KotprefModel() {
        };
        assertEquals(new SpInfo<>(62L, 1234L), new SpInfoPref<>("weight", 0L, true).getValue(again, property));
        assertEquals(new SpInfo<>(Arrays.asList(1.5, 2.5), 99L), new SpInfoPref<>("plan", null, true).getValue(again, property));
        // A key that was never written gives the delegate's default value (7) with an update time
        // of 0.
        assertEquals(new SpInfo<>(7L, 0L), new SpInfoPref<>("unset", 7L, true).getValue(again, property));
    }

    static class Place {
        String name;
    }

    /** What a Kotlin model's {@code var place by SpInfoPref<Place>("place")} compiles to. */
    static class PlaceModel extends KotprefModel {
        /**
         * The property reference passed to the place delegate on every get and set.
         */
        private static final MutablePropertyReference1Impl PLACE =
                new MutablePropertyReference1Impl(PlaceModel.class, "place", "getPlace()Lcom/cylalor/kotpref/spinfo/SpInfo;", 0);
        /**
         * The delegate is created with a null default value.
         */
        private final SpInfoPref<Place> place = new SpInfoPref<>("place", null, true);

        public SpInfo<Place> getPlace() {
            return place.getValue(this, PLACE);
        }

        public void setPlace(SpInfo<Place> info) {
            place.setValue(this, PLACE, info);
        }
    }

    @Test
    public void spInfoReadsAStoredObjectAsItsPropertysType() {
        Place gym = new Place();
        gym.name = "gym";
        new PlaceModel().setPlace(new SpInfo<>(gym, 5L));
        // Reading .name only works if the stored object comes back as a Place; any other type
        // would fail the implicit cast.
        assertEquals("gym", new PlaceModel().getPlace().getValue().name);
    }
}
