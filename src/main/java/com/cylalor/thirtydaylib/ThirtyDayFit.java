/*
 * Gives one shared access point to workout.db and lists the finished workouts not marked deleted,
 * sorted by end time. The instance is rebuilt when a different application context is passed in.
 */
package com.cylalor.thirtydaylib;

import android.content.Context;

import com.zaldadex.workout.data.model.Workout;
import com.zaldadex.workout.db.DaoMaster;
import com.zaldadex.workout.db.DaoSession;
import com.zaldadex.workout.db.WorkoutDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/** The history of finished workouts, kept in the workout database. */
public class ThirtyDayFit {
    private static ThirtyDayFit instance;

    private final Context context;
    private final DaoSession session;

    private ThirtyDayFit(Context context) {
        this.context = context;
        // IdentityScopeType.None means entities are not cached, so every list call returns newly
        // built objects.
        session = new DaoMaster(new DaoMaster.DevOpenHelper(context, "workout.db").getWritableDb())
                .newSession(IdentityScopeType.None);
    }

    public static synchronized ThirtyDayFit getInstance(Context context) {
        // The application context is stored, not the caller's context, so the instance does not
        // hold on to an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ThirtyDayFit(context.getApplicationContext());
        }
        return instance;
    }

    /** The workouts not deleted, by end time: oldest first when ascending, else newest first. */
    public List<Workout> getWorkouts(boolean ascending) {
        // Rows whose IsDeleted flag is true are left out.
        QueryBuilder<Workout> query = session.queryBuilder(Workout.class).where(WorkoutDao.Properties.IsDeleted.eq(false));
        return ascending ? query.orderAsc(WorkoutDao.Properties.EndTime).list()
                : query.orderDesc(WorkoutDao.Properties.EndTime).list();
    }
}
