/*
 * Maps PluginCache objects to rows of the TABLE_PLUGIN_CACHE_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a Long row id. createTable and dropTable manage the schema, the bindValues
 * overloads copy an object's fields into statement parameters, and readKey and the readEntity
 * methods rebuild objects from cursor columns. All of them share one column order, id at 0 through
 * downId at 6, so a column change must be made in every method at once.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.PluginCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_PLUGIN_CACHE_INFO".
*/
public class PluginCacheDao extends AbstractDao<PluginCache, Long> {

    public static final String TABLENAME = "TABLE_PLUGIN_CACHE_INFO";

    /**
     * Properties of entity PluginCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, the same one used in CREATE TABLE and as the
         * cursor offset in readEntity; true marks id as the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CacheVersion = new Property(1, String.class, "cacheVersion", false, "CACHE_VERSION");
        public final static Property PluginId = new Property(2, String.class, "pluginId", false, "PLUGIN_ID");
        public final static Property UnZipPath = new Property(3, String.class, "unZipPath", false, "UN_ZIP_PATH");
        public final static Property SavePath = new Property(4, String.class, "savePath", false, "SAVE_PATH");
        public final static Property State = new Property(5, int.class, "state", false, "STATE");
        public final static Property DownId = new Property(6, long.class, "downId", false, "DOWN_ID");
    }


    public PluginCacheDao(DaoConfig config) {
        super(config);
    }
    
    public PluginCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLUGIN_ID is NOT NULL and UNIQUE, so each plugin id has at most one cache row and a
        // second insert with the same id breaks the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_PLUGIN_CACHE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CACHE_VERSION\" TEXT," + // 1: cacheVersion
                "\"PLUGIN_ID\" TEXT NOT NULL UNIQUE ," + // 2: pluginId
                "\"UN_ZIP_PATH\" TEXT," + // 3: unZipPath
                "\"SAVE_PATH\" TEXT," + // 4: savePath
                "\"STATE\" INTEGER NOT NULL ," + // 5: state
                "\"DOWN_ID\" INTEGER NOT NULL );"); // 6: downId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_PLUGIN_CACHE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PluginCache entity) {
        // Bindings are cleared first so that a nullable field skipped below ends up NULL rather
        // than keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Parameter index is column position plus one, so id goes to 1; a null id stays NULL and
        // the AUTOINCREMENT key lets SQLite choose the row id.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
 
        String cacheVersion = entity.getCacheVersion();
        if (cacheVersion != null) {
            stmt.bindString(2, cacheVersion);
        }
        // pluginId is bound with no null check because its column is NOT NULL; a null value is not
        // skipped here.
        stmt.bindString(3, entity.getPluginId());
 
        String unZipPath = entity.getUnZipPath();
        if (unZipPath != null) {
            stmt.bindString(4, unZipPath);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(5, savePath);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getDownId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PluginCache entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must keep the same order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cacheVersion = entity.getCacheVersion();
        if (cacheVersion != null) {
            stmt.bindString(2, cacheVersion);
        }
        stmt.bindString(3, entity.getPluginId());
 
        String unZipPath = entity.getUnZipPath();
        if (unZipPath != null) {
            stmt.bindString(4, unZipPath);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(5, savePath);
        }
        stmt.bindLong(6, entity.getState());
        stmt.bindLong(7, entity.getDownId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PluginCache readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its column position, and nullable columns test isNull
        // so SQL NULL becomes Java null; pluginId, state and downId are read directly since their
        // columns are NOT NULL. With offset 3, cacheVersion comes from cursor column 4.
        PluginCache entity = new PluginCache(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheVersion
            cursor.getString(offset + 2), // pluginId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // unZipPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // savePath
            cursor.getInt(offset + 5), // state
            cursor.getLong(offset + 6) // downId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PluginCache entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPluginId(cursor.getString(offset + 2));
        entity.setUnZipPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSavePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        entity.setDownId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PluginCache entity, long rowId) {
        // rowId is the key SQLite assigned to the new row; storing it lets later updates and
        // deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PluginCache entity) {
        // Gives null both for a null entity and for one that has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PluginCache entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
