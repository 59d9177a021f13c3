package com.android.tolin.frame.i;

import okhttp3.Call;

/**
 * 网络请求接口
 */
public interface INetwork {
    /**
     * 取消请求
     */
    void cancelCall(INetwork iCall, Call call);
}
