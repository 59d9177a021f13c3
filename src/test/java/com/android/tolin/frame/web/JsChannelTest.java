/*
 * Drives JsChannel from the Java side with URL-encoded JSON messages. A Robolectric PluginActivity
 * hosts a TolinPluginWebView. setUp registers an EchoJsPlugin as "echo" with the application's web
 * plugin manager for that activity. Sync calls return an encoded JSON answer directly. Async calls
 * answer by loading a javascript: URL into the web view once the main looper runs. Destroying the
 * activity removes the plugins stored for it.
 */
package com.android.tolin.frame.web;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.web.view.TolinPluginWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class JsChannelTest {

    public static class PageWebView extends TolinPluginWebView {
        public PageWebView(Context context) {
            super(context);
        }
    }

    /**
     * Keeps its web view in a field so setUp can take the JsChannel from it.
     */
    public static class PageActivity extends PluginActivity {
        PageWebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            webView = new PageWebView(this);
            setContentView(webView);
        }

        @Override
        public boolean openStatusBarScreenFull() {
            return false;
        }

        @Override
        public PermissionBean andPermission() {
            return null;
        }
    }

    private ActivityController<PageActivity> controller;
    private PageActivity activity;
    private JsChannel channel;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so onCreate has built the web view before it is
        // read.
        controller = Robolectric.buildActivity(PageActivity.class).setup();
        activity = controller.get();
        channel = activity.webView.getJsChannel();
        // registered as JsChannel registers the plugins of LoadPluginConfig.js
        EchoJsPlugin plugin = new EchoJsPlugin(activity, null);
        // The API name is what a message gives as p_name. The plugin is stored against this
        // activity, which the page-close test relies on.
        plugin.setJsApiName("echo");
        plugin.setJsChannel(channel);
        activity.getTApplication().getWebPluginManager().addPlugin(activity, plugin);
    }

    private static String call(String json) throws Exception {
        // Messages are passed URL-encoded, the form both send methods take.
        return URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void syncCallReachesPluginWithStringArgumentsAndAnswers() throws Exception {
        // p_name picks the plugin and pMethod the method; fields a and b supply join's two String
        // arguments, giving "x+y".
        String answer = channel.sendToNativeSync(call("{\"p_name\":\"echo\",\"pMethod\":\"join\",\"jsFunctionId\":\"1\",\"a\":\"x\",\"b\":\"y\"}"));
        assertEquals("{\"content\":\"x+y\"}", URLDecoder.decode(answer, "UTF-8"));
    }

    @Test
    public void asyncCallAnswersThePageThroughTheBridgeCallback() throws Exception {
        channel.sendToNativeAsync(call("{\"p_name\":\"echo\",\"pMethod\":\"later\",\"jsFunctionId\":\"42\",\"v\":\"hi\"}"));
        // The async answer is only visible after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._callbackMessageToFunction('";
        assertTrue(url, url.startsWith(prefix));
        // Strip the prefix and the trailing two characters "')", then URL-decode what remains.
        String payload = URLDecoder.decode(url.substring(prefix.length(), url.length() - 2), "UTF-8");
        // The reply carries the call's id 42 under the key jsFuntionId, next to the content.
        assertEquals("{\"jsFuntionId\":\"42\",\"content\":\"got hi\"}", payload);
    }

    @Test
    public void unknownPluginOrMethodGivesAnEmptyAnswer() throws Exception {
        String unknownPlugin = channel.sendToNativeSync(call("{\"p_name\":\"nope\",\"pMethod\":\"join\",\"a\":\"x\",\"b\":\"y\"}"));
        // A single argument for the two-argument join finds no method, and is answered the same
        // way as an unknown plugin.
        String wrongArity = channel.sendToNativeSync(call("{\"p_name\":\"echo\",\"pMethod\":\"join\",\"a\":\"x\"}"));
        assertEquals("{}", URLDecoder.decode(unknownPlugin, "UTF-8"));
        assertEquals("{}", URLDecoder.decode(wrongArity, "UTF-8"));
    }

    @Test
    public void pluginsAreDroppedWhenThePageCloses() {
        // Run the rest of the lifecycle so that destroy drops the activity's plugins.
        controller.pause().stop().destroy();
        assertNull(activity.getTApplication().getWebPluginManager().getPlugin(activity, "echo"));
    }
}
