/*
 * WebViewClient that injects the framework script and plugin scripts from an AbsWebClientConfig
 * into pages. Injection happens both when a page starts and when it finishes loading: the frame
 * script goes in as a javascript: URL and each plugin script through loadJavascript. The static
 * assetFile2Str helper reads an asset script into one string with comment lines removed.
 */
package com.android.tolin.frame.web.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tolin.frame.utils.IOUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.AbsWebClientConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Tolin Application处理webview中接口动作的监听类 [子类可以重写]
 *
 */
public abstract class TolinWebViewClient extends WebViewClient {
    /**
     * Supplies the frame script and the plugin script list on every page event.
     */
    private final AbsWebClientConfig webClientConfig;
    private static String TAG = "TolinWebViewClient";

    public TolinWebViewClient(AbsWebClientConfig webClientConfig) {
        this.webClientConfig = webClientConfig;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The frame script goes first; readJsPlugins is then called again for every page event
        // rather than cached here.
        view.loadUrl("javascript:" + webClientConfig.getFrameJs().toString());
        List<String> allJsPlugins = webClientConfig.readJsPlugins();
        if (!ListUtils.isEmpty(allJsPlugins)) {
            for (String plugin : allJsPlugins) {
                loadJavascript(view, plugin);
            }
        }
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Same injection as onPageStarted, repeated once the page has loaded.
        webView.loadUrl("javascript:" + webClientConfig.getFrameJs().toString());
        List<String> allJsPlugins = webClientConfig.readJsPlugins();
        if (!ListUtils.isEmpty(allJsPlugins)) {
            for (String plugin : allJsPlugins) {
                loadJavascript(webView, plugin);
            }
        }
    }

    /**
     * Empty scripts are skipped; on API 19 and up evaluateJavascript runs the script and logs its
     * result, while older versions fall back to a javascript: URL with no result.
     */
    public void loadJavascript(WebView webView, String js) {
        if (StringUtils.isEmpty(js)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LoggerUtils.i(TAG, "evaluateJavascript-->" + value);
                }
            });
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * 读取assets本地脚本，跳过以//开头的注释行
     *
     * @param fileName
     * @return
     */
    public static String assetFile2Str(Context c, String fileName) {
        InputStream in = null;
        BufferedReader bufferedReader = null;
        try {
            in = c.getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Drops lines whose first non-blank characters are //; kept lines are joined with
                // no line breaks, e.g. "a=1;" and "b=2;" become "a=1;b=2;".
                if (!line.matches("^\\s*\\/\\/.*")) {
                    buffer.append(line);
                }
            }
            bufferedReader.close();
            in.close();
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(bufferedReader);
            IOUtils.close(in);
        }
        // Reached only after an exception, which is printed; callers get null.
        return null;
    }
}
