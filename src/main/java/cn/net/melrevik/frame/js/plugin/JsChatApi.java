/*
 * Opens private or group chat screens for the page, and both methods pass through the same gate: a
 * user who is not logged in gets a short toast and no screen opens. When the page passes no title,
 * a navigation-title string resource is used so the chat screen still has a heading.
 */
package cn.net.melrevik.frame.js.plugin;

import android.os.Handler;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.js.plugin.i.IJsChatApi;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;

/**
 *
 * 即时通讯接口.
 *
 */
public class JsChatApi extends BaseJsPlugin implements IJsChatApi {

    public JsChatApi(PluginActivity context, Handler mHandler) {
        super(context, mHandler);
    }

    /**
     * 开始私聊
     *
     * @param targetId
     * @param title
     */
    @Override
    public void startPrivateChat(String targetId, String title) {

        // Checked first so that RongUtils is not asked to open a chat without a logged-in user.
        if (!LoginUtils.isLogin(getActivity())) {
            ToastDebugUtils.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.isEmpty(title)) {
            title = getActivity().getString(R.string.string_jsimapi_private_chat_nav_title);
        }
        RongUtils.startPrivateChat(getActivity(), targetId, title);
    }

    /**
     * 开始群聊
     *
     * @param targetId
     * @param title
     */
    @Override
    public void startGroupChat(String targetId, String title) {

        if (!LoginUtils.isLogin(getActivity())) {
            ToastDebugUtils.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT);
            return;
        }

        // An empty title falls back to the same string resource that private chat uses.
        if (StringUtils.isEmpty(title)) {
            title = getActivity().getString(R.string.string_jsimapi_private_chat_nav_title);
        }

        RongUtils.startGroupChat(getActivity(), targetId, title);
    }
}
