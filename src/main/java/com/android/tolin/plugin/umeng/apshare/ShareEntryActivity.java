package com.android.tolin.plugin.umeng.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

/**
 * @describe: 注册分享坑
 */

public class ShareEntryActivity extends ShareCallbackActivity {
}
