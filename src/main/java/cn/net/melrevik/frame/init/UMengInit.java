/*
 * Sets the social SDK's debug flag from the app's debug setting before the base initialization
 * runs, so the base setup sees the flag.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;

import com.android.tolin.plugin.umeng.init.BaseUMengInit;
import com.umeng.socialize.Config;

public class UMengInit extends BaseUMengInit {
    public UMengInit(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Config.DEBUG = FrameApplication.isDebug;
        super.init();
    }

}
