/*
 * Maps RongUser objects to rows of a thirteen-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable create and remove the schema. The base DAO
 * uses the two bindValues overloads to fill insert and update statements, readKey and readEntity
 * to rebuild objects from cursor rows, and updateKeyAfterInsert to store the generated id.
 * Everything depends on a shared column order: Properties ordinal n is createTable column n, bind
 * parameter n + 1 and cursor column offset + n.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.RongUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TABLE_RONG_USER".
*/
public class RongUserDao extends AbstractDao<RongUser, Long> {

    /**
     * The table name also appears as a literal in createTable and dropTable, so renaming the table
     * means editing all three.
     */
    public static final String TABLENAME = "TABLE_RONG_USER";

    /**
     * Properties of entity RongUser.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Thirteen properties: the Long key at ordinal 0 and twelve Strings at ordinals 1 to 12.
         * Each Property lists ordinal, Java type, field name, primary-key flag and column name,
         * and only Id has the flag set.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Role = new Property(1, String.class, "role", false, "ROLE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ImId = new Property(3, String.class, "imId", false, "IM_ID");
        public final static Property PhotoImg = new Property(4, String.class, "photoImg", false, "PHOTO_IMG");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * AGE is a String kept in a TEXT column and bound with bindString, so queries on it
         * compare strings rather than numbers.
         */
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        public final static Property Describe = new Property(7, String.class, "describe", false, "DESCRIBE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property RoleName = new Property(9, String.class, "roleName", false, "ROLE_NAME");
        public final static Property BackColor = new Property(10, String.class, "backColor", false, "BACK_COLOR");
        public final static Property AppGroupId = new Property(11, String.class, "appGroupId", false, "APP_GROUP_ID");
        /**
         * URI is the last column, ordinal 12; adding a field after it means extending createTable,
         * both bindValues bodies and both readEntity methods at index 13 and offset 13.
         */
        public final static Property Uri = new Property(12, String.class, "uri", false, "URI");
    }


    /**
     * Builds the DAO from a table config alone, with no owning session.
     */
    public RongUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware form, which passes the owning DaoSession through to the base class.
     */
    public RongUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing ifNotExists prefixes IF NOT EXISTS, so calling this on a database that already
        // has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite supplies an id when NULL is bound
        // and does not hand out an earlier one again. All twelve other columns are nullable TEXT,
        // matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_RONG_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE\" TEXT," + // 1: role
                "\"USER_ID\" TEXT," + // 2: userId
                "\"IM_ID\" TEXT," + // 3: imId
                "\"PHOTO_IMG\" TEXT," + // 4: photoImg
                "\"NAME\" TEXT," + // 5: name
                "\"AGE\" TEXT," + // 6: age
                "\"DESCRIBE\" TEXT," + // 7: describe
                "\"EMAIL\" TEXT," + // 8: email
                "\"ROLE_NAME\" TEXT," + // 9: roleName
                "\"BACK_COLOR\" TEXT," + // 10: backColor
                "\"APP_GROUP_ID\" TEXT," + // 11: appGroupId
                "\"URI\" TEXT);"); // 12: uri
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS lets the drop succeed even when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_RONG_USER\"";
        db.execSQL(sql);
    }

    /**
     * Copies each non-null field into parameter ordinal + 1, for example name at ordinal 5 into
     * parameter 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RongUser entity) {
        // Clearing resets every parameter to NULL first. Any field skipped below because it is
        // null is then stored as NULL, instead of inheriting a value from the entity bound before
        // on the same reused statement.
        stmt.clearBindings();
 
        // Leaving the id unbound when null keeps parameter 1 NULL, so SQLite assigns the row id on
        // insert and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(2, role);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(4, imId);
        }
 
        String photoImg = entity.getPhotoImg();
        if (photoImg != null) {
            stmt.bindString(5, photoImg);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(8, describe);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(10, roleName);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(11, backColor);
        }
 
        // appGroupId binds at 12 and uri at 13, the last parameter; these must match the final two
        // columns of createTable.
        String appGroupId = entity.getAppGroupId();
        if (appGroupId != null) {
            stmt.bindString(12, appGroupId);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(13, uri);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to Android's SQLiteStatement. Both
     * bodies must change together, or the two write paths would store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RongUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(2, role);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String imId = entity.getImId();
        if (imId != null) {
            stmt.bindString(4, imId);
        }
 
        String photoImg = entity.getPhotoImg();
        if (photoImg != null) {
            stmt.bindString(5, photoImg);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(8, describe);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(10, roleName);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(11, backColor);
        }
 
        String appGroupId = entity.getAppGroupId();
        if (appGroupId != null) {
            stmt.bindString(12, appGroupId);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(13, uri);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor, so the key is at offset + 0. A
     * NULL key becomes null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RongUser readEntity(Cursor cursor, int offset) {
        // Builds a new entity from thirteen consecutive columns beginning at offset; with offset
        // 2, uri is read from column 2 + 12 = 14. The isNull checks keep SQL NULLs as Java nulls,
        // since the plain getters would not keep that distinction.
        RongUser entity = new RongUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // role
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photoImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // describe
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // roleName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // backColor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // appGroupId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // uri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RongUser entity, int offset) {
        // Refills an existing instance using the same thirteen-column mapping, overwriting every
        // field and setting null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhotoImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescribe(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRoleName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBackColor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppGroupId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUri(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RongUser entity, long rowId) {
        // Stores the id returned by the insert in the entity, so later updates, deletes and getKey
        // use that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RongUser entity) {
        // A null entity returns a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RongUser entity) {
        // Unlike getKey, this needs a non-null entity. It returns true when a row id has already
        // been set, for example after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports RongUser as changeable, in line with the setters readEntity and
        // updateKeyAfterInsert call on it.
        return true;
    }
    
}
