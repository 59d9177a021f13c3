/*
 * Maps School entities to rows of the TABLE_SCHOOL SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues methods copy an entity's five fields into
 * statement parameters for inserts and updates, and readKey and the readEntity methods copy cursor
 * columns back. One column order is shared by the Properties ordinals, the CREATE TABLE text, the
 * bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal), so adding or
 * reordering a column means changing all four together. The Long id is the key, and after an
 * insert greenDAO passes the new row id to updateKeyAfterInsert, which writes it back into the
 * entity.
 */
package cn.net.melrevik.frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.net.melrevik.frame.db.pojo.School;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <b>类描述：</b>学校表<br>
 */
public class SchoolDao extends AbstractDao<School, Long> {

    /**
     * The generated SQL in createTable and dropTable hard-codes the same quoted name, so a rename
     * has to change all three places.
     */
    public static final String TABLENAME = "TABLE_SCHOOL";

    /**
     * Properties of entity School.<br/>
     * 可用于QueryBuilder和1存储的列名。
     */
    public static class Properties {
        /* 自增长id */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /* 学校名称 */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /* 接入网关标识 */
        public final static Property AppGroupId = new Property(2, String.class, "appGroupId", false, "APP_GROUP_ID");
        /* 学校代号 */
        public final static Property Server = new Property(3, String.class, "server", false, "SERVER");
        /* A-Z字母索引 */
        public final static Property IndexStr = new Property(4, String.class, "indexStr", false, "INDEX_STR");
    }


    public SchoolDao(DaoConfig config) {
        super(config);
    }

    public SchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 初始化创建表操作<br>
     * <b>参 数：</b> @param db<br>
     * <b>参 数：</b> @param ifNotExists<br>
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite picks an increasing id that is not
        // reused whenever _id is inserted as NULL; the other four columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_SCHOOL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id, 自增长id
                "\"NAME\" TEXT," + // 1: name, 学校名称
                "\"APP_GROUP_ID\" TEXT," + // 2:APP_GROUP_ID, 接入网关标
                "\"SERVER\" TEXT," + // 3: server, 学校代号
                "\"INDEX_STR\" TEXT);"); // 4: indexStr, A-Z字母索引
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 初始化删除操作<br>
     * <b>参 数：</b> @param db<br>
     * <b>参 数：</b> @param ifExists<br>
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_SCHOOL\"";
        db.execSQL(sql);
    }


    @Override
    protected final void bindValues(DatabaseStatement stmt, School entity) {
        // The statement is reused, and a null field is simply not bound below, so clearing first
        // is what makes a skipped parameter read as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Statement parameters are 1-based, one more than the property ordinal: id is 1 and
        // indexStr is 5. A null id leaves _id NULL, so SQLite generates it on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String AppGroupId = entity.getAppGroupId();
        if (AppGroupId != null) {
            stmt.bindString(3, AppGroupId);
        }

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(4, server);
        }

        String indexStr = entity.getIndexStr();
        if (indexStr != null) {
            stmt.bindString(5, indexStr);
        }
    }


    @Override
    protected final void bindValues(SQLiteStatement stmt, School entity) {
        // Same binding as the DatabaseStatement version but for the raw Android SQLiteStatement;
        // the two bodies must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String AppGroupId = entity.getAppGroupId();
        if (AppGroupId != null) {
            stmt.bindString(3, AppGroupId);
        }

        String server = entity.getServer();
        if (server != null) {
            stmt.bindString(4, server);
        }

        String indexStr = entity.getIndexStr();
        if (indexStr != null) {
            stmt.bindString(5, indexStr);
        }
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's slice of the row; a NULL _id gives
        // null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public School readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start partway into a wider row, as in a join; with
        // offset 3, for example, name is read from cursor column 4. Each NULL column becomes null.
        School entity = new School(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // AppGroupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // server
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // indexStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, School entity, int offset) {
        // Fills an existing instance in place using the same column mapping as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndexStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }


    @Override
    protected final Long updateKeyAfterInsert(School entity, long rowId) {
        // The row id SQLite assigned is stored on the entity, so the caller's object carries its
        // new key once the insert returns.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(School entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    @Override
    public boolean hasKey(School entity) {
        // An entity whose id is null counts as not yet stored; the entity itself must be non-null,
        // since getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to issue UPDATE statements for School rows.
        return true;
    }

}
