/*
 * Wraps an OkHttp RequestBody in a ProgressReauestBody, so the given listener gets upload progress
 * for that body.
 */
package com.android.tolin.frame.network;

import okhttp3.RequestBody;

/**
 * 主要组织上传
 */
public class UploadHelper {

    /**
     * 对传入的RequestBody进行装饰，附加上传进度监听
     */
    public static ProgressReauestBody addProgressRequestListener(RequestBody requestBody, final ProgressReauestBody.ProgressRequestListener progressRequestListener) {
        return new ProgressReauestBody(requestBody, progressRequestListener);
    }
}
