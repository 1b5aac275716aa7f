/*
 * Maps RecentWorkout objects to rows of RECENT_WORKOUT and back. The key is the nullable
 * workoutId, stored in the _id column declared INTEGER PRIMARY KEY. When it is null on insert,
 * SQLite assigns a row id, and updateKeyAfterInsert writes that id back into the entity. LAST_TIME
 * and PROGRESS may be NULL: the bind methods skip null values and the read methods turn SQL NULL
 * back into null. The other columns are NOT NULL and are always bound. Column order in the table,
 * Property ordinals and cursor offsets must all match.
 */
package com.zaldadex.workout.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldadex.workout.data.model.RecentWorkout;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECENT_WORKOUT".
*/
public class RecentWorkoutDao extends AbstractDao<RecentWorkout, Long> {

    public static final String TABLENAME = "RECENT_WORKOUT";

    /**
     * Properties of entity RecentWorkout.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the column's position in CREATE TABLE and its cursor offset in
         * readEntity. The bind index is the ordinal plus one; for example, Progress with ordinal 4
         * is bound at index 5.
         */
        public final static Property WorkoutId = new Property(0, Long.class, "workoutId", true, "_id");
        public final static Property Day = new Property(1, int.class, "day", false, "DAY");
        public final static Property LastTime = new Property(2, Long.class, "lastTime", false, "LAST_TIME");
        public final static Property WorkedCount = new Property(3, int.class, "workedCount", false, "WORKED_COUNT");
        public final static Property Progress = new Property(4, Float.class, "progress", false, "PROGRESS");
        public final static Property LeftDayCount = new Property(5, int.class, "leftDayCount", false, "LEFT_DAY_COUNT");
        public final static Property IsDeleted = new Property(6, boolean.class, "isDeleted", false, "IS_DELETED");
    }

    public RecentWorkoutDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE fail if the table already exists, which onCreate relies
        // on right after a drop.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_WORKOUT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: workoutId
                "\"DAY\" INTEGER NOT NULL ," + // 1: day
                "\"LAST_TIME\" INTEGER," + // 2: lastTime
                "\"WORKED_COUNT\" INTEGER NOT NULL ," + // 3: workedCount
                "\"PROGRESS\" REAL," + // 4: progress
                "\"LEFT_DAY_COUNT\" INTEGER NOT NULL ," + // 5: leftDayCount
                "\"IS_DELETED\" INTEGER NOT NULL );"); // 6: isDeleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_WORKOUT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentWorkout entity) {
        // Clearing is required because null fields are skipped below. A reused statement would
        // otherwise keep the previous entity's value for that slot instead of NULL.
        stmt.clearBindings();
 
        Long workoutId = entity.getWorkoutId();
        // A null id leaves _id NULL, so SQLite picks a new row id on insert.
        if (workoutId != null) {
            stmt.bindLong(1, workoutId);
        }
        stmt.bindLong(2, entity.getDay());
 
        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(3, lastTime);
        }
        stmt.bindLong(4, entity.getWorkedCount());
 
        Float progress = entity.getProgress();
        if (progress != null) {
            // The Float is widened to double to bind the REAL column.
            stmt.bindDouble(5, progress);
        }
        stmt.bindLong(6, entity.getLeftDayCount());
        // Booleans are stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(7, entity.getIsDeleted() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentWorkout entity) {
        // Mirrors the SQLiteStatement variant line for line; any column change must be made in
        // both methods.
        stmt.clearBindings();
 
        Long workoutId = entity.getWorkoutId();
        if (workoutId != null) {
            stmt.bindLong(1, workoutId);
        }
        stmt.bindLong(2, entity.getDay());
 
        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(3, lastTime);
        }
        stmt.bindLong(4, entity.getWorkedCount());
 
        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(5, progress);
        }
        stmt.bindLong(6, entity.getLeftDayCount());
        stmt.bindLong(7, entity.getIsDeleted() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column can be NULL, so this returns null rather than 0 in that case.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentWorkout readEntity(Cursor cursor, int offset) {
        // Arguments follow column order. Nullable columns are checked with isNull first, because
        // getLong or getFloat on NULL would return 0 instead of null. isDeleted is true for any
        // nonzero stored value.
        RecentWorkout entity = new RecentWorkout(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // workoutId
            cursor.getInt(offset + 1), // day
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // lastTime
            cursor.getInt(offset + 3), // workedCount
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // progress
            cursor.getInt(offset + 5), // leftDayCount
            cursor.getShort(offset + 6) != 0 // isDeleted
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentWorkout entity, int offset) {
        // Refills an existing entity in place using the same column mapping and null handling as
        // the constructor path above.
        entity.setWorkoutId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDay(cursor.getInt(offset + 1));
        entity.setLastTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setWorkedCount(cursor.getInt(offset + 3));
        entity.setProgress(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLeftDayCount(cursor.getInt(offset + 5));
        entity.setIsDeleted(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecentWorkout entity, long rowId) {
        // Example: an entity inserted with a null workoutId that SQLite gives row id 5 has
        // workoutId 5 afterward.
        entity.setWorkoutId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentWorkout entity) {
        // Returns null both for a null entity and for an entity whose workoutId is still unset.
        if(entity != null) {
            return entity.getWorkoutId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentWorkout entity) {
        // True only once the entity has an id, whether it was set by the caller, loaded from a
        // row, or written back after an insert.
        return entity.getWorkoutId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows updates of rows that are found by their workoutId key.
        return true;
    }
    
}
