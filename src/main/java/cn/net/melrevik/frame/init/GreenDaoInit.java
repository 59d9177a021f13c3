/*
 * Opens the app database, keeps one DaoSession in a static field, and holds a lazily created
 * singleton list of the generated DAO classes.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.net.melrevik.frame.db.AppDbOpenHelper;
import cn.net.melrevik.frame.db.AppGlobalConfigDao;
import cn.net.melrevik.frame.db.DaoMaster;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.FavPluginDao;
import cn.net.melrevik.frame.db.LoginRoleDao;
import cn.net.melrevik.frame.db.LoginUserDao;
import cn.net.melrevik.frame.db.PluginCacheDao;
import cn.net.melrevik.frame.db.PluginDao;
import cn.net.melrevik.frame.db.RolePluginDao;
import cn.net.melrevik.frame.db.RongGroupInfoDao;
import cn.net.melrevik.frame.db.RongGroupUserDao;
import cn.net.melrevik.frame.db.RongUserDao;
import cn.net.melrevik.frame.db.SchoolDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * Opens "melrevik_fr_db" and keeps one session in a static field. getDaoSession returns null until
 * init has run.
 */
public class GreenDaoInit {
    private Context context;
    /**
     * Static, so one init serves all callers. Running init again replaces the session with one on
     * a newly opened database.
     */
    private static DaoSession daoSession;

    public GreenDaoInit(Context context) {
        this.context = context;
    }

    public void init() {
        // getWritableDatabase opens the database file, creating it if needed, on the calling
        // thread.
        AppDbOpenHelper helper = new AppDbOpenHelper(context, "melrevik_fr_db");
        SQLiteDatabase database = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(database);
        daoSession = master.newSession();
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Fixed registry of the eleven DAO classes, built once on first request.
     */
    public final static class DaoClassConfig {
        private static DaoClassConfig daoClassList;

        private List<Class<? extends AbstractDao>> daoList = null;

        private DaoClassConfig() {
            daoList = new ArrayList<>();
            addDaoClass();
        }

        /**
         * Synchronized, so concurrent first calls still create only one instance.
         */
        public static synchronized DaoClassConfig newInstance() {
            if (daoClassList == null) {
                daoClassList = new DaoClassConfig();
            }
            return daoClassList;
        }

        private void addDaoClass() {
            daoList.add(AppGlobalConfigDao.class);
            daoList.add(FavPluginDao.class);
            daoList.add(LoginRoleDao.class);
            daoList.add(LoginUserDao.class);
            daoList.add(PluginCacheDao.class);
            daoList.add(PluginDao.class);
            daoList.add(RolePluginDao.class);
            daoList.add(RongGroupInfoDao.class);
            daoList.add(RongGroupUserDao.class);
            daoList.add(RongUserDao.class);
            daoList.add(SchoolDao.class);
        }

        /**
         * Returns the stored list itself, not a copy, so changes made by a caller are visible to
         * every other caller.
         */
        public List<Class<? extends AbstractDao>> getDaoList() {
            return daoList;
        }
    }
}
