package com.android.tolin.frame.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * The banner pager of the Weex banner and indicator components.
 */
public class BannerUltraViewPager extends UltraViewPager {

    public BannerUltraViewPager(Context context) {
        super(context);
    }

    public BannerUltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
