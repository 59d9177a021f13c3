/*
 * Runs the app's real Weex setup under Robolectric against a stub HTTP server and checks the
 * results end to end. It covers the component and module registrations read from the raw XML, the
 * image adapter and the inspector socket client, the splash page and its stored template, and the
 * page URL each Weex activity takes. It also covers module calls for navigation, network and push,
 * and the view and properties of every registered component. All tests share the server started
 * once for the class and the Weex engine's static state. registered() reads the same XML that
 * drives both the registration check and the per-component check.
 */
package com.android.tolin.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.view.progressbar.ChrysanProgressbar;
import com.android.tolin.weex.ui.component.tabhost.WXCMaterialTabHostComponent;
import com.android.tolin.weex.ui.view.list2.AbsBaseContentLayout;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.dom.DOMActionContext;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.list.BaseSwipeView;
import com.taobao.weex.ui.view.WXCircleIndicator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import com.alibaba.fastjson.JSONArray;
import com.android.tolin.weex.adapter.CustomWebSocketClient;
import com.android.tolin.weex.adapter.ImageEngineAdapter;
import com.android.tolin.weex.event.NetStateBridge;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Weex jobs as the app (FrameApplication) joins them: its start, the splash, the pages and the modules. */
@RunWith(RobolectricTestRunner.class)
public class WeexPagesTest {
    /**
     * Page bundle on the stub server; bundle URLs and the stored splash template are compared
     * against it.
     */
    private static final String INDEX = "http://127.0.0.1:8089/weex/index.js";

    /**
     * Starts the shared stub server once before any test. SoLoader is put in test mode because the
     * JVM host has no native library directory.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /**
     * Reads the whole body as one string: the \A delimiter matches only at the start of input, so
     * next() returns everything. An empty body makes next() throw NoSuchElementException.
     */
    private static String serve(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Looks for the page fragment under the main tag first, then under the splash tag. It returns
     * null when neither is attached and throws ClassCastException when the fragment found is not a
     * BaseWeexFragment.
     */
    private static BaseWeexFragment page(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_weex_main");
        if (fragment == null) fragment = activity.getSupportFragmentManager().findFragmentByTag("splash_fragment");
        return (BaseWeexFragment) fragment;
    }

    /**
     * Returns the trimmed text of the first descendant with that tag, or null when there is none;
     * the null lets optional entries such as dom-object be skipped.
     */
    private static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /**
     * Parses the weex_tolin_component raw resource afresh on every call and returns all elements
     * with that tag anywhere under the root.
     */
    private static NodeList registered(String tag) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(RuntimeEnvironment.getApplication()
                .getResources().openRawResource(R.raw.weex_tolin_component)).getDocumentElement().getElementsByTagName(tag);
    }

    /**
     * Every component entry must map to its class in the engine, and to its dom-object class when
     * one is listed; every module entry must map to its module class.
     */
    @Test
    public void theStartRegistersTheWeexXmlWithTheImageAdapterAndSocketClient() throws Exception {
        NodeList components = registered("component");
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            String mapping = text(component, "component-mapping");
            // The mapping is passed as the assertion message, so a failure names the entry that
            // failed.
            assertEquals(mapping, Class.forName(text(component, "component-class")), WXSDKEngine.getComponentClass(mapping));
            if (text(component, "dom-object") != null) {
                assertEquals(mapping, Class.forName(text(component, "dom-object")), WXSDKEngine.getDomObjectClass(mapping));
            }
        }
        NodeList modules = registered("module");
        for (int i = 0; i < modules.getLength(); i++) {
            Element module = (Element) modules.item(i);
            assertEquals(Class.forName(text(module, "module-class")), WXSDKEngine.getModuleClass(text(module, "module-mapping")));
        }
        assertTrue(WXSDKManager.getInstance().getIWXImgLoaderAdapter() instanceof ImageEngineAdapter);
        // webSocketClient is a static field, read by reflection, hence get(null).
        Field client = WeexInspector.class.getDeclaredField("webSocketClient");
        client.setAccessible(true);
        assertTrue(client.get(null) instanceof CustomWebSocketClient);
    }

    /**
     * Under the mcc999 qualifier the splash fragment must be a SplashFragment2 that loads INDEX
     * and stores the fetched bundle text.
     */
    @Test
    @Config(qualifiers = "mcc999")
    public void version2SplashRendersTheCentreIndexPageAndKeepsItsTemplate() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        BaseWeexFragment fragment = page(splash);
        assertTrue(fragment instanceof SplashFragment2);
        // Waits for the template. Each of up to 100 rounds sleeps 30 ms and then runs the main
        // looper's pending tasks, so the wait lasts at most about 3 s of sleep; an empty stored
        // value means nothing has been saved yet.
        for (int i = 0; i < 100 && SharedPreferencesUtils.getString(splash, "spash_temp", "").isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(INDEX, fragment.mWXSDKInstance.getBundleUrl());
        // The stored template must equal the bundle body fetched directly from the server.
        assertEquals(serve(INDEX), SharedPreferencesUtils.getString(splash, "spash_temp", ""));
        // The Weex container view must sit directly inside the fragment's container layout.
        assertSame(fragment.getView().findViewById(com.android.tolin.lib.R.id.tolin_frame_weex_container),
                fragment.mWXSDKInstance.getContainerView().getParent());
    }

    @Test
    public void weexActivitiesOpenThePageOfTheirUrlExtraOrData() {
        // The url extra wins over the intent data: other.js is given as data, yet INDEX becomes
        // the bundle URL. With only data, as in the plugin activity below, the data URI is taken.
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
        // All module calls below target this page's instance id.
        String id = page(activity).mWXSDKInstance.getInstanceId();
        WXModuleManager.callModuleMethod(id, "navigator", "push", JSONArray.parseArray("[{url:'pages/b.vue',launch:1},'cb1']"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleWeexActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/b.js", opened.getDataString());
        WXModuleManager.callModuleMethod(id, "navigator", "push", JSONArray.parseArray("[{url:'cim://local/im/private_im?targetId=t002&title=T'},'cb2']"));
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("rong://cn.net.melrevik.ayzyjsxy.mobile/conversation/private?targetId=t002&title=T", opened.getDataString());

        // Logs are cleared so the callback checks below see only what this test produces.
        ShadowLog.clear();
        Field shared = NetStateBridge.class.getDeclaredField("netStateBridge"); // one per process, as the app's
        shared.setAccessible(true);
        // Clears the static bridge so this test does not start with a bridge left by an earlier
        // test in the same JVM.
        shared.set(null, null);
        WXModuleManager.callModuleMethod(id, "tcNetwork", "registerStateListener", JSONArray.parseArray("['net1']"));
        // A connectivity broadcast, followed by running the looper, must deliver a JSON object to
        // callback net1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WXModuleManager.callModuleMethod(id, "pushEvent", "addPushListener", JSONArray.parseArray("['push1']"));
        // A push intent whose payload bytes spell "raw page payload" must reach callback push1
        // with that text unchanged.
        Robolectric.buildIntentService(FrameIntentService.class, new Intent()
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "raw page payload".getBytes())).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Callbacks log "instanceId/callbackId <- data" under this tag; the whole log list is
        // passed as the assertion message.
        String logs = ShadowLog.getLogsForTag("SimpleJSCallback").toString();
        assertTrue(logs, logs.contains(id + "/net1 <- {"));
        assertTrue(logs, logs.contains(id + "/push1 <- raw page payload"));

        // pop with the page's own uiId finishes the hosting activity.
        WXModuleManager.callModuleMethod(id, "navigator", "pop", JSONArray.parseArray("[{uiId:'" + id + "'},'cb3']"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds one page holding every registered component type through a single create-body DOM
     * action, then checks each type's class and host view, plus a sample of properties.
     */
    @Test
    public void everyRegisteredComponentGetsItsViewAndItsProperties() throws Exception {
        WeexPluginActivity activity = Robolectric.buildActivity(WeexPluginActivity.class,
                new Intent().setData(Uri.parse(INDEX))).setup().get();
        DOMActionContext dom = WXSDKManager.getInstance().getWXDomManager().getDomContext(page(activity).mWXSDKInstance.getInstanceId());
        // Each ref equals its component type, except for the root tc-div, so the loop below can
        // find each type by name. Children such as b1, pop and t2 take other refs.
        Actions.getCreateBody(JSON.parseObject("{type:'tc-div',ref:'_root',children:["
                + "{type:'tc-div',ref:'anchor',attr:{id:'anchor'}},"
                + "{type:'tc-banner',ref:'tc-banner',attr:{infinite:false,autoPlay:false,index:1,showIndicators:false},children:["
                + "{type:'tc-div',ref:'b1'},{type:'tc-div',ref:'b2'},{type:'tc-indicator',ref:'tc-indicator'}]},"
                + "{type:'tc-popup',ref:'tc-popup',style:{width:300,height:200},attr:{show:'anchor'},children:[{type:'tc-div',ref:'pop'}]},"
                + "{type:'tc-navbar',ref:'tc-navbar',style:{height:88}},"
                + "{type:'tc-statusbar',ref:'tc-statusbar',style:{backgroundColor:'#0000ff'}},"
                + "{type:'tc-progressbar',ref:'tc-progressbar'},"
                + "{type:'tc-textarea',ref:'tc-textarea',attr:{value:'text',placeholder:'hint'}},"
                + "{type:'tc-tabhost',ref:'tc-tabhost',style:{fontFamily:'f',backgroundColor:'#ff0000'},children:["
                + "{type:'tc-tab-content',ref:'tc-tab-content',attr:{title:'One'}},{type:'tc-tab-content',ref:'t2',attr:{title:'Two'}}]},"
                + "{type:'tc-vlist',ref:'tc-vlist',style:{height:200},attr:{header:false}},{type:'tc-hlist',ref:'tc-hlist',style:{height:200}},"
                + "{type:'tc-grid',ref:'tc-grid',style:{height:200},attr:{columnCount:3}},{type:'tc-waterfall',ref:'tc-waterfall',style:{height:200},attr:{columnCount:2}},"
                + "{type:'tc-list-v',ref:'tc-list-v',style:{height:200},children:[{type:'tc-list-item',ref:'tc-list-item'}]},"
                + "{type:'tc-list-h',ref:'tc-list-h',style:{height:200}},{type:'tc-list-grid',ref:'tc-list-grid',style:{height:200},attr:{columnCount:3}},"
                + "{type:'tc-list-staggered',ref:'tc-list-staggered',style:{height:200}}]}")).executeDom(dom);
        // Runs the tasks the DOM action left on the main looper before any view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NodeList types = registered("component-mapping");
        for (int i = 0; i < types.getLength(); i++) {
            String type = types.item(i).getTextContent().trim();
            // tc-div is looked up as _root, because the root is a tc-div while the anchor div has
            // ref "anchor". A type listed in the XML but missing from the JSON above gives null
            // here and fails the test.
            WXComponent component = dom.getComponent(type.equals("tc-div") ? "_root" : type);
            assertEquals(type, WXSDKEngine.getComponentClass(type), component.getClass());
            assertNotNull(type, component.getHostView());
        }

        // The banner has two pages, b1 and b2, beside its indicator. index 1 shows as current item
        // 1, and showIndicators false shows as a GONE indicator.
        WXCircleIndicator indicator = (WXCircleIndicator) dom.getComponent("tc-indicator").getHostView();
        assertEquals(2, indicator.getCount());
        assertEquals(1, indicator.getRealCurrentItem());
        assertEquals(View.GONE, indicator.getVisibility());
        // show:'anchor' opens the popup, which becomes the latest popup window with the pop child
        // as its content.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertSame(dom.getComponent("pop").getHostView(), popup.getContentView());
        // Both bars pad their top by the status bar height, within 1 pixel. The status bar also
        // keeps its #0000ff background, which equals Color.BLUE.
        int statusBar = ScreenUtils.getStatusBarHeight(activity);
        assertEquals(statusBar, dom.getComponent("tc-navbar").getHostView().getPaddingTop(), 1);
        assertEquals(statusBar, dom.getComponent("tc-statusbar").getHostView().getPaddingTop(), 1);
        assertEquals(Color.BLUE, ((ColorDrawable) dom.getComponent("tc-statusbar").getHostView().getBackground()).getColor());
        assertTrue(dom.getComponent("tc-progressbar").getHostView() instanceof ChrysanProgressbar);
        EditText textarea = (EditText) dom.getComponent("tc-textarea").getHostView();
        assertEquals("text", textarea.getText().toString());
        assertEquals("hint", textarea.getHint().toString());
        // The two tc-tab-content children become two pager pages titled from their title
        // attributes. The tabhost's #ff0000 style lands on the tab host view as Color.RED.
        WXCMaterialTabHostComponent tabs = (WXCMaterialTabHostComponent) dom.getComponent("tc-tabhost");
        assertEquals(2, tabs.getViewPager().getAdapter().getCount());
        assertEquals("Two", tabs.getViewPager().getAdapter().getPageTitle(1));
        assertEquals(Color.RED, ((ColorDrawable) tabs.getTabHost().getBackground()).getColor());

        // For tc-vlist, whose header attribute is false, the layout still reports not refreshing
        // after setRefreshing(true).
        SwipeToLoadLayout swipe = ((BaseSwipeView) dom.getComponent("tc-vlist").getHostView()).getSwipeToLoadLayout();
        swipe.setRefreshing(true);
        assertFalse(swipe.isRefreshing());
        // Each list's layout manager follows its type: hlist and list-h are horizontal,
        // columnCount 3 gives grid span 3, and waterfall columnCount 2 gives span 2.
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) layoutOf("tc-hlist", dom)).getOrientation());
        assertEquals(3, ((GridLayoutManager) layoutOf("tc-grid", dom)).getSpanCount());
        assertEquals(2, ((StaggeredGridLayoutManager) layoutOf("tc-waterfall", dom)).getSpanCount());
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) layoutOf("tc-list-h", dom)).getOrientation());
        assertEquals(3, ((GridLayoutManager) layoutOf("tc-list-grid", dom)).getSpanCount());
        assertTrue(layoutOf("tc-list-staggered", dom) instanceof StaggeredGridLayoutManager);
    }

    /**
     * Swipe hosts expose the list as their inner view; any other host must be an
     * AbsBaseContentLayout, or the cast fails.
     */
    private static RecyclerView.LayoutManager layoutOf(String ref, DOMActionContext dom) {
        View host = dom.getComponent(ref).getHostView();
        return (host instanceof BaseSwipeView ? ((BaseSwipeView) host).getInnerView()
                : ((AbsBaseContentLayout) host).getRecyclerView()).getLayoutManager();
    }
}
