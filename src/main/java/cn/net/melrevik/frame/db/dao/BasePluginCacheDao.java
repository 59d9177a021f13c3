/*
 * Tracks local cache records for plugins, one row per plugin id, and answers state questions by
 * combining those rows with the Plugin table and the file system. isDownload and isSetup check
 * whether the recorded archive path and unzip folder exist on disk, and isUpdate compares the
 * plugin's version in the Plugin table with the cached version. isRun is true only with a cache
 * row, no pending update and the setup-complete state. Lookups by plugin id go through
 * queryBuilder(pluginId), and both delete overloads read the stored row by plugin id and delete
 * that row.
 */
package cn.net.melrevik.frame.db.dao;

import android.support.annotation.NonNull;

import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.PluginCacheDao;
import cn.net.melrevik.frame.db.dao.interfaces.IDao;
import cn.net.melrevik.frame.db.pojo.PluginCache;

import com.android.tolin.frame.utils.FileUtils;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * <b>功能描述：</b>负责缓存管理插件Dao<br>
 */
public class BasePluginCacheDao extends PluginCacheDao implements IDao {


    public BasePluginCacheDao(DaoConfig config) {
        super(config);
    }

    public BasePluginCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    @Override
    public DaoSession getDaoSession() {
        return (DaoSession) getSession();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 判断是否可以运行<br>
     *
     * @param pluginId
     * @return
     */
    public boolean isRun(String pluginId) {
        // Example: a row in state PLUGIN_SETUP_COMPLETE whose cached version equals the Plugin
        // version gives true; a missing row, a version mismatch or any other state gives false.
        boolean bool = false;
        PluginCache pc = queryPluginCache(pluginId);
        if (null != pc) {
            if (!isUpdate(pluginId)) {
                int state = pc.getState();
                if (state == PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE
                        .getValue()) {
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 是否已经下载<br>
     *
     * @param pluginId
     * @return
     */
    public boolean isDownload(@NonNull String pluginId) {
        // 检查下载
        PluginCache pc = queryPluginCache(pluginId);
        // No cache row gives an empty path in place of null before the file check.
        String savePath = (null == pc) ? "" : pc.getSavePath();
        return FileUtils.isFileExist(savePath);
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 是否已经安装<br>
     *
     * @param pluginId
     * @return
     */
    public boolean isSetup(@NonNull String pluginId) {
        PluginCache pc = queryPluginCache(pluginId);
        // Same pattern with the unzip folder and a folder check.
        String unZipPath = (null == pc) ? "" : pc.getUnZipPath();
        return FileUtils.isFolderExist(unZipPath);
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 是否有最新更新（服务器中插件的版本 和 本地服务器缓存插件版本）<br>
     *
     * @param pluginId 插件id
     * @return
     */
    public boolean isUpdate(@NonNull String pluginId) {
        // No cache row counts as needing an update, which in turn makes isRun false.
        if (!hasPluginCache(pluginId)) {
            return true;
        }
        // Concatenating with "" turns the version into text whatever its type; for example version
        // 3 becomes "3". If the version is a null reference it becomes "null".
        String lv = "" + getDaoSession().getPluginDao().queryPlugin(pluginId).getVersion();
        String sv = queryPluginCacheVersion(pluginId);
        // Only the Plugin side is trimmed and the cached version is compared exactly as stored, so
        // "3" against "3" means no update.
        return !lv.trim().equals(sv);
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 查询的插件的最新版本<br>
     *
     * @param pluginId
     * @return
     */
    public String queryPluginCacheVersion(@NonNull String pluginId) {
        PluginCache pc = queryPluginCache(pluginId);
        return (null == pc) ? "" : pc.getCacheVersion();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 是否有插件缓存（插件管理信息）<br>
     *
     * @param pluginId
     * @return
     */
    public boolean hasPluginCache(@NonNull String pluginId) {
        QueryBuilder<PluginCache> jb = queryBuilder(pluginId);
        // True when at least one cache row has this plugin id.
        return 0 < jb.count();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 获取插件的管理信息（插件缓存信息）<br>
     *
     * @param downId 插件下载id
     * @return
     */
    public PluginCache queryPluginCache(@NonNull long downId) {
        // Looks up by download id instead of plugin id; unique fails if two rows share the same
        // download id.
        QueryBuilder<PluginCache> jb = queryBuilder();
        jb.where(
                PluginCacheDao.Properties.DownId.eq(downId)
        );
        return jb.unique();
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 获取插件的管理信息（插件缓存信息）<br>
     *
     * @param pluginId 插件id
     * @return
     */
    public PluginCache queryPluginCache(@NonNull String pluginId) {
        QueryBuilder<PluginCache> jb = queryBuilder(pluginId);
        return jb.unique();
    }

    /**
     * =====================================================================================================================
     *
     * @param pluginCache
     */
    @Override
    public void delete(PluginCache pluginCache) {
        // A null argument and a plugin id with no stored row both return quietly.
        if (null == pluginCache) {
            return;
        }
        PluginCache temp = queryPluginCache(pluginCache.getPluginId());
        if (null == temp) {
            return;
        }
        // The row read from the table is deleted, so the argument's own id does not matter.
        super.delete(temp);
    }

    public void delete(@NonNull String pluginId) {
        PluginCache pluginCache = queryPluginCache(pluginId);
        if (null == pluginCache) {
            return;
        }
        // Calls super.delete directly because the row was just read, skipping the second lookup in
        // the overridden delete.
        super.delete(pluginCache);
    }

    /**
     * =====================================================================================================================
     * <b>描 述：</b> 根据插件id查询builder<br>
     *
     * @param pluginId
     * @return
     */
    public QueryBuilder<PluginCache> queryBuilder(@NonNull String pluginId) {
        // Public so callers can add more conditions to the plugin id filter before running it.
        QueryBuilder<PluginCache> jb = queryBuilder();
        jb.where(
                PluginCacheDao.Properties.PluginId.eq(pluginId)
        );
        return jb;
    }
}
