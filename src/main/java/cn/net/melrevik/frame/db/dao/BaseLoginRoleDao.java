/*
 * Stores login roles with one row per user id and role pair; save finds the existing row with
 * query and either inserts the entity or rewrites that row.
 */
package cn.net.melrevik.frame.db.dao;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.LoginRoleDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.LoginRole;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <b>功能描述：</b>登陆角色表<br>
 */
public class BaseLoginRoleDao extends LoginRoleDao implements IDao {

    public BaseLoginRoleDao(DaoConfig config) {
        super(config);
    }

    public BaseLoginRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }


    @Override
    public void save(LoginRole pojo) {
        LoginRole temp = query(pojo.getUserId(), pojo.getRole());
        if (null == temp) {
            insert(pojo);
        } else {
            // Taking the stored id makes update overwrite the existing row whatever id the
            // caller's object had.
            pojo.setId(temp.getId());
            update(pojo);
        }
    }

    public LoginRole query(String userId, String role) {
        QueryBuilder<LoginRole> jb = queryBuilder();
        jb.where(
                LoginRoleDao.Properties.Role.eq(role), LoginRoleDao.Properties.UserId.eq(userId)
        );
        // Returns null when nothing matches; more than one match makes unique fail.
        return jb.unique();
    }
}
