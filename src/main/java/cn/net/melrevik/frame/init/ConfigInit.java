/*
 * Drives application configuration through a GlobalIConfig and an ILocalIConfig built from it.
 * init loads the global config and then prepares the bundled frame plugin. updateFrame unzips the
 * default plugin on first use, refreshes the global config, and then updates the frame plugin,
 * reporting results to an Integer observer. The static getGconfig reads the current app config
 * through the FrameApplication.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ConfigInit {

    private final Context context;

    private final GlobalIConfig globalConfig;

    private final ILocalIConfig localConfig;

    public ConfigInit(Context context) {
        this.context = context;
        this.globalConfig = new GlobalIConfig(context);
        // The local config is built on top of the global one, so the global config must be created
        // first. The application context must be a FrameApplication.
        this.localConfig = new ILocalIConfig((FrameApplication) context.getApplicationContext(), globalConfig);
    }

    /**
     * A failure in the global config is swallowed inside initGlobalConfig, so the plugin step
     * still runs. Only an exception from the plugin step reaches the caller.
     */
    public void init() throws Exception {
        this.initGlobalConfig();

        this.initAssetsFramePlugin();

    }

    public void updateFrame(Observer<Integer> observer) {
        try {
            // The flag defaults to false, so the first run (no stored value) unzips the default
            // plugin. This class only reads the flag.
            boolean isUnZip = SharedPreferencesUtils.getBoolean(context, "isUnZip", false);
            if (!isUnZip) { //解压默认插件到默认目录
                localConfig.unzipAssetsDefaultPlugin(globalConfig.getAppGlobalConfigStr());
            }

            updateGlobalConfig();

            localConfig.updateFramePlugin(observer);
        } catch (Exception e) {
            // On any failure the observer receives 200 once, then completes, on the main thread.
            // With a null observer the failure is only printed.
            e.printStackTrace();
            if (observer == null) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                    e.onNext(200);
                    e.onComplete();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

        }
    }

    private void updateGlobalConfig() throws Exception {
        // The config is downloaded again only when the version check fails. User config and
        // application config are re-initialized either way.
        if (!globalConfig.checkConfigVersion()) {
            globalConfig.updateConfig();
        }
        globalConfig.reInitUserConfig();
        ((FrameApplication) context.getApplicationContext()).reInitConfig();

    }


    private void initGlobalConfig() {
        try {

            globalConfig.initGlobalConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initAssetsFramePlugin() throws Exception {
        this.localConfig.initFramePlugin99999();
    }

    /**
     * Requires the application context to be a FrameApplication.
     */
    public static AppGlobalConfigBean.App getGconfig(Context context) throws Exception {
        return ((FrameApplication) context.getApplicationContext()).getGlobalConfig().getAppGlobalConfig();
    }
}
