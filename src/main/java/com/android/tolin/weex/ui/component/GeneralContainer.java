/*
 * Container version of GeneralComponent, for components whose host is a ViewGroup holding child
 * components. It catches "display" the same way: setDisplay passes the string value to
 * TGComponentUtils.setVisible on the host view. Only when that returns false does the key go on to
 * WXVContainer.
 */
package com.android.tolin.weex.ui.component;

import android.view.ViewGroup;

import com.android.tolin.weex.utils.TGComponentUtils;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public abstract class GeneralContainer<T extends ViewGroup> extends WXVContainer<T> implements IGeneralComponent {


    public GeneralContainer(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    public GeneralContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }


    public GeneralContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        if("display".equals(key)){
            // param.toString() means non-string values such as booleans reach setDisplay as their
            // text form.
            boolean result = setDisplay(param.toString());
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
