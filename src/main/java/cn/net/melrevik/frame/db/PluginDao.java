/*
 * Stores Plugin objects in the TABLE_PLUGIN SQLite table through greenDAO's AbstractDao, keyed by
 * a Long row id. createTable and dropTable manage the schema, the two bindValues overloads turn an
 * object's fifteen fields into statement parameters, and readKey and the two readEntity methods
 * turn a cursor row back into an object. Every one of them follows the same column order, id at
 * position 0 through type at 14, which is also the index in each Properties entry, so a change to
 * one column has to be made in all of them.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.Plugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TABLE_PLUGIN".
*/
public class PluginDao extends AbstractDao<Plugin, Long> {

    /**
     * Table name used for queries; createTable and dropTable spell the same name out literally, so
     * a rename has to touch all three.
     */
    public static final String TABLENAME = "TABLE_PLUGIN";

    /**
     * Properties of entity Plugin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position shared with the CREATE TABLE order and the
         * cursor offsets, and true marks id as the primary key kept in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PluginId = new Property(1, String.class, "pluginId", false, "PLUGIN_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FontIcon = new Property(3, String.class, "fontIcon", false, "FONT_ICON");
        public final static Property FontColor = new Property(4, String.class, "fontColor", false, "FONT_COLOR");
        public final static Property BackColor = new Property(5, String.class, "backColor", false, "BACK_COLOR");
        public final static Property Uri = new Property(6, String.class, "uri", false, "URI");
        /**
         * deprecated and cache are primitive ints backed by NOT NULL INTEGER columns, so they
         * never hold null and are bound and read without null checks.
         */
        public final static Property Deprecated = new Property(7, int.class, "deprecated", false, "DEPRECATED");
        public final static Property IconImg = new Property(8, String.class, "iconImg", false, "ICON_IMG");
        public final static Property Version = new Property(9, String.class, "version", false, "VERSION");
        public final static Property DownloadUrl = new Property(10, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property OnlineUrl = new Property(11, String.class, "onlineUrl", false, "ONLINE_URL");
        public final static Property Details = new Property(12, String.class, "details", false, "DETAILS");
        public final static Property Cache = new Property(13, int.class, "cache", false, "CACHE");
        public final static Property Type = new Property(14, String.class, "type", false, "TYPE");
    }


    public PluginDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also ties the DAO to the given session.
     */
    public PluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives "CREATE TABLE IF NOT EXISTS ...", so repeating the call on an
        // existing table does nothing; false makes it fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLUGIN_ID is NOT NULL and UNIQUE, so a plugin id appears in at most one row and
        // inserting a second row with the same id breaks the constraint; every other text column
        // accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_PLUGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLUGIN_ID\" TEXT NOT NULL UNIQUE ," + // 1: pluginId
                "\"NAME\" TEXT," + // 2: name
                "\"FONT_ICON\" TEXT," + // 3: fontIcon
                "\"FONT_COLOR\" TEXT," + // 4: fontColor
                "\"BACK_COLOR\" TEXT," + // 5: backColor
                "\"URI\" TEXT," + // 6: uri
                "\"DEPRECATED\" INTEGER NOT NULL ," + // 7: deprecated
                "\"ICON_IMG\" TEXT," + // 8: iconImg
                "\"VERSION\" TEXT," + // 9: version
                "\"DOWNLOAD_URL\" TEXT," + // 10: downloadUrl
                "\"ONLINE_URL\" TEXT," + // 11: onlineUrl
                "\"DETAILS\" TEXT," + // 12: details
                "\"CACHE\" INTEGER NOT NULL ," + // 13: cache
                "\"TYPE\" TEXT);"); // 14: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping a table that is not there a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_PLUGIN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Plugin entity) {
        // Clearing first means each nullable field skipped below is bound as NULL instead of
        // keeping a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Parameters count from 1, so each field goes to its column position plus one; a null id
        // stays NULL and the AUTOINCREMENT key lets SQLite assign one.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        // pluginId is bound unconditionally because its column is NOT NULL; a null value is not
        // skipped like the optional fields.
        stmt.bindString(2, entity.getPluginId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String fontIcon = entity.getFontIcon();
        if (fontIcon != null) {
            stmt.bindString(4, fontIcon);
        }
 
        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(5, fontColor);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(6, backColor);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
        // deprecated, column 7, goes to parameter 8 as a long even though the field is an int.
        stmt.bindLong(8, entity.getDeprecated());
 
        String iconImg = entity.getIconImg();
        if (iconImg != null) {
            stmt.bindString(9, iconImg);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(10, version);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }
 
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(12, onlineUrl);
        }
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(13, details);
        }
        // cache, column 13, goes to parameter 14 with no null check since it is a primitive.
        stmt.bindLong(14, entity.getCache());
 
        String type = entity.getType();
        if (type != null) {
            // type is the last column, index 14, so it is parameter 15, the highest index this
            // method binds.
            stmt.bindString(15, type);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Plugin entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; the two must
        // keep the same indexes and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPluginId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String fontIcon = entity.getFontIcon();
        if (fontIcon != null) {
            stmt.bindString(4, fontIcon);
        }
 
        String fontColor = entity.getFontColor();
        if (fontColor != null) {
            stmt.bindString(5, fontColor);
        }
 
        String backColor = entity.getBackColor();
        if (backColor != null) {
            stmt.bindString(6, backColor);
        }
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(7, uri);
        }
        stmt.bindLong(8, entity.getDeprecated());
 
        String iconImg = entity.getIconImg();
        if (iconImg != null) {
            stmt.bindString(9, iconImg);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(10, version);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(11, downloadUrl);
        }
 
        String onlineUrl = entity.getOnlineUrl();
        if (onlineUrl != null) {
            stmt.bindString(12, onlineUrl);
        }
 
        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(13, details);
        }
        stmt.bindLong(14, entity.getCache());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(15, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this table's columns begin in the cursor; a NULL in the id column
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Plugin readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its column position; nullable text columns test isNull
        // first so SQL NULL becomes Java null, while pluginId, deprecated and cache are read
        // directly because their columns are NOT NULL. With offset 2, name is read from cursor
        // column 4 and type from column 16.
        Plugin entity = new Plugin(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // pluginId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fontIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fontColor
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backColor
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uri
            cursor.getInt(offset + 7), // deprecated
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iconImg
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // version
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // downloadUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // onlineUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // details
            cursor.getInt(offset + 13), // cache
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Plugin entity, int offset) {
        // Fills an existing instance in place, with the same offsets and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPluginId(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFontIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFontColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBackColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeprecated(cursor.getInt(offset + 7));
        entity.setIconImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOnlineUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDetails(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCache(cursor.getInt(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Plugin entity, long rowId) {
        // rowId is the key SQLite gave the new row; writing it back lets later updates and deletes
        // address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Plugin entity) {
        // Returns null for a null entity and for one that has not been saved yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Plugin entity) {
        // A null id means the entity has no row in the table yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that Plugin objects can be changed in place, as
        // readEntity into an existing instance and updateKeyAfterInsert do.
        return true;
    }
    
}
