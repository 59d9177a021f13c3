package com.android.tolin.weex;

import android.graphics.Color;

import com.android.tolin.frame.intercept.BaseInterceptParser;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.network.AbsHttpOptions;
import com.android.tolin.weex.action.IAction;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A Weex application for the tests: its start runs WeexInit through WeexInitManager; its config
 * points at a local server and routes the "cim" scheme to an action that records each jump.
 */
public class TestWeexApplication extends BaseTolinWeexApplication {
    public static final String SERVER = "http://127.0.0.1:8080/app/index.js";
    public static final List<String> jumps = new ArrayList<>();
    private WeexConfig config;

    @Override
    public WeexConfig getWeexConfig() {
        if (config == null) config = new WeexConfig(this) {
            @Override
            protected Map<String, IAction> registerModuleAction() {
                return Collections.<String, IAction>singletonMap("cim", new IAction() {
                    @Override
                    public void jump(WXSDKInstance instance, String param) {
                        jumps.add(param);
                    }
                });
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
