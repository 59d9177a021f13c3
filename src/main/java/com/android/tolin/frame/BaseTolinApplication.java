/*
 * Base Application that builds the shared framework managers at startup and hands them out to
 * components through getters. Startup work runs only in the process whose name equals the package
 * name. Subclasses supply three abstract hooks: the InitManager that runs first, an optional
 * BaseInterceptParser, and the HTTP options used to build the Volley manager. Stack,
 * network-state, handler and RxJava managers are created eagerly in initManager. Volley, OkHttp,
 * refresh, web plugin, settings and intercept managers are built on first request and then cached
 * in fields. onTerminate releases the handler, thread and network-receiver managers.
 */
package com.android.tolin.frame;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;

import com.android.tolin.frame.i.IBaseTolinApplication;
import com.android.tolin.frame.intercept.BaseInterceptParser;
import com.android.tolin.frame.intercept.InterceptProcessor;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.InitManager;
import com.android.tolin.frame.manager.RefreshManager;
import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.manager.SettingConfigManager;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.network.AbsHttpOptions;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.VolleyManager;
import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.web.WebPluginManager;

public abstract class BaseTolinApplication extends MultiDexApplication implements IBaseTolinApplication {
    /**
     * 界面栈管理
     */
    private AppStackManager appStackManager;
    /**
     * 事件分发管理
     */
    private HandlerManager handlerManager;
    /**
     * 请求管理
     */
    private VolleyManager volleyManager;
    /**
     * okHttp管理
     */
    protected OkHttpManager okHttpManager;
    /**
     * 线程池管理
     */
    private ThreadManager threadManager;
    /**
     * 网络监听管理
     */
    private NetConnectManager netConnectManager;

    private Handler asyncHandler;

    private Handler syncHandler;

    private RxJavaManager rxJavaManager;

    private InitManager initManager;

    /**
     * 数据刷新管理
     */
    private RefreshManager refreshManager;

    private WebPluginManager webPluginManager = null;

    private SettingConfigManager settingConfigManager;

    private InterceptProcessor interceptProcessor;

    /**
     * Manager setup runs before intercept registration, and registration creates the
     * InterceptProcessor on its first use.
     */
    protected void initApp() {
        initManager();
        registerInterceptParser(registerIntercept());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // In a secondary process, such as one named with a ':push' suffix, initApp is skipped.
        // There the eagerly built managers stay null and only the lazily built ones are available.
        if (isCurMainProcess()) {
            initApp();
        }
    }

    @Override
    public void onTerminate() {
        // This runs even when initApp was skipped, in which case getHandlerManager returns null.
        // The thread and network managers are null-checked because each exists only once
        // getThreadManager was called or initManager ran.
        HandlerManager.destroy(getHandlerManager());
        if (threadManager != null) {
            threadManager.shutDownAllNow();
        }
        if (netConnectManager != null) {
            netConnectManager.unregisterReceiver();
        }
        super.onTerminate();
    }

    private void initManager() {
        // registerInitManager must not return null, because init is called on its result straight
        // away. It also runs before any other manager is created.
        initManager = registerInitManager();
        initManager.init();
        appStackManager = AppStackManager.getAppManagerInstance();
        netConnectManager = new NetConnectManager(this);
        handlerManager = new HandlerManager();
        rxJavaManager = new RxJavaManager<>(this);
    }

    public InitManager getInitManager(){
        return initManager;
    }

    public RxJavaManager getRxJavaManager() {
        return rxJavaManager;
    }

    @Override
    public HandlerManager getHandlerManager() {
        return handlerManager;
    }

    @Override
    public ThreadManager getThreadManager() {
        // Every access calls ThreadManager.newInstance and stores the result in the field.
        // onTerminate therefore shuts down whatever the latest call returned.
        threadManager = ThreadManager.newInstance(this);
        return threadManager;
    }

    @Override
    public NetConnectManager getNetConnectManager() {
        return netConnectManager;
    }

    @Override
    public VolleyManager getVolleyManager() {
        // The manager is built once from getHttpOptions, so options returned by later httpOptions
        // calls do not change this cached instance.
        if (volleyManager == null) {
            volleyManager = new VolleyManager(getHttpOptions());
        }
        return volleyManager;
    }

    @Override
    public OkHttpManager getOkHttpManager() {
        if (okHttpManager == null) {
            okHttpManager = OkHttpManager.newInstance(this);
        }
        return okHttpManager;
    }

    @Override
    public RefreshManager getRefreshManager() {
        if (refreshManager == null) {
            refreshManager = RefreshManager.newInstance(this);
        }
        return refreshManager;
    }

    @Override
    public WebPluginManager getWebPluginManager() {
        if (webPluginManager == null) {
            webPluginManager = new WebPluginManager(this);
        }
        return webPluginManager;
    }

    @Override
    public InterceptProcessor getInterceptProcessor() {
        if (interceptProcessor == null) {
            interceptProcessor = new InterceptProcessor(this);
        }
        return interceptProcessor;
    }

    private void registerInterceptParser(BaseInterceptParser baseInterceptParser) {
        // registerIntercept may return null to mean no interception, and then no
        // InterceptProcessor is created here.
        if (baseInterceptParser == null) {
            return;
        }
        getInterceptProcessor().registerInterceptParser(baseInterceptParser);
    }

    protected abstract InitManager registerInitManager();

    protected abstract BaseInterceptParser registerIntercept();

    protected abstract AbsHttpOptions httpOptions();

    public AbsHttpOptions getHttpOptions() {
        return httpOptions();
    }

    @Override
    public SettingConfigManager getSettingConfigManager() {
        if (settingConfigManager == null) {
            settingConfigManager = SettingConfigManager.newInstance(this);
        }
        return settingConfigManager;
    }

    @Override
    public AppStackManager getAppStackManager() {
        return appStackManager;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getCurProcessName() {
        // Matches this process's pid against the running processes and logs each entry. It returns
        // an empty string when no entry matches, which makes isCurMainProcess false.
        int pid = getCurProcessPid();
        LoggerUtils.d(getTag(),"当前应用:Pid----->" + pid);
        ActivityManager anManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess:anManager.getRunningAppProcesses()) {
            LoggerUtils.d(getTag(),"进程名称----->" + appProcess.processName + "--" + "pid:" + appProcess.pid);
            if(appProcess.pid == pid){
                return appProcess.processName;
            }
        }
        return "";
    }

    @Override
    public int getCurProcessPid() {
        return android.os.Process.myPid();
    }

    @Override
    public boolean isCurMainProcess() {
        // The main process is the one whose name equals the package name exactly:
        // 'com.example.app' matches, but 'com.example.app:push' does not.
        String packageName = AppPackageUtils.getAppPackageName(this);
        return packageName.equals(getCurProcessName());
    }

    @Override
    public void execuAsyncTask(ThreadManager.IThread thread, Runnable task) {
        getThreadManager().addAsyncTask(thread,task);
    }

}
