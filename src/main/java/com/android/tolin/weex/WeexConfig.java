/*
 * Abstract configuration for the Weex layer. Subclasses supply the debug server URL, the debug
 * switch, the activity classes for single and multi pages, and a map of named IActions, while the
 * root background colour defaults to transparent.
 */
package com.android.tolin.weex;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.android.tolin.weex.action.IAction;

import java.util.HashMap;
import java.util.Map;

public abstract class WeexConfig {

    protected final Context context;
    protected final HashMap<String, IAction> hasMap;

    public WeexConfig(Context context) {
        // Keeps only the application context. registerModuleAction is called from this constructor
        // before subclass fields are initialised, so it must not depend on them.
        this.context = context.getApplicationContext();
        hasMap = new HashMap<>();
        hasMap.putAll(registerModuleAction());
    }

    /**
     * 动态注册模块，同时为自定义跳转
     *
     * @return
     */
    protected abstract Map<String, IAction> registerModuleAction();


    /**
     * 用于调试的地址
     *
     * @return
     */
    public abstract String getServerUrl();


    public Map<String, IAction> getUriModuleAction() {
        return hasMap;
    }


    public abstract boolean openDebug();

    public abstract Class<? extends BaseTolinWeexActivity> getSingleHomeActivity();

    public abstract Class<? extends BaseTolinWeexActivity> getMultiActivity();

    @ColorInt
    public int getRootContentViewBackgroundColor() {
        return Color.TRANSPARENT;
    }


    /**
     * Holds a config and hands back that same config from build.
     */
    static class Creator {
        private WeexConfig weexConfig;

        public Creator(WeexConfig weexConfig) {
            this.weexConfig = weexConfig;
        }

        public WeexConfig build() {
            return weexConfig;
        }
    }
}
