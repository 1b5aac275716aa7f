/*
 * Stores one Workout and one RecentWorkout through a greenDAO session on the app's workout.db. It
 * reads them back through a second session without an identity scope, so values come from the
 * database rather than from objects cached by the first session. It then checks the derived
 * fields, deletes both rows and finds both tables empty.
 */
package com.zaldadex.workout.db;

import com.zaldadex.workout.data.model.RecentWorkout;
import com.zaldadex.workout.data.model.Workout;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WorkoutDbTest {

    @Test
    public void workoutsAndRecentWorkoutsAreStoredQueriedAndDeleted() {
        DaoMaster master = new DaoMaster(
                new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "workout.db").getWritableDb());
        DaoSession session = master.newSession();
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MARCH, 5, 18, 30, 15);
        // The start time is 900000 ms, fifteen minutes, before the end.
        session.insert(new Workout(7, 3, end.getTimeInMillis() - 900000, end.getTimeInMillis(), 600, 120, 4, 12, 55.5));
        session.insert(new RecentWorkout(7L, 3, 100L, 2, null, 27, false));

        DaoSession fresh = master.newSession(IdentityScopeType.None);
        List<Workout> workouts = fresh.queryBuilder(Workout.class).where(WorkoutDao.Properties.WorkoutId.eq(7)).list();
        assertEquals(1, workouts.size());
        Workout workout = workouts.get(0);
        assertEquals(720, workout.getDuration());
        assertEquals(end.getTimeInMillis(), workout.getUpdateTime());
        // getDate is expected to be the start of the end's day in the default time zone: the time
        // fields are zeroed by set, and the milliseconds separately, because Calendar.getInstance
        // keeps the current millisecond and set leaves it alone.
        end.set(2024, Calendar.MARCH, 5, 0, 0, 0);
        end.set(Calendar.MILLISECOND, 0);
        assertEquals(end.getTimeInMillis(), workout.getDate());
        // load finds the row by its key 7L.
        RecentWorkout recent = fresh.load(RecentWorkout.class, 7L);
        assertEquals(27, recent.getLeftDayCount());
        assertNull(recent.getProgress());

        fresh.delete(workout);
        fresh.delete(recent);
        assertTrue(fresh.loadAll(Workout.class).isEmpty());
        assertTrue(fresh.loadAll(RecentWorkout.class).isEmpty());
    }
}
