/*
 * Maps RongGroupInfo objects to rows of one nine-column SQLite table, using greenDAO's AbstractDao
 * with a Long row id as the key. The static createTable and dropTable build and remove the schema.
 * The base DAO calls bindValues to write an entity into an insert or update statement. It calls
 * readKey and readEntity to turn cursor rows back into objects, and updateKeyAfterInsert to store
 * the id that SQLite assigned. Column positions tie these together: the Properties ordinals, the
 * column order in createTable, the one-based bind indexes and the cursor offsets must all agree.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.RongGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TABLE_RONG_GROUP_INFO".
*/
public class RongGroupInfoDao extends AbstractDao<RongGroupInfo, Long> {

    /**
     * The same table name is also written out as a literal in createTable and dropTable, so a
     * rename must change all three places.
     */
    public static final String TABLENAME = "TABLE_RONG_GROUP_INFO";

    /**
     * Properties of entity RongGroupInfo.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and column name. The ordinal is the column's position in createTable, and the ordinal
         * plus one is its bind index. Only Id is the key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property CreateUserId = new Property(3, String.class, "createUserId", false, "CREATE_USER_ID");
        public final static Property CreateImId = new Property(4, String.class, "createImId", false, "CREATE_IM_ID");
        public final static Property AppGroupId = new Property(5, String.class, "appGroupId", false, "APP_GROUP_ID");
        /**
         * CREATE_TIMES is the one non-key Long field, so it is stored in an INTEGER column and
         * written with bindLong rather than bindString.
         */
        public final static Property CreateTimes = new Property(6, Long.class, "createTimes", false, "CREATE_TIMES");
        public final static Property GroupImg = new Property(7, String.class, "groupImg", false, "GROUP_IMG");
        public final static Property BackColor = new Property(8, String.class, "backColor", false, "BACK_COLOR");
    }


    /**
     * Builds the DAO from a table config alone, with no owning session.
     */
    public RongGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form, which hands the owning DaoSession to the base class together with the
     * config.
     */
    public RongGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix turns a repeated call into a no-op instead of an
        // SQLite error about an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL id makes SQLite pick
        // a new id that it does not reuse. Every other column allows NULL, which is why each field
        // is null-checked on both write and read.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_RONG_GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"CREATE_USER_ID\" TEXT," + // 3: createUserId
                "\"CREATE_IM_ID\" TEXT," + // 4: createImId
                "\"APP_GROUP_ID\" TEXT," + // 5: appGroupId
                "\"CREATE_TIMES\" INTEGER," + // 6: createTimes
                "\"GROUP_IMG\" TEXT," + // 7: groupImg
                "\"BACK_COLOR\" TEXT);"); // 8: backColor
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, IF EXISTS is added so that dropping an absent table does not
        // raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_RONG_GROUP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameter i with the field whose Property ordinal is i - 1, for statements whose
     * placeholders follow the createTable column order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RongGroupInfo entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL, rather than keeping the value bound for the previous entity when
        // the statement is reused.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the row id, which
        // updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(4, createUserId);
        }
 
        String createImId = entity.getCreateImId();
        if (createImId != null) {
            stmt.bindString(5, createImId);
        }
 
        String appGroupId = entity.getAppGroupId();
        if (appGroupId != null) {
            stmt.bindString(6, appGroupId);
        }
 
        Long createTimes = entity.getCreateTimes();
        if (createTimes != null) {
            stmt.bindLong(7, createTimes);
        }
 
        String groupImg = entity.getGroupImg();
        if (groupImg != null) {
            stmt.bindString(8, groupImg);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(9, backColor);
        }
    }

    /**
     * Performs the same bindings as the DatabaseStatement overload, but on a raw Android
     * SQLiteStatement. Both bodies must change together, or the two write paths would store
     * different values.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RongGroupInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String createUserId = entity.getCreateUserId();
        if (createUserId != null) {
            stmt.bindString(4, createUserId);
        }
 
        String createImId = entity.getCreateImId();
        if (createImId != null) {
            stmt.bindString(5, createImId);
        }
 
        String appGroupId = entity.getAppGroupId();
        if (appGroupId != null) {
            stmt.bindString(6, appGroupId);
        }
 
        Long createTimes = entity.getCreateTimes();
        if (createTimes != null) {
            stmt.bindLong(7, createTimes);
        }
 
        String groupImg = entity.getGroupImg();
        if (groupImg != null) {
            stmt.bindString(8, groupImg);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(9, backColor);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin, so the key sits at offset +
     * 0. A NULL key comes back as null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongGroupInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from nine consecutive columns starting at offset; with offset 3,
        // backColor is read from column 3 + 8 = 11. Each isNull check keeps an SQL NULL as a Java
        // null, since getLong alone would return 0 and hide it.
        RongGroupInfo entity = new RongGroupInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createImId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // appGroupId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // createTimes
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupImg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // backColor
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongGroupInfo entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form. Every field is overwritten, including with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateImId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTimes(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGroupImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBackColor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RongGroupInfo entity, long rowId) {
        // Copies the row id that SQLite returned for the insert into the entity, so later updates
        // and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RongGroupInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RongGroupInfo entity) {
        // Unlike getKey, this dereferences the entity, so the entity must be non-null. It returns
        // true when the entity already carries a row id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that RongGroupInfo instances can be changed; readEntity and updateKeyAfterInsert
        // write into them through setters.
        return true;
    }
    
}
