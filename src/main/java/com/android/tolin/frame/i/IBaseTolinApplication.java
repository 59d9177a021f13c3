/*
 * Declares what the framework application provides: its process name, its pid and whether it is
 * the main process, a Context, and shared managers for Volley, OkHttp, NetConnectManager,
 * handlers, threads, interception, refresh, web plugins, the activity stack and settings.
 */
package com.android.tolin.frame.i;

import android.content.Context;

import com.android.tolin.frame.intercept.InterceptProcessor;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.RefreshManager;
import com.android.tolin.frame.manager.SettingConfigManager;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.VolleyManager;
import com.android.tolin.frame.web.WebPluginManager;

public interface IBaseTolinApplication {
    boolean isCurMainProcess();

    String getTag();

    VolleyManager getVolleyManager();

    HandlerManager getHandlerManager();

    InterceptProcessor getInterceptProcessor();

    RefreshManager getRefreshManager();

    WebPluginManager getWebPluginManager();

    AppStackManager getAppStackManager();

    SettingConfigManager getSettingConfigManager();

    OkHttpManager getOkHttpManager();

    NetConnectManager getNetConnectManager();

    String getCurProcessName();

    int getCurProcessPid();

    ThreadManager getThreadManager();

    /**
     * Takes a ThreadManager.IThread together with the Runnable; how the two combine is left to the
     * implementation.
     */
    void execuAsyncTask(ThreadManager.IThread iThread, Runnable runnable);

    Context getContext();
}
