/*
 * Sets up and updates the frame plugin, and caches the logged-in user. On first start,
 * initFramePlugin99999 copies a zip from the APK assets into the cache directory and unpacks it
 * into the plugin directory. It then records this in preferences so the copy is not repeated.
 * updateFramePlugin asks the server for the frame plugin's info and downloads it through
 * PluginManager when its version differs from the one stored under "fpv"; it then unpacks it, and
 * re-extracts the asset zip if that unpack fails. The "isUnZip" preference is cleared before an
 * unpack starts and set again only when it finishes normally.
 */
package cn.net.melrevik.frame.config;

import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.PluginBean;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.i.IConfig;
import cn.net.melrevik.frame.i.ILocalConfig;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.PluginManager;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.IOUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ZipUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import java.io.File;
import java.io.InputStream;

public class ILocalIConfig implements IConfig,ILocalConfig {

    public static final String TAG = ILocalIConfig.class.getSimpleName();
    private final FrameApplication application;
    private final GlobalIConfig globalIConfig;
    /**
     * Kept after the first lookup that finds a user; it stays null while none is found or the
     * lookup fails, so the lookup runs again on the next call.
     */
    LoginUser loginUser = null;

    public ILocalIConfig(FrameApplication application, GlobalIConfig globalIConfig) {
        this.application = application;
        this.globalIConfig = globalIConfig;
    }


    @Override
    public void initFramePlugin99999() throws Exception {
        this.firstInitAssetsDefaultPlugin(globalIConfig.getAppGlobalConfigStr());
    }

    @Override
    public LoginUser getLoginUser() {
        if (loginUser == null) {
            try {
                // The user row is looked up by the app group id from the global config; any
                // exception is printed and swallowed, so callers must handle a null result.
                String appGroupId = application.getGlobalConfig().getAppGlobalConfig().getAppGroupId();
                cn.net.melrevik.frame.db.dao.BaseLoginUserDao loginUserDao = GreenDaoInit.getDaoSession().getLoginUserDao();
                loginUser = loginUserDao.getLoginUser(appGroupId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return loginUser;
    }


    private void firstInitAssetsDefaultPlugin(AppGlobalConfig appGlobalConfig) throws Exception {
        // "in_assets" is written only after the unzip returns normally, so a failed first
        // extraction throws and is tried again on the next call.
        boolean isFront = SharedPreferencesUtils.getBoolean(application, "in_assets",false);
        if (isFront) return;

        this.unzipAssetsDefaultPlugin(appGlobalConfig);
        SharedPreferencesUtils.putBoolean(application, "in_assets", true);
    }


    /**
     * 初始默认插件
     */
    @Override
    public void unzipAssetsDefaultPlugin(AppGlobalConfig appGlobalConfig) throws Exception {
        LoggerUtils.d(TAG, "initData---start-->unzipAssetsDefaultPlugin:");
        InputStream myAssetsInputStream = null;
        try {
            // Cleared before any work and set again only at the end, so a failure part-way leaves
            // it false.
            SharedPreferencesUtils.putBoolean(application, "isUnZip", false);
            myAssetsInputStream = this.application.getAssets().open(this.application.getString(R.string.assets_default_99999_zip_path_input));//打开压缩文件
            // ZipUtils.unZipFile takes a File, so the asset stream is first copied to this path
            // under the cache directory's plugins folder.
            String rawFilePath = appGlobalConfig.getDefaultFileCacheStoragePath() + application.getString(R.string.plugins_dir) + "/" + this.application.getString(R.string.unzip_default_99999_zip_path_out);
            File zipFile = new File(rawFilePath);//解压的基本路径   解压缩后的文件夹名
            boolean f = FileUtils.copyFile(myAssetsInputStream, zipFile.getAbsolutePath());
            if (!f) {
                throw new RuntimeException("copy fontTTF.zip失败");
            }

            ZipUtils.unZipFile(zipFile, appGlobalConfig.getPluginDirPath());//解压缩
            SharedPreferencesUtils.putBoolean(application, "isUnZip", true);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            IOUtils.close(myAssetsInputStream);//  手动释放资源
        }
    }


    @Override
    public void updateFramePlugin(Observer<Integer> observer) throws Exception {
        LoggerUtils.d(TAG, "initData---start-->updateFramePlugin:");
        try {
            String plugin_id_native_frame = application.getString(R.string.plugin_id_native_frame);
            // Only the first plugin in the response is used; an empty list or a failed request
            // throws here and is rethrown wrapped below.
            PluginBean pluginBean = (PluginBean) HttpInterface.requestSyncPlugininfo(application, plugin_id_native_frame).getPlugins().get(0);
            String version = pluginBean.getVersion();
            // fpv holds the last frame-plugin version that unpacked successfully; the default "-1"
            // makes any non-empty server version count as new unless it is also "-1".
            String fpv = SharedPreferencesUtils.getString(application, "fpv", "-1");
            // An empty version or one equal to fpv ends the update by throwing, so the caller gets
            // an exception instead of a plain return, and the observer is never notified.
            if (StringUtils.isEmpty(version) || fpv.equals(version)) {
                throw new RuntimeException("don't have to download");
            }
            downloadFramePlugin(pluginBean,observer);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 下载框架插件，完成后解压缩->放到plugin目录下
     */
    private void downloadFramePlugin(PluginBean pluginBean,Observer<Integer> observer) {
        LoggerUtils.d(TAG, "initData---start-->downloadFramePlugin:");
        // A new PluginManager is made per download, and the listener below unpacks through this
        // same instance.
        PluginManager mPluginManager = new PluginManager((FrameApplication) application.getApplicationContext());
        mPluginManager.downloadPlugin(pluginBean, new PluginManager.OnDownloadListener() {
            @Override
            public void onError(Exception e, PluginBean pluginBean) {
                e.printStackTrace();
                FrameApplication app = (FrameApplication) application.getApplicationContext();
                // Posted through the handler manager so the toast is shown on the main thread.
                app.getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(application, "update-99999-error", Toast.LENGTH_SHORT).show();
                    }
                });

                if (observer != null) {
                    // Emits one 200 and completes; observeOn delivers these calls to the observer
                    // on the Android main thread.
                    io.reactivex.Observable.create((ObservableOnSubscribe<Integer>) e1 -> {
                        e1.onNext(200);
                        e1.onComplete();
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observer);
                }
            }

            @Override
            public void onProgress(long sofar, long totol, boolean isComp, PluginBean pluginBean) {
                // Progress calls before completion are ignored; all the work happens once isComp
                // is true.
                if (isComp) {
                    try {
                        SharedPreferencesUtils.putBoolean(application, "isUnZip", false);

                        mPluginManager.unZipPlugin(pluginBean);

                        // fpv changes only after unZipPlugin returns. A failed unpack keeps the
                        // old version, so the next updateFramePlugin downloads again.
                        SharedPreferencesUtils.putString(application, "fpv", pluginBean.getVersion());
                        SharedPreferencesUtils.putBoolean(application, "isUnZip", true);
                    } catch (Exception e) {
                        e.printStackTrace();


                        try {
                            // This runs on the download thread, so the toast goes to the main thread.
                            ((FrameApplication) application.getApplicationContext()).getHandlerManager().runMainTask(() -> Toast.makeText(application, "update-99999-failure", Toast.LENGTH_SHORT).show());
                            LoggerUtils.i(TAG, "还原默认插件:" + application.getString(R.string.unzip_default_99999_zip_path_out));
                            // Re-extracts the bundled asset zip into the plugin directory; if that
                            // fails too, the exception is only printed and the observer is still
                            // notified below.
                            unzipAssetsDefaultPlugin(globalIConfig.getAppGlobalConfigStr());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Success and a failed unzip both end with 200, as a download error does.
                    if (observer != null) {
                        io.reactivex.Observable.create((ObservableOnSubscribe<Integer>) e -> {
                            e.onNext(200);
                            e.onComplete();
                        }).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    }
                }
            }
        });

    }
}
