/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the fonts pages load (through JavaScript's
 * font-face module, which this stand-in does not run), so no family is ever loaded.
 */
package com.taobao.weex.utils;

public class TypefaceUtil {

    public static FontDO getFontDO(String fontFamily) {
        return null;
    }
}
