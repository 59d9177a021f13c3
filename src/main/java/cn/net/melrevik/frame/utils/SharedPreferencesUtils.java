/*
 * Reads and writes app settings in one private preferences file, named by a string resource and
 * always reached through the application context, plus a second file for user setting menus. Every
 * setter uses commit, which writes synchronously on the calling thread; its success result is
 * dropped. Fixed settings such as first launch and favourite-list sync times use resource strings
 * as keys. The generic put and get methods take names from the caller, as LoginUtils does for the
 * values it stores.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.net.melrevik.ayzyjsxy.mobile.R;

public class SharedPreferencesUtils {

    public static final boolean isFavListSync(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_config_file_name), Context.MODE_PRIVATE);
        final Object storedValue = sharedPreferences.getAll().get(context.getString(R.string.sp_config_file_key_is_fav_list_last_sync_times));
        final boolean isLocalModel = !(storedValue instanceof Boolean) || (Boolean) storedValue;
        return true;
    }

    /**
     * 获取收藏列表上次同步的时间
     **/
    public static final long lastFavListSyncTimes(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Returns 0 when no sync time has been stored yet.
        return sharedPreferences.getLong(context.getString(R.string.sp_config_file_key_is_fav_list_last_sync_times), 0);
    }

    public static final void setLastFavListSyncTimes(Context context, Long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // The Long is unboxed, so a null value throws NullPointerException.
        sharedPreferences.edit().putLong(context.getString(R.string.sp_config_file_key_is_fav_list_last_sync_times), value).commit();
    }

    public static final long currFavListSyncTimes(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        // Uses a separate key from the last sync time and also defaults to 0.
        return sharedPreferences.getLong(context.getString(R.string.sp_config_file_key_is_fav_list_curr_sync_times), 0);
    }

    public static final void setCurrFavListSyncTimes(Context context, Long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putLong(context.getString(R.string.sp_config_file_key_is_fav_list_curr_sync_times), value).commit();
    }
    public static SharedPreferences getSharedPreferences(Context context) {
        // Going through the application context means every caller gets the same file, whatever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(context.getString(R.string.sp_config_file_name), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getMenuSharedPreferences(Context context) {
        // Uses the passed context and a different file-name resource, so these settings are kept
        // apart from the main file.
        return context.getSharedPreferences(context.getString(R.string.sp_user_setting_config_file_name), Context.MODE_PRIVATE);
    }


    /**
     * 判断是否第一次打开app
     **/
    public static boolean getFirstOpenApp(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Defaults to true until putFirstOpenApp(false) is stored.
        return sharedPreferences.getBoolean(context.getString(R.string.sp_config_is_first_open_app), true);
    }

    public static void putFirstOpenApp(Context context, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putBoolean(context.getString(R.string.sp_config_is_first_open_app), value).commit();
    }


    public static void putString(Context context, String configName, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putString(configName, value).commit();
    }

    public static void putInt(Context context, String configName, Integer value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putInt(configName, value).commit();
    }

    public static void putBoolean(Context context, String configName, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        sharedPreferences.edit().putBoolean(configName, value).commit();
    }


    public static Integer getInt(Context context, String configName, Integer defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // With a null default and a missing key, unboxing throws NullPointerException. A key
        // stored with another type makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(configName, defValue);

    }

    public static Boolean getBoolean(Context context, String configName, Boolean defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // Same rules as getInt: a null default with a missing key, or a value of another type,
        // throws.
        return sharedPreferences.getBoolean(configName, defValue);
    }

    public static String getString(Context context, String configName, String defValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(configName, defValue);
    }


}
