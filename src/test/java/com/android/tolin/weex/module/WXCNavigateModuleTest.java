/*
 * Tests the navigator module by calling it directly, and the network module through the module
 * manager, on a HostActivity under the test application. Each test gets a fresh activity, a plain
 * WXSDKInstance and a navigator bound to that instance. The callback appends every value, whether
 * sent by invoke or invokeAndKeepAlive, to results. results.toString() therefore shows every
 * callback in the order it came.
 */
package com.android.tolin.weex.module;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.android.tolin.weex.TestWeexApplication;
import com.android.tolin.weex.event.NetStateBridge;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestWeexApplication.class)
public class WXCNavigateModuleTest {
    private final List<Object> results = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add(data);
        }
    };
    private TestWeexApplication.HostActivity activity;
    private WXSDKInstance instance;
    private WXCNavigateModule navigator;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestWeexApplication.HostActivity.class).setup().get();
        instance = new WXSDKInstance(activity);
        navigator = new WXCNavigateModule();
        // Binds the module to the instance whose activity starts and finishes the pages in these
        // tests.
        navigator.mWXSDKInstance = instance;
    }

    @Test
    public void pushOpensAnHttpPageInTheActivityItsLaunchNames() {
        // launch 1 selects the single home activity, HostActivity. The intent carries the absolute
        // URL as data and the caller's instance id as an extra, and success is reported once as
        // WX_SUCCESS.
        navigator.push("{\"url\":\"http://127.0.0.1:8080/a.js\",\"launch\":1}", callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestWeexApplication.HostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/a.js", intent.getDataString());
        assertEquals(instance.getInstanceId(), intent.getStringExtra("instanceId"));
        assertEquals("[WX_SUCCESS]", results.toString());
    }

    @Test
    public void pushResolvesARelativeUrlAgainstTheServerDirectory() {
        navigator.push("{\"url\":\"pages/b.vue\"}", callback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestWeexApplication.MultiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/app/pages/b.js", intent.getDataString());
        assertEquals("[WX_SUCCESS]", results.toString());
    }

    @Test
    public void popClosesTheCallersActivity() {
        // An empty options object still finishes the activity and reports success.
        navigator.pop("{}", callback);
        assertTrue(activity.isFinishing());
        assertEquals("[WX_SUCCESS]", results.toString());
    }

    @Test
    public void theNetworkModuleListensUntilItsPageIsDestroyed() throws Exception {
        // Clears the static bridge before registering. Because of the assertion below, the bridge
        // newInstance returns must be the one the registration added.
        Field shared = NetStateBridge.class.getDeclaredField("netStateBridge");
        shared.setAccessible(true);
        shared.set(null, null);
        JSONArray args = new JSONArray();
        args.add("cb1");
        WXModuleManager.callModuleMethod(instance.getInstanceId(), "tcNetwork", "registerStateListener", args);
        NetStateBridge bridge = NetStateBridge.newInstance(RuntimeEnvironment.getApplication());
        assertTrue(((TestWeexApplication) RuntimeEnvironment.getApplication()).getNetConnectManager().hasListener(bridge));
        // Destroying the page's activity must remove the bridge from the application's net connect
        // manager.
        instance.onActivityDestroy();
        assertFalse(((TestWeexApplication) RuntimeEnvironment.getApplication()).getNetConnectManager().hasListener(bridge));
    }
}
