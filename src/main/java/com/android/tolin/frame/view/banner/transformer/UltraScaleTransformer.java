/*
 * Shrinks ViewPager pages toward MIN_SCALE as they move off center and keeps the centered page at
 * full size. Pages beyond position 1 keep whatever scale they last had.
 */
package com.android.tolin.frame.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;


    @Override
    public void transformPage(View view, float position) {

        // Position 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        float width = view.getWidth();

        if (position < 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else if (position == 0) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }

    }


}
