/*
 * Persists RolePlugin objects, each pairing a role with an optional user id and plugin id, in the
 * TABLE_ROLE_PLUGIN SQLite table through greenDAO's AbstractDao, keyed by a Long row id.
 * createTable and dropTable manage the schema, the bindValues overloads write fields to statement
 * parameters, and readKey and readEntity rebuild objects from a cursor, all in the column order
 * id, role, userId, pluginId.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.RolePlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_ROLE_PLUGIN".
*/
public class RolePluginDao extends AbstractDao<RolePlugin, Long> {

    public static final String TABLENAME = "TABLE_ROLE_PLUGIN";

    /**
     * Properties of entity RolePlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used in CREATE TABLE and as the cursor offset;
         * true marks id as the primary key in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Role = new Property(1, String.class, "role", false, "ROLE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property PluginId = new Property(3, String.class, "pluginId", false, "PLUGIN_ID");
    }


    public RolePluginDao(DaoConfig config) {
        super(config);
    }
    
    public RolePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ROLE is NOT NULL; unlike TABLE_PLUGIN, PLUGIN_ID here has no UNIQUE or NOT NULL
        // constraint, so the same role, user and plugin combination can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_ROLE_PLUGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ROLE\" TEXT NOT NULL ," + // 1: role
                "\"USER_ID\" TEXT," + // 2: userId
                "\"PLUGIN_ID\" TEXT);"); // 3: pluginId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_ROLE_PLUGIN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RolePlugin entity) {
        // Clearing first makes a skipped null userId or pluginId end up NULL rather than keeping
        // an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // role goes to parameter 2 with no null check, matching its NOT NULL column; a null role
        // is not skipped.
        stmt.bindString(2, entity.getRole());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String pluginId = entity.getPluginId();
        // pluginId, column 3, is parameter 4 and is left NULL when absent.
        if (pluginId != null) {
            stmt.bindString(4, pluginId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RolePlugin entity) {
        // Same binding for a raw Android SQLiteStatement; it must match the overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getRole());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String pluginId = entity.getPluginId();
        if (pluginId != null) {
            stmt.bindString(4, pluginId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RolePlugin readEntity(Cursor cursor, int offset) {
        // Values are read at offset plus column position; role is read directly because its column
        // is NOT NULL, and the others map SQL NULL to null. With offset 1, pluginId comes from
        // cursor column 4.
        RolePlugin entity = new RolePlugin(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // role
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // pluginId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RolePlugin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPluginId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RolePlugin entity, long rowId) {
        // Stores the SQLite-assigned row id so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RolePlugin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RolePlugin entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
