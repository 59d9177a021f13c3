/*
 * Central greenDAO registry for the app database at schema version 7: it creates and drops the
 * eleven entity tables and builds sessions that share one DAO configuration per table.
 * createAllTables, dropAllTables and the constructor each name the same DAO classes in the same
 * order, so a new entity has to be added to all three. The nested OpenHelper creates every table
 * when a database is first made, and subclasses decide what an upgrade does; DevOpenHelper drops
 * and recreates everything.
 */
package cn.net.melrevik.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper; raising it sends existing databases through the helper's
     * onUpgrade, such as AppDbOpenHelper's migration or DevOpenHelper's full drop.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AppGlobalConfigDao.createTable(db, ifNotExists);
        FavPluginDao.createTable(db, ifNotExists);
        LoginRoleDao.createTable(db, ifNotExists);
        LoginUserDao.createTable(db, ifNotExists);
        PluginDao.createTable(db, ifNotExists);
        PluginCacheDao.createTable(db, ifNotExists);
        RolePluginDao.createTable(db, ifNotExists);
        RongGroupInfoDao.createTable(db, ifNotExists);
        RongGroupUserDao.createTable(db, ifNotExists);
        RongUserDao.createTable(db, ifNotExists);
        SchoolDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AppGlobalConfigDao.dropTable(db, ifExists);
        FavPluginDao.dropTable(db, ifExists);
        LoginRoleDao.dropTable(db, ifExists);
        LoginUserDao.dropTable(db, ifExists);
        PluginDao.dropTable(db, ifExists);
        PluginCacheDao.dropTable(db, ifExists);
        RolePluginDao.dropTable(db, ifExists);
        RongGroupInfoDao.dropTable(db, ifExists);
        RongGroupUserDao.dropTable(db, ifExists);
        RongUserDao.dropTable(db, ifExists);
        SchoolDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so each concrete helper must choose how an existing database
     * moves to SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false, because onCreate runs only for a database with no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with IF EXISTS and then rebuilt by onCreate, so all stored
            // rows are lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens the database writable through DevOpenHelper, so a session made here loses all data
     * whenever SCHEMA_VERSION changes.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds the DaoConfig that newSession later passes to DaoSession.
        registerDaoClass(AppGlobalConfigDao.class);
        registerDaoClass(FavPluginDao.class);
        registerDaoClass(LoginRoleDao.class);
        registerDaoClass(LoginUserDao.class);
        registerDaoClass(PluginDao.class);
        registerDaoClass(PluginCacheDao.class);
        registerDaoClass(RolePluginDao.class);
        registerDaoClass(RongGroupInfoDao.class);
        registerDaoClass(RongGroupUserDao.class);
        registerDaoClass(RongUserDao.class);
        registerDaoClass(SchoolDao.class);
    }

    public DaoSession newSession() {
        // Session scope keeps one object per loaded row within the session, so loading the same
        // row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
