/*
 * Loads, stores and serves the app's global configuration. On first launch initGlobalConfig reads
 * a JSON file from assets and stores its gconfig and role sections as JSON strings in a database
 * record. It then writes the launch images to disk and seeds the guest user and the default
 * favourite plugins. checkConfigVersion and updateConfig later replace that record from the server
 * in the same way. Every config getter re-reads the stored record and parses it with Gson, so
 * reads after a save see the new config. Role lookups compare names case-insensitively after
 * trimming.
 */
package cn.net.melrevik.frame.config;

import android.content.Context;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.RepAppGlobalConfig;
import cn.net.melrevik.frame.bean.RepGlobalConfigVersion;
import cn.net.melrevik.frame.db.dao.BaseAppGlobalConfigDao;
import cn.net.melrevik.frame.db.dao.BaseFavPluginDao;
import cn.net.melrevik.frame.db.dao.BaseSchoolDao;
import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.i.IConfig;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.EncodeUtils;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StorageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** 配置初始化基类
 *
 */
public class GlobalIConfig implements IConfig {

    /**
     * SPLASH启动图
     */
    public static final String SPLASHIMAGEFILENAME = "welcome.png";
    /**
     * LOGO启动图LOGO
     */
    public static final String LOGOIMAGEFILENAME = "logo.png";
    /**
     * Holds the application context rather than the one passed in, so a long-lived config object
     * does not keep an Activity alive.
     */
    private final Context context;
    /**
     * Refreshed on every getAppGlobalConfig call rather than served as a cache.
     */
    private AppGlobalConfigBean.App gConfig;
    private static final String TAG = "GlobalIConfig";
    /**
     * Set anew on each getSchool call.
     */
    private School school;

    public int reNum = 0;

    public GlobalIConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Runs the first-launch setup only while the first-open flag is set, and checks the stored
     * login role on every call. The config must be in the database before decodeBase64Image reads
     * it back. The guest user must exist before initFrameFavPluginToDb reads the login user. The
     * flag is cleared last, so an exception partway leaves it set and the setup runs again on the
     * next launch.
     */
    public void initGlobalConfig() throws Exception {
        // 检测是否需要初始化本地配置文件
        if (!checkInitNativeConfig()) {
            InputStreamReader isr = null;
            BufferedReader reader = null;
            AppGlobalConfigBean config;
            try {
                // The asset path is the two string resources joined with no separator added.
                isr = new InputStreamReader(context.getResources().getAssets().open(context.getString(R.string.global_config_assets_file_path)+context.getString(R.string.global_config_assets_file_name)));
                reader = new BufferedReader(isr);
                Gson gson = new Gson();
                config = gson.fromJson(reader, AppGlobalConfigBean.class);
            } finally {
                // Closing the BufferedReader also closes the wrapped InputStreamReader. The else
                // branch closes the stream reader only when the buffered one was never created.
                if (reader != null) {
                    reader.close();
                } else if (isr != null) {
                    isr.close();
                }
            }

            saveAppGlobalConfigToDb(context, config);

            // 保存启动页主图
            decodeBase64Image();

            // 初始化系统通用用户
            LoginUtils.initGuestUser(context);

            // initPlugin config
            initFrameFavPluginToDb(config.getRoleConfig());
            // 修改文件初始化状态
            SharedPreferencesUtils.putFirstOpenApp(context, false);
        }
        // Runs whether or not setup happened, so a stored non-guest login is rechecked against the
        // configured roles on every start.
        reInitUserConfig();
    }

    /**
     * 验证全局ROLE配置
     */
    public void reInitUserConfig() {
        // Clears the stored login when its role is not among the configured roles. A missing user
        // or a guest is left alone. If isGuest throws, the user is treated as not a guest and the
        // role check still runs. Appending "" turns the role into a string, so a role of 2 is
        // checked as "2".
        LoginUser lUser = UserUtils.getLoginUserInfo(context);
        if (lUser == null) {
            return;
        }
        boolean isGuest = false;
        try {
            isGuest = UserUtils.isGuest(lUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isGuest) {
            return;
        }
        // 验证本地配置文件的角色
        if (!checkedGConfigRole(lUser.getLoginUser().getRole() + "")) {
            // 验证后无效 则清除已登陆用户
            LoginUtils.clearRepLoginUserModel(context);
        }
    }

    /**
     * 获取本地学校配置
     */
    public School getSchool() {
        // 获取本地存储的当前学校
        BaseSchoolDao baseSchoolDao = GreenDaoInit.getDaoSession().getSchoolDao();
        // Looks up the school by the stored app group id, falling back to "0" when none is saved.
        school = baseSchoolDao.query(
                SharedPreferencesUtils.getString(context, context.getString(R.string.app_group_id), "0"));
        return school;
    }

    /**
     * 保存关键数据到数据库
     */
    public static void saveAppGlobalConfigToDb(Context context, AppGlobalConfigBean config) throws Exception {
        // Stores the gconfig and role sections as separate JSON strings in one new record, with
        // its storage paths filled in by initStorage before the save.
        Gson gson = new Gson();
        String gConfig = gson.toJson(config.getGconfig());
        String roleConfig = gson.toJson(config.getRoleConfig());
        BaseAppGlobalConfigDao baseAppGlobalConfigDao = GreenDaoInit.getDaoSession().getAppGlobalConfigDao();
        AppGlobalConfig lAppGlobalConfig = new AppGlobalConfig();
        lAppGlobalConfig.setGConfig(gConfig);
        lAppGlobalConfig.setRoleConfig(roleConfig);
        // This static method also serves server replies, since updateConfig passes a
        // RepAppGlobalConfig here.
        baseAppGlobalConfigDao.save(initStorage(context, lAppGlobalConfig));
    }

    /**
     * Fills the record's file, cache, plugin and font paths from the app's storage directories,
     * and creates the plugin directory if it is missing. The mkdirs result is not checked.
     * File.getAbsolutePath drops the trailing slash added when the plugin path is built. The font
     * path therefore joins the native_ttf_dir resource straight onto the directory, and any
     * separator must come from that resource.
     */
    private static AppGlobalConfig initStorage(Context context, AppGlobalConfig config) {
        // 初始化存储路径与插件文件夹
        config.setDefaultFileStoragePath(
                StorageUtils.getAppFilePath(context).getAbsolutePath()
        );
        config.setDefaultFileCacheStoragePath(
                StorageUtils.getAppCachePath(context).getAbsolutePath()
        );
        File fPlPath = new File(config.getDefaultFileStoragePath() + context.getString(R.string.plugins_dir) + "/");
        if (!fPlPath.exists()) {
            fPlPath.mkdirs();
        }
        config.setPluginDirPath(fPlPath.getAbsolutePath());

        config.setLocalFontTTF(config.getPluginDirPath() + context.getString(R.string.native_ttf_dir));
        return config;
    }

    /**
     * Writes the login logo and the splash image from the stored launch config to new files under
     * an img folder in the app files dir, and records their paths in shared preferences. Each file
     * name is the current time in milliseconds. The splash name adds a "_splash" suffix, so the
     * two names differ even within the same millisecond.
     */
    private void decodeBase64Image() throws Exception {
        AppGlobalConfigBean.Launch launch = getGconfig().getLaunch();
        // 初始化一个加载图片
        String launchImgBase64 = launch.getLogoBase64();

        File sDir = context.getFilesDir();
        File localFile = new File(sDir, "img/" + System.currentTimeMillis());
        FileUtils.makeDirs(localFile.getPath());

        // An empty logo string leaves the previous file and its saved path untouched.
        if (!StringUtils.isEmpty(launchImgBase64)) {
            String oldPath =
                    SharedPreferencesUtils.getSharedPreferences(context)
                            .getString(context.getString(R.string.sp_key_global_base64_image_login_log_path),"");
            // The old file is removed and its path blanked before decoding. If decoding throws,
            // the preference is left empty rather than pointing at a deleted file. The new path is
            // saved only after a successful decode.
            FileUtils.removeFile(oldPath);
            SharedPreferencesUtils.putString(context, context.getString(R.string.sp_key_global_base64_image_login_log_path),"");
            EncodeUtils.decoderBase64File(launchImgBase64, localFile);
            SharedPreferencesUtils.putString(context, context.getString(R.string.sp_key_global_base64_image_login_log_path), localFile.getPath());
        }

        // 初始化一个启动屏加载图
        String splashImgBase64 = launch.getSplashImgBase64();

        File splashImgFile = new File(sDir, "img/" + System.currentTimeMillis() + "_splash");
        FileUtils.makeDirs(splashImgFile.getPath());

        // Follows the same replace sequence as the logo, under the splash preference key.
        if (!StringUtils.isEmpty(splashImgBase64)) {
            String oldSplashImgPath =
                    SharedPreferencesUtils.getSharedPreferences(context)
                            .getString(context.getString(R.string.sp_key_global_base64_image_splash_path),"");
            FileUtils.removeFile(oldSplashImgPath);
            SharedPreferencesUtils.putString(context, context.getString(R.string.sp_key_global_base64_image_splash_path),"");
            EncodeUtils.decoderBase64File(splashImgBase64, splashImgFile);
            SharedPreferencesUtils.putString(context, context.getString(R.string.sp_key_global_base64_image_splash_path), splashImgFile.getPath());
        }

    }

    /**
     * 初始化时检测验证判断是否需要初始化本地配置文件
     */
    private boolean checkInitNativeConfig() {
        // True once the first-open flag has been cleared, meaning the local config is already set
        // up.
        return !SharedPreferencesUtils.getFirstOpenApp(context);
    }

    /**
     * check net work config.
     */
    public boolean checkConfigVersion() throws Exception {
        LoggerUtils.d(TAG, "initData---start-->checkConfigVersion:");
        // Builds the local version string from the stored App section. For example, local version
        // 3 becomes "3", which matches a server gversion of "3" but not "4" or " 3", since only
        // the local side is trimmed.
        String localVer = "" + getAppGlobalConfig().getConfigVersion();
        RepGlobalConfigVersion configVersion = HttpInterface.requestSyncCconfigVer(context);
        // A null server reply counts as up to date, so the caller sees no need to update.
        if (configVersion != null)
            return localVer.trim().equals(configVersion.getGversion());
        return true;
    }

    /**
     * update global config
     */
    public void updateConfig() throws Exception {
        LoggerUtils.d(TAG, "initData---start-->updateConfig:");
        // A null reply leaves the stored config, images and favourites unchanged.
        RepAppGlobalConfig appGlobal = HttpInterface.requestSyncCgconfig(context);
        if (appGlobal == null)
            return;
        saveAppGlobalConfigToDb(context, appGlobal);
        decodeBase64Image();
        // a guest (so after a school pick) belongs to the app group of the config just stored
        LoginUser lUser = UserUtils.getLoginUserInfo(context);
        // Also creates the guest when no user is stored at all, which initFrameFavPluginToDb below
        // needs because it reads the login user.
        if (lUser == null || UserUtils.isGuest(lUser)) LoginUtils.initGuestUser(context);

        // 相关权限菜单入库
        List<AppGlobalConfigBean.RoleConfig> roleConfigList = appGlobal.getRoleConfig();
        initFrameFavPluginToDb(roleConfigList);
    }

    /**
     * Flattens each role's home favourites into FavPlugin rows marked as defaults, inserts them,
     * and then derives the current user's favourites from them. A login user must be stored, since
     * its inner user is read before the loop. Position is the item's index in its list, counting
     * skipped null entries: items [A, null, B] get positions 0 and 2.
     */
    private void initFrameFavPluginToDb(List<AppGlobalConfigBean.RoleConfig> roleConfigList) throws Exception {
        List<FavPlugin> favPluginList = new ArrayList<>();
        LoginUser lUser = UserUtils.getLoginUserInfo(context);
        RongUser rUser = lUser.getLoginUser();

        // Null role entries and roles without a favourites block are skipped.
        for (int i = 0; i < roleConfigList.size(); i++) {
            AppGlobalConfigBean.RoleConfig roleConfig = roleConfigList.get(i);
            if (roleConfig == null)
                continue;
            AppGlobalConfigBean.Favorite fav = roleConfig.getConfig().getHomeContent().getFavorite();
            if (fav == null)
                continue;
            List<AppGlobalConfigBean.FavItem> favItems = fav.getFavItems();
            for (int x = 0; x < favItems.size(); x++) {
                AppGlobalConfigBean.FavItem item = favItems.get(x);
                if (item == null)
                    continue;
                FavPlugin favPlugin = new FavPlugin();
                favPlugin.setPluginId(item.getPluginId());
                favPlugin.setRole(roleConfig.getRole());

                    favPlugin.setPluginId(item.getPluginId());

                    favPlugin.setPosition(x);
                    favPlugin.setDef(1);
                favPluginList.add(favPlugin);
            }
        }

        BaseFavPluginDao pluginDao = AppUtils.getSqlDaoSession().getFavPluginDao();
        pluginDao.insertFrameFavPlugin(favPluginList);
        // 初始化用户从frame中预设置
        pluginDao.initUserFavPluginsFromFrame(rUser);
    }


    /**
     * The role must match a configured role, because getRoleConfig returns null otherwise; the
     * same holds for the three getters below.
     */
    public AppGlobalConfigBean.CenterContent getCenterConfig(String role) {
        return getRoleConfig(role).getConfig().getCenterContent();
    }

    public List<AppGlobalConfigBean.ServerContent> getServerConfig(String role) {
        return getRoleConfig(role).getConfig().getServerContent();
    }

    public AppGlobalConfigBean.HomeContent getHomeConfig(String role) throws Exception {
        return getRoleConfig(role).getConfig().getHomeContent();
    }

    public List<AppGlobalConfigBean.LabelTab> getLabelTabsConfig(String role) {
        return getRoleConfig(role).getConfig().getLabelTab();
    }

    /**
     * Re-reads the stored record and parses its gconfig on every call.
     */
    public AppGlobalConfigBean.App getAppGlobalConfig() throws Exception {
        gConfig = getGconfig().getApp();
        return gConfig;
    }

    public AppGlobalConfigBean.Launch getAppLaunchConfig() throws Exception {
        return getGconfig().getLaunch();
    }

    /**
     * Parses the gConfig JSON string of the stored record afresh on each call.
     */
    private AppGlobalConfigBean.Gconfig getGconfig() throws Exception {
        AppGlobalConfig lAppGlobalConfig = getAppGlobalConfigStr();
        Gson gson = new Gson();
        AppGlobalConfigBean.Gconfig gConfig = gson.fromJson(lAppGlobalConfig.getGConfig(), AppGlobalConfigBean.Gconfig.class);
        return gConfig;
    }

    /**
     * Returns the first role whose name equals the given one after both are upper-cased and
     * trimmed, so " teacher" matches "TEACHER". Returns null when none matches.
     */
    private AppGlobalConfigBean.RoleConfig getRoleConfig(String role) {
        for (AppGlobalConfigBean.RoleConfig roleConfig : getAllRoleConfig()) {
            if (roleConfig == null)
                continue;
            if (role.toUpperCase().trim().equals(roleConfig.getRole().toUpperCase().trim()))
                return roleConfig;
        }
        return null;
    }

    private List<AppGlobalConfigBean.RoleConfig> getAllRoleConfig() {
        // The anonymous TypeToken subclass keeps the List element type, which Gson needs to build
        // RoleConfig objects instead of generic maps.
        Type listType = new TypeToken<List<AppGlobalConfigBean.RoleConfig>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(getAppGlobalConfigStr().getRoleConfig(), listType);
    }

    /**
     * Uses the same matching as getRoleConfig and stops at the first hit. It returns false when no
     * non-null entry matches.
     */
    public boolean checkedGConfigRole(String role) {
        boolean flags = false;
        for (AppGlobalConfigBean.RoleConfig roleConfig : getAllRoleConfig()) {
            if (roleConfig == null)
                continue;
            flags = roleConfig.getRole().toUpperCase().trim().equals(role.toUpperCase().trim());
            if (flags)
                break;
        }
        return flags;
    }

    /**
     * Reads the stored config record through the DAO; the config and role getters in this class
     * all go through here.
     */
    public AppGlobalConfig getAppGlobalConfigStr() {
        BaseAppGlobalConfigDao baseAppGlobalConfigDao = GreenDaoInit.getDaoSession().getAppGlobalConfigDao();
        return baseAppGlobalConfigDao.query();
    }


    /**
     * APP 启动模式　是否强制登录
     */
    public boolean isMustLogin() throws Exception {
        // Mode 0 lets the user browse without logging in, while 1 and any other value force login.
        // A missing App section means no forced login.
        AppGlobalConfigBean.App app = getAppGlobalConfig();
        if (app == null) return false;
        switch (app.getAppMode()) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
