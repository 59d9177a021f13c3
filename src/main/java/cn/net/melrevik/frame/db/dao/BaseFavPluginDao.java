/*
 * Manages a user's favourite (fav) plugins, stored as FavPlugin rows carrying plugin id, user id
 * and role, and joins them with the Plugin and RolePlugin tables through the session's other DAOs.
 * Rows with a role but a null user id act as templates that initUserFavPluginsFromFrame copies for
 * the logged-in user. save decides between insert and update by looking for a row with the same
 * plugin and user, and update then copies that row's id onto the given entity, so the pair works
 * as an upsert. Both listing queries leave out plugins whose type is "1", and queryFavPlugins also
 * drops plugins flagged deprecated.
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.bean.FavPluginBean;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.FavPluginDao;
import cn.net.melrevik.frame.db.PluginDao;
import cn.net.melrevik.frame.db.RolePluginDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RolePlugin;
import cn.net.melrevik.frame.db.pojo.RongUser;

import com.android.tolin.frame.utils.SerializableUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <b>功能描述：</b>用户常用插件查询操作集<br>
 */
public class BaseFavPluginDao extends FavPluginDao implements IDao {


    public BaseFavPluginDao(DaoConfig config) {
        super(config);
    }

    public BaseFavPluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 查询未下载过的常用应用<br>
     *
     * @param loginUser 登陆用户
     * @return
     */
    public List<FavPluginBean> queryUnusedFavPlugins(@NonNull RongUser loginUser) throws Exception {
        // 查询出已下载过的应用
        QueryBuilder<Plugin> jb = getDaoSession().getPluginDao().queryBuilder();
        // Inner join with RolePlugin filtered on this user's id, so only plugins bound to the user
        // through a RolePlugin row come back.
        jb.join(PluginDao.Properties.PluginId, RolePlugin.class, RolePluginDao.Properties.PluginId).where(
                RolePluginDao.Properties.UserId.eq(loginUser.getUserId())
        ); // 这里组织一个关联，取出有用户绑定的插件
        // Plugins of type "1" are left out of the choice list.
        jb.where(PluginDao.Properties.Type.notEq("1"));
        List<Plugin> list = jb.list();
        List<FavPluginBean> favPlugins = new ArrayList<>();
        // 查询出未收藏内容
        for (int i = 0; i < list.size(); i++) {
            Plugin plugin = list.get(i);
            // Each plugin is wrapped in a new, unsaved FavPlugin and bean for this user; nothing
            // is written to the table here.
            FavPluginBean favPluginBean = new FavPluginBean();
            FavPlugin favPlugin = new FavPlugin();
            favPlugin.setUserId(loginUser.getUserId());
            favPlugin.setPluginId(plugin.getPluginId());
            favPlugin.setRole(loginUser.getRole());
            favPlugin.setPlugin(plugin);
            favPluginBean.setFavPlugin(favPlugin);
            favPlugins.add(favPluginBean);
            // One count query per plugin: the bean is marked selected when the user already has a
            // fav row for this plugin, otherwise its flag is left untouched.
            if (hasUserFavPlugin(loginUser, plugin.getPluginId())) {//判断当前应用是否被选中
                favPluginBean.setSelected(Boolean.TRUE);
            }
        }
        return favPlugins;
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 查询常用插件<br>
     *
     * @param loginUser 登陆用户
     * @param sortType  排序方式(升序/降序) [asc,ASC]
     * @return
     */
    public List<FavPluginBean> queryFavPlugins(@NonNull RongUser loginUser, @NonNull String sortType) throws Exception {
        List<FavPluginBean> beans = new ArrayList<>();

        // Restricted to the user's role and user id, then joined with Plugin so type "1" plugins
        // can be excluded.
        QueryBuilder<FavPlugin> jb = queryBuilder(loginUser);
        jb.join(FavPluginDao.Properties.PluginId, Plugin.class, PluginDao.Properties.PluginId)
                .where(PluginDao.Properties.Type.notEq("1"));
        // 排序
        if ("ASC".equals(sortType.toUpperCase())) {
            jb.orderAsc(FavPluginDao.Properties.Position);
        } else {
            // Any sortType other than asc in some letter case, such as "desc" or any other text,
            // sorts by position descending.
            jb.orderDesc(FavPluginDao.Properties.Position);
        }
        List<FavPlugin> plugins = jb.list();
        // 查询过期插件
        BasePluginDao pluginDao = getDaoSession().getPluginDao();
        // 补充插件信息，并过滤已删除表
        for (FavPlugin favPlugin : plugins) {
            if (null == favPlugin) {
                continue;
            }
            String pId = favPlugin.getPluginId();
            // Deprecated plugins are dropped from the result only; their fav rows stay in the
            // table.
            if (pluginDao.isDeprecated(pId)) {// 表示过期，为true，排出
                continue;
            }
            // The full Plugin row is looked up by id and attached so callers can read its fields
            // from the fav entity.
            Plugin plugin = pluginDao.queryPlugin(pId);
            favPlugin.setPlugin(plugin);
            FavPluginBean bean = new FavPluginBean();
            bean.setFavPlugin(favPlugin);
            // Beans from this list start unselected, unlike those built in queryUnusedFavPlugins.
            bean.setSelected(false);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 查询用户常用插件<br>
     * <b>参 数：</b> @param loginUser 当前登陆用户
     * <b>参 数：</b> @return
     */
    public boolean hasUserFavPlugin(@NonNull RongUser loginUser, @NonNull String pluginId) {
        QueryBuilder<FavPlugin> jb = queryBuilder();
        jb.where(
                FavPluginDao.Properties.PluginId.eq(pluginId), // id
                FavPluginDao.Properties.UserId.eq(loginUser.getUserId()));
        // Matches plugin id and user id but not role, so a row for the same user under another
        // role also counts.
        return 0 < jb.count();
    }

    public boolean hasUserFavPlugin(@NonNull FavPlugin favPlugin) {
        QueryBuilder<FavPlugin> jb = queryBuilder();
        jb.where(
                FavPluginDao.Properties.PluginId.eq(favPlugin.getPluginId()), // id
                FavPluginDao.Properties.UserId.eq(favPlugin.getUserId()));
        // Same test with the ids taken from the entity; save and initUserFavPluginsFromFrame use
        // it to avoid a second row for a plugin and user pair.
        return 0 < jb.count();
    }


    public boolean hasUserFavPlugin(@NonNull RongUser loginUser) {
        // True when any fav row matches the user's role and id.
        QueryBuilder<FavPlugin> jb = queryBuilder(loginUser);
        return 0 < jb.count();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 通过用户角色下来框架推荐插件自动初始化用户常用插件<br>
     * <b>参 数：</b> @param loginUser
     */
    public void initUserFavPluginsFromFrame(@NonNull final RongUser loginUser) throws Exception {
        // All copies happen in one transaction; the RuntimeException thrown inside rolls back the
        // inserts made so far and propagates out of this method.
        getDaoSession().runInTx(new Runnable() {// 开启事务
            @Override
            public void run() {
                String role = loginUser.getRole();//角色
                QueryBuilder<FavPlugin> qb = queryBuilder();
                // Templates are rows with the user's role and no user id.
                List<FavPlugin> favPlugins = qb.where(FavPluginDao.Properties.Role.eq(role), FavPluginDao.Properties.UserId.isNull()).build().list();
                for (FavPlugin favPlugin : favPlugins) {
                    if (null == favPlugin) {
                        continue;
                    }
                    try {
                        // Works on a serialized copy so the template entity object is left as it
                        // is, and the id is cleared so the copy is not written under the
                        // template's id.
                        FavPlugin temp = SerializableUtils.clone(favPlugin);
                        temp.setId(null);
                        temp.setDef(1);
                        temp.setUserId(loginUser.getUserId());
                        temp.setRole(temp.getRole());
                        // Plugins the user already has are skipped, so running this again does not
                        // duplicate rows.
                        if (!hasUserFavPlugin(temp)) {  // 如果不存在则保存
                            insert(temp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Wrapped because Runnable.run cannot throw checked exceptions, and so
                        // that runInTx sees the failure.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    public void saveFavPlugin(List<FavPlugin> favPluginBeans) throws Exception {
        for (FavPlugin favPlugin : favPluginBeans) {
            if (null == favPlugin) {
                continue;
            }
            // Each entry goes through save, so existing pairs are updated and new ones inserted;
            // the entries are not written in one transaction.
            save(favPlugin);//收藏插件
        }
    }

    public void delete(@NonNull RongUser loginUser, FavPlugin favPlugin) {
        // Matches role, user id and plugin id; unique returns null for no match and fails if more
        // than one row matches.
        QueryBuilder<FavPlugin> jb = queryBuilder(loginUser);
        // 查找插件id
        jb.where(FavPluginDao.Properties.PluginId.eq(favPlugin.getPluginId()));
        FavPlugin temp = jb.unique();
        if (null != temp) {
            // Deletes the stored row, not the argument, so the argument does not need to carry an
            // id.
            delete(temp);
        }
    }

    @Override
    public void save(FavPlugin pojo) {
        // The decision looks only at plugin id and user id, not role.
        if (hasUserFavPlugin(pojo)) {//且如果存在记录则更新
            update(pojo);
        } else {
            insert(pojo);//判断如果当前已经收藏，则更新收藏，否则提供收藏操作
        }
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 初始化用户常用应用<br>
     * <b>参 数：</b> @param favPlugins
     */
    public void insertFrameFavPlugin(List<FavPlugin> favPlugins) throws Exception {
        // Every existing fav row is removed first, templates and user rows alike, before the given
        // list is inserted as is.
        clearDefaultFavPlugin();//清空的应用

        for (FavPlugin fp : favPlugins) {
            if (null == fp) {
                continue;
            }
            insert(fp);
        }
    }

    @Override
    public void update(FavPlugin favPlugin) {
        //原始的应用
        QueryBuilder<FavPlugin> jb = queryBuilder();
        // 查找插件id
        jb.where(FavPluginDao.Properties.PluginId.eq(favPlugin.getPluginId()),
                FavPluginDao.Properties.UserId.eq(favPlugin.getUserId()));
        // The stored row for this plugin and user; its id is copied onto the argument so the
        // UPDATE targets that row, which requires such a row to exist, as save checks before
        // calling.
        FavPlugin temp = jb.unique();

        favPlugin.setId(temp.getId());
        super.update(favPlugin);
    }

    public List<FavPlugin> getFavPluginList(@NonNull RongUser loginUser) {
        QueryBuilder<FavPlugin> jb = queryBuilder(loginUser);
        return jb.list();
    }


    /**
     * =====================================================================================================================
     * <b>描 述：</b> 清空用户有的常用应用<br>
     */
    public void clearDefaultFavPlugin() {
        // The query has no filter, so it lists every row in the table and each is deleted one at a
        // time.
        List<FavPlugin> favPlugins = queryBuilder().list();
        for (FavPlugin favPlugin : favPlugins) {
            if (null == favPlugin) {
                continue;
            }
            delete(favPlugin);
        }
    }

    //-------------------------------------
    // Private
    //-------------------------------------
    private QueryBuilder<FavPlugin> queryBuilder(@NonNull RongUser loginUser) {
        // Shared filter for one user: both role and user id must match.
        return queryBuilder().where(
                FavPluginDao.Properties.Role.eq(loginUser.getRole()),
                FavPluginDao.Properties.UserId.eq(loginUser.getUserId()));
    }
}
