/*
 * Gives ViewPager pages a depth effect: each page shrinks, turns about its vertical axis and
 * slides toward the center as it leaves the middle. A page at position 0 is full size and flat,
 * and a page one slot away is half size and turned 30 degrees.
 */
package com.android.tolin.frame.view.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {

    private static final float MAX_ROTATION = 30f;

    private static final float MIN_SCALE = 0.5f;

    @Override
    public void transformPage(View view, float position) {


        // Scale runs linearly from 1 at position 0 to MIN_SCALE at ±1; position -0.5 gives 0.5 +
        // 0.5 × 0.5 = 0.75.
        float scaleFactor = MIN_SCALE   + (1 - MIN_SCALE ) * (1 - Math.abs(position));

        float rotate = Math.abs(position) * MAX_ROTATION;

        if (position <= 0f) {
            // Pulls a left-hand page back toward the center; with a width of 1000 and position
            // -0.5 it shifts right by 95 pixels.
            view.setTranslationX(view.getWidth() * -position   *0.19f);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setRotationY(rotate);


        } else if (position <= 1f) {
            view.setTranslationX(view.getWidth() * -position  *0.19f);
            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // The rotation sign is flipped so that pages on either side turn the opposite way.
            view.setRotationY(-rotate);


        }

    }

}
