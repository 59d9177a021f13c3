/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the four sides of a padding.
 */
package com.taobao.weex.dom.flex;

public class Spacing {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final float[] values = new float[4];

    public float get(int spacingType) {
        return values[spacingType];
    }

    public void set(int spacingType, float value) {
        values[spacingType] = value;
    }
}
