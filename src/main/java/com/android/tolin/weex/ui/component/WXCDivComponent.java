/*
 * Weex div that also takes the "display" property, built on WXDiv with lazy loading turned off.
 * setProperty passes a "display" value to setDisplay, which calls TGComponentUtils.setVisible on
 * the host view. If that returns false, or the key is anything else, WXDiv handles it.
 */
package com.android.tolin.weex.ui.component;

import com.android.tolin.weex.utils.TGComponentUtils;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class WXCDivComponent extends WXDiv implements IGeneralComponent {
    public WXCDivComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    public WXCDivComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if("display".equals(key)){
            boolean result = setDisplay(param.toString());
            // Only a handled display value stops here; otherwise WXDiv still receives the key.
            if(result){
                return result;
            }
        }
        return super.setProperty(key, param);
    }

    @Override
    @WXComponentProp(name = "display")
    public boolean setDisplay(String display) {
        return TGComponentUtils.setVisible(getHostView(),display);
    }

}
