/*
 * Meta-data key names that BaseUMengInit reads to get each platform's app id and secret, plus
 * Sina's callback URL.
 */
package com.android.tolin.plugin.umeng.utils;

/***
 * @描述: UMeng常量
 *
 */
public interface UMengConstant {

    String META_NAME_WEIXIN_APPID = "weixin_appid";
    String META_NAME_WEIXIN_SECRET = "weixin_secret";

    String META_NAME_QQ_APPID = "qq_appid";
    String META_NAME_QQ_SECRET = "qq_secret";

    String META_NAME_SINA_APPID = "sina_appid";
    String META_NAME_SINA_SECRET = "sina_secret";
    String META_NAME_SINA_CALLBACK_URL = "sina_callback_url";

    String META_NAME_ALIPAY_APPID  = "ali_appid";
}
