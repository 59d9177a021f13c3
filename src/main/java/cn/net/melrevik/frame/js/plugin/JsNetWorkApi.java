/*
 * Gives the page file upload, file download, GET and POST requests, plus connectivity checks.
 * Every network call is asynchronous: the method returns at once, and the outcome is later passed
 * to callbackToJsFunctionEnd under the calling method's name, which is captured up front.
 * Pipe-separated uploads go through AsyncHttpUtils, while array uploads, GET and POST use the
 * application's shared OkHttpManager, and downloads create their own OkHttpManager. Result values
 * differ by method (raw response text, "1"/"0", or -1), so each JS caller must expect its own
 * format.
 */
package cn.net.melrevik.frame.js.plugin;

import android.os.Handler;

import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.js.plugin.i.IJsNetWorkApi;

import com.android.tolin.frame.network.AbsCallback;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.ProgressReauestBody;
import com.android.tolin.frame.network.ProgressResponseBody;
import com.android.tolin.frame.utils.AsyncHttpUtils;
import com.android.tolin.frame.utils.NetConnectUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 * 网络访问接口.
 *
 */
public class JsNetWorkApi extends BaseJsPlugin implements IJsNetWorkApi {

    public JsNetWorkApi(PluginActivity context, Handler mHandler) {
        super(context, mHandler);

    }


    /**
     * Copies the varargs paths into a list because AsyncHttpUtils.uploadFile takes a List; the
     * handler receives the outcome.
     */
    public  void baseUploadFile(String url,AsyncHttpResponseHandler asyncHttp, String... fileArgs){

        List<String> fileUrl = new ArrayList<>();

        Collections.addAll(fileUrl, fileArgs);
        AsyncHttpUtils.uploadFile(getActivity(),url,fileUrl,asyncHttp);

    }

    /**
     * filePaths is one string of paths joined by "|": it is trimmed and then split, so "
     * a.jpg|b.png " uploads a.jpg and b.png. Trailing separators add no entries, but "a||b" yields
     * an empty middle path. filePaths must not be null.
     */
    @Override
    public void uploadFile(String url, String filePaths ) {

        final String name = getCurrMethodName();
        baseUploadFile(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // On success the server body is passed back as UTF-8 text; "-1" is
                            // sent only if that charset cannot be decoded.
                            String jsonRet = new String(responseBody,"UTF-8");
                            callbackToJsFunctionEnd(name,jsonRet);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callbackToJsFunctionEnd(name,"-1");
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Failures are reported as a JSON object built from BaseRepModel, so the
                        // page can parse it the same way as a normal response body.
                        BaseRepModel errorRep = new BaseRepModel();
                        errorRep.setCode("700"); //上传错误
                        errorRep.setMsg("上传错误");
                        Gson gson = new Gson();
                        String errorRepString = gson.toJson(errorRep);
                        callbackToJsFunctionEnd(name,errorRepString);
                    }
                }
                , filePaths.trim().split("\\|")  );
    }

    @Override
    public void uploadFiles(String url, String... filePaths) {
        final String methodName = getCurrMethodName();

        // A zero-length array reports "file is null" and makes no request.
        if(filePaths.length <= 0 ){
            callbackToJsFunctionEnd(methodName, "file is null");
        }else{

            File[] files = new File[filePaths.length];
            for (int i = 0; i < filePaths.length; i++) {
                files[i] = new File(filePaths[i]);
            }


            // The progress listener receives byte counts, but nothing from it is forwarded to the
            // page.
            getActivity().getTApplication().getOkHttpManager().uploadFile(url, files, new ProgressReauestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {

                }

            }, new AbsCallback(getActivity()) {
                @Override
                protected void response(Call call, Response response) throws Exception {

                    try {
                        // Only status 200 returns the body text; any other status closes the body
                        // and reports -1, and so do read errors and transport failures.
                        if (response.code() == 200) {

                            String resultData = response.body().string();

                            callbackToJsFunctionEnd(methodName,resultData);

                        } else {
                            response.body().close();
                            callbackToJsFunctionEnd(methodName, -1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackToJsFunctionEnd(methodName, -1);
                    }

                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    callbackToJsFunctionEnd(methodName, -1);
                }
            });
        }
    }

    @Override
    public void downloadFile(String url, String saveFileName, String saveFilePath) {

        // Completion is detected through the progress listener: the page gets "1" once done is
        // true, and "0" from onDownloadError. The target file is saveFileName inside the
        // saveFilePath directory.
        OkHttpManager okHttpManager = new OkHttpManager();
        final String method = getCurrMethodName();
        okHttpManager.downloadFileGet(url, new File(saveFilePath,saveFileName), new ProgressResponseBody.ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {

                if(done){
                    callbackToJsFunctionEnd(method,"1");
                }
            }

            @Override
            public void onDownloadError(Call call, IOException e) {

                callbackToJsFunctionEnd(method,"0");
            }

        });



    }

    @Override
    public void requestGet(String url) {
        final String method = getCurrMethodName();
        // An empty url is answered with "url is null" without scheduling a request.
        if (StringUtils.isEmpty(url)) {
            callbackToJsFunctionEnd(method, "url is null");
            return;
        }

        try {
            getActivity().getTApplication()
                    .getOkHttpManager().requestAsyncGet(getActivity(), url, new AbsCallback(getActivity()) {
                        @Override
                        protected void response(Call call, Response response) throws Exception  {

                            // The body is returned whatever the HTTP status; only transport
                            // failures produce "request get error".
                            String resultData = response.body().string();
                            callbackToJsFunctionEnd(method, resultData);
                        }

                        @Override
                        protected void failure(Call call, IOException e) throws Exception {

                            callbackToJsFunctionEnd(method, "request get error");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            callbackToJsFunctionEnd(method, "request get error");
        }
    }

    @Override
    public void requestPost(String url, String params) {

        final String method = getCurrMethodName();
        if (StringUtils.isEmpty(url)) {
            callbackToJsFunctionEnd(method, "url is null");
            return;
        }

        try {
            getActivity().getTApplication()
                    .getOkHttpManager()
                    .requestAsyncPost(getActivity(), url,OkHttpManager.ContentType.HTML, params, new AbsCallback(getActivity()) {
                        @Override
                        protected void response(Call call, Response response) throws Exception  {

                            String resultData = response.body().string();
                            callbackToJsFunctionEnd(method, resultData);
                        }

                        @Override
                        protected void failure(Call call, IOException e) throws Exception {

                            callbackToJsFunctionEnd(method, "request get error");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            callbackToJsFunctionEnd(method, "request get error");
        }
    }

    /**
     * Returns NetConnectUtils' code for the connection type unchanged.
     */
    @Override
    public int getNetConnectionType() {
        return NetConnectUtils.getNetType(getActivity());
    }

    @Override
    public boolean isNetworkConnected() {
        return NetConnectUtils.isNetworkConnected(getActivity());
    }

    @Override
    public boolean isWifiConnected() {
        return NetConnectUtils.isWifiConnected(getActivity());
    }

    @Override
    public boolean isMobileConnected() {
        return NetConnectUtils.isMobileConnected(getActivity());
    }
}
