package cn.net.melrevik.frame.js.plugin.i;

/**
 * Application, server and device facts a page's script may read.
 */
public interface IAppApi {

    String getCst();

    String getAppServerIp();

    String getHttpAddress();

    String getServerIp();

    String getServerPort();

    String getAppVersionName();

    String getAppVersionCode();

    String getAppName();

    String getAppId();

    String getOSVersion();

    String getOSRelease();

    String getBrand();
}
