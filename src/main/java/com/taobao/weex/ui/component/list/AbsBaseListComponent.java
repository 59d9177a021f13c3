/*
 * A base for list components hosted in a BaseSwipeView, which wraps a RecyclerView inside a
 * SwipeToLoadLayout. It builds that view, maps the layout's refresh and load-more callbacks to
 * "refresh" and "loading" events, then lets the subclass finish setup through initComponent. Its
 * props toggle the two gestures and stop a running refresh or load when asked to hide. By default
 * it reports a linear list type and the cached column count.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.border.BorderDrawable;
import com.taobao.weex.utils.WXViewUtils;

public abstract class AbsBaseListComponent extends BasicListComponent<BaseSwipeView> implements IBaseList{

    /**
     * A displayHeader or displayFooter value equal to this string stops a running refresh or load.
     */
    public final static String HIDE = "hide";

    public AbsBaseListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }
    /**
     * Called last in generateListView, once the listeners are attached, so subclasses may override
     * the swipe settings.
     */
    protected abstract void initComponent(BaseSwipeView baseSwipeView);

    @Override
    protected BaseSwipeView generateListView(Context context, int orientation) {
        BaseSwipeView baseSwipeView = new BaseSwipeView(this,orientation);
        BorderDrawable border = WXViewUtils.getBorderDrawable(baseSwipeView);
        WXViewUtils.setBackGround(baseSwipeView.getSwipeToLoadLayout(),border);
        ViewGroup.LayoutParams layoutParams = baseSwipeView.getLayoutParams();
        // When the view has no layout params yet, it gets wrap-content in both directions.
        if(layoutParams==null){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup. LayoutParams.WRAP_CONTENT,ViewGroup. LayoutParams.WRAP_CONTENT);
        }
        baseSwipeView.setLayoutParams(layoutParams);
        SwipeToLoadLayout swipeToLoadLayout =  baseSwipeView.getSwipeToLoadLayout();
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ImmutableDomObject domObject = getDomObject();
                // The event fires only if the DOM registered a "refresh" listener, so a refresh
                // with no listener sends nothing.
                if(domObject!=null&&domObject.getEvents().contains("refresh")){
                    fireEvent("refresh");
                }
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ImmutableDomObject domObject = getDomObject();
                // Likewise, "loading" fires only when the DOM lists that event.
                if(domObject!=null&&domObject.getEvents().contains("loading")){
                    fireEvent("loading");
                }
            }
        });
        initComponent(baseSwipeView);
        return baseSwipeView;
    }


    @Override
    public int getColumnCount() {
        return mColumnCount;
    }

    @Override
    public int getOrientation() {
        return super.getOrientation();
    }



    @WXComponentProp(name = "header")
    public void setPullRefresh(boolean pullRefresh) {
        getHostView().getSwipeToLoadLayout().setRefreshEnabled(pullRefresh);
    }


    @WXComponentProp(name = "loadmore")
    public void setPushLoadMore(boolean pushLoadMore) {
        getHostView().getSwipeToLoadLayout().setLoadMoreEnabled(pushLoadMore);
    }


    @WXComponentProp(name = "displayHeader")
    public void setDisplayHeader(String displayHeader) {
        if (!TextUtils.isEmpty(displayHeader)) {
            boolean showHeader = !displayHeader.equals(HIDE);
            if(!showHeader){
                if(getHostView().getSwipeToLoadLayout().isRefreshing()){
                    getHostView().getSwipeToLoadLayout().setRefreshing(false);
                }
            }
        }
    }


    @WXComponentProp(name = "displayFooter")
    public void setDisplayFooter(String displayFooter) {
        if (!TextUtils.isEmpty(displayFooter)) {
            boolean showFooter = !displayFooter.equals(HIDE);
            if(!showFooter){
                if(getHostView().getSwipeToLoadLayout().isLoadingMore()){
                    getHostView().getSwipeToLoadLayout().setLoadingMore(false);
                }
            }
        }
    }

    @Override
    public int getListType() {
        return TRecyclerView.TYPE_LINEAR_LAYOUT;
    }



}
