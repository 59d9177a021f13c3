/*
 * Maps RongGroupUser objects, each holding userId, imId and groupId strings plus a Long row id, to
 * a four-column SQLite table through greenDAO's AbstractDao. createTable and dropTable manage the
 * schema. The base DAO calls bindValues on insert or update, readKey and readEntity when reading
 * cursors, and updateKeyAfterInsert to store the id SQLite assigned. The Properties ordinals, the
 * createTable column order, the bind indexes (ordinal + 1) and the cursor offsets must stay
 * aligned.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.RongGroupUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TABLE_RONG_GROUP_USER_RELATION".
*/
public class RongGroupUserDao extends AbstractDao<RongGroupUser, Long> {

    /**
     * The table name is also written literally in both SQL strings below, so a rename must update
     * all three places.
     */
    public static final String TABLENAME = "TABLE_RONG_GROUP_USER_RELATION";

    /**
     * Properties of entity RongGroupUser.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key; the three String fields follow as ordinals 1 to 3 and bind
         * indexes 2 to 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ImId = new Property(2, String.class, "imId", false, "IM_ID");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
    }


    /**
     * Builds the DAO from a table config alone, with no owning session.
     */
    public RongGroupUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form, which passes the owning DaoSession to the base class.
     */
    public RongGroupUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated creation a no-op rather than an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The schema sets no UNIQUE constraint on USER_ID, IM_ID or GROUP_ID, so the same
        // combination can appear on several rows. Only _id is unique, and SQLite assigns it
        // whenever a NULL id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_RONG_GROUP_USER_RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"IM_ID\" TEXT," + // 2: imId
                "\"GROUP_ID\" TEXT);"); // 3: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_RONG_GROUP_USER_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RongGroupUser entity) {
        // Resets all four parameters to NULL, so a null field left unbound below is written as
        // NULL rather than as a value from an earlier entity.
        stmt.clearBindings();
 
        // A null id stays NULL, which makes SQLite generate the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(3, imId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both bodies in
     * step so the two paths store the same values.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RongGroupUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(3, imId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting column; a NULL becomes null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongGroupUser readEntity(Cursor cursor, int offset) {
        // Reads four consecutive columns starting at offset; with offset 0, groupId comes from
        // column 3. Each NULL column becomes a null field.
        RongGroupUser entity = new RongGroupUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // groupId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongGroupUser entity, int offset) {
        // Overwrites every field of an existing instance from the same columns the constructor
        // form reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RongGroupUser entity, long rowId) {
        // Writes the row id returned by the insert back into the entity, so it can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RongGroupUser entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RongGroupUser entity) {
        // The entity must be non-null; the method returns true once a row id has been set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be changed, as shown by the setters used in
        // readEntity and updateKeyAfterInsert.
        return true;
    }
    
}
