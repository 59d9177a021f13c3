/*
 * Application class that drives startup. It reads the debug flag from a string resource. Then,
 * only in the main process, it sets up logging, the database, hot fix, the global config and
 * third-party SDKs in a fixed order. It also supplies the HTTP options that sign each request, the
 * Weex config and init manager, and a UI-event interceptor that opens login when the global config
 * requires it. Global and local configs are created lazily and can be rebuilt together through
 * reInitConfig.
 */
package cn.net.melrevik.frame;

import android.app.Activity;
import android.view.MotionEvent;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.fragment.FavoriteFragment;
import cn.net.melrevik.frame.i.IBaseApplication;
import cn.net.melrevik.frame.init.AppServiceInit;
import cn.net.melrevik.frame.init.GeTuiInit;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.init.HotFixInit;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.init.UMengInit;
import cn.net.melrevik.frame.utils.CPAConfigConstant;
import cn.net.melrevik.frame.utils.EncryptUtils;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.TencentBuglyUtils;
import cn.net.melrevik.frame2.config.WeexAppConfig;
import cn.net.melrevik.frame2.init.AppInitManager;

import com.android.tolin.frame.intercept.BaseEventIntercept;
import com.android.tolin.frame.intercept.BaseInterceptParser;
import com.android.tolin.frame.intercept.UIEventIntercept;
import com.android.tolin.frame.network.AbsHttpOptions;
import com.android.tolin.frame.network.Certificate;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.android.tolin.weex.WeexConfig;
import com.android.tolin.weex.manager.WeexInitManager;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Map;

public class FrameApplication extends BaseTolinWeexApplication implements IBaseApplication {

    /**
     * Static so that BaseActivity's debug alert and the logging flags can read it; it is assigned
     * at the start of onCreate, before any of the init code runs.
     */
    public static boolean isDebug = false;
    private AppServiceInit appServiceInit = null;
    private GlobalIConfig globalConfig = null;
    private ILocalIConfig localConfig = null;

    @Override
    protected AbsHttpOptions httpOptions() {
        return new AbsHttpOptions() {
            @Override
            public Map<String, String> getHeaders() {
                // Each request starts from the default headers and gains three signing values.
                Map<String, String> defaultHeader = getDefaultHeader();

                long timestamp = System.currentTimeMillis();
                // The value lies in 0..10,000,000 inclusive; for example, Math.random() =
                // 0.12345678 gives round(1234567.8) = 1234568.
                long randomNumber = Math.round(Math.random() * 10000000);
                defaultHeader.put("Times_Stamp", "" + timestamp);
                defaultHeader.put("Random_Num", "" + randomNumber);
                try {
                    // The digest uses the same random number and timestamp placed in the headers
                    // above; if hashing throws, the request still carries the other headers but no
                    // Data_SHA.
                    String encrypt = EncryptUtils.getSHA(getApplicationContext(), "" + randomNumber, timestamp);
                    defaultHeader.put("Data_SHA", encrypt);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return defaultHeader;
            }

            @Override
            public Certificate importPrivateKey() {
                // No client key or custom trust certificate is supplied here.
                return null;
            }

            @Override
            public Certificate importTrustCertificate() {
                return null;
            }

            @Override
            public String importTrustCertificateString() {
                return null;
            }
        };
    }

    @Override
    public WeexConfig getWeexConfig() {
        return new WeexAppConfig(this);
    }

    @Override
    protected WeexInitManager registerInitManager() {
        return new AppInitManager(this);
    }

    @Override
    protected BaseInterceptParser registerIntercept() {
        return new BaseInterceptParser() {
            @Override
            public boolean handleInterceptAction(BaseEventIntercept eventIntercept) {
                // Only UI events are examined; any other intercept type returns false.
                if (eventIntercept instanceof UIEventIntercept) {
                    UIEventIntercept uiIntercept = (UIEventIntercept) eventIntercept;
                    MotionEvent event = uiIntercept.getEvent();
                    Activity activity = uiIntercept.getActivity();

                    // On MainActivity each intercepted touch first clears FavoriteFragment's
                    // selection state, whether or not login is required.
                    if (activity instanceof MainActivity) {
                        FavoriteFragment.clearSelectState(event);
                    }

                    boolean mustLogin = false;
                    // If reading the config throws, mustLogin stays false and the event passes
                    // through with false.
                    try{
                        mustLogin = getGlobalConfig().isMustLogin();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (!mustLogin) {
                        return false;
                    }

                    // When not logged in, the login screen is started and true is returned;
                    // logged-in users fall through to false.
                    if (!LoginUtils.isLogin(activity)) {
                        activity.startActivity(LoginUtils.login(activity));
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Override
    public void onCreate() {
        // Debug mode needs the resource to read exactly "1" after trimming; any other value leaves
        // isDebug false.
        String debugStr = getString(R.string.debug_model);
        if ("1".equals(debugStr.trim())) {
            isDebug = true;
        }
        super.onCreate();

        // Everything in this block runs only in the main process, so in other processes of the app
        // appServiceInit stays null.
        if (isCurMainProcess()) { // 只在主进程内运行
            // 初始化log
            LoggerUtils.isDebug = CPAConfigConstant.isDebug = isDebug;
            // 初始化数据库
            new GreenDaoInit(this).init();
            // 初始化热修复
            new HotFixInit(this).initHotfix();
            // 初始化全局配置
            try {
                // A failure is logged and startup continues with whatever config state exists.
                getGlobalConfig().initGlobalConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 在主进程中初始化
            new UMengInit(this).init();
            // 初始化融云
            RongInit.newInstance(this).init();
            // 初始化个推
            new GeTuiInit(this).init();
            //　初始化腾讯Bugly配置
            TencentBuglyUtils.getInstance(getApplicationContext()).initCrashReport("YOUR_BUGLY_APP_ID", isDebug);
            // 初始化Fresco工具
            Fresco.initialize(this);
            // 初始化应用服务
            appServiceInit = new AppServiceInit(this);
        }

    }

    @Override
    public void onTerminate() {
        // appServiceInit is null outside the main process, hence the check.
        if (appServiceInit != null) {
            appServiceInit.onDestory();
        }
        super.onTerminate();
    }

    public AppServiceInit getAppServiceInit() {
        return appServiceInit;
    }

    @Override
    public GlobalIConfig getGlobalConfig() {
        // Created on first use and reused until reInitConfig clears it.
        if (globalConfig == null) {
            globalConfig = new GlobalIConfig(this);
        }
        return globalConfig;
    }

    @Override
    public ILocalIConfig getLocalConfig() {
        if (localConfig == null) {
            // The local config is built on top of the global one, so getGlobalConfig creates that
            // first if needed.
            localConfig = new ILocalIConfig(this, getGlobalConfig());
        }
        return localConfig;
    }

    /**
     * 重新创建全局配置与本地配置
     */
    public void reInitConfig(){
        // Both fields are cleared before rebuilding. Rebuilding global before local makes the new
        // local config wrap the new global config rather than the old one.
        globalConfig = null;
        localConfig = null;

        getGlobalConfig();
        getLocalConfig();
    }

}
