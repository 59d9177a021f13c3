/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the image element (only its Measurable view
 * type is used).
 */
package com.taobao.weex.ui.component;

public class WXImage {
    public interface Measurable {
        int getNaturalWidth();

        int getNaturalHeight();
    }
}
