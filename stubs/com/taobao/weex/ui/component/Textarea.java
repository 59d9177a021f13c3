/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the multi-line text input element; its
 * "value" and "placeholder" properties set the text and the hint.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class Textarea extends WXComponent<EditText> {

    public Textarea(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText editText = new EditText(context);
        editText.setGravity(Gravity.START | getVerticalGravity());
        return editText;
    }

    protected int getVerticalGravity() {
        return Gravity.TOP;
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        getHostView().setText(value);
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        getHostView().setHint(placeholder);
    }
}
