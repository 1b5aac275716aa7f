/*
 * Maps Workout objects to rows of the WORKOUT table and back. The primary key is endTime, stored
 * in _id, which is the fourth column, so key reads use cursor offset 3. workoutId is a plain
 * indexed value, not the key. Every column is NOT NULL and every Workout field is primitive, so
 * all twelve values are always bound and read without null checks. Two workouts with the same
 * endTime share one primary key and collide on insert.
 */
package com.zaldadex.workout.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldadex.workout.data.model.Workout;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WORKOUT".
*/
public class WorkoutDao extends AbstractDao<Workout, Long> {

    public static final String TABLENAME = "WORKOUT";

    /**
     * Properties of entity Workout.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Despite its name, WorkoutId is not the key: its primary-key flag is false. The true flag
         * is on EndTime.
         */
        public final static Property WorkoutId = new Property(0, long.class, "workoutId", false, "WORKOUT_ID");
        public final static Property Day = new Property(1, int.class, "day", false, "DAY");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        /**
         * Ordinal 3 maps endTime to _id. readKey and getKey depend on this position.
         */
        public final static Property EndTime = new Property(3, long.class, "endTime", true, "_id");
        public final static Property Date = new Property(4, long.class, "date", false, "DATE");
        public final static Property ExerciseTime = new Property(5, int.class, "exerciseTime", false, "EXERCISE_TIME");
        public final static Property RestTime = new Property(6, int.class, "restTime", false, "REST_TIME");
        public final static Property CurActionIndex = new Property(7, int.class, "curActionIndex", false, "CUR_ACTION_INDEX");
        public final static Property TotalActionCount = new Property(8, int.class, "totalActionCount", false, "TOTAL_ACTION_COUNT");
        public final static Property Calories = new Property(9, double.class, "calories", false, "CALORIES");
        public final static Property UpdateTime = new Property(10, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsDeleted = new Property(11, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public WorkoutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Property ordinal order. _id is fourth, which ties it to cursor offset
        // 3 and bind index 4.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKOUT\" (" +
                "\"WORKOUT_ID\" INTEGER NOT NULL ," + // 0: workoutId
                "\"DAY\" INTEGER NOT NULL ," + // 1: day
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: startTime
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 3: endTime
                "\"DATE\" INTEGER NOT NULL ," + // 4: date
                "\"EXERCISE_TIME\" INTEGER NOT NULL ," + // 5: exerciseTime
                "\"REST_TIME\" INTEGER NOT NULL ," + // 6: restTime
                "\"CUR_ACTION_INDEX\" INTEGER NOT NULL ," + // 7: curActionIndex
                "\"TOTAL_ACTION_COUNT\" INTEGER NOT NULL ," + // 8: totalActionCount
                "\"CALORIES\" REAL NOT NULL ," + // 9: calories
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 10: updateTime
                "\"IS_DELETED\" INTEGER NOT NULL );"); // 11: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKOUT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Workout entity) {
        // Clearing resets the statement before reuse, even though every slot below is rebound.
        stmt.clearBindings();
        // Each bind index is the Property ordinal plus one. Example: endTime has ordinal 3 and is
        // bound at index 4, which becomes the _id value.
        stmt.bindLong(1, entity.getWorkoutId());
        stmt.bindLong(2, entity.getDay());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getDate());
        stmt.bindLong(6, entity.getExerciseTime());
        stmt.bindLong(7, entity.getRestTime());
        stmt.bindLong(8, entity.getCurActionIndex());
        stmt.bindLong(9, entity.getTotalActionCount());
        // Calories is the only REAL column, so it is the only value bound with bindDouble.
        stmt.bindDouble(10, entity.getCalories());
        stmt.bindLong(11, entity.getUpdateTime());
        // Booleans are stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(12, entity.getIsDeleted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Workout entity) {
        // Mirrors the SQLiteStatement variant; any column change must be made in both methods.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getWorkoutId());
        stmt.bindLong(2, entity.getDay());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getDate());
        stmt.bindLong(6, entity.getExerciseTime());
        stmt.bindLong(7, entity.getRestTime());
        stmt.bindLong(8, entity.getCurActionIndex());
        stmt.bindLong(9, entity.getTotalActionCount());
        stmt.bindDouble(10, entity.getCalories());
        stmt.bindLong(11, entity.getUpdateTime());
        stmt.bindLong(12, entity.getIsDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the fourth column because the key is endTime. Example: with offset 0 it reads
        // column 3.
        return cursor.getLong(offset + 3);
    }    

    @Override
    public Workout readEntity(Cursor cursor, int offset) {
        // Arguments follow the twelve-argument constructor in column order. date and updateTime
        // come from the row, so loading never derives them again. isDeleted is true for any
        // nonzero stored value.
        Workout entity = new Workout(
            cursor.getLong(offset + 0), // workoutId
            cursor.getInt(offset + 1), // day
            cursor.getLong(offset + 2), // startTime
            cursor.getLong(offset + 3), // endTime
            cursor.getLong(offset + 4), // date
            cursor.getInt(offset + 5), // exerciseTime
            cursor.getInt(offset + 6), // restTime
            cursor.getInt(offset + 7), // curActionIndex
            cursor.getInt(offset + 8), // totalActionCount
            cursor.getDouble(offset + 9), // calories
            cursor.getLong(offset + 10), // updateTime
            cursor.getShort(offset + 11) != 0 // isDeleted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Workout entity, int offset) {
        // Refills an existing instance in place using the same offsets as the constructor path
        // above.
        entity.setWorkoutId(cursor.getLong(offset + 0));
        entity.setDay(cursor.getInt(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setEndTime(cursor.getLong(offset + 3));
        entity.setDate(cursor.getLong(offset + 4));
        entity.setExerciseTime(cursor.getInt(offset + 5));
        entity.setRestTime(cursor.getInt(offset + 6));
        entity.setCurActionIndex(cursor.getInt(offset + 7));
        entity.setTotalActionCount(cursor.getInt(offset + 8));
        entity.setCalories(cursor.getDouble(offset + 9));
        entity.setUpdateTime(cursor.getLong(offset + 10));
        entity.setIsDeleted(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Workout entity, long rowId) {
        // The explicit endTime is bound into an INTEGER PRIMARY KEY column, so SQLite returns it
        // as the row id. Example: endTime 42 gives rowId 42, and endTime is left unchanged.
        entity.setEndTime(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Workout entity) {
        if(entity != null) {
            // Boxes the primitive endTime, so this returns null only for a null entity.
            return entity.getEndTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Workout entity) {
        // Always throws. endTime is primitive, so every Workout carries a key, and callers must
        // not rely on this method for this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of rows that are found by their endTime key.
        return true;
    }
    
}
