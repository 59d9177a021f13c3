/*
 * Supplies the application that the Robolectric tests name in @Config. Its Weex config is built
 * once on first request and cached: it registers no module actions, points at the SERVER bundle
 * with debug off, paints the root yellow and names one activity class for single pages and one for
 * multi pages. The intercept parser and HTTP options are null. HostActivity turns off the
 * full-screen status bar and asks for no permission bean. MultiActivity inherits it unchanged,
 * which gives the multi-page target its own class name.
 */
package com.android.tolin.weex;

import android.graphics.Color;

import com.android.tolin.frame.intercept.BaseInterceptParser;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.network.AbsHttpOptions;
import com.android.tolin.weex.action.IAction;

import java.util.Collections;
import java.util.Map;

/**
 * A Weex application for the tests: its start runs WeexInit through WeexInitManager; its config
 * points at a local server.
 */
public class TestWeexApplication extends BaseTolinWeexApplication {
    public static final String SERVER = "http://127.0.0.1:8080/app/index.js";
    private WeexConfig config;

    @Override
    public WeexConfig getWeexConfig() {
        if (config == null) config = new WeexConfig(this) {
            @Override
            protected Map<String, IAction> registerModuleAction() {
                return Collections.emptyMap();
            }

            @Override
            public String getServerUrl() {
                return SERVER;
            }

            @Override
            public boolean openDebug() {
                return false;
            }

            @Override
            public Class<? extends BaseTolinWeexActivity> getSingleHomeActivity() {
                return HostActivity.class;
            }

            @Override
            public Class<? extends BaseTolinWeexActivity> getMultiActivity() {
                return MultiActivity.class;
            }

            @Override
            public int getRootContentViewBackgroundColor() {
                return Color.YELLOW;
            }
        };
        return config;
    }

    @Override
    protected BaseInterceptParser registerIntercept() {
        return null;
    }

    @Override
    protected AbsHttpOptions httpOptions() {
        return null;
    }

    public static class HostActivity extends BaseTolinWeexActivity {
        @Override
        public boolean openStatusBarScreenFull() {
            return false;
        }

        @Override
        public PermissionBean andPermission() {
            return null;
        }
    }

    public static class MultiActivity extends HostActivity {
    }
}
