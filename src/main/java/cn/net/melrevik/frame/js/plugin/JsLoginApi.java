/*
 * Logs the user out on behalf of the page and then restarts the app. LoginUtils.logout reports
 * through a listener: success ends the chat session, tells the page 1, reloads the app and closes
 * the current and main activities, while failure tells the page 0.
 */
package cn.net.melrevik.frame.js.plugin;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.js.plugin.i.IJsLoginApi;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;

import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;

/**
 *
 * 登录相关接口.
 *
 */
public class JsLoginApi extends BaseJsPlugin implements IJsLoginApi {

    public JsLoginApi(PluginActivity context, Handler mHandler) {
        super(context, mHandler);
    }

    @Override
    public void logout() {

        // Captured before the asynchronous call so both listener methods answer the same JS
        // function.
        final String method = getCurrMethodName();
        try {

            LoginUtils.logout(getContext(), new LoginUtils.LogoutListener() {
                @Override
                public void onLogoutSucceed(int cacheSize) {

                    RongUtils.logout();
                    ToastDebugUtils.makeText(getContext(),"logout succeed  " + cacheSize,Toast.LENGTH_SHORT);
                    callbackToJsFunctionEnd(method,1);
                    LoginUtils.reLodingApp(getActivity());

                    // The main activity is the first MainActivity in the app stack; when the page
                    // runs inside it one finish is enough, otherwise both are closed.
                    Activity currActivity = getActivity();
                    Activity mainActivity = getActivity().getAppStackManager().getFristActivity(MainActivity.class);

                    if(currActivity == mainActivity){
                        currActivity.finish();
                    } else{
                        currActivity.finish();
                        mainActivity.finish();
                    }

                }

                @Override
                public void onLogoutError() {
                    ToastDebugUtils.makeText(getContext(),"logout error",Toast.LENGTH_SHORT);
                    callbackToJsFunctionEnd(method,0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
