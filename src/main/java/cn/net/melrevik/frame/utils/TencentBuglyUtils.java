/*
 * Keeps one shared instance that sets up Bugly crash reporting and upgrade checks and tags reports
 * with a user name. getInstance creates the instance once but overwrites the static context on
 * every call, so initCrashReport uses whichever context was passed last.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯Bugly工具类
 *
 */
public class TencentBuglyUtils {
    private static Context context = null;
    private static TencentBuglyUtils tbu = null;

    /**
     * 获取TencentBuglyUtils的单例
     *
     * @param mContext
     * @return
     */
    public static synchronized TencentBuglyUtils getInstance(Context mContext) {
        if (tbu == null)
            tbu = new TencentBuglyUtils();
        // Runs on every call, not only on the first, so a later caller's context replaces the
        // earlier one.
        context = mContext;
        return tbu;
    }

    /**
     * 是否用户自己检查应用版本更新,一般情况下自动更新
     *
     * @param appId
     * @param b     false表示手动，否则表示自动
     */
    public void initCrashReport(String appId, boolean b) {
        try {
            // 获取产品相关属性信息
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this.context); // 初始化UserStrategy:
            userStrategy.setAppChannel("示例公司--普教产品");  //设置渠道
            userStrategy.setAppVersion(AppPackageUtils.getAppVersionName(context) + ""); //app版本信息
            userStrategy.setAppPackageName(AppPackageUtils.getAppPackageName(context)); //设置包名
            userStrategy.setAppReportDelay(20000); //设置延迟上报时间，单位为毫秒

            // The upgrade flag is set before Bugly.init runs, so the value passed in b is in place
            // at startup.
            Beta.autoCheckUpgrade = b;

            Bugly.init(context, appId, true);
        } catch (Exception e) {
            // Failures are only printed; the caller cannot tell whether setup happened.
            e.printStackTrace();
        }

    }

    /**
     * 设置上报用户名
     *
     * @param userName
     */
    public void setUserName(String userName) {
        // A null or empty name is ignored, and any previously set user id stays.
        if (userName != null && !"".equals(userName))
            CrashReport.setUserId(userName);
    }

}
