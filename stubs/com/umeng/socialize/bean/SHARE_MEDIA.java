/*
 * Stand-in for UMeng U-Share's SHARE_MEDIA (com.umeng.socialize.bean), which no registry serves:
 * the platforms the app offers, each with the package of its app (none for SMS and email).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    SINA("com.sina.weibo"),
    ALIPAY("com.eg.android.AlipayGphone"),
    SMS(null),
    EMAIL(null),
    TENCENT("com.tencent.WBlog");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
