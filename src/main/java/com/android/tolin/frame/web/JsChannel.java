/*
 * Connects a WebView page to native plugins in both directions. The constructor registers the
 * WebView with its activity, reads the plugin list from an asset, builds each plugin by reflection
 * and registers it under the activity. Page calls arrive as doubly URL-encoded JSON and are parsed
 * into a MethodCapsule, whose plugin is found by API name and whose public method is found by the
 * runtime types of its string arguments. The capsule is cached under "class.method" until the
 * plugin replies through sendToJsAsync; that posts a JavaScript call on the main thread and
 * removes the entry.
 */
package com.android.tolin.frame.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.android.tolin.frame.BaseRunnable;
import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.model.JsWebModel;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.bean.MethodCapsule;
import com.android.tolin.frame.web.bean.PluginConfigModel;
import com.android.tolin.frame.web.bean.RealTimeMessage;
import com.android.tolin.frame.web.view.TolinPluginWebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsChannel {
    public static final String TAG = "JsChannel";
    /**
     * Held weakly; every getPluginActivity() caller assumes the activity is still alive.
     */
    private final WeakReference<PluginActivity> activity;
    private final TolinPluginWebView webView;

    private final WebPluginManager webPluginManager;

    private final Handler mHandler;

    /**
     * Holds at most one pending call per plugin method, so a second call to the same method before
     * a reply replaces the first capsule.
     */
    protected ConcurrentHashMap<String, MethodCapsule> methodMaps = null;

    private Gson gson = new Gson();
    /**
     * This page function receives real-time messages from rtcpToJs.
     */
    private static final String RTCPNATIVETOJS = "WebViewJavascriptBridge._rtcpNativeToJs";
    /**
     * This page function receives plugin replies together with their function id.
     */
    private static final String CALLBACKTOJSFUNCTIONMAIN = "WebViewJavascriptBridge._callbackMessageToFunction";

    public JsChannel(PluginActivity activity, TolinPluginWebView webView){
        this.activity = new WeakReference<PluginActivity>(activity);
        this.webView = webView;
        activity.putWebViewToMap(webView);
        this.webPluginManager = activity.getTApplication().getWebPluginManager();
        // Bound to the activity's main looper; WebView calls and async plugin calls run on the UI
        // thread.
        this.mHandler = new Handler(activity.getMainLooper());
        methodMaps = new ConcurrentHashMap<>();
        // Plugins are created last because their constructors receive mHandler, and the plugin
        // manager has to exist before they can be registered.
        this.initNativePlugins();
    }

    public TolinPluginWebView getWebView() {
        return webView;
    }

    private PluginActivity getPluginActivity(){
        return this.activity.get();
    }

    private void initNativePlugins(){
        // The asset is parsed as JSON even though it has a .js name; try-with-resources closes
        // both streams.
        try (InputStream is = getPluginActivity().getAssets().open("config/LoadPluginConfig.js");
             InputStreamReader isr = new InputStreamReader(is)) {
            PluginConfigModel configModel = (PluginConfigModel) new Gson().fromJson(isr,PluginConfigModel.class);
            // Gson returns null for an empty document.
            if(configModel==null){
                LoggerUtils.d(getPluginActivity().getTAG(),"插件列表为null");
                return;
            }
            List<PluginConfigModel.Plugin> plugins = configModel.getPlugins();
            if(ListUtils.isEmpty(plugins)){
                // 插件列表为空
            }else{
                for(PluginConfigModel.Plugin plugin:plugins){
                    if(plugin==null){
                        continue;
                    }
                    createPlugin(plugin);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed read only logs; the channel keeps working with no plugins registered.
            LoggerUtils.d(getPluginActivity().getTAG(),"获取插件明细列表失败");
        }

    }

    private void createPlugin(PluginConfigModel.Plugin plugin){
        String plugPackCls = plugin.getPluginPack();
        String apiName = plugin.getPluginName().trim();
        try {
            Class<?> clazz = Class.forName(plugPackCls);
            // getConstructor finds only public constructors, so each plugin class needs a public
            // (PluginActivity, Handler) constructor.
            Constructor<?> constructor = clazz.getConstructor(PluginActivity.class,Handler.class);
            Object jsPlugin = constructor.newInstance(getPluginActivity(),mHandler);
            // An object that does not extend BaseJsPlugin is built and then discarded.
            if(jsPlugin instanceof BaseJsPlugin){
                BaseJsPlugin jsPluginN = (BaseJsPlugin) jsPlugin;
                jsPluginN.setJsApiName(apiName);
                jsPluginN.setJsChannel(this);
                webPluginManager.addPlugin(getPluginActivity(),jsPluginN);
            }
        } catch (Exception e) {
            // Any reflection failure skips just this one plugin.
            e.printStackTrace();
            LoggerUtils.e(TAG,"createPlugin 失败");
        }
    }

    /**
     * 提供给js调用的方法，异步
     */
    @JavascriptInterface
    public void sendToNativeAsync(String data){
        MethodCapsule model = parserJson(data);
        if(model==null){
            // Input that cannot be parsed is ignored, so the page gets no reply.
            return;
        }
        executeAsync(model);
    }

    @JavascriptInterface
    public String sendToNativeSync(String data){
        MethodCapsule model = parserJson(data);
        if(model==null){
            return "parser json error";
        }
        // The plugin's return value comes back as URL-encoded JSON, with no function id, built by
        // toJson.
        Object callbackObj = executeSync(model);
        return callbackObj.toString();
    }

    @JavascriptInterface
    public void callBackToJs(String activityId, String json){
        // Passes a result to the page of another activity that is still on the app's stack.
        jsToJs(activityId,json);
    }

    private void jsToJs(String activityId, String json){
        AppStackManager appStackManager = getPluginActivity().getAppStackManager();
        try {
            // The id has to be an integer string; a NumberFormatException is caught below, and the
            // call does nothing.
            BaseTolinActivity activity = appStackManager.getActivity(Integer.parseInt(activityId));
            if(activity==null){
                return;
            }

            if(!(activity instanceof PluginActivity)){
                return;
            }
            ((PluginActivity) activity).callBackToJs(json);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private MethodCapsule parserJson(String data){
        try {
            MethodCapsule model = createMethodCapsule();
            // Decoded twice, so the page must encode twice: "%257B" becomes "%7B" and then "{".
            data = URLDecoder.decode(data, "UTF-8");
            data = URLDecoder.decode(data, "UTF-8");
            // A LinkedHashMap keeps the JSON key order, so the values left in the map become
            // arguments in the order they were written.
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            Map<String, String> jsonMap = (Map<String, String>) gson.fromJson(data, type);
            String jsClsName = jsonMap.get("p_name");
            String jsMethodName = jsonMap.get("pMethod");
            String jsMethodId = jsonMap.get("jsFunctionId");
            model.setJsApiName(jsClsName);
            model.setJsFunctionId(jsMethodId);
            model.setNativePluginMethodName(jsMethodName);

            // Control keys are removed so that only argument entries remain;
            // {"p_name":"Cam","pMethod":"take","jsFunctionId":"7","a":"x","b":"y"} calls
            // take("x","y") on the plugin named Cam.
            jsonMap.remove("p_name");
            jsonMap.remove("pMethod");
            jsonMap.remove("jsFunctionId");
            jsonMap.remove("jsMethod");

            Collection<String> valuesC = jsonMap.values();
            for (String item : valuesC) {
                // Null values are skipped, which moves later arguments one position earlier.
                if (item == null) {
                    continue;
                }
                model.getNativePluginMethodParam().add(item);
            }
            return model;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void executeAsync(final MethodCapsule methodCapsule){
        // The call returns to the page at once, and the plugin method runs later on the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                invokeMethod(methodCapsule);
            }
        });
    }

    private Object executeSync(MethodCapsule model){
        // Runs on the thread that called it, and the result is returned straight to the page.
        Object obj =  invokeMethod(model);
        return toJson(obj);
    }

    private Object invokeMethod(MethodCapsule model){
        String pName = model.getJsApiName();
        String methodName = model.getNativePluginMethodName();
        // Plugins are looked up per activity; an unknown name makes the call return null.
        BaseJsPlugin plugin = webPluginManager.getPlugin(getPluginActivity(),pName);
        if(plugin == null){
            return null;
        }
        List<Object> params = model.getNativePluginMethodParam();
        Object [] ps = params.toArray();

        //参数类型
        Class<?>[] paramClasses = new Class<?>[params.size()];
        int psLen = params.size();
        for (int i = 0; i < psLen; i++) {
            // The parameter types are the exact runtime classes, so two string arguments need a
            // public method(String, String), and a method that takes Object would not match.
            paramClasses[i] = params.get(i).getClass();
        }

        try {
            String pCanonicalName = plugin.getClass().getCanonicalName();
            Method method = plugin.getClass().getMethod(methodName, paramClasses);
            String methodMapKey = pCanonicalName+"."+method.getName();
            // The capsule is cached before the call, so a plugin that replies from inside the
            // invoked method can still find it.
            methodMaps.put(methodMapKey,model);
            Object returnObj = method.invoke(plugin, ps);
            return returnObj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private MethodCapsule createMethodCapsule(){
        return new MethodCapsule();
    }





    /**
     * 在主线程中回调js
     *
     * @param methodName 缓存的插件方法名
     */
    public void sendToJsAsync(String methodName,final Object object){
        // Posted to the main thread, because WebView.loadUrl needs to run on the UI thread.
        mHandler.post(new BaseRunnable() {
            @Override
            public void run() {
                callbackToJs(methodName,object);
            }
        });
    }

    private void callbackToJs(String methodName,final Object object){
        // methodName is the "class.method" key that invokeMethod stored.
        if(StringUtils.isEmpty(methodName)){
            return;
        }
        MethodCapsule capsule = methodMaps.get(methodName);
        // With no pending capsule, because the call was already answered or never made, nothing is
        // sent.
        if(capsule==null){
            return;
        }
        // The JSON is URL-encoded, which also encodes quote characters, so the text fits inside
        // the single-quoted JavaScript string literal below.
        String sendToJSData = toJson(capsule, object);
        webView.loadUrl("javascript:" + CALLBACKTOJSFUNCTIONMAIN + "('" + sendToJSData + "')");
        // 回调完毕,删除了该缓存的参数
        methodMaps.remove(methodName);
    }
    
    /**
     * 原生到js的rtcp
     *
     * @param realTimeMessage RTCP指令
     */
    public void rtcpToJs(final RealTimeMessage realTimeMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, as every loadUrl call must.
                webView.loadUrl("javascript:" + RTCPNATIVETOJS + "('" + realTimeMessage.toJson() + "')");
            }
        });
    }

    /**
     * 序列化
     */
    private String toJson(MethodCapsule capsule, Object object) {
        JsWebModel jsWebModel = new JsWebModel();
        // The function id is set only when a capsule is present; synchronous results carry only
        // the content.
        if (capsule != null)
            jsWebModel.setJsFuntionId(capsule.getJsFunctionId());
        jsWebModel.setContent(object);
        Gson gson = new Gson();
        String data = gson.toJson(jsWebModel);
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return data;
    }
    private String toJson(Object object){
        return toJson(null,object);
    }
}
