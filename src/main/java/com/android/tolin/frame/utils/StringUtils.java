package com.android.tolin.frame.utils;

import java.nio.charset.Charset;

public class StringUtils {

    /**
     * True for null, "" and "null": callers test values they joined as "" + value, which turns a
     * missing value into the text "null".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".contentEquals(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Re-reads a string that was decoded as ISO-8859-1 as the UTF-8 it really holds. Characters
     * above ISO-8859-1 show that it already is proper text, which is returned unchanged.
     */
    public static String ISO8859ToUTF8(String str) {
        if (isEmpty(str)) {
            return str;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 0xFF) {
                return str;
            }
        }
        return new String(str.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));
    }
}
