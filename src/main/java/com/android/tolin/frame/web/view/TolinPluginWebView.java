/*
 * WebView base class that configures itself and exposes a JsChannel to page scripts as soon as it
 * is constructed. Every constructor leads into execMethod, which stores the context, applies the
 * WebSettings and registers the channel under the name TApi. Each instance gets its own cache
 * directory named after its hashCode, which clearCacheData later deletes along with two WebView
 * databases. Typed getters return the last client set through setTolinWebViewClient and
 * setTolinWebChromeClient.
 */
package com.android.tolin.frame.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.web.JsChannel;
import com.android.tolin.frame.web.PluginActivity;

import java.io.File;

/**
 * 用于自定义的 WebView
 *
 */
public abstract class TolinPluginWebView extends WebView {

    private JsChannel jsChannel;

    public TolinPluginWebView(Context context) {
        super(context);
        execMethod(context);
    }

    public TolinPluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        execMethod(context);
    }

    public TolinPluginWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        execMethod(context);
    }

    @SuppressLint("NewApi")
    public TolinPluginWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        execMethod(context);
    }

    public TolinPluginWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        execMethod(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The context is cast to PluginActivity, so creating this view from any other context throws
     * ClassCastException.
     */
    private void execMethod(Context context) {

        // Must be assigned before initWebViewSetting, because getCacheDir reads this field.
        this.context = context;
        initWebViewSetting();
        jsChannel = new JsChannel((PluginActivity) context, this);
        // Page scripts reach the channel's exposed methods through the global name TApi.
        addJavascriptInterface(jsChannel, "TApi");
    }

    public JsChannel getJsChannel() {
        return jsChannel;
    }

    private Context context;

    private void initWebViewSetting() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false); //不允许JS自动打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }

        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //方法要求传入int型变量,可选值:WebSettings.MIXED_CONTENT_ALWAYS_ALLOW,WebSettings.MIXED_CONTENT_NEVER_ALLOW,WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        // Per-instance directory, e.g. hashCode 12345 gives <app cache dir>/12345/; it is created
        // here and used as both the database and app cache path.
        File file = this.getCacheDir();
        FileUtils.makeDirs(file.getPath());
        webSettings.setDatabasePath(file.getPath());
        webSettings.setAppCachePath(file.getPath());
        webSettings.setAppCacheEnabled(true);
    }


    /**
     * Replaces the current page with a blank one before storage is removed.
     */
    private void release() {
        this.loadUrl("about:blank");
    }

    /**
     * A failure while deleting the two databases is only printed; removing the per-instance cache
     * directory runs either way.
     */
    public void clearCacheData() {
        try {
            this.release();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileUtils.removeDirs(this.getCacheDir());
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Package-private; the path is rebuilt on each call from the context's cache dir and this
     * instance's hashCode.
     */
    File getCacheDir() {
        return new File(context.getCacheDir().getAbsolutePath() + "/" + this.hashCode() + "/");
    }




    private TolinWebViewClient tolinWebViewClient;
    private TolinWebChromeClient tolinWebChromeClient;

    /**
     * Keeps a typed reference so getTolinWebChromeClient can return it, then installs it as the
     * normal chrome client.
     */
    public void setTolinWebChromeClient(TolinWebChromeClient webChromeClient) {
        this.tolinWebChromeClient = webChromeClient;
        this.setWebChromeClient(webChromeClient);
    }

    /**
     * Same pattern for the view client.
     */
    public void setTolinWebViewClient(TolinWebViewClient webViewClient) {
        this.tolinWebViewClient = webViewClient;
        this.setWebViewClient(webViewClient);
    }

    public TolinWebChromeClient getTolinWebChromeClient() {
        return tolinWebChromeClient;
    }

    public TolinWebViewClient getTolinWebViewClient() {
        return tolinWebViewClient;
    }
}
