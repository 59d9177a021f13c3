/*
 * Static helpers that reach app-wide objects by casting a Context's application context to
 * FrameApplication, then reading its global or local config, activity stack manager or the shared
 * database session. Every Context-taking method assumes the application object is a
 * FrameApplication; otherwise the cast throws ClassCastException.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.init.GreenDaoInit;

import com.android.tolin.frame.manager.AppStackManager;

/**
 * 工具
 */
public class AppUtils {
    /**
     * 转为Application
     *
     * @param context
     */
    public static FrameApplication content2Application(Context context) {
        return (FrameApplication) context.getApplicationContext();
    }

    ///////////////////////////////////////////////APP配置信息///////////////////////////////////////////////

    /**
     * 获取全局配置
     *
     * @param context
     */
    public static GlobalIConfig getGlobalConfig(Context context) {
        return ((FrameApplication) context.getApplicationContext()).getGlobalConfig();
    }

    /**
     * 获取局部配置
     *
     * @param context
     */
    public static ILocalIConfig getLocalConfig(Context context) {
        return ((FrameApplication) context.getApplicationContext()).getLocalConfig();
    }

    /**
     * 获取sql操作接口
     */
    public static DaoSession getSqlDaoSession() {
        // Unlike the other accessors it needs no Context and reads the session from GreenDaoInit's
        // static accessor.
        return GreenDaoInit.getDaoSession();
    }

    /**
     * Falls back to "0" when any step of the config chain throws; a missing global config, for
     * example, raises NullPointerException, which is caught and yields "0". A null id returned by
     * the config is passed through as is, since only exceptions trigger the fallback.
     */
    public static String getAppGroupId(Context context) {
        String id = "0";
        try {
            id = getGlobalConfig(context).getAppGlobalConfig().getAppGroupId();
        } catch (Exception ex) {
            ex.printStackTrace();
            id = "0";
        }
        return id;
    }

    public static AppStackManager getActivityStack(Context context) {
        return ((FrameApplication) context.getApplicationContext()).getAppStackManager();
    }
}
