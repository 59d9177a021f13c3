/*
 * Stores plugin metadata rows identified by a plugin id string that is separate from the numeric
 * primary key. save upserts: hasPlugin checks for a row with the same plugin id, the overridden
 * getKey looks that row up to find its numeric key, and update then rewrites it. saveRun applies
 * save to a whole list in one transaction, and the lookups other DAOs use, such as queryPlugin and
 * isDeprecated, filter through the private queryBuilder(pluginId).
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.PluginDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.Plugin;

import java.util.List;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <b>类描述：</b>插件管理表<br>
 */
public class BasePluginDao extends PluginDao implements IDao {

    public BasePluginDao(DaoConfig config) {
        super(config);
    }

    public BasePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }


    /* 判断是否已经存在 */
    public boolean hasPlugin(@NonNull Plugin plugin) {
        QueryBuilder<Plugin> qb = queryBuilder();
        qb.where(
                PluginDao.Properties.PluginId.eq(plugin.getPluginId())
        );
        // True when any row has this plugin id.
        return 0 < qb.count();
    }

    @Override
    public Long getKey(Plugin entity) {
        // The key comes from the stored row with the same plugin id, not from the passed object,
        // so an incoming entity with no id still resolves to its row's key.
        entity = queryBuilder().where(
                PluginDao.Properties.PluginId.eq(entity.getPluginId())
        ).unique();
        return super.getKey(entity);
    }

    @Override
    public void save(@NonNull Plugin plugin) {
        if (hasPlugin(plugin)) {
            // Copying the stored key onto the argument makes update overwrite the existing row.
            plugin.setId(getKey(plugin));
            update(plugin);
        } else {
            insert(plugin);
        }
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 保存插件信息操作<br>
     *
     * @param pluginList
     */
    public void saveRun(@NonNull final List<? extends Plugin> pluginList) {
        // One transaction for the whole list, so an exception from any save rolls back the saves
        // before it.
        getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pluginList.size(); i++) {
                    Plugin plugin = pluginList.get(i);
                    // Null entries are skipped.
                    if (null != plugin) {
                        save(plugin);
                    }
                }
            }
        });
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 判断插件是否已经过期<br>
     *
     * @param pluginId 插件id
     * @return
     */
    public boolean isDeprecated(@NonNull String pluginId) {
        QueryBuilder<Plugin> jb = queryBuilder(pluginId);
        // Adds Deprecated equal to 1 to the plugin id filter; both conditions must hold for the
        // count to be non-zero.
        jb.where(PluginDao.Properties.Deprecated.eq(1));
        return 0 < jb.count();
    }

    /**
     * 查询插件信息
     */
    public Plugin queryPlugin(@NonNull String pluginId) {
        QueryBuilder<Plugin> jb = queryBuilder(pluginId);
        // null when no row has this id; unique fails if several do.
        return jb.unique();
    }


    /**
     * =====================================================================================================================
     * <b>描 述：</b> 查询类型不为type的插件<br>
     *
     * @param
     * @return 返回该插件信息
     */
    public Plugin queryNotEqTypePlugin(@NonNull String pluginId, String type) {
        QueryBuilder<Plugin> jb = queryBuilder();
        // A row is returned only if it has this plugin id and a type other than the given one.
        jb.where(
                PluginDao.Properties.PluginId.eq(pluginId),
                PluginDao.Properties.Type.notEq(type)
        );
        return jb.unique();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 根据pluginID构建查询Builder<br>
     * <b>参 数：</b> @return
     */
    private QueryBuilder<Plugin> queryBuilder(@NonNull String pluginId) {
        // A fresh builder on each call, so conditions callers add do not carry over to later
        // queries.
        QueryBuilder<Plugin> qb = queryBuilder();
        qb.where(
                PluginDao.Properties.PluginId.eq(pluginId)
        );
        return qb;
    }


}
