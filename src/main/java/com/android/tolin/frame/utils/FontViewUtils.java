package com.android.tolin.frame.utils;

import android.text.Html;
import android.text.Spanned;

public class FontViewUtils {

    /**
     * An icon-font text such as "&amp;#xe600;" as displayable text.
     */
    public static Spanned format2Str(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }
}
