/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): one change of an instance's DOM.
 */
package com.taobao.weex.dom;

public interface DOMAction {
    void executeDom(DOMActionContext context);
}
