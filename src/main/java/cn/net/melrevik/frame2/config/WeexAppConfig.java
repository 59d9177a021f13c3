/*
 * Supplies this app's settings to the Weex framework: which activities host single and multiple
 * pages, the server address, the debug switch, a white root background, and one URI action keyed
 * by its scheme.
 */
package cn.net.melrevik.frame2.config;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame2.activity.SingleWeexActivity;
import cn.net.melrevik.frame2.activity.WeexPluginActivity;
import cn.net.melrevik.frame2.uri.CimUriAction;

import com.android.tolin.weex.BaseTolinWeexActivity;
import com.android.tolin.weex.WeexConfig;
import com.android.tolin.weex.action.IAction;

import java.util.HashMap;
import java.util.Map;

public class WeexAppConfig extends WeexConfig {

    public WeexAppConfig(Context context) {
        super(context);
    }

    @Override
    protected Map<String, IAction> registerModuleAction() {
        // Only the CimUriAction is registered, under the key its getScheme returns.
        Map<String, IAction> uriMap = new HashMap<>();
        CimUriAction uriAction = new CimUriAction(context);
        uriMap.put(uriAction.getScheme(),uriAction);
        return uriMap;
    }

    @Override
    public Class<? extends BaseTolinWeexActivity> getSingleHomeActivity() {
        return SingleWeexActivity.class;
    }

    @Override
    public Class<? extends BaseTolinWeexActivity> getMultiActivity() {
        return WeexPluginActivity.class;
    }


    @Override
    public String getServerUrl() {
        // Any exception while reading the center server address is printed, and null is returned
        // instead.
        try {
            String serverAddress = HttpInterface.getCenterServerHttpAddress(context);
            return serverAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean openDebug() {
        // Weex debugging follows the same FrameApplication.isDebug flag that shows the scan button
        // in SingleWeexActivity.
        return FrameApplication.isDebug;
    }

    @Override
    public int getRootContentViewBackgroundColor() {
        return android.graphics.Color.WHITE;
    }
}
