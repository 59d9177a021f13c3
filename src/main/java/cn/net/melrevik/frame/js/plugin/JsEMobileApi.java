/*
 * Launches another installed app by package name, handing it the server, login id, a millisecond
 * timestamp and a token derived from a shared secret as intent extras. Nothing is returned to the
 * page, and any missing input or absent target quietly ends the call.
 */
package cn.net.melrevik.frame.js.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.net.melrevik.frame.js.plugin.i.IEMobileApi;
import cn.net.melrevik.frame.utils.EMobileUtil;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;

import java.util.Date;

/**
 *
 * EMobile API.
 *
 */
public class JsEMobileApi extends BaseJsPlugin implements IEMobileApi {

    public JsEMobileApi(PluginActivity context, Handler mHandler) {
        super(context, mHandler);
    }

    @Override
    public void loginEMobile(String  packageName,
                             String  server,
                             String loginId,
                             String appSecret) {

        // All four inputs are required; an empty one ends the call before anything is hashed or
        // launched.
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(appSecret)
                || StringUtils.isEmpty(server) || StringUtils.isEmpty(loginId)) {
            return;
        }

        // The token is the hex SHA-1 of appSecret, loginId and timestamp joined as text; for
        // example secret "s", id "u" and time 1000 hash the string "su1000". The same timestamp is
        // also sent as an extra below.
        long timestamp = new Date().getTime();
        String loginTokenFromThird = EMobileUtil.hexSHA1(appSecret + loginId + timestamp);

        Context myContext = getContext();

        Intent intent = myContext.getPackageManager().getLaunchIntentForPackage(packageName);
        // target app not installed
        if (intent == null) {
            return;
        }
        // Only the derived token goes into the intent; appSecret itself is not added.
        intent.putExtra("server", server);
        intent.putExtra("loginid", loginId);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("loginTokenFromThird", loginTokenFromThird);

        //启动应用
        getActivity().startActivity(intent);
    }


}
