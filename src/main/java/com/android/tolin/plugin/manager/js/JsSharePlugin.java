/*
 * Passes JavaScript share requests on to ShareUI. Each method captures its own name with
 * getCurrMethodName and builds a fresh ShareUI on the plugin's activity. It then passes a
 * JsShareListener that holds this plugin and that name, so the share outcome is reported back
 * under the method that started it.
 */
package com.android.tolin.plugin.manager.js;

import android.os.Handler;

import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.manager.js.i.IJShareApi;
import com.android.tolin.plugin.umeng.JsShareListener;
import com.android.tolin.plugin.umeng.ShareUI;

public class JsSharePlugin extends BaseJsPlugin implements IJShareApi {


    public JsSharePlugin(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
    }

    @Override
    public void shareMusic(String title, String musicUrl, String content, String icon, String backurl) {
        String methodName = getCurrMethodName();
        ShareUI shareUI = new ShareUI(getActivity());
        // ShareUI.shareMusic takes the music URL and back URL first, so the JavaScript arguments
        // are reordered here.
        shareUI.shareMusic(musicUrl, backurl, title, content, icon, new JsShareListener(this, methodName));
    }

    @Override
    public void shareUrl(String title, String url, String content, String icon) {
        String methodName = getCurrMethodName();
        ShareUI shareUI = new ShareUI(getActivity());
        shareUI.shareWebUrl(url, title, content, icon, new JsShareListener(this, methodName));
    }

    @Override
    public void shareVideo(String title, String videoUrl, String content, String icon) {
        String methodName = getCurrMethodName();
        ShareUI shareUI = new ShareUI(getActivity());
        shareUI.shareVideo(videoUrl, title, content, icon, new JsShareListener(this, methodName));
    }

    @Override
    public void shareText(String shareText) {
        String methodName = getCurrMethodName();
        ShareUI shareUI = new ShareUI(getActivity());
        shareUI.shareText(shareText, new JsShareListener(this, methodName));
    }

    @Override
    public void shareImage(String imageName, String imageUrl, String url, String content) {
        String methodName = getCurrMethodName();
        ShareUI shareUI = new ShareUI(getActivity());
        // The image URL and target url move ahead of the name and content to match the order of
        // ShareUI.shareImage.
        shareUI.shareImage(imageUrl, url, imageName, content, new JsShareListener(this, methodName));
    }


}
