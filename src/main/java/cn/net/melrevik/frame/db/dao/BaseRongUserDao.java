/*
 * Stores users keyed by the pair of user id and app group id, so one user id can have a row per
 * app group. Each save looks up that pair and either inserts, or copies the stored primary key
 * onto the entity and updates it, so each pair maps to one row. onlySaveNoUpdate leaves rows that
 * already exist untouched.
 */
package cn.net.melrevik.frame.db.dao;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.RongUserDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.RongUser;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BaseRongUserDao extends RongUserDao implements IDao {
    public BaseRongUserDao(DaoConfig config) {
        super(config);
    }

    public BaseRongUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return ((DaoSession) getSession());
    }

    public void onlySaveNoUpdate(List<RongUser> rongUserList){
        for (RongUser rongUser:rongUserList){
            if(rongUser==null)continue;
            // Existing pairs are skipped; for new ones save repeats the lookup, finds nothing and
            // inserts.
            if(query(rongUser.getUserId(),rongUser.getAppGroupId())!=null)continue;
            save(rongUser);
        }
    }

    public void save(List<RongUser> rongUsers) throws Exception {
        // Same upsert as save(RongUser), one lookup per user, with no transaction around the loop.
        for (RongUser rongUser : rongUsers) {
            if (rongUser == null) continue;
            RongUser oriRongUse = query(rongUser.getUserId(), rongUser.getAppGroupId());
            if (oriRongUse != null) {
                rongUser.setId(oriRongUse.getId());
                update(rongUser);
            } else {
                insert(rongUser);
            }
        }
    }

    @Override
    public void save(RongUser entity) {
        RongUser oriRongUser = query(entity.getUserId(), entity.getAppGroupId());
        if (oriRongUser == null) {
            insert(entity);
        } else {
            entity.setId(oriRongUser.getId());
            update(entity);
        }
    }

    public boolean hasRongUser(RongUser rongUser) {
        QueryBuilder qb = queryBuilder();
        qb.where(RongUserDao.Properties.UserId.eq(rongUser.getUserId()),
                new WhereCondition[]{RongUserDao.Properties.AppGroupId.eq(rongUser.getAppGroupId())}
        );
        return qb.count() > 0;
    }

    public RongUser query(String userId, String appGroupId) {
        QueryBuilder qb = queryBuilder();
        qb.where(RongUserDao.Properties.UserId.eq(userId),
                new WhereCondition[]{RongUserDao.Properties.AppGroupId.eq(appGroupId)}
        );
        // unique() gives null when the pair is absent and throws when it appears in more than one
        // row.
        return (RongUser) qb.unique();
    }

    public RongUser queryImId(String userId, String appGroupId) {
        QueryBuilder qb = queryBuilder();
        // The first argument is compared with the ImId column, not UserId.
        qb.where(RongUserDao.Properties.ImId.eq(userId),
                new WhereCondition[]{RongUserDao.Properties.AppGroupId.eq(appGroupId)}
        );
        return (RongUser) qb.unique();
    }
}
