package cn.net.melrevik.frame.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Icon-font text view of the frame: it keeps the bundled icon font that every TolinFontTextView
 * starts with.
 */
public class FrameFontTextView extends BaseFontTextView {

    public FrameFontTextView(Context context) {
        super(context);
    }

    public FrameFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取框架字形 (the bundled icon font)
     */
    public static Typeface getFrameTypeface(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "lib_fonts/iconfont.ttf");
    }
}
