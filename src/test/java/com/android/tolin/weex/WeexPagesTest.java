package com.android.tolin.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.android.tolin.weex.adapter.CustomWebSocketClient;
import com.android.tolin.weex.adapter.ImageEngineAdapter;
import com.igexin.sdk.GTIntentService;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.devtools.WeexInspector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import cn.net.melrevik.frame.activity.IMActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.fragment.FrameWeexFragment;
import cn.net.melrevik.frame.getui.service.FrameIntentService;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame2.activity.SingleWeexActivity;
import cn.net.melrevik.frame2.activity.WeexPluginActivity;
import cn.net.melrevik.frame2.fragment.SplashFragment2;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Weex jobs as the app (FrameApplication) joins them: its start, the splash, the pages and the modules. */
@RunWith(RobolectricTestRunner.class)
public class WeexPagesTest {
    private static final String INDEX = "http://127.0.0.1:8089/weex/index.js";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    private static String serve(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static BaseWeexFragment page(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_weex_main");
        if (fragment == null) fragment = activity.getSupportFragmentManager().findFragmentByTag("splash_fragment");
        return (BaseWeexFragment) fragment;
    }

    @Test
    public void theStartRegistersTheWeexXmlWithTheImageAdapterAndSocketClient() throws Exception {
        assertTrue(WXSDKManager.getInstance().getIWXImgLoaderAdapter() instanceof ImageEngineAdapter);
        Field client = WeexInspector.class.getDeclaredField("webSocketClient");
        client.setAccessible(true);
        assertTrue(client.get(null) instanceof CustomWebSocketClient);
        assertEquals(com.android.tolin.weex.ui.view.list2.WXCItemComponent.class, WXSDKEngine.getComponentClass("tc-list-item"));
        assertEquals(cn.net.melrevik.frame2.modules.PushEventModule.class, WXSDKEngine.getModuleClass("pushEvent"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void version2SplashRendersTheCentreIndexPageAndKeepsItsTemplate() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BaseWeexFragment fragment = page(splash);
        assertTrue(fragment instanceof SplashFragment2);
        for (int i = 0; i < 100 && SharedPreferencesUtils.getString(splash, "spash_temp", "").isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(INDEX, fragment.mWXSDKInstance.getBundleUrl());
        assertEquals(serve(INDEX), SharedPreferencesUtils.getString(splash, "spash_temp", ""));
        assertSame(fragment.getView().findViewById(com.android.tolin.lib.R.id.tolin_frame_weex_container),
                fragment.mWXSDKInstance.getContainerView().getParent());
    }

    @Test
    public void weexActivitiesOpenThePageOfTheirUrlExtraOrData() {
        SingleWeexActivity single = Robolectric.buildActivity(SingleWeexActivity.class,
                new Intent().putExtra("url", INDEX).setData(Uri.parse("http://127.0.0.1:8089/weex/other.js"))).setup().get();
        BaseWeexFragment fragment = page(single);
        assertTrue(fragment instanceof FrameWeexFragment);
        assertTrue(fragment.mWXSDKInstance instanceof TolinWXSDKInstance);
        assertEquals(INDEX, fragment.mWXSDKInstance.getBundleUrl());
        WeexPluginActivity plugin = Robolectric.buildActivity(WeexPluginActivity.class,
                new Intent().setData(Uri.parse(INDEX))).setup().get();
        assertEquals(INDEX, page(plugin).mWXSDKInstance.getBundleUrl());
    }

    @Test
    public void theModulesWorkForAPage() throws Exception {
        WeexPluginActivity activity = Robolectric.buildActivity(WeexPluginActivity.class,
                new Intent().setData(Uri.parse(INDEX))).setup().get();
        String id = page(activity).mWXSDKInstance.getInstanceId();
        WXModuleManager.callModuleMethod(id, "navigator", "push", JSONArray.parseArray("[{url:'pages/b.vue',launch:1},'cb1']"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleWeexActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/b.js", opened.getDataString());
        WXModuleManager.callModuleMethod(id, "navigator", "push", JSONArray.parseArray("[{url:'cim://local/im/private_im?targetId=t002&title=T'},'cb2']"));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), opened.getComponent().getClassName());

        ShadowLog.clear();
        WXModuleManager.callModuleMethod(id, "tcNetwork", "registerStateListener", JSONArray.parseArray("['net1']"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WXModuleManager.callModuleMethod(id, "pushEvent", "addPushListener", JSONArray.parseArray("['push1']"));
        Robolectric.buildIntentService(FrameIntentService.class, new Intent()
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "raw page payload".getBytes())).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String logs = ShadowLog.getLogsForTag("SimpleJSCallback").toString();
        assertTrue(logs, logs.contains(id + "/net1 <- {"));
        assertTrue(logs, logs.contains(id + "/push1 <- raw page payload"));

        WXModuleManager.callModuleMethod(id, "navigator", "pop", JSONArray.parseArray("[{uiId:'" + id + "'},'cb3']"));
        assertTrue(activity.isFinishing());
    }
}
