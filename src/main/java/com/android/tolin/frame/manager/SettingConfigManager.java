/*
 * Holds a single process-wide instance, built the first time newInstance is called and kept with
 * the context given then.
 */
package com.android.tolin.frame.manager;

import android.content.Context;

/**
 * Application-wide settings manager, created once on first use.
 */
public class SettingConfigManager {
    private static SettingConfigManager settingConfigManager;
    private final Context context;

    /**
     * Synchronized, so concurrent first calls build only one instance; the context of every later
     * call is ignored.
     */
    public static synchronized SettingConfigManager newInstance(Context context) {
        if (settingConfigManager == null) {
            settingConfigManager = new SettingConfigManager(context);
        }
        return settingConfigManager;
    }

    private SettingConfigManager(Context context) {
        this.context = context;
    }
}
