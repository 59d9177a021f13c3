/*
 * Stand-in for UMeng U-Share's ShareCallbackActivity (com.umeng.socialize.media), which no
 * registry serves. A platform app returns to it after a share; shares here report at once, so it
 * only closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
