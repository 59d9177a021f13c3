/*
 * Stand-in for the Weex SDK's RenderContainer (the SDK is served by no registry): the frame an
 * instance renders into; the root component's view is added to it.
 */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    private WXSDKInstance instance;

    public RenderContainer(Context context) {
        super(context);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        this.instance = instance;
    }
}
