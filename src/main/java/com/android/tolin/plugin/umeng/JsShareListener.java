/*
 * Relays the outcome of a share back to the web page. Result, error and cancel each forward a
 * numeric state to the plugin under the native method name given at construction, and start is
 * ignored.
 */
package com.android.tolin.plugin.umeng;

import com.android.tolin.frame.web.BaseJsPlugin;
import com.umeng.socialize.bean.SHARE_MEDIA;

/***
 * @描述: 分享结果回调到Html5页面
 *
 */
public class JsShareListener extends MUMShareListener {

    /**
     * State codes sent to the page as the callback argument.
     */
    private static final int STATE_RESULT = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_CANCEL = 4;
    private static final int STATE_START = 1;

    private final BaseJsPlugin jsPlugin;
    private final String currNativeMethodName;

    public JsShareListener(BaseJsPlugin jsPlugin, String currNativeMethodName) {
        this.jsPlugin = jsPlugin;
        this.currNativeMethodName = currNativeMethodName;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        //不处理
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        callbackToJs(STATE_RESULT);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        callbackToJs(STATE_ERROR);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        callbackToJs(STATE_CANCEL);
    }

    private void callbackToJs(int state) {
        // Ends the page-side call for the stored method name with the state code; neither the
        // platform nor the error's throwable is passed on.
        jsPlugin.callbackToJsFunctionEnd(currNativeMethodName, state);
    }
}
