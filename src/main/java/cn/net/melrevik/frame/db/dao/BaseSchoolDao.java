/*
 * Stores schools keyed by app group id. save looks the school up by that id and either inserts it,
 * or copies the stored primary key onto it and updates, so each app group id keeps one row.
 */
package cn.net.melrevik.frame.db.dao;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.SchoolDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.School;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;

public class BaseSchoolDao extends SchoolDao implements IDao {
    public BaseSchoolDao(DaoConfig config) {
        super(config);
    }

    public BaseSchoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession) getSession());
    }

    @Override
    public void save(School school) {
        School sc = query(school.getAppGroupId());
        if (sc == null) {
            insert(school);
        } else {
            school.setId(sc.getId());
            update(school);
        }
    }

    public boolean hasSchool(String appGroupId) {
        return queryBuilder().where(SchoolDao
                .Properties.AppGroupId.eq(appGroupId)).count() > 0;
    }

    public School query(String appGroupId) {
        return ((School) queryBuilder().where(SchoolDao
                .Properties.AppGroupId.eq(appGroupId)).unique());
    }

    public void saveRun(final List<? extends School> schools) {
        // All saves run in one transaction; if one throws, the whole batch is rolled back.
        getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (School school : schools) {
                    if (school == null) continue;
                    save(school);
                }
            }
        });
    }

    public List<School> queryLike(String name) {
        // The name is wrapped as "%name%", so "art" matches any school name containing it.
        name = "%" + name + "%";
        return queryBuilder().where(SchoolDao.Properties.Name.like(name)).list();
    }
}
