/*
 * Base class for native plugins that page JavaScript calls through JsChannel. JsChannel builds
 * each subclass by reflection from its (PluginActivity, Handler) constructor, then gives it an API
 * name and the channel. The lifecycle and result hooks do nothing by default, so subclasses
 * override only the ones they need. A plugin method answers the page by passing the key from
 * getCurrMethodName to callbackToJsFunctionEnd, which goes through the channel.
 */
package com.android.tolin.frame.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.web.i.IJsPlugin;
import com.android.tolin.frame.web.i.IPlugin;

import java.lang.ref.WeakReference;

/**
 * 插件基类
 *
 */
public abstract class BaseJsPlugin  implements IJsPlugin, IPlugin {

    /**
     * Held weakly so a plugin does not keep its activity alive; getActivity returns null once the
     * activity has been collected.
     */
    private WeakReference<PluginActivity> activity;
    /**
     * The application context, which is safe to keep beyond the activity's lifetime.
     */
    private Context context;
    private Handler mHandler;

    /**
     * Set by JsChannel when it creates the plugin; while it is null, replies to the page are
     * dropped.
     */
    private JsChannel jsChannel;

    public JsChannel getJsChannel() {
        return jsChannel;
    }

    public void setJsChannel(JsChannel jsChannel) {
        this.jsChannel = jsChannel;
    }

    /**
     * The name that page calls use to find this plugin, taken from the plugin config.
     */
    private String jsApiName;

    public String getJsApiName() {
        return jsApiName;
    }

    public void setJsApiName(String jsApiName) {
        this.jsApiName = jsApiName;
    }

    public BaseJsPlugin(PluginActivity activity, Handler mHandler){
        this.activity = new WeakReference<PluginActivity>(activity);
        this.mHandler = mHandler;
        this.context = activity.getApplicationContext();
    }

    public Context getContext(){
        return this.context;
    }

    public PluginActivity getActivity(){
        return this.activity.get();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {

    }

    @Override
    public String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getCurrMethodName() {
        // The caller is the frame after this method (its index differs between ART and a JVM).
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!"getCurrMethodName".equals(trace[i].getMethodName())) i++;
        // The result has the form "com.example.CamPlugin.take", the same "class.method" form
        // JsChannel uses as its key for pending calls.
        String methodTag = trace[i + 1].getClassName()+".";
        methodTag = methodTag+trace[i + 1].getMethodName();
        return methodTag;
    }

    protected void executeRunnable(Runnable runable){
        // Requires the application object to be a BaseTolinApplication; any other type makes the
        // cast throw. The task is registered with the current activity, which may be null.
        BaseTolinApplication app = (BaseTolinApplication) getContext().getApplicationContext();
        app.getThreadManager().addAsyncTask(getActivity(),runable);
    }

    public void callbackToJsFunctionContinue() {
    }

    public void callbackToJsFunctionEnd(String jsFun, Object obj) {
        // jsFun is the pending-call key from getCurrMethodName, not a JavaScript function id;
        // JsChannel looks up the id from that key.
        sendToJsFunction(jsFun, obj);
    }

    private void sendToJsFunction(String jsFunid, Object obj) {
        // A plugin that is not connected to a channel drops the reply without any error.
        if (this.jsChannel == null) {
            return;
        }
        jsChannel.sendToJsAsync(jsFunid, obj);
    }
}
