/*
 * Maps LoginUser entities to rows of TABLE_LOGIN_USER for greenDAO: it creates and drops the
 * table, binds the five fields to statement parameters and rebuilds entities from cursor rows.
 * Each Property ordinal is both the cursor offset added to the start offset and one less than its
 * bind index, so createTable, the binds and the reads must keep the same order.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.LoginUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_LOGIN_USER".
*/
public class LoginUserDao extends AbstractDao<LoginUser, Long> {

    /**
     * Kept equal to the quoted name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "TABLE_LOGIN_USER";

    /**
     * Properties of entity LoginUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only key column, which makes _id the primary key that readKey and getKey use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserType = new Property(1, String.class, "userType", false, "USER_TYPE");
        public final static Property ImToken = new Property(2, String.class, "imToken", false, "IM_TOKEN");
        /**
         * Cst is mapped as an ordinary nullable text column at ordinal 3.
         */
        public final static Property Cst = new Property(3, String.class, "cst", false, "CST");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    }


    public LoginUserDao(DaoConfig config) {
        super(config);
    }
    
    public LoginUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Choosing IF NOT EXISTS makes repeated creation harmless; without it a second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is nullable text, so a LoginUser with only some fields set still
        // inserts.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_LOGIN_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_TYPE\" TEXT," + // 1: userType
                "\"IM_TOKEN\" TEXT," + // 2: imToken
                "\"CST\" TEXT," + // 3: cst
                "\"USER_ID\" TEXT);"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists true avoids an error when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_LOGIN_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUser entity) {
        // Cleared first so that a parameter skipped for a null field binds as NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, letting AUTOINCREMENT choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(2, userType);
        }
 
        String imToken = entity.getImToken();
        if (imToken != null) {
            stmt.bindString(3, imToken);
        }
 
        // Cst is ordinal 3, so it binds at index 4.
        String cst = entity.getCst();
        if (cst != null) {
            stmt.bindString(4, cst);
        }
 
        // UserId is ordinal 4, the last column, so it binds at index 5.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUser entity) {
        // Same bindings for the Android SQLiteStatement type; both versions must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(2, userType);
        }
 
        String imToken = entity.getImToken();
        if (imToken != null) {
            stmt.bindString(3, imToken);
        }
 
        String cst = entity.getCst();
        if (cst != null) {
            stmt.bindString(4, cst);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at the given offset; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginUser readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, with each NULL text column becoming null.
        LoginUser entity = new LoginUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imToken
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cst
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginUser entity, int offset) {
        // Refreshes every field of an existing entity from the row, so no field keeps an older
        // value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCst(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginUser entity, long rowId) {
        // After an insert, the entity gets SQLite's row id as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginUser entity) {
        // A null entity has no key, so this returns null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginUser entity) {
        // There is no null check here, unlike getKey, so the entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows UPDATE statements for LoginUser rows.
        return true;
    }
    
}
