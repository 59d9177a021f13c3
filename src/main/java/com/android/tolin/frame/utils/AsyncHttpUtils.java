package com.android.tolin.frame.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class AsyncHttpUtils {

    /**
     * Posts the files as multipart parts "file0", "file1", ...; a missing file is reported to the
     * handler as a failure.
     */
    public static void uploadFile(Context context, String url, List<String> filePaths, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        try {
            for (int i = 0; i < filePaths.size(); i++) {
                params.put("file" + i, new File(filePaths.get(i)));
            }
        } catch (FileNotFoundException e) {
            handler.onFailure(0, null, null, e);
            return;
        }
        new AsyncHttpClient().post(context, url, params, handler);
    }
}
