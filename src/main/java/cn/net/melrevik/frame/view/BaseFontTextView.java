/*
 * Adds nothing to TolinFontTextView. Its one- and two-argument constructors chain to the
 * three-argument one with null attributes and default style 0.
 */
package cn.net.melrevik.frame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.tolin.frame.view.TolinFontTextView;

public class BaseFontTextView extends TolinFontTextView {
    public BaseFontTextView(Context context) {
        this(context, null);
    }

    public BaseFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
