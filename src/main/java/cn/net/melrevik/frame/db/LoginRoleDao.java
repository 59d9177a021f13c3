/*
 * Maps LoginRole entities to rows of TABLE_LOGIN_ROLE: it creates and drops the table, binds the
 * four fields to statement parameters and reads rows back. The ordinals in Properties fix the
 * cursor offsets (ordinal + offset) and the bind indices (ordinal + 1), so all three must change
 * together.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.LoginRole;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_LOGIN_ROLE".
*/
public class LoginRoleDao extends AbstractDao<LoginRole, Long> {

    /**
     * The quoted table name in createTable and dropTable repeats this literal, so both need to
     * change on a rename.
     */
    public static final String TABLENAME = "TABLE_LOGIN_ROLE";

    /**
     * Properties of entity LoginRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key (the fourth argument true); it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Role = new Property(1, String.class, "role", false, "ROLE");
        public final static Property RoleName = new Property(2, String.class, "roleName", false, "ROLE_NAME");
        /**
         * UserId is stored as text with no index or constraint, so the table can hold several
         * roles for one user.
         */
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
    }


    public LoginRoleDao(DaoConfig config) {
        super(config);
    }
    
    public LoginRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes the CREATE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three text columns allow NULL, which matches the null-skipping binds below.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_LOGIN_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE\" TEXT," + // 1: role
                "\"ROLE_NAME\" TEXT," + // 2: roleName
                "\"USER_ID\" TEXT);"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_LOGIN_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginRole entity) {
        // A reused statement would keep the previous entity's values in any parameter skipped
        // below, so the bindings are cleared first.
        stmt.clearBindings();
 
        // Leaving the id unbound when it is null inserts NULL, and SQLite then assigns the next
        // AUTOINCREMENT value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(2, role);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(3, roleName);
        }
 
        // UserId is ordinal 3, so it binds to index 4, the last parameter.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginRole entity) {
        // Mirrors the DatabaseStatement version for the Android statement type; a change to one
        // must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(2, role);
        }
 
        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(3, roleName);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's first column; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoginRole readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order: id, role, roleName, userId.
        LoginRole entity = new LoginRole(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // role
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roleName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoginRole entity, int offset) {
        // Overwrites every field of the given entity, including setting fields to null for NULL
        // columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoginRole entity, long rowId) {
        // Stores the row id SQLite returned, so the entity now counts as having a key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoginRole entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoginRole entity) {
        // Reads the id directly, so calling this with a null entity throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO issue updates for existing LoginRole rows.
        return true;
    }
    
}
