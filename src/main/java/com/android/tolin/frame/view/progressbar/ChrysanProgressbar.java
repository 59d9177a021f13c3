/*
 * A ProgressBar that is always indeterminate and spins a drawable loaded from the library's
 * resources. Every constructor ends in init, so the drawable and the indeterminate mode are set
 * however the view is built, including inflation from XML. setTintDrawableColor later swaps in a
 * tinted copy of a second drawable resource, and setDegrees changes the end angle of whichever
 * rotating drawable is current.
 */
package com.android.tolin.frame.view.progressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.android.tolin.lib.R;

/**
 * 花形的进度条
 */

public class ChrysanProgressbar extends ProgressBar {
    public ChrysanProgressbar(Context context) {
        super(context);
        init();

    }

    public ChrysanProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChrysanProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChrysanProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.res_frame_load_juhua1));
        setIndeterminate(true);
    }


    public void setTintDrawableColor(@ColorInt int tintColor) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.lib_tolin_rotate_progressbar_charsan_1);
        // Wrapping lets DrawableCompat apply the tint on platform versions without native drawable
        // tinting, and the wrapped result is what gets installed, not the original.
        Drawable mNewDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(mNewDrawable, tintColor);
        setIndeterminateDrawable(mNewDrawable);
    }

    public void setDegrees(float degress) {
        // getCurrent resolves a container drawable to its active child. If that child is not a
        // RotateDrawable, or the platform is below Lollipop where setToDegrees does not exist, the
        // call silently does nothing.
        Drawable drawable = getIndeterminateDrawable().getCurrent();
        if (drawable instanceof RotateDrawable) {
            RotateDrawable rotateDrawable = (RotateDrawable) drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rotateDrawable.setToDegrees(degress);
            }
        }
    }
}
