/*
 * A bounce-wrapper view that inflates a layout holding a SwipeToLoadLayout around a TRecyclerView.
 * The owning list component is stored first, then init inflates the layout and picks a linear,
 * grid or staggered layout manager from the component's list type and column count. The adapter is
 * kept in a field, attached to the inner RecyclerView and notified in full when a refresh or
 * load-more completes. Sticky-cell callbacks are no-ops.
 */
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.android.tolin.weex.R;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.taobao.weex.ui.view.listview.adapter.RecyclerViewBaseAdapter;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

public class BaseSwipeView extends BaseBounceView<TRecyclerView> implements ListComponentView{

    private Context  context;
    private AbsBaseListComponent baseListComponent;
    private TRecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerViewBaseAdapter adapter;

    private BaseSwipeView(Context context, int orientation) {
        super(context, orientation);
    }

    private BaseSwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The component is stored before init runs, because init reads its list type, column count and
     * orientation.
     */
    public BaseSwipeView(AbsBaseListComponent baseListComponent, int orientation) {
        super(baseListComponent.getContext(), orientation);
        this.baseListComponent = baseListComponent;
        init(baseListComponent.getContext());
    }



    @Override
    public TRecyclerView setInnerView(Context context) {
        return recyclerView;
    }

    public SwipeToLoadLayout getSwipeToLoadLayout(){
        return swipeToLoadLayout;
    }


    @Override
    public void init(Context context){
        this.context = context;
        // The context must be saved first; the private init inflates with this.context.
        init(baseListComponent);
    }
    private void init(AbsBaseListComponent baseListComponent){
        getBackground();

        // The RecyclerView is looked up inside the SwipeToLoadLayout, and the whole inflated tree
        // is added as this view's child.
        View inflate = View.inflate(this.context,R.layout.lib_weex_layout_tcrccyclerlist_view,null);
        this.swipeToLoadLayout = (SwipeToLoadLayout) inflate.findViewById(R.id.swipeToLoadLayout);
        recyclerView =(TRecyclerView) swipeToLoadLayout.findViewById(R.id.swipe_target);

        addView(inflate);
        RecyclerView.LayoutManager layoutManager;
        int type = baseListComponent.getListType();
        if(type==TRecyclerView.TYPE_GRID_LAYOUT){
           // Grid and linear managers use this view's orientation, non-reversed. The staggered
           // manager below takes the component's orientation instead.
           layoutManager =  new GridLayoutManager(context,baseListComponent.getColumnCount(),getOrientation(),false);
        }else
        if(type==TRecyclerView.TYPE_STAGGERED_GRID_LAYOUT){
            layoutManager = new StaggeredGridLayoutManager(baseListComponent.getColumnCount(),baseListComponent.getOrientation());
        }else{
            layoutManager = new LinearLayoutManager(context,getOrientation(),false);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onRefreshingComplete() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmoreComplete() {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRecyclerViewBaseAdapter(RecyclerViewBaseAdapter adapter) {
        this.adapter = adapter;
        if(getInnerView()!=null){
            getInnerView().setAdapter(adapter);
        }
    }

    @Override
    public TRecyclerView getInnerView() {
        return recyclerView;
    }

    @Override
    public RecyclerViewBaseAdapter getRecyclerViewBaseAdapter() {
        return adapter;
    }

    @Override
    public void updateStickyView(int dy) {

    }

    @Override
    public void notifyStickyShow(WXCell stickyCell) {

    }

    @Override
    public void notifyStickyRemove(WXCell stickyCell) {

    }
}
