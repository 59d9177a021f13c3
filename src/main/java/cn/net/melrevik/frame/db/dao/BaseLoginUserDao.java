/*
 * Holds the logged-in user record and resolves it to a full RongUser through the session's other
 * DAOs. The table is read as if it held at most one row: getLoginUser takes the unique row with no
 * filter and attaches the RongUser found for that user id and the given role. clearLoginUserInfo
 * empties the login role table and this table together inside one transaction.
 */
package cn.net.melrevik.frame.db.dao;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.LoginUserDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <b>功能描述：</b>用户登陆表<br>
 */
public class BaseLoginUserDao extends LoginUserDao implements IDao {

    public BaseLoginUserDao(DaoConfig config) {
        super(config);
    }

    public BaseLoginUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /*****************************************
     * Functional
     ******************************************/

    public void clearLoginUserInfo() throws Exception {
        // 删除当前登陆用户信息
        getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Both deletes run in one transaction, so a failure cannot leave one table cleared
                // and the other not.
                getDaoSession().getLoginRoleDao().deleteAll();
                deleteAll();
            }
        });
    }


    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }


    /******************************************
     * query data
     ******************************************/

    /**
     * =====================================================================================================================
     *
     * @param loginUser
     * @return Ture: 存在, False: 不存在
     */
    public boolean hasLoginUser(RongUser loginUser) {
        QueryBuilder<LoginUser> jb = queryBuilder();
        // Only the user id is compared; role plays no part.
        jb.where(LoginUserDao.Properties.UserId.eq(loginUser.getUserId()));//对登陆用户的ID进行比对
        return 0 < jb.count();
    }


    /**
     * =====================================================================================================================
     * <b>描 述：</b> 获取(加载)登陆用户信息<br>
     * <b>参 数：</b> @return
     */
    public LoginUser getLoginUser(String role) {
        // 获取登陆用户信息
        LoginUser loginUser = queryBuilder().unique();
        // With no filter, an empty table gives null here, and more than one row would make unique
        // fail.
        if (loginUser == null) {
            return null;
        }
        // 通过用户的userId+role 获取 用户实体 RongUser
        RongUser rongUser = getDaoSession().getRongUserDao().query(loginUser.getUserId(), role);
        // Whatever the RongUser lookup returns for this userId and role is attached as is.
        loginUser.setLoginUser(rongUser);
        return loginUser;
    }
}
