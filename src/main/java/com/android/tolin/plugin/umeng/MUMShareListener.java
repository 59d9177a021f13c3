package com.android.tolin.plugin.umeng;

import com.umeng.socialize.UMShareListener;

/***
 * @描述: umeng分享回调
 *
 */
public abstract class MUMShareListener implements UMShareListener {

}
