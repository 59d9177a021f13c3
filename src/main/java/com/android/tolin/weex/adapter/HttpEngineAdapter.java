/*
 * Implements both the Weex HTTP adapter and its progress listener. Every method shown has an empty
 * body, so calls return without any effect, and sendRequest never calls the listener it is given.
 */
package com.android.tolin.weex.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

/**
 * @Pkg com.android.tolin.weex.adapter
 */
public class HttpEngineAdapter implements IWXHttpAdapter,
        IWXHttpAdapter.OnHttpListener{
    @Override
    public void sendRequest(WXRequest wxRequest, OnHttpListener onHttpListener) {

    }

    @Override
    public void onHttpStart() {

    }

    @Override
    public void onHeadersReceived(int i, Map<String, List<String>> map) {

    }

    @Override
    public void onHttpUploadProgress(int i) {

    }

    @Override
    public void onHttpResponseProgress(int i) {

    }

    @Override
    public void onHttpFinish(WXResponse wxResponse) {

    }
}
