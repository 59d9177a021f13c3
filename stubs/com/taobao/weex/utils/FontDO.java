/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): a font a page has loaded.
 */
package com.taobao.weex.utils;

import android.graphics.Typeface;

public class FontDO {
    private final Typeface typeface;

    public FontDO(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
