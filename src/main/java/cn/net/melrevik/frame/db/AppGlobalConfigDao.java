/*
 * Maps AppGlobalConfig objects to rows of one SQLite table through greenDAO, with a nullable Long
 * id as primary key and six text columns. Properties, createTable, bindValues and readEntity all
 * use one column order: a property's ordinal is its cursor offset and one less than its bind
 * index. Null fields are left unbound and read back as null, so every field, null included,
 * round-trips unchanged. Inserting without an id lets SQLite assign one, which
 * updateKeyAfterInsert writes back into the entity.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_APP_GLOBAL_CONFIG".
 */
public class AppGlobalConfigDao extends AbstractDao<AppGlobalConfig, Long> {

    /**
     * The same name is written literally inside createTable and dropTable, so all three must
     * change together.
     */
    public static final String TABLENAME = "TABLE_APP_GLOBAL_CONFIG";

    /**
     * Properties of entity AppGlobalConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal; for example PluginDirPath has ordinal 4, is bound at
         * index 5 and is read from cursor column offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalFontTTF = new Property(1, String.class, "localFontTTF", false, "LOCAL_FONT_TTF");
        public final static Property DefaultFileStoragePath = new Property(2, String.class, "defaultFileStoragePath", false, "DEFAULT_FILE_STORAGE_PATH");
        public final static Property DefaultFileCacheStoragePath = new Property(3, String.class, "defaultFileCacheStoragePath", false, "DEFAULT_FILE_CACHE_STORAGE_PATH");
        public final static Property PluginDirPath = new Property(4, String.class, "pluginDirPath", false, "PLUGIN_DIR_PATH");
        public final static Property GConfig = new Property(5, String.class, "gConfig", false, "G_CONFIG");
        public final static Property RoleConfig = new Property(6, String.class, "roleConfig", false, "ROLE_CONFIG");
    }


    public AppGlobalConfigDao(DaoConfig config) {
        super(config);
    }

    public AppGlobalConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists;
        // DaoMaster's onCreate passes false for a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, since readEntity reads by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_APP_GLOBAL_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_FONT_TTF\" TEXT," + // 1: localFontTTF
                "\"DEFAULT_FILE_STORAGE_PATH\" TEXT," + // 2: defaultFileStoragePath
                "\"DEFAULT_FILE_CACHE_STORAGE_PATH\" TEXT," + // 3: defaultFileCacheStoragePath
                "\"PLUGIN_DIR_PATH\" TEXT," + // 4: pluginDirPath
                "\"G_CONFIG\" TEXT," + // 5: gConfig
                "\"ROLE_CONFIG\" TEXT);"); // 6: roleConfig
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_APP_GLOBAL_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppGlobalConfig entity) {
        // Bindings are cleared first because null fields are skipped below; without this a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id as NULL, so the AUTOINCREMENT key gives the row a new id on
            // insert.
            stmt.bindLong(1, id);
        }

        String localFontTTF = entity.getLocalFontTTF();
        if (localFontTTF != null) {
            stmt.bindString(2, localFontTTF);
        }

        String defaultFileStoragePath = entity.getDefaultFileStoragePath();
        if (defaultFileStoragePath != null) {
            stmt.bindString(3, defaultFileStoragePath);
        }

        String defaultFileCacheStoragePath = entity.getDefaultFileCacheStoragePath();
        if (defaultFileCacheStoragePath != null) {
            stmt.bindString(4, defaultFileCacheStoragePath);
        }

        String pluginDirPath = entity.getPluginDirPath();
        if (pluginDirPath != null) {
            stmt.bindString(5, pluginDirPath);
        }

        String gConfig = entity.getGConfig();
        if (gConfig != null) {
            stmt.bindString(6, gConfig);
        }

        String roleConfig = entity.getRoleConfig();
        if (roleConfig != null) {
            stmt.bindString(7, roleConfig);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for the platform statement type; the two must
     * stay identical or stored rows would depend on which path greenDAO takes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppGlobalConfig entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String localFontTTF = entity.getLocalFontTTF();
        if (localFontTTF != null) {
            stmt.bindString(2, localFontTTF);
        }

        String defaultFileStoragePath = entity.getDefaultFileStoragePath();
        if (defaultFileStoragePath != null) {
            stmt.bindString(3, defaultFileStoragePath);
        }

        String defaultFileCacheStoragePath = entity.getDefaultFileCacheStoragePath();
        if (defaultFileCacheStoragePath != null) {
            stmt.bindString(4, defaultFileCacheStoragePath);
        }

        String pluginDirPath = entity.getPluginDirPath();
        if (pluginDirPath != null) {
            stmt.bindString(5, pluginDirPath);
        }

        String gConfig = entity.getGConfig();
        if (gConfig != null) {
            stmt.bindString(6, gConfig);
        }

        String roleConfig = entity.getRoleConfig();
        if (roleConfig != null) {
            stmt.bindString(7, roleConfig);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AppGlobalConfig readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: with offset 0, id comes from
        // column 0 and roleConfig from column 6. Each column is checked for NULL first because
        // Cursor getters do not return null for a NULL column.
        AppGlobalConfig entity = new AppGlobalConfig( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localFontTTF
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // defaultFileStoragePath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // defaultFileCacheStoragePath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pluginDirPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gConfig
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // roleConfig
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AppGlobalConfig entity, int offset) {
        // Refills an existing instance in place; every field is overwritten, including with null,
        // so no earlier value remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalFontTTF(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDefaultFileStoragePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefaultFileCacheStoragePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPluginDirPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGConfig(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoleConfig(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(AppGlobalConfig entity, long rowId) {
        // Copies the SQLite rowid into the entity, so after an insert hasKey returns true and
        // later updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppGlobalConfig entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppGlobalConfig entity) {
        // True once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh existing instances through the three-argument readEntity.
        return true;
    }

}
