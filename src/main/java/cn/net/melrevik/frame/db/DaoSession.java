/*
 * Builds the DAOs of one database session and keeps them, one for each entity table. The
 * constructor takes each DaoConfig that the master map holds under a plain DAO class, clones it
 * and sets up its identity scope. It then wraps the clone in the matching Base* DAO and registers
 * that DAO under its entity class. clear() empties every identity scope, and the getters return
 * the same DAO instances for the whole life of the session.
 */
package cn.net.melrevik.frame.db;

import cn.net.melrevik.frame.db.dao.BaseAppGlobalConfigDao;
import cn.net.melrevik.frame.db.dao.BaseFavPluginDao;
import cn.net.melrevik.frame.db.dao.BaseLoginRoleDao;
import cn.net.melrevik.frame.db.dao.BaseLoginUserDao;
import cn.net.melrevik.frame.db.dao.BasePluginCacheDao;
import cn.net.melrevik.frame.db.dao.BasePluginDao;
import cn.net.melrevik.frame.db.dao.BaseRolePluginDao;
import cn.net.melrevik.frame.db.dao.BaseRongGroupInfoDao;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.dao.BaseSchoolDao;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginRole;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.PluginCache;
import cn.net.melrevik.frame.db.pojo.RolePlugin;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.db.pojo.School;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO of each entity for a DaoMaster session. Each table's DAO is the Base* subclass
 * with the app's queries, built from the DaoConfig that DaoMaster registered for the plain DAO.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These configs are this session's own copies, so their identity scopes hold only entities
     * that this session loaded.
     */
    private final DaoConfig appGlobalConfigDaoConfig;
    private final DaoConfig favPluginDaoConfig;
    private final DaoConfig loginRoleDaoConfig;
    private final DaoConfig loginUserDaoConfig;
    private final DaoConfig pluginDaoConfig;
    private final DaoConfig pluginCacheDaoConfig;
    private final DaoConfig rolePluginDaoConfig;
    private final DaoConfig rongGroupInfoDaoConfig;
    private final DaoConfig rongGroupUserDaoConfig;
    private final DaoConfig rongUserDaoConfig;
    private final DaoConfig schoolDaoConfig;

    /**
     * The DAO fields are typed as the Base* subclasses, so callers get those subclasses' methods
     * without casting.
     */
    private final BaseAppGlobalConfigDao appGlobalConfigDao;
    private final BaseFavPluginDao favPluginDao;
    private final BaseLoginRoleDao loginRoleDao;
    private final BaseLoginUserDao loginUserDao;
    private final BasePluginDao pluginDao;
    private final BasePluginCacheDao pluginCacheDao;
    private final BaseRolePluginDao rolePluginDao;
    private final BaseRongGroupInfoDao rongGroupInfoDao;
    private final BaseRongGroupUserDao rongGroupUserDao;
    private final BaseRongUserDao rongUserDao;
    private final BaseSchoolDao schoolDao;

    /**
     * The map is keyed by the plain generated DAO classes. If one of the eleven keys is missing,
     * get returns null and the clone call throws, so the DAO must also be registered in the
     * master.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is needed because initIdentityScope changes the config it is called on.
        // Cloning keeps the shared config in the map untouched for other sessions.
        appGlobalConfigDaoConfig = daoConfigMap.get(AppGlobalConfigDao.class).clone();
        // The type passed in decides whether loaded entities are cached by key for this session;
        // it is the same for all eleven tables.
        appGlobalConfigDaoConfig.initIdentityScope(type);

        favPluginDaoConfig = daoConfigMap.get(FavPluginDao.class).clone();
        favPluginDaoConfig.initIdentityScope(type);

        loginRoleDaoConfig = daoConfigMap.get(LoginRoleDao.class).clone();
        loginRoleDaoConfig.initIdentityScope(type);

        loginUserDaoConfig = daoConfigMap.get(LoginUserDao.class).clone();
        loginUserDaoConfig.initIdentityScope(type);

        pluginDaoConfig = daoConfigMap.get(PluginDao.class).clone();
        pluginDaoConfig.initIdentityScope(type);

        pluginCacheDaoConfig = daoConfigMap.get(PluginCacheDao.class).clone();
        pluginCacheDaoConfig.initIdentityScope(type);

        rolePluginDaoConfig = daoConfigMap.get(RolePluginDao.class).clone();
        rolePluginDaoConfig.initIdentityScope(type);

        rongGroupInfoDaoConfig = daoConfigMap.get(RongGroupInfoDao.class).clone();
        rongGroupInfoDaoConfig.initIdentityScope(type);

        rongGroupUserDaoConfig = daoConfigMap.get(RongGroupUserDao.class).clone();
        rongGroupUserDaoConfig.initIdentityScope(type);

        rongUserDaoConfig = daoConfigMap.get(RongUserDao.class).clone();
        rongUserDaoConfig.initIdentityScope(type);

        schoolDaoConfig = daoConfigMap.get(SchoolDao.class).clone();
        schoolDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config exists. Passing this session lets each DAO
        // reach the session and its sibling DAOs.
        appGlobalConfigDao = new BaseAppGlobalConfigDao(appGlobalConfigDaoConfig, this);
        favPluginDao = new BaseFavPluginDao(favPluginDaoConfig, this);
        loginRoleDao = new BaseLoginRoleDao(loginRoleDaoConfig, this);
        loginUserDao = new BaseLoginUserDao(loginUserDaoConfig, this);
        pluginDao = new BasePluginDao(pluginDaoConfig, this);
        pluginCacheDao = new BasePluginCacheDao(pluginCacheDaoConfig, this);
        rolePluginDao = new BaseRolePluginDao(rolePluginDaoConfig, this);
        rongGroupInfoDao = new BaseRongGroupInfoDao(rongGroupInfoDaoConfig, this);
        rongGroupUserDao = new BaseRongGroupUserDao(rongGroupUserDaoConfig, this);
        rongUserDao = new BaseRongUserDao(rongUserDaoConfig, this);
        schoolDao = new BaseSchoolDao(schoolDaoConfig, this);

        // Registering by entity class lets AbstractDaoSession route generic calls such as
        // insert(entity) or load(Class, key) to the right DAO. An entity class that is not
        // registered here cannot use those calls.
        registerDao(AppGlobalConfig.class, appGlobalConfigDao);
        registerDao(FavPlugin.class, favPluginDao);
        registerDao(LoginRole.class, loginRoleDao);
        registerDao(LoginUser.class, loginUserDao);
        registerDao(Plugin.class, pluginDao);
        registerDao(PluginCache.class, pluginCacheDao);
        registerDao(RolePlugin.class, rolePluginDao);
        registerDao(RongGroupInfo.class, rongGroupInfoDao);
        registerDao(RongGroupUser.class, rongGroupUserDao);
        registerDao(RongUser.class, rongUserDao);
        registerDao(School.class, schoolDao);
    }

    /**
     * Cached entities are forgotten, so the next load of any table reads fresh rows from the
     * database. The DAOs themselves stay in place.
     */
    public void clear() {
        appGlobalConfigDaoConfig.clearIdentityScope();
        favPluginDaoConfig.clearIdentityScope();
        loginRoleDaoConfig.clearIdentityScope();
        loginUserDaoConfig.clearIdentityScope();
        pluginDaoConfig.clearIdentityScope();
        pluginCacheDaoConfig.clearIdentityScope();
        rolePluginDaoConfig.clearIdentityScope();
        rongGroupInfoDaoConfig.clearIdentityScope();
        rongGroupUserDaoConfig.clearIdentityScope();
        rongUserDaoConfig.clearIdentityScope();
        schoolDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single instance built in the constructor; no new DAO is made per
     * call.
     */
    public BaseAppGlobalConfigDao getAppGlobalConfigDao() {
        return appGlobalConfigDao;
    }

    public BaseFavPluginDao getFavPluginDao() {
        return favPluginDao;
    }

    public BaseLoginRoleDao getLoginRoleDao() {
        return loginRoleDao;
    }

    public BaseLoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public BasePluginDao getPluginDao() {
        return pluginDao;
    }

    public BasePluginCacheDao getPluginCacheDao() {
        return pluginCacheDao;
    }

    public BaseRolePluginDao getRolePluginDao() {
        return rolePluginDao;
    }

    public BaseRongGroupInfoDao getRongGroupInfoDao() {
        return rongGroupInfoDao;
    }

    public BaseRongGroupUserDao getRongGroupUserDao() {
        return rongGroupUserDao;
    }

    public BaseRongUserDao getRongUserDao() {
        return rongUserDao;
    }

    public BaseSchoolDao getSchoolDao() {
        return schoolDao;
    }

}
