/*
 * A base for grid-style list components that takes its column settings from a WXRecyclerDomObject.
 * The constructor copies the column count, gap, width and side paddings into fields. Each column
 * property setter compares the cached value with the DOM's current one; only on a difference does
 * it refresh the cache and push the column count into the RecyclerView's layout manager.
 * Pull-to-refresh and load-more are switched on when the host view is built.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.WXRecyclerDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public abstract class AbsBaseGridComponent extends AbsBaseListComponent {
    /**
     * Null when the constructor got a DOM object of another type.
     */
    private WXRecyclerDomObject mDomObject;

    /**
     * 左Padding
     */
    private float mPaddingLeft;

    /**
     * 右Padding
     */
    private float mPaddingRight;



    public AbsBaseGridComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // Only a WXRecyclerDomObject carries the column settings. For any other DOM the
        // constructor returns here, so no column field or layout type is filled.
        if(dom!=null&&dom  instanceof WXRecyclerDomObject){
            mDomObject = (WXRecyclerDomObject) dom;
        }else{

            return;
        }
        // Run on the DOM before its column values are read by updateRecyclerAttr below.
        this.mDomObject.preCalculateCellWidth();
        // A "waterfall" DOM forces the staggered layout type. Any other type takes whatever layout
        // type the DOM object reports.
        if("waterfall".equals(dom.getType())){
            mLayoutType = TRecyclerView.TYPE_STAGGERED_GRID_LAYOUT;
        }else{

            mLayoutType = mDomObject.getLayoutType();
        }
        updateRecyclerAttr();
    }

    private void updateRecyclerAttr(){
        mColumnCount = mDomObject.getColumnCount();
        mColumnGap = mDomObject.getColumnGap();
        mColumnWidth = mDomObject.getColumnWidth();
        // Index 0 of the DOM padding fills the left padding field and index 2 fills the right one.
        mPaddingLeft = mDomObject.getPadding().get(0);
        mPaddingRight = mDomObject.getPadding().get(2);
    }


    @Override
    protected void initComponent(BaseSwipeView baseSwipeView) {
        SwipeToLoadLayout swipeToLoadLayout = baseSwipeView.getSwipeToLoadLayout();
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    protected BaseSwipeView generateListView(Context context, int orientation) {
        return super.generateListView(context, orientation);
    }

    
    /**
     * 设置的列数
     * @param columnCount
     */
    @WXComponentProp(name = "columnCount")
    public void setSpan(int columnCount) {
        // The columnCount argument is not used in the test. A change is detected by comparing the
        // cached count with the DOM's count, and only then is the cache refreshed.
        if(mColumnCount !=mDomObject.getColumnCount()){
            markComponentUsable();
            updateRecyclerAttr();
            // getListType here always returns the grid type, so the staggered branch is reached
            // only when a subclass overrides it. The cast must match the manager BaseSwipeView
            // created.
            if(getListType()==TRecyclerView.TYPE_GRID_LAYOUT){
                GridLayoutManager  layoutManager = (GridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(mColumnCount);
            }else{
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(columnCount);
            }
        }

    }

    @WXComponentProp(name = "columnGap")
    public void setColumnGap(float columnGap) throws InterruptedException {

        // Gap and width changes still only reapply the span count, using the refreshed
        // mColumnCount.
        if(mDomObject.getColumnGap() !=mColumnGap){
            markComponentUsable();
            updateRecyclerAttr();
            if(getListType()==TRecyclerView.TYPE_GRID_LAYOUT){
                GridLayoutManager  layoutManager = (GridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(mColumnCount);

            }else{
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(mColumnCount);
            }

        }
    }

    @WXComponentProp(name = "columnWidth")
    public void setColumnWidth(int columnWidth){
        // Same pattern as the gap setter: the argument is ignored and the DOM value against the
        // cache decides.
        if(mDomObject.getColumnWidth() !=mColumnWidth){
            markComponentUsable();
            updateRecyclerAttr();
            if(getListType()==TRecyclerView.TYPE_GRID_LAYOUT){
                GridLayoutManager  layoutManager = (GridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(mColumnCount);


            }else{
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getHostView().getInnerView().getLayoutManager();
                layoutManager.setSpanCount(mColumnCount);
            }
        }
    }

    @Override
    public int getListType() {
        // BaseSwipeView reads this value to create a GridLayoutManager.
        return TRecyclerView.TYPE_GRID_LAYOUT;
    }

    @Override
    public int getOrientation() {
        // vertical
        return 1;
    }

}
