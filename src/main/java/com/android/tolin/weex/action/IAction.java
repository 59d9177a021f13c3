/*
 * Named action that jumps using a Weex instance and a string parameter.
 */
package com.android.tolin.weex.action;

import com.taobao.weex.WXSDKInstance;

public interface IAction {
    public void jump(WXSDKInstance instance, String param);
}
