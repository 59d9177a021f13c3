/*
 * Makes a horizontal ViewPager look vertical by cancelling each page's horizontal offset and
 * moving it by position times height instead.
 */
package com.android.tolin.frame.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraVerticalTransformer implements ViewPager.PageTransformer {

    /**
     * This is shared by every page, so it holds the offset from the most recent transformPage
     * call.
     */
    private float yPosition;



    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }

    public float getPosition() {
        return yPosition;
    }


}
