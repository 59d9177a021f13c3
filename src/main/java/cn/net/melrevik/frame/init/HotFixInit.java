/*
 * Holds a context and a static appId; initHotfix has an empty body, so calling it has no effect.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;

public class HotFixInit {

    public static String appId = "0000";

    private Context context;



    public HotFixInit(Context context) {
        this.context = context;
    }

    public void initHotfix() {
    }
}
