package com.android.tolin.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.web.JsChannelTest;
import com.android.tolin.frame.web.view.TolinPluginWebView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A web page with the plugins of LoadPluginConfig.js, called as its JavaScript calls TApi. */
public class PluginPage {
    {
        // each test is a new process: the thread pool an earlier test's app shut down is gone
        ReflectionHelpers.setStaticField(ThreadManager.class, "threadManager", null);
    }

    public final JsChannelTest.PageActivity activity = Robolectric.buildActivity(JsChannelTest.PageActivity.class).setup().get();
    public final TolinPluginWebView webView = (TolinPluginWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    private static String call(String plugin, String method, String... args) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("p_name", plugin);
        m.put("pMethod", method);
        m.put("jsFunctionId", "7");
        for (int i = 0; i < args.length; i++) m.put("a" + i, args[i]);
        return URLEncoder.encode(new Gson().toJson(m), "UTF-8");
    }

    /** TApi.sendToNativeSync: the answer's content, or null. */
    public JsonElement sync(String plugin, String method, String... args) throws Exception {
        String answer = webView.getJsChannel().sendToNativeSync(call(plugin, method, args));
        return JsonParser.parseString(URLDecoder.decode(answer, "UTF-8")).getAsJsonObject().get("content");
    }

    /** TApi.sendToNativeAsync, run on the main looper. */
    public void async(String plugin, String method, String... args) throws Exception {
        webView.getJsChannel().sendToNativeAsync(call(plugin, method, args));
        idle();
    }

    /** The content of the callback the page got since the last look, or null when there is none. */
    public JsonElement answer() {
        idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._callbackMessageToFunction('";
        if (url == null || !url.startsWith(prefix)) return null;
        webView.loadUrl("about:blank");
        try {
            String json = URLDecoder.decode(url.substring(prefix.length(), url.length() - 2), "UTF-8");
            JsonElement content = JsonParser.parseString(json).getAsJsonObject().get("content");
            return content == null ? com.google.gson.JsonNull.INSTANCE : content;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (up to 10 s) for a callback from a worker thread. */
    public JsonElement awaitAnswer() throws InterruptedException {
        JsonElement got = answer();
        for (int i = 0; i < 1000 && got == null; i++) {
            Thread.sleep(10);
            got = answer();
        }
        return got;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
