package com.android.tolin.plugin.umeng.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/***
 * @描述: 注册微信回调
 *
 */
public class WXEntryActivity extends WXCallbackActivity {
}
