/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a node's computed size.
 */
package com.taobao.weex.dom.flex;

public class CSSLayout {
    public static final int DIMENSION_WIDTH = 0;
    public static final int DIMENSION_HEIGHT = 1;

    public float[] dimensions = {Float.NaN, Float.NaN};
}
