/*
 * Wires the two DAOs into one session. For each DAO it clones the shared config, gives the clone
 * an identity scope of the requested type, builds the DAO on it, and registers the DAO under its
 * entity class. The session's generic entity operations can then route a Workout or RecentWorkout
 * to the DAO that handles it.
 */
package com.zaldadex.workout.db;

import com.zaldadex.workout.data.model.RecentWorkout;
import com.zaldadex.workout.data.model.Workout;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig workoutConfig;
    private final DaoConfig recentWorkoutConfig;

    private final WorkoutDao workoutDao;
    private final RecentWorkoutDao recentWorkoutDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope per session. Setting the scope on the shared config
        // itself would let every session share one entity cache.
        workoutConfig = daoConfigMap.get(WorkoutDao.class).clone();
        workoutConfig.initIdentityScope(type);

        recentWorkoutConfig = daoConfigMap.get(RecentWorkoutDao.class).clone();
        recentWorkoutConfig.initIdentityScope(type);

        workoutDao = new WorkoutDao(workoutConfig, this);
        recentWorkoutDao = new RecentWorkoutDao(recentWorkoutConfig, this);

        // Without this registration, the session's generic methods could not find a DAO for
        // Workout objects.
        registerDao(Workout.class, workoutDao);
        registerDao(RecentWorkout.class, recentWorkoutDao);
    }

}
