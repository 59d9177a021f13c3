/*
 * Contract for a text view that renders icon-font glyphs through a named typeface.
 */
package com.android.tolin.frame.view.i;

/**
 * 基于iconfont，将iconfont对应的编码（如&#xe627;）写在TTFTextView内部有效果，否则只能识别到utf8编码
 */

public interface IIconFontTextView {
    void setTTFText(CharSequence text);

    void setTTFTypeface(String name);

    void setTTFText(String text);
}
