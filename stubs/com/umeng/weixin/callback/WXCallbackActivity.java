/*
 * Stand-in for UMeng U-Share's WeChat entry WXCallbackActivity (com.umeng.weixin.callback), which
 * no registry serves. WeChat returns to it after a share; shares here report at once, so it only
 * closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
