/*
 * A full-screen DOM node whose only override just forwards to the superclass layout.
 */
package com.taobao.weex.dom;

import com.taobao.weex.dom.flex.CSSLayoutContext;

public class WXCPopDomObject extends WXCFullScreenDomObject{
    @Override
    public void calculateLayout(CSSLayoutContext layoutContext) {
        super.calculateLayout(layoutContext);
    }
}
