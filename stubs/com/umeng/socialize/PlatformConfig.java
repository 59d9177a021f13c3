/*
 * Stand-in for UMeng U-Share's PlatformConfig (com.umeng.socialize), which no registry serves.
 * It keeps the platform keys the app sets; the stand-in shares through Android's own share
 * intent, so the keys are only kept.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String appId, String secret) {
        KEYS.put("WEIXIN", new String[]{appId, secret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QQ", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        KEYS.put("SINA", new String[]{appKey, secret, redirectUrl});
    }

    public static void setAlipay(String appId) {
        KEYS.put("ALIPAY", new String[]{appId});
    }
}
