/*
 * A greenDAO mapping between PostModel and the POST_MODEL table. createTable and dropTable manage
 * the schema. bindValues writes an entity into a prepared statement at positions 1 to 11, and
 * readEntity reads the same eleven columns back from a cursor, starting at a given offset. The
 * column order in Properties, in the CREATE statement, in the binds and in the reads must match,
 * so changing one means changing all four. The key is the auto-increment _id, mirrored in rowId.
 */
package com.pelronix.tips.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "POST_MODEL". */
public class PostModelDao extends AbstractDao<PostModel, Long> {

    public static final String TABLENAME = "POST_MODEL";

    /** Properties of entity PostModel: the columns of table POST_MODEL. */
    public static class Properties {
        /**
         * The Property ordinals 0 to 10 equal the offsets added in readEntity. RowId is the
         * primary key and is stored in the column _id.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property Id = new Property(1, int.class, "postId", false, "POST_ID");
        public final static Property Md5Sign = new Property(2, String.class, "md5Sign", false, "MD5_SIGN");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Excerpt = new Property(4, String.class, "excerpt", false, "EXCERPT");
        public final static Property Link = new Property(5, String.class, "link", false, "LINK");
        public final static Property MediumImageUrl = new Property(6, String.class, "mediumImageUrl", false, "MEDIUM_IMAGE_URL");
        public final static Property CoverUrl = new Property(7, String.class, "coverUrl", false, "COVER_URL");
        public final static Property VideoImageUrl = new Property(8, String.class, "videoImageUrl", false, "VIDEO_IMAGE_URL");
        public final static Property Liked = new Property(9, int.class, "liked", false, "LIKED");
        public final static Property Json = new Property(10, String.class, "json", false, "JSON");
    }

    public PostModelDao(DaoConfig config) {
        super(config);
    }

    public PostModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"POST_ID\" INTEGER NOT NULL ," +
                "\"MD5_SIGN\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"EXCERPT\" TEXT," +
                "\"LINK\" TEXT," +
                "\"MEDIUM_IMAGE_URL\" TEXT," +
                "\"COVER_URL\" TEXT," +
                "\"VIDEO_IMAGE_URL\" TEXT," +
                "\"LIKED\" INTEGER NOT NULL ," +
                "\"JSON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table does nothing instead of failing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_MODEL\"");
    }

    /**
     * A null value is skipped rather than bound. Because bindValues clears the bindings first,
     * that position then binds as SQL NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostModel entity) {
        // Statements are reused, so without clearing, a null field would keep the previous
        // entity's value.
        stmt.clearBindings();
        // Leaving _id unbound binds it as NULL, so SQLite assigns the next id on insert.
        if (entity.rowId != null) {
            stmt.bindLong(1, entity.rowId);
        }
        // Bind positions are 1-based, one above each Property ordinal.
        stmt.bindLong(2, entity.postId);
        bindString(stmt, 3, entity.md5Sign);
        bindString(stmt, 4, entity.title);
        bindString(stmt, 5, entity.excerpt);
        bindString(stmt, 6, entity.link);
        bindString(stmt, 7, entity.mediumImageUrl);
        bindString(stmt, 8, entity.coverUrl);
        bindString(stmt, 9, entity.videoImageUrl);
        stmt.bindLong(10, entity.liked);
        bindString(stmt, 11, entity.json);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostModel entity) {
        // Wrapping the raw statement lets both bind paths share one routine.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL key as null rather than a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public PostModel readEntity(Cursor cursor, int offset) {
        PostModel entity = new PostModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostModel entity, int offset) {
        // Each field reads offset plus its Property ordinal. For example, with offset 0 the title
        // is column 3, and with offset 5 it is column 8.
        entity.rowId = readKey(cursor, offset);
        // postId and liked use getInt directly, since their columns are NOT NULL.
        entity.postId = cursor.getInt(offset + 1);
        entity.md5Sign = readString(cursor, offset + 2);
        entity.title = readString(cursor, offset + 3);
        entity.excerpt = readString(cursor, offset + 4);
        entity.link = readString(cursor, offset + 5);
        entity.mediumImageUrl = readString(cursor, offset + 6);
        entity.coverUrl = readString(cursor, offset + 7);
        entity.videoImageUrl = readString(cursor, offset + 8);
        entity.liked = cursor.getInt(offset + 9);
        entity.json = readString(cursor, offset + 10);
    }

    @Override
    protected final Long updateKeyAfterInsert(PostModel entity, long rowId) {
        // The new row id is written back into the entity, so a later update or delete of the same
        // object finds its row.
        entity.rowId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PostModel entity) {
        // A null entity gives a null key here. hasKey, by contrast, expects a non-null entity.
        return entity == null ? null : entity.rowId;
    }

    @Override
    public boolean hasKey(PostModel entity) {
        // An entity without a rowId counts as not yet stored.
        return entity.rowId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are mutable, so the DAO may update stored rows in place.
        return true;
    }
}
