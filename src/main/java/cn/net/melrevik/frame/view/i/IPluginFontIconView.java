package cn.net.melrevik.frame.view.i;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Contract for a plugin tile: an icon-font glyph on a rounded background, a caption and a red
 * hint badge.
 */
public interface IPluginFontIconView {

    void setFontTTFColor(int color);

    void setFontTTFIcon(String tTF);

    void setFontTTFIcon(CharSequence tTF);

    void setBackColor(int color);

    void setBackColor(Drawable drawable);

    void setViewText(String viewText);

    void setViewTextColor(int color);

    void setViewTextColor(ColorStateList colorStateList);

    void setRedVisibility(int visibility);

    void setRedHintText(String redText);

    void setTTFBackRadius(float radius);
}
