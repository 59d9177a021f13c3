package com.android.tolin.frame.utils;

import android.text.Html;
import android.text.Spanned;

public class TTFUtils {

    /**
     * An icon-font text such as "&amp;#xe600;" as displayable text; null for empty input.
     */
    public static Spanned formatHtml(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        return Html.fromHtml(text);
    }
}
