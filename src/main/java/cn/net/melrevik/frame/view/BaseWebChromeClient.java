/*
 * Turns on Bugly's JavaScript crash monitor for the WebView on each progress callback, then leaves
 * the rest to the parent client.
 */
package cn.net.melrevik.frame.view;

import android.webkit.WebView;

import com.android.tolin.frame.web.view.TolinWebChromeClient;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * @Title: BaseWebChromeClient
 * @Description: web 异常监控
 */

public class BaseWebChromeClient extends TolinWebChromeClient {
    @Override
    public void onProgressChanged(WebView webView, int i) {
        CrashReport.setJavascriptMonitor(webView,true);
        super.onProgressChanged(webView, i);
    }
}
