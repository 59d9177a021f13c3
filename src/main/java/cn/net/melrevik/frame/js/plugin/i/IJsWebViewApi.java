/*
 * Declares the calls that web-page script can make on its host: parameter and server-address
 * getters, refreshes, opening, finishing and answering activities, and back and forward
 * navigation.
 */
package cn.net.melrevik.frame.js.plugin.i;

public interface IJsWebViewApi {

    String getCst();

    String getCstSync();

    String getAppServerIp();

    String getActivityId();

    void refreshUserInfo();

    void refresh();

    void refreshApp();

    void startWebActivity(String url);

    void callBackActivityToJs(String activityId, String backParam);

    void finish();

    void finishActivity(String activityId);

    void goBack();

    void goForward();

}
