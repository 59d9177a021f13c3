/*
 * Keeps the global config table to a single row: save empties the table before inserting, and
 * query reads that one row back.
 */
package cn.net.melrevik.frame.db.dao;

import cn.net.melrevik.frame.db.AppGlobalConfigDao;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;

import org.greenrobot.greendao.internal.DaoConfig;

public class BaseAppGlobalConfigDao extends AppGlobalConfigDao implements IDao {

    public BaseAppGlobalConfigDao(DaoConfig config) {
        super(config);
    }

    public BaseAppGlobalConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }


    @Override
    public void save(AppGlobalConfig config) {
        // Deleting first means query's unique call only ever sees one row and so does not fail on
        // duplicates.
        deleteAll();
        insert(config);
    }

    public AppGlobalConfig query() {
        return queryBuilder().unique();
    }
}
