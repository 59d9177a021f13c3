/*
 * Configures UMeng share and login keys for WeChat, QQ, Sina Weibo and Alipay, then creates the
 * UMShareAPI instance. Each key is read from an application meta-data entry named in
 * UMengConstant, and the third argument to getApplicationMetaValue is the fallback it is given.
 * init() sets all platform keys first and only then obtains the instance. The static release()
 * frees the instance for a given context.
 */
package com.android.tolin.plugin.umeng.init;

import android.content.Context;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.plugin.umeng.utils.UMengConstant;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/***
 * @描述: UMeng 初始化
 *
 */
public class BaseUMengInit {

    private final Context context;

    /**
     * Keeps only the application context, so the object does not hold on to an activity.
     */
    public BaseUMengInit(Context context) {
        this.context = context.getApplicationContext();
    }

    /***
     *
     *@描述 : 初始化分享和第三方登录平台
     *
     */
    public void init() {

        /***
         *
         *@描述 : 第一步：设置微信的 AppId 和 AppSecret
         *
         */
        PlatformConfig.setWeixin(
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_WEIXIN_APPID, "wx"),
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_WEIXIN_SECRET, "wx123456"));

        /***
         *
         *@描述 : 第二步：设置QQ 的 AppId 和 AppKey
         *
         */
        PlatformConfig.setQQZone(
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_QQ_APPID, "qq"),
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_QQ_SECRET, "qq123456"));

        /***
         *
         *@描述 : 第三步：设置新浪的的 App Key, App Secret, Redirect URL
         *
         */
        PlatformConfig.setSinaWeibo(
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_SINA_APPID, "sina"),
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_SINA_SECRET, "sina123456"),
                AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_SINA_CALLBACK_URL, ""));

        /***
         *
         *@描述 : 第四步：设置支付宝appID
         *
         */
        PlatformConfig.setAlipay(AppPackageUtils.getApplicationMetaValue(context, UMengConstant.META_NAME_ALIPAY_APPID, "alipay"));

        /***
         *
         *@描述 : 初始化UMeng
         *
         */
        initUMeng();
    }

    /***
     *
     *@描述 : 获取UMShareAPI实例
     *
     */
    private void initUMeng() {
        // Called only for its side effect of creating the shared instance; the return value is
        // dropped.
        UMShareAPI.get(context);
    }

    /***
     *
     *@描述 : 释放UMeng资源
     *
     */
    public static void release(Context context) {
        // Static, so it can run without a BaseUMengInit object.
        UMShareAPI.get(context).release();
    }
}
