/*
 * Contract for the network actions page script can trigger and the connection states it can query;
 * the upload, download and request calls are void, so they return no result here.
 */
package cn.net.melrevik.frame.js.plugin.i;

/**
 * Network calls and connection state offered to page script.
 */
public interface IJsNetWorkApi {

    void uploadFile(String url, String filePaths);

    void uploadFiles(String url, String... filePaths);

    void downloadFile(String url, String saveFileName, String saveFilePath);

    void requestGet(String url);

    void requestPost(String url, String params);

    int getNetConnectionType();

    boolean isNetworkConnected();

    boolean isWifiConnected();

    boolean isMobileConnected();
}
