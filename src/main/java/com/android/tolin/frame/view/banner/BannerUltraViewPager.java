package com.android.tolin.frame.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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

    /**
     * The pager's own adapter, which wraps the one set: notifying it refreshes the pages, and its
     * count is the page count (the Weex banner sets an infinite ratio of 1).
     */
    @Override
    public PagerAdapter getAdapter() {
        return getViewPager().getAdapter();
    }
}
