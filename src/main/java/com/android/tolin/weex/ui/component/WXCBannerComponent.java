/*
 * Weex carousel component that shows its child components as swipeable pages in a
 * BannerUltraViewPager inside a frame layout. Ordinary children go into a private PagerAdapter. A
 * WXCIndicatorComponent child is kept aside, given its colours and visibility, and kept in step
 * with the selected page through a page-change listener. Attribute setters for looping, autoplay,
 * interval, indicator visibility and index change the pager directly. An index that is out of
 * range is held until enough pages have been added. Page selections fire a "change" event carrying
 * the current item under the "index" key.
 */
package com.android.tolin.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.tolin.frame.view.banner.BannerUltraViewPager;
import com.android.tolin.weex.ui.component.indicator.WXCIndicatorComponent;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXCircleIndicator;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.WXViewUtils;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class WXCBannerComponent extends GeneralContainer<WXFrameLayout> {

    private BannerUltraViewPager bannerUltraViewPager;
    private WXCIndicatorComponent wxIndicator;
    /**
     * Autoplay interval in milliseconds, 3 * 1000 = 3000; it is reused when autoplay is switched
     * back on.
     */
    private int delayMillis = 3 * 1000;
    private boolean autoScroll = true;
    private boolean isLoop = true;
    private boolean mShowIndicators = true;
    private int indicatorNormalColor = 0xFFFFFFFF; //指示器颜色默认白色
    private int indicatorFocusColor = 0xFF00FF00; //指示器颜色默认绿色
    /**
     * Pending index from setIndex that could not yet be applied; addChild replays it once the page
     * count exceeds it and then resets it to 0.
     */
    private int initIndex = 0;//初始下标
    private BannerAdapter bannerAdapter;
    private Runnable adapterRun = null;
    /**
     * Used both as the attribute name for setIndex and as the key of the "change" event payload.
     */
    private final static String INDEX = "index";

    public WXCBannerComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFrameLayout mView = new WXFrameLayout(context);
        bannerUltraViewPager = new BannerUltraViewPager(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerUltraViewPager.setLayoutParams(params);

        mView.addView(bannerUltraViewPager);
        bannerUltraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // The adapter must be attached before the setters below, because they configure the pager
        // that already holds it.
        bannerAdapter = new BannerAdapter(bannerUltraViewPager);
        bannerUltraViewPager.setAdapter(bannerAdapter);
        bannerUltraViewPager.setInfiniteRatio(1);
        // Pushes the field defaults into the new pager: looping on, a 3000 ms interval, and
        // autoplay on. delayScrollMillis runs before autoScroll so that autoplay starts with the
        // stored interval.
        this.setLoop(isLoop);
        this.delayScrollMillis(delayMillis);
        this.autoScroll(autoScroll);

        bannerUltraViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Skips the work when no events are bound to this element; otherwise the event is
                // sent only if "change" is bound and the host view is on screen.
                if(getDomObject().getEvents().size() == 0){
                    return;
                }
                if(getDomObject().getEvents().contains("change")) {
                    if(WXViewUtils.onScreenArea(getHostView())){
                        // The reported index is read from the inner ViewPager's current item, not
                        // from the position argument.
                        int index = bannerUltraViewPager.getViewPager().getCurrentItem();
                        Map<String, Object> params = new HashMap<>();
                        params.put(INDEX,index);
                        fireEvent("change",params);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return mView;
    }

    @WXComponentProp(name = "infinite")
    public void setLoop(boolean loop) {
        this.isLoop = loop;
        bannerUltraViewPager.setInfiniteLoop(isLoop);
    }

    @WXComponentProp(name = "autoPlay")
    public void autoScroll(boolean auto) {
        this.autoScroll = auto;
        if (auto) {
            // Restarts autoplay with the current delayMillis; disabling keeps the interval stored
            // for a later re-enable.
            bannerUltraViewPager.setAutoScroll(delayMillis);
        } else {
            bannerUltraViewPager.disableAutoScroll();
        }
    }

    @WXComponentProp(name = "showIndicators")
    public void setShowIndicators(boolean showIndicators) {
        this.mShowIndicators = showIndicators;
        // The flag is always saved first, so an indicator added later picks it up in addChild.
        if(wxIndicator == null){
            return;
        }
        wxIndicator.setShowIndicators(mShowIndicators);
    }

    @WXComponentProp(name = INDEX)
    public void setIndex(int itemIndex) {//设置数据前传入的下标会先保存，待页面添加后再设置
        if(bannerUltraViewPager == null){
            return;
        }
        if(bannerAdapter == null){
            return;
        }
        // Out-of-range values are stored rather than applied. Example: index 2 set while there are
        // no pages stores 2, and after the third page is added (count 3 > 2) addChild calls
        // setIndex(2). A negative value is stored too, but addChild only replays values above
        // zero.
        if(itemIndex >= bannerAdapter.getCount() || itemIndex < 0){
            this.initIndex = itemIndex;
            return;
        }
        bannerUltraViewPager.setCurrentItem(itemIndex);

        //同时，需要设置指示器焦点
        if(this.wxIndicator != null){
            if(this.wxIndicator.getHostView() != null){
                // The indicator is updated and redrawn only when its focus differs from the new
                // index.
                if(this.wxIndicator.getHostView().getRealCurrentItem() != itemIndex){
                    this.wxIndicator.getHostView().setRealCurrentItem(itemIndex);
                    this.wxIndicator.getHostView().invalidate();
                }
            }
        }
    }

    @WXComponentProp(name = "interval")
    public void delayScrollMillis(int millis) {
        this.delayMillis = millis;
        // With autoplay off, the new interval is only stored and takes effect on the next
        // autoScroll(true).
        if (autoScroll) {
            bannerUltraViewPager.setAutoScroll(delayMillis);
        }
    }


    @Override
    public void remove(WXComponent child, boolean destroy) {
        // The adapter drops the page first, so the pager rebuilds without it before the framework
        // removes (and, if destroy is set, destroys) the component.
        bannerAdapter.removeChild(child);
        super.remove(child, destroy);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // Every child goes into the container's child list; only non-indicator children become
        // pages.
        super.addChild(child,index);
        if (!(child instanceof WXCIndicatorComponent)) {
            bannerAdapter.addChild(child);
            if (initIndex > 0 && initIndex < bannerAdapter.getCount()) {
                // initIndex is cleared before the call so the pending index is applied only once.
                int pendingIndex = initIndex;
                initIndex = 0;
                setIndex(pendingIndex);
            }
        } else if (child instanceof WXCIndicatorComponent) {
            wxIndicator = (WXCIndicatorComponent) child;
            setShowIndicators(mShowIndicators);
            // The colours are passed as decimal strings of the ints, for example 0xFFFFFFFF
            // becomes "-1".
            wxIndicator.setItemColor(indicatorNormalColor + "");
            wxIndicator.setItemSelectedColor(indicatorFocusColor + "");
            // The indicator's host view is created here if needed, since the invalidate call and
            // the listener below use it.
            if(wxIndicator.getHostView() == null){
                wxIndicator.createView();
            }
            wxIndicator.getHostView().invalidate();
            // Each indicator added registers another listener; it moves the indicator's focus to
            // the pager's current item only while indicators are shown.
            bannerUltraViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //同时，需要设置指示器焦点;
                    if (mShowIndicators) {
                        ((WXCircleIndicator) wxIndicator.getHostView()).setRealCurrentItem(bannerUltraViewPager.getViewPager().getCurrentItem());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Pager adapter over the banner's pages. pages is the master list edited by add and remove;
     * childs is the list the adapter reports, refilled from pages on each change.
     */
    private static class BannerAdapter extends PagerAdapter {
        private List<WXComponent> childs = null;
        private List<WXComponent> pages = null;
        private final BannerUltraViewPager ultraViewPager;
        public BannerAdapter(BannerUltraViewPager ultraViewPager) {
            childs = new ArrayList<>();
            pages = new ArrayList<>();
            this.ultraViewPager = ultraViewPager;
        }

        public void addChild(WXComponent child) {
            pages.add(child);
            notifiChilds();
        }

        public void removeChild(WXComponent child){
            pages.remove(child);
            notifiChilds();
        }

        private void notifiChilds(){
            // Copies pages, reports an empty set and notifies, then refills and notifies again.
            // This makes the pager drop every existing page and instantiate them all again from
            // the new list.
            List<WXComponent> array = new ArrayList<>();
            array.addAll(pages);
            childs.clear();
            // Notifies through the pager's own adapter reference rather than directly on this
            // object.
            ultraViewPager.getAdapter().notifyDataSetChanged();
            childs.addAll(array);
            ultraViewPager.getAdapter().notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return childs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout mainLayout = new LinearLayout(container.getContext());
            WXComponent component = childs.get(position);
            // A page's host view is created on demand the first time it is shown.
            View view = component.getHostView();
            if(view == null){
                component.createView();
                view = component.getHostView();
            }
            ViewParent parent = view.getParent();
            // An Android view can have only one parent, so the view is detached from its old
            // wrapper first; removeAllViews also clears anything else in that parent.
            if(parent != null) {
                ((ViewGroup)parent).removeAllViews();
            }
            mainLayout.addView(view);
            container.addView(mainLayout);
            // The new wrapper LinearLayout is the item key, which is why isViewFromObject compares
            // by identity and destroyItem removes that object.
            return mainLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    public BannerUltraViewPager getBannerUltraViewPager() {
        return bannerUltraViewPager;
    }

    /**
     * Binds an indicator to this banner's pager and overlays its view on the frame layout. It does
     * nothing unless both host views already exist.
     */
    public void addIndicator(WXCIndicatorComponent child){
        if (getHostView() == null) {
            return;
        }
        if(child.getHostView() == null){
            return;
        }
        child.setViewPager(getBannerUltraViewPager());
        // Added after the pager, so the FrameLayout draws the indicator on top of the pages.
        getHostView().addView(child.getHostView());
    }


    @Override
    public void addSubView(View child, int index) {
        // Child views are shown through the pager adapter.
    }
}
