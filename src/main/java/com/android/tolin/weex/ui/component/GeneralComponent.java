/*
 * Base class for Weex components backed by a single Android view that adds a "display" property.
 * When the framework sets a property, setProperty catches the "display" key and passes its string
 * form to setDisplay, which calls TGComponentUtils.setVisible on the host view. All other keys,
 * and a display value that setVisible reports as unhandled, go on to WXComponent.
 */
package com.android.tolin.weex.ui.component;

import android.view.View;

import com.android.tolin.weex.utils.TGComponentUtils;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public abstract class GeneralComponent<T extends View> extends WXComponent<T> implements IGeneralComponent {
    public GeneralComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    public GeneralComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }


    public GeneralComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public GeneralComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int priority) {
        super(instance, dom, parent, priority);
    }


    @Override
    protected boolean setProperty(String key, Object param) {
        if("display".equals(key)){
            boolean result = setDisplay(param.toString());
            // A true result means setVisible handled the value, so WXComponent never sees this
            // key; false lets the base class process "display" as usual.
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
