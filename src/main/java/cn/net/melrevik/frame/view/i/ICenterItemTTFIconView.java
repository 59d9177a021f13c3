package cn.net.melrevik.frame.view.i;

import android.graphics.drawable.Drawable;

/**
 * Contract for a centre-list item icon drawn with an icon-font glyph on a rounded background.
 */
public interface ICenterItemTTFIconView {

    void setFontTTFColor(int color);

    void setFontTTFIcon(String text);

    void setFontTTFIcon(CharSequence text);

    void setFontTTFSize(float size);

    void setBackColor(int color);

    void setBackColor(Drawable drawable);

    void setTTFBackRadius(float angle);
}
