/*
 * Maps FavPlugin entities to rows of TABLE_FAV_PLUGIN for greenDAO: it creates and drops the
 * table, binds entity fields to statement parameters, and reads cursor rows back into entities.
 * The column order in createTable, the bind indices and the cursor offsets must all match the
 * ordinals in Properties.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.FavPlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_FAV_PLUGIN".
*/
public class FavPluginDao extends AbstractDao<FavPlugin, Long> {

    /**
     * The table name is repeated as a literal inside the SQL below, so a rename has to change both
     * places.
     */
    public static final String TABLENAME = "TABLE_FAV_PLUGIN";

    /**
     * Properties of entity FavPlugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position: it is the cursor offset plus 0 and bind index 1,
         * because statement indices start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PluginId = new Property(1, String.class, "pluginId", false, "PLUGIN_ID");
        public final static Property Role = new Property(2, String.class, "role", false, "ROLE");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        /**
         * Position and Def are primitive ints, so their columns are NOT NULL and an unset value is
         * stored as 0.
         */
        public final static Property Position = new Property(4, int.class, "position", false, "POSITION");
        public final static Property Def = new Property(5, int.class, "def", false, "DEF");
    }


    public FavPluginDao(DaoConfig config) {
        super(config);
    }
    
    public FavPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order; inserting a column in the middle would shift
        // every bind index and cursor offset that follows.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_FAV_PLUGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLUGIN_ID\" TEXT," + // 1: pluginId
                "\"ROLE\" TEXT," + // 2: role
                "\"USER_ID\" TEXT," + // 3: userId
                "\"POSITION\" INTEGER NOT NULL ," + // 4: position
                "\"DEF\" INTEGER NOT NULL );"); // 5: def
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is missing throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_FAV_PLUGIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavPlugin entity) {
        // Clearing first matters because greenDAO reuses the statement. A null field below is
        // skipped, and it stays NULL only because the earlier bindings were cleared, not left over
        // from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite's AUTOINCREMENT picks the next key on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pluginId = entity.getPluginId();
        if (pluginId != null) {
            stmt.bindString(2, pluginId);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(3, role);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        // Position and def are always bound. Position is ordinal 4 and goes to index 5; def is
        // ordinal 5 and goes to index 6.
        stmt.bindLong(5, entity.getPosition());
        stmt.bindLong(6, entity.getDef());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FavPlugin entity) {
        // Same binding as the DatabaseStatement version, for callers that use the Android
        // statement directly; both must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pluginId = entity.getPluginId();
        if (pluginId != null) {
            stmt.bindString(2, pluginId);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(3, role);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        stmt.bindLong(5, entity.getPosition());
        stmt.bindLong(6, entity.getDef());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor. It is 0 for a plain query
        // and higher when they follow another table's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavPlugin readEntity(Cursor cursor, int offset) {
        // Text columns that are NULL come back as null; the int columns use getInt, which reads
        // NULL as 0.
        FavPlugin entity = new FavPlugin(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pluginId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // role
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userId
            cursor.getInt(offset + 4), // position
            cursor.getInt(offset + 5) // def
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FavPlugin entity, int offset) {
        // Fills an existing entity in place, field by field, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPluginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRole(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.getInt(offset + 4));
        entity.setDef(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FavPlugin entity, long rowId) {
        // Copies SQLite's new row id into the entity, so a later update or delete of the same
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavPlugin entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FavPlugin entity) {
        // Unlike getKey, this reads the id without a null check, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run UPDATE for these rows and refresh them in place.
        return true;
    }
    
}
