/*
 * Shows one plugin's web page, either from a locally unpacked copy or from its online address. On
 * a background thread handlerData looks the plugin up in the local database and checks its
 * unpacked files, and both URLs get extra query parameters. Back on the main thread the cached
 * file is loaded, or else the online URL is loaded with request headers while a plugin package
 * update is requested. The web client callbacks drive a progress bar and an error overlay whose
 * click reloads lastLoadUrl, and the background work is disposed when the view is destroyed.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BasePluginCacheDao;
import cn.net.melrevik.frame.db.dao.BasePluginDao;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.PluginCache;
import cn.net.melrevik.frame.init.AppServiceInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.view.BaseWebChromeClient;
import cn.net.melrevik.frame.view.BaseWebView;
import cn.net.melrevik.frame.view.BaseWebViewClient;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.AbsWebClientConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ParcelCreator")
public class WebViewFragment extends BaseFragment {
    /**
     * Result codes from handlerData that pick the online or the cached page in initData's switch.
     */
    private static final int WEB_ONLINE = 2;
    private static final int WEB_CACHE = 1;

    private View inError;
    private BaseWebView webPlugin;
    private ContentLoadingProgressBar clpb;

    private String pluginId;
    private String pluginOnlineUrl;
    private String pluginCacheUrl;
    /**
     * Last page started other than about:blank; the overlay's retry reloads it, and
     * onReceivedHttpError reacts only to errors for it.
     */
    private String lastLoadUrl;
    /**
     * Kept so onDestroyView can stop a pending result from loading into a destroyed view.
     */
    private Disposable initDataDisposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initData, whose background work uses pluginId and
        // pluginOnlineUrl; initView also comes first, since the result handler loads into
        // webPlugin.
        initArguments();
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        if (initDataDisposable != null) initDataDisposable.dispose();
        super.onDestroyView();
    }

    private void initData() {
        initDataDisposable = Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                        // handlerData runs first because it may replace pluginOnlineUrl and set
                        // pluginCacheUrl, and the parameters below must be appended to those final
                        // values.
                        int handlerData = handlerData();
                        HashMap<String, String> cstMap = HttpInterface.getCstMap(getContext().getApplicationContext());
                        pluginOnlineUrl = UriUtils.appendUriQueryParameter(cstMap, pluginOnlineUrl).toString();
                        if (!StringUtils.isEmpty(pluginCacheUrl)) {
                            // Only a set cache path gets the parameters; it stays unset when no
                            // cache entry is used.
                            pluginCacheUrl = UriUtils.appendUriQueryParameter(cstMap, pluginCacheUrl).toString();
                        }

                        e.onNext(handlerData);
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        // 1. 根据数据判断数据加载本地缓存插件/线上插件
                        // 2. 离线插件成功访问/线上插件
                        switch (integer) {
                            case WEB_CACHE:
                                Map<String, String> headers = HttpInterface.getHttpHeaders(getActivity().getApplicationContext());
                                // A missing header map becomes an empty one, so loadUrl always
                                // gets a map.
                                if (MapUtils.isEmpty(headers)) headers = new HashMap<>();
                                webPlugin.loadUrl("file:///" + pluginCacheUrl, headers);
                                break;

                            case WEB_ONLINE:
                                // 1. 更新离线插件
                                updatePluginZip();

                                // 2. 加载网络地址
                                loadHttpUrl(pluginOnlineUrl);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure is only logged; nothing is loaded and the WebView stays empty.
                        LoggerUtils.d(WebViewFragment.this.getTAG(), "initData error---> " + throwable);
                    }
                });
    }

    /**
     * Also used by the error overlay's retry, so retries carry the same headers.
     */
    private void loadHttpUrl(String url) {
        Map<String, String> headers = HttpInterface.getHttpHeaders(getActivity().getApplicationContext());
        if (MapUtils.isEmpty(headers)) headers = new HashMap<>();
        webPlugin.loadUrl(url, headers);
    }

    /**
     * Runs on the io thread, since it reads the database and checks the file system. No plugin id
     * means online. Otherwise a stored plugin row replaces the online URL from the arguments. If
     * the cache entry is active and its unpacked entry page exists, the cached page is used; an
     * active entry whose file is gone is deleted, and the online page is used instead.
     */
    private int handlerData() {
        // 1. 根据数据， 加载插件
        if (StringUtils.isEmpty(pluginId)) return Integer.valueOf(WEB_ONLINE);
        DaoSession appDaoSession = AppUtils.getSqlDaoSession();
        BasePluginDao pluginDao = appDaoSession.getPluginDao();
        BasePluginCacheDao pluginCacheDao = appDaoSession.getPluginCacheDao();

        Plugin plugin = pluginDao.queryPlugin(pluginId);
        if (plugin != null) pluginOnlineUrl = plugin.getOnlineUrl();
        if (pluginCacheDao.isRun(pluginId)) {
            PluginCache pluginCache = pluginCacheDao.queryPluginCache(pluginId);
            // The entry page path is the unpacked folder followed by a fixed path from resources.
            pluginCacheUrl = pluginCache.getUnZipPath() + getResources().getString(R.string.plugin_html_home_main_index);

            if (FileUtils.isFileExist(pluginCacheUrl)) return Integer.valueOf(WEB_CACHE);
            else pluginCacheDao.delete(pluginCache);// 删除无用的缓存
        }

        return Integer.valueOf(WEB_ONLINE);
    }

    private void updatePluginZip() {
        BaseActivity activity = getTActivity();
        // Each step from activity to application to service init is checked, and if any is missing
        // no update is requested; the online page still loads.
        if (activity == null) return;

        FrameApplication frameApplication = (FrameApplication) activity.getTApplication();
        if (frameApplication == null) return;

        AppServiceInit appServiceInit = frameApplication.getAppServiceInit();
        if (appServiceInit == null) return;

        appServiceInit.getAppPluginService()
                .getUpdatePluginZip()
                .updatePluginZip(pluginId);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Appending an empty string turns a missing extra into the text "null" instead of null.
        pluginId = bundle.getString(getResources().getString(R.string.intent_extra_key_plugin_id)) + "";
        // handlerData may replace this with the stored plugin's online URL.
        pluginOnlineUrl = bundle.getString("url");
    }

    protected void initView(View view) {
        inError = view.findViewById(R.id.inError);
        // Overlay and progress bar both start hidden; the web client callbacks show them.
        inError.setVisibility(View.GONE);

        webPlugin = (BaseWebView) view.findViewById(R.id.webPlugin);
        initWebViewSetting(webPlugin);

        clpb = (ContentLoadingProgressBar) view.findViewById(R.id.clpb);
        clpb.setVisibility(View.GONE);

        webPlugin.setTolinWebViewClient(new BaseWebViewClient(new AbsWebClientConfig(webPlugin) {
            @Override
            public ArrayList<File> setJsPluginPath() {
                return null;
            }
        }) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LoggerUtils.d(WebViewFragment.this.getTAG(), "onReceivedError1---> errorCode:" + errorCode + "  description:" + description + "  failingUrl:" + failingUrl);

                displayErrorView(view, true);
            }

            @Override
            @RequiresApi(api = 21)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LoggerUtils.d(
                        WebViewFragment.this.getTAG(),
                        "onReceivedHttpError1---> request:" + request.getUrl() +
                                "  WebResourceResponse:  description:" + errorResponse.getStatusCode()
                );

                int statusCode = errorResponse.getStatusCode();
                String mimeType = errorResponse.getMimeType();
                Uri url = request.getUrl();
                // Errors for other resources of the page return here, so only the page in
                // lastLoadUrl brings up the overlay, and only for an HTML 404 or 500 answer.
                if (url == null) return;
                if (!url.toString().equals(lastLoadUrl)) return;
                if ("text/html".equals(mimeType) &&
                        (404 == statusCode || 500 == statusCode)) {
                    view.loadUrl("about:blank");
                    displayErrorView(view, true);
                }

                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // about:blank is skipped because the error path loads it, and the retry must
                // reload the page that failed.
                if (!"about:blank".equals(url)) lastLoadUrl = url;
                clpb.setVisibility(View.VISIBLE);
                // Starts at 10 so the bar shows at once; onProgressChanged keeps that offset, so
                // progress 50 shows as 60.
                clpb.setProgress(10);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                clpb.setVisibility(View.GONE);
                clpb.setProgress(0);
            }
        });

        webPlugin.setTolinWebChromeClient(new BaseWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (clpb.getVisibility() != View.VISIBLE) clpb.setVisibility(View.VISIBLE);
                clpb.setProgress(newProgress + 10);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Below API 23 the title is checked too: a matching title blanks the page and
                // shows the overlay, and any other title hides it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Appending an empty string keeps contains from being called on null, because
                    // a null title becomes "null".
                    String tit = title + "";
                    LoggerUtils.d(WebViewFragment.this.getTAG(), "title--->" + tit);
                    // Each test asks whether the title contains one of the fixed texts.
                    if (tit.contains("404") || tit.contains("500") ||
                            tit.contains("Error") || tit.contains("ERROR") ||
                            tit.contains("找不到网页")) {
                        view.loadUrl("about:blank");
                        displayErrorView(view, true);
                    } else {
                        displayErrorView(view, false);
                    }
                }
            }
        });
    }

    /**
     * With display true the page is blanked and the overlay shown, and a click on it reloads
     * lastLoadUrl and hides it again. With false the overlay is hidden only if it is showing.
     */
    private void displayErrorView(final WebView webView, boolean display) {
        if (display) {
            webView.loadUrl("about:blank");

            inError.setVisibility(View.VISIBLE);
            inError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHttpUrl(lastLoadUrl);
                    displayErrorView(webView, false);
                }
            });
        } else {
            if (inError != null && inError.getVisibility() == View.VISIBLE) {
                inError.setVisibility(View.GONE);
            }
        }
    }

    private void initWebViewSetting(WebView webView) {

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);//设置WebView支持Javascript
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(false);
        setting.setSupportZoom(false);
        setting.supportMultipleWindows();
        // Pages are always fetched fresh rather than from the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // File access lets the WebView open the cached plugin page from local storage.
        setting.setAllowFileAccess(true);
        setting.setNeedInitialFocus(true);
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(false);
        setting.setLoadsImagesAutomatically(true);
        setting.setGeolocationEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        // Remote debugging of web contents is turned on only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webPlugin.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
        }

        setting.setBlockNetworkImage(false);//不阻止加载网络图片
        webPlugin.setHorizontalScrollBarEnabled(false);//不显示水平滚动条
        webPlugin.setVerticalScrollBarEnabled(false);//不显示竖直滚动条
    }
}
