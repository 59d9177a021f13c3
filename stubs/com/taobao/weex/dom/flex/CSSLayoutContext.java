/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): context of a layout pass (no state here).
 */
package com.taobao.weex.dom.flex;

public class CSSLayoutContext {
}
