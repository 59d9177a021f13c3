/*
 * Builds a Weex container that shows a row of material tabs above a ViewPager, with one page per
 * WXCTabContentComponent child. The constructor reads styles into colour, size and layout fields,
 * initComponentHostView builds the views and applies those values, and setProperty updates them
 * later. Each child calls newTab when its host view is ready. newTab adds a MaterialTab to the tab
 * host and the child to the private adapter in the same call, so tab position and page index stay
 * aligned. Tab clicks move the pager, page changes move the tab selection and fire a "change"
 * event, and a local broadcast receiver applies a font family once it has loaded.
 */
package com.android.tolin.weex.ui.component.tabhost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.TTFUtils;
import com.android.tolin.frame.utils.ViewUtils;
import com.android.tolin.frame.view.materialtabhost.MaterialTab;
import com.android.tolin.frame.view.materialtabhost.MaterialTabListener;
import com.android.tolin.frame.view.materialtabhost.TolinMaterialTabHost;
import com.android.tolin.weex.ui.component.GeneralContainer;
import com.android.tolin.weex.utils.ImageUtils;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.utils.FontDO;
import com.taobao.weex.utils.TypefaceUtil;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component(lazyload = false)
public class WXCMaterialTabHostComponent extends GeneralContainer<WXFrameLayout> {
    private static final String TAG = "WXCMaterialTabHostComponent";
    private static final String INDEX = "index";
    /**
     * Created in initComponentHostView; setTypeface skips its work while this is still null.
     */
    private TolinMaterialTabHost tabHost;
    /**
     * Width in pixels for the tab host's layout params. The default -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT after the int cast, so without a width style the tabs
     * span the parent.
     */
    private float tabWidth = -1;
    /**
     * Tab host height in pixels for its layout params, converted by
     * WeexCommonUtils.getFloatByViewport against the instance viewport width; it is 60 when the
     * tabHeight style is absent.
     */
    private float tabHeight = 60;
    private int backColorInt = Color.RED;
    /**
     * 是否有图片
     */
    private boolean isIcon = true;
    private int textColor = Color.WHITE;
    private float textSize = 14;
    private ViewPager viewPager;
    private volatile List<WXCTabContentComponent> tabList = null;
    /**
     * Passed straight to MaterialTab.disableIndicator for each new tab, so the default true
     * applies to every tab unless the indicator prop changes it first.
     */
    private boolean disableIndicator = true;

    private int indicatorColor = Color.BLACK;
    private int accentColor = Color.parseColor("#c9c9c9");

    /**
     * Single receiver for font-loaded broadcasts; it is non-null while registered and is cleared
     * in destroy after unregistering.
     */
    private BroadcastReceiver mTypefaceObserver;

    private ViewPagerAdapter adapter;

    /**
     * Font family the receiver waits for. It is read on each broadcast, so a later
     * registerTypefaceObserver call retargets a receiver that is already registered.
     */
    private String mFontFamily;

    public WXCMaterialTabHostComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        tabList = new ArrayList<>();
        // Without a fontFamily style, tabs show icons loaded from each child's src; with one, they
        // show the child's title as formatted text (see newTab). The choice is fixed here.
        if (dom.getStyles().get("fontFamily") == null) {
            isIcon = true;
        } else {
            isIcon = false;
        }
        Object obj = dom.getStyles().get("color");
        if (obj != null) {
            // obj + "" turns any style value, number or string, into the text that
            // WXResourceUtils.getColor parses.
            textColor = WXResourceUtils.getColor(obj + "");
        }
        obj = dom.getStyles().get("fontSize");
        if (obj != null) {
            textSize = WeexCommonUtils.getFloatByViewport(obj, instance.getInstanceViewPortWidth());
        }
        obj = dom.getStyles().get("backgroundColor");
        if (obj != null) {
            backColorInt = WXResourceUtils.getColor(obj + "");
        }

        obj = dom.getStyles().get("indicatorColor");
        if (obj != null) {
            indicatorColor = WeexCommonUtils.getColor(obj, Color.BLACK);
        }

        obj = dom.getStyles().get("tabHeight");
        if (obj != null) {
            tabHeight = WeexCommonUtils.getFloatByViewport(obj, instance.getInstanceViewPortWidth());
        }

        obj = dom.getStyles().get("width");
        if (obj != null) {
            tabWidth = WeexCommonUtils.getFloatByViewport(obj, instance.getInstanceViewPortWidth());
        }
        getInstance().addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
            @Override
            public void onAppear() {

            }

            @Override
            public void onDisappear() {

            }
        });
        getInstance().registerRenderListener(new IWXRenderListener() {
            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {

            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {

            }
        });
    }

    @Override
    public void addSubView(View view, int index) {
        // Child views are shown through the view pager adapter instead.
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        // A frame wraps a vertical LinearLayout (full width, height wrapping its content) that
        // holds the tab host above the pager.
        WXFrameLayout frameLayout = new WXFrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        frameLayout.addView(linearLayout);
        tabHost = new TolinMaterialTabHost(context);
        // This local 30dp value shadows the tabHeight field and only feeds setMinimumHeight.
        int tabHeight = ViewUtils.dip2px(context, 30);
        tabHost.setLeftOrRightSpace(5, 5);
        tabHost.setMinimumHeight(tabHeight);
        // Uses the fields, e.g. (-1, 60) with no width or tabHeight style: match the parent's
        // width and be 60 px high.
        tabHost.setLayoutParams(new ViewGroup.LayoutParams((int) tabWidth, (int) this.tabHeight));
        viewPager = new ViewPager(context);
        linearLayout.addView(tabHost);
        linearLayout.addView(viewPager);
        adapter = new ViewPagerAdapter();
        viewPager.setBackgroundColor(ContextCompat.getColor(getInstance().getContext(), android.R.color.white));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the page changes, whether by swipe or by a tab
                // click through setCurrentItem.
                tabHost.setSelectedNavigationItem(position);

                // The event carries only the new page index, e.g. {index: 2}. It is skipped unless
                // a change listener is bound and the host view is within the screen area.
                if (containsEvent("change") && WXViewUtils.onScreenArea(getHostView())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(INDEX, position);
                    fireEvent("change", params);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the tab host from the constructor's values; setProperty later updates it one
        // property at a time.
        tabHost.setIconColor(textColor);
        tabHost.setTextColor(textColor);
        tabHost.setTextSizePx(textSize);
        tabHost.setPrimaryColor(backColorInt);
        tabHost.setIndicatorColor(indicatorColor);
        tabHost.setAccentColor(accentColor);

        // The adapter starts empty; pages appear as children call newTab.
        viewPager.setAdapter(adapter);
        return frameLayout;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Returning true marks a key as handled here; all other keys go to super.setProperty.
        switch (key) {
            case "fontFamily":
                if (param != null) {
                    // A null or empty family is ignored. The isIcon choice made in the constructor
                    // is not changed here.
                    registerTypefaceObserver(param.toString());
                }
                return true;
            case "backgroundColor":
                // A null value leaves the current colour.
                String backhexColor = WXUtils.getString(param, null);
                if (backhexColor != null) {
                    backColorInt = (WXResourceUtils.getColor(backhexColor));
                    tabHost.setPrimaryColor(backColorInt);
                }
                return true;
            case "fontSize":
                // Only the tab host is updated; the textSize field keeps its construction-time
                // value.
                float size = WeexCommonUtils.getFloatByViewport(param, getInstance().getInstanceViewPortWidth());
                tabHost.setTextSizePx(size);
                return true;
            case "accentColor":
                // The fallback passed here is the initial grey, whereas indicatorColor below falls
                // back to its current value.
                accentColor = WeexCommonUtils.getColor(param, Color.parseColor("#c9c9c9"));
                tabHost.setAccentColor(accentColor);
                return true;
            case "indicatorColor":
                indicatorColor = WeexCommonUtils.getColor(param, indicatorColor);
                tabHost.setIndicatorColor(indicatorColor);
                return true;
            default:
                return super.setProperty(key, param);
        }
    }


    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
    }


    @Override
    public void remove(WXComponent child, boolean destroy) {
        // Only tab content children are dropped from the adapter's lists, and this happens before
        // the base class removes and possibly destroys the component.
        if (child instanceof WXCTabContentComponent) {
            adapter.removeChild((WXCTabContentComponent) child);
        }
        super.remove(child, destroy);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Detaches page views still held by the pager after the components are destroyed.
        viewPager.removeAllViews();
        // The receiver exists only if a fontFamily was set while its font was not yet loaded.
        if (WXEnvironment.getApplication() != null && mTypefaceObserver != null) {
            LocalBroadcastManager.getInstance(WXEnvironment.getApplication())
                    .unregisterReceiver(mTypefaceObserver);
            mTypefaceObserver = null;
        }
    }

    public TolinMaterialTabHost getTabHost() {
        return tabHost;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Called by each WXCTabContentComponent from onHostViewInitialized. Tabs and pages are
     * appended in the order of these calls, which keeps tab position n pointing at page n.
     */
    public void newTab(final WXCTabContentComponent tabName) {
        MaterialTab materialTab = tabHost.newTab(isIcon);
        materialTab.disableIndicator(disableIndicator);
        // The selected tab takes indicatorColor as its text colour and drives the pager; an
        // unselected tab returns to textColor.
        materialTab.setTabListener(new MaterialTabListener() {
            @Override
            public void onTabSelected(MaterialTab tab) {
                tab.setTextColor(indicatorColor);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(MaterialTab tab) {
            }

            @Override
            public void onTabUnselected(MaterialTab tab) {
                tab.setTextColor(textColor);
            }
        });
        if (isIcon) {
            // The child's src is resolved against the bundle URL by WeexCommonUtils.convertHttpUrl
            // before it is loaded into the tab's icon view.
            String headerUrl = tabName.getSrc() + "";
            String bundleUrl = getInstance().getBundleUrl();
            String imageUrl = WeexCommonUtils.convertHttpUrl(bundleUrl, headerUrl);
            ImageUtils.loadImage(getInstance(), materialTab.getIcon(), imageUrl);
        } else {
            // Titles go through TTFUtils.formatHtml; when it returns null, setText is skipped.
            Spanned strHtml = TTFUtils.formatHtml(tabName.getTitle());
            if (strHtml != null) {
                materialTab.setText(strHtml);
            }
        }
        // The tab reaches the tab host before the child reaches the adapter, whose refresh then
        // also calls tabHost.notifyDataSetChanged.
        tabHost.addTab(materialTab);
        adapter.addChild(tabName);
    }

    /**
     * Pages are the content components' own host views. childs holds the components in insertion
     * order, and tabList is the copy the pager reads.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Separate from the outer class's tabList field of the same name, which this adapter never
         * reads.
         */
        private List<WXCTabContentComponent> tabList = null;

        public ViewPagerAdapter() {
            tabList = new ArrayList<>();
            childs = new ArrayList<>();
        }

        private ArrayList<WXCTabContentComponent> childs;

        public void addChild(WXCTabContentComponent v) {
            childs.add(v);
            notifiChild();
        }

        private void notifiChild() {
            // Rebuilds tabList from childs, notifying the pager once with an empty list and again
            // with the full one, then refreshes the tab strip.
            ArrayList<WXCTabContentComponent> temp = new ArrayList<>();
            temp.addAll(childs);
            tabList.clear();
            notifyDataSetChanged();
            tabList.addAll(temp);
            notifyDataSetChanged();
            tabHost.notifyDataSetChanged();
        }

        public void removeChild(WXCTabContentComponent child) {
            childs.remove(child);
            notifiChild();
        }


        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object is the view itself, which isViewFromObject compares by identity and
            // destroyItem removes. Because the outer addSubView attaches nothing, this view has no
            // other parent, as ViewGroup.addView requires.
            WXCTabContentView view = tabList.get(position).getHostView();
            container.addView(view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the raw title string, which is "null" when the child had no title attribute.
            WXComponent component = tabList.get(position);
            if (component instanceof WXCTabContentComponent) {
                return ((WXCTabContentComponent) component).getTitle();
            }
            return "";
        }
    }

    private void registerTypefaceObserver(String fontFamily) {
        // Nothing is registered without an application context or with an empty family name.
        if (WXEnvironment.getApplication() == null || StringUtils.isEmpty(fontFamily)) {
            return;
        }

        // Stored before the early returns below, so an existing receiver starts waiting for this
        // family.
        mFontFamily = fontFamily;
        FontDO fontDO = TypefaceUtil.getFontDO(mFontFamily);
        // A font that TypefaceUtil already holds with a typeface is applied at once, and no
        // receiver is needed.
        if (fontDO != null && fontDO.getTypeface() != null) {
            setTypeface(fontDO);
            return;
        }

        // At most one receiver is registered; repeated calls only change mFontFamily.
        if (mTypefaceObserver != null) {
            return;
        }

        mTypefaceObserver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String receivedFontFamily = intent.getStringExtra("fontFamily");
                // Broadcasts for other families are ignored; the intent's fontFamily extra must
                // equal mFontFamily exactly.
                if (!mFontFamily.equals(receivedFontFamily)) {
                    // not current font
                    return;
                }
                FontDO fontDO = TypefaceUtil.getFontDO(receivedFontFamily);
                setTypeface(fontDO);
                LoggerUtils.d("WXText", "Font family " + receivedFontFamily + " is available");
            }
        };

        // Registered on the application's local broadcast manager, matching the unregister call in
        // destroy.
        LocalBroadcastManager.getInstance(WXEnvironment.getApplication())
                .registerReceiver(mTypefaceObserver, new IntentFilter("type_face_available"));
    }

    private void setTypeface(FontDO fontDO) {
        // Does nothing for a missing font or typeface, or before the tab host is created.
        if (fontDO != null && fontDO.getTypeface() != null && getTabHost() != null) {
            getTabHost().setTypeface(fontDO.getTypeface());
        }
    }

    public void addPagerData(WXCTabContentComponent child) {
        tabList.add(child);
    }

    @WXComponentProp(name = "indicator")
    public void setIndicator(boolean disableIndicator) {
        // Passes the value unchanged to disableIndicator on the host now, and, through the field,
        // on each tab that newTab creates later.
        this.disableIndicator = disableIndicator;
        getTabHost().disableIndicator(this.disableIndicator);
    }

    @Override
    public void onRenderFinish(int pass) {
        super.onRenderFinish(pass);
    }

    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();
    }

    @Override
    protected void onHostViewInitialized(WXFrameLayout host) {
        super.onHostViewInitialized(host);
    }
}
