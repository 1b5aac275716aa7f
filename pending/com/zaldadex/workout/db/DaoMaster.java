/*
 * Creates and drops both workout tables in one place and opens sessions over the shared DAO
 * configuration. OpenHelper creates both tables when the database is first created. DevOpenHelper
 * treats any version change as a reset: it drops both tables and creates them again, so all stored
 * rows are lost. newSession gives each session its own session-scoped identity cache.
 */
package com.zaldadex.workout.db;

import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created on its own with no foreign keys, so the order of these two calls
        // does not matter.
        WorkoutDao.createTable(db, ifNotExists);
        RecentWorkoutDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        WorkoutDao.dropTable(db, ifExists);
        RecentWorkoutDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession() {
        // Passes the shared config map; DaoSession clones each entry, so this session's identity
        // scope stays separate from other sessions.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        protected OpenHelper() {
            super(null, null, null, 0);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 2");
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Uses IF EXISTS so an upgrade works even if a table is missing. onCreate then creates
            // without IF NOT EXISTS, which works because both tables were just dropped.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    protected DaoMaster() {
        super(null, 0);
    }
}
