/*
 * Circle indicator whose page count follows a BannerUltraViewPager's adapter once one is attached.
 * Otherwise it uses WXCircleIndicator's own count.
 */
package com.android.tolin.weex.ui.component.indicator;

import android.content.Context;

import com.android.tolin.frame.view.banner.BannerUltraViewPager;
import com.taobao.weex.ui.view.WXCircleIndicator;

public class TolinIndicatorView extends WXCircleIndicator {

    private BannerUltraViewPager bannerUltraViewPager;

    public TolinIndicatorView(Context context) {
        super(context);
    }

    /**
     * Function: 设置ViewPager
     */
    public void setViewPager(BannerUltraViewPager bannerUltraViewPager) {
        this.bannerUltraViewPager = bannerUltraViewPager;
    }

    /**
     * Function: 获取轮播图数量
     */
    @Override
    public int getCount() {
        // Both the pager and its adapter must be set. Before setViewPager is called, or while the
        // adapter is null, the inherited count is used.
        if (bannerUltraViewPager != null && bannerUltraViewPager.getAdapter() != null) {
            return bannerUltraViewPager.getAdapter().getCount();
        } else {
            return super.getCount();
        }
    }
}
