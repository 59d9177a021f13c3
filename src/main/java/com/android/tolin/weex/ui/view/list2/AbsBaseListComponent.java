/*
 * Weex container that shows its item children in a RecyclerView instead of as direct subviews. The
 * subclass supplies the content layout and, through getListType, getOrientation and
 * getColumnCount, the layout manager chosen in initComponentHostView. Each item child that is
 * added gets a view type shared by its scope, is filed in a per-type cache and is appended to
 * itemDatas, which the adapter receives by reference. remove edits that same list and notifies the
 * adapter of the single position.
 */
package com.android.tolin.weex.ui.view.list2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.ui.view.list2.adapter.BaseListAdapter;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.TRecyclerView;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表组件基类：由子类生成不同的 Layout，用于生成不同类型的 RecyclerView
 */
public abstract class AbsBaseListComponent<T extends AbsBaseContentLayout> extends WXVContainer<T> implements IBaseList {

    private static final String TAG=AbsBaseListComponent.class.getSimpleName();
    /**
     * Items in add order; positions in this list are the adapter positions that remove reports.
     */
    private List<WXCItemComponent> itemDatas=new ArrayList<>();
    /**
     * Items grouped by holder type; created when the first item is added, so getComponentTypes
     * returns null before that.
     */
    private SparseArray<ArrayList<WXCItemComponent>> componentTypes;
    /**
     * Column or span count for grid layouts; stays 1 unless a subclass changes it.
     */
    protected  int mColumnCount=1;

    /**
     * Maps a scope attribute to the view type given to the first item seen with that scope;
     * created lazily.
     */
    ArrayMap<String, Long> itemTypes=null;

    public AbsBaseListComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {

        super(instance, dom, parent);
    }

    @Override
    public void destroy() {
        // Clears both lookup caches after the base teardown; either may still be null if no item
        // was ever added.
        super.destroy();
        if (componentTypes != null){
            componentTypes.clear();
        }
        if (itemTypes != null){
            itemTypes.clear();
        }
    }

    @Override
    protected MeasureOutput measure(int width, int height) {


        // Caps the height at the smaller of the Weex area and the screen; a requested height above
        // that cap is replaced by the room left below this component. E.g. screen 1920, Weex 1800,
        // absolute y 300: height 2500 becomes 1800 - 300 = 1500, while height 1000 stays 1000.
        int screenHeight= WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
        int weexHeight=WXViewUtils.getWeexHeight(getInstanceId());
        int outHeight=(weexHeight < screenHeight ? weexHeight : screenHeight);
        outHeight=height>outHeight?weexHeight-getAbsoluteY() : height;
        LoggerUtils.d(TAG,"default height------>"+height
                +"    weexHeight-->"+weexHeight
                +"    screeHeight------>"+screenHeight
                +"   outHeight--->"+outHeight);
        return   super.measure(width,outHeight);



    }

    @Override
    protected T initComponentHostView(@NonNull Context context) {
        AbsBaseContentLayout recyclerview=generateRecyclerView();

        // The content layout built its RecyclerView during its own construction, so target is
        // ready here.
        TRecyclerView target = recyclerview.getRecyclerView();

        // Type 2 gives a grid, 3 a staggered grid, and any other value a linear list, each with
        // the subclass orientation and, for grids, getColumnCount spans.
        final int type = getListType();
        if (type == 2) {//grid
            GridLayoutManager gridLayoutManager=new GridLayoutManager(context,getColumnCount());
            gridLayoutManager.setOrientation(getOrientation());
            target.setLayoutManager(gridLayoutManager);

        } else if (type == 3) {
            StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(getColumnCount(),getOrientation());
            target.setLayoutManager(layoutManager);

        } else  {
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(getOrientation());
            target.setLayoutManager(linearLayoutManager);
        }

    // Only logs the last visible position, and only for linear managers, which include
    // GridLayoutManager but not the staggered one.
    target.addOnScrollListener(new RecyclerView.OnScrollListener() {
       @Override
       public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
           super.onScrollStateChanged(recyclerView, newState);


       }

       @Override
       public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
           super.onScrolled(recyclerView, dx, dy);
           RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
           if (layoutManager instanceof LinearLayoutManager) {
               LinearLayoutManager lm= (LinearLayoutManager) layoutManager;
               int pos = lm.findLastVisibleItemPosition();
                   LoggerUtils.d("AAA A","最后一个item实际位置：--->"+pos);
           }
       }
   });
        // Unchecked cast: generateRecyclerView must return the type T that the subclass is
        // declared with.
        return (T) recyclerview;
    }

    /**
     * Creates the adapter on first use and attaches it to the host's RecyclerView, then rebinds
     * the whole item list and refreshes every row.
     */
    private void addDataToAdapter(List<WXCItemComponent> items) {
        BaseListAdapter adapter=(BaseListAdapter) ((AbsBaseContentLayout)getHostView()).getRecyclerView().getAdapter();
        if (adapter == null) {
            adapter=new BaseListAdapter(this);
            ((AbsBaseContentLayout)getHostView()).getRecyclerView().setAdapter(adapter);

        }
        // The adapter shows the live item list, which remove() also edits before notifying it.
        adapter.setDatas(itemDatas);
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加子节点
     * 子节点是 item 时生成 ViewType 并加入分类缓存，首次添加时创建 adapter
     * @param child
     * @param index
     */
    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
        int childCount = itemDatas.size();
        if (child instanceof WXCItemComponent) {

            WXCItemComponent wxcItemComponent= (WXCItemComponent) child;
            // The type must be assigned before classification, which files the item under its
            // holder type.
            generateViewType(wxcItemComponent);
            dataClassfication(wxcItemComponent);
            // Only item children enter itemDatas; other children go to the base container alone.
            itemDatas.add(wxcItemComponent);
            List<WXCItemComponent> newList=new ArrayList<>(itemDatas);
            newList.add(wxcItemComponent);
            addDataToAdapter(newList);

        }

    }

    /**
     * the scroll position will not be updated when the content is updated.
     */
    private boolean isKeepScrollPosition(WXComponent child, int index) {
        final ImmutableDomObject domObject = child.getDomObject();
        if (domObject != null) {
            final boolean keepScrollPosition=WXUtils.getBoolean(domObject.getAttrs().get("keepScrollPosition"), false);
            return keepScrollPosition && index <= getChildCount() && index > -1;
        }
        return false;
    }

    /**
     * 数据内容item 分类
     * @param item
     */
    private void dataClassfication(WXCItemComponent item) {
        // A duplicate add files the same item twice under its type.
        int holderType=item.getHolderType();
        if (componentTypes == null){
            componentTypes=new SparseArray<>();
        }
        ArrayList<WXCItemComponent> itemComponents=componentTypes.get(holderType);
        if (itemComponents == null) {
            itemComponents=new ArrayList<>();
            componentTypes.put(holderType, itemComponents);
        }
        itemComponents.add(item);

    }

    public SparseArray<ArrayList<WXCItemComponent>> getComponentTypes() {
        return componentTypes;
    }

    /**
     * Remove the specified child component.
     *
     * @param child Child component to be removed.
     */
    @Override
    public void remove(WXComponent child, boolean destroy) {
        if (child instanceof WXCItemComponent) {
            // Position is read before removal, because it is the index the adapter is told to
            // drop.
            int position=itemDatas.indexOf(child);
            itemDatas.remove(child);

            ((AbsBaseContentLayout)getHostView()).getRecyclerView().getAdapter().notifyItemRemoved(position);

        }

        // With destroy set, the child is detached before the base container removes it.
        if (destroy) {
            child.detachViewAndClearPreInfo();
        }
        super.remove(child, destroy);
    }

    @Override
    public void removeVirtualComponent() {
        super.removeVirtualComponent();
    }

    /**
     * 子视图由 adapter 管理，这里不直接添加
     * @param view
     * @param index
     */
    @Override
    public void addSubView(View view, int index) {
    }

    /**
     * Corresponding different ViewHolder according to ViewType
     * @param component
     * @return
     */
    public int generateViewType(WXCItemComponent component) {
        // The item's ref, parsed as an integer, becomes the type for a scope not seen before, and
        // later items of that scope reuse it. E.g. ref "5" with scope "a" gives 5, then ref "9"
        // with scope "a" also gives 5; an item without a scope uses key "0". A non-numeric ref
        // throws NumberFormatException, which is caught below, so the type stays 0 and no scope is
        // recorded.
        long viewType=0;
        try {
             viewType=Integer.parseInt(component.getDomObject().getRef());
             String scope=component.getDomObject().getAttrs().getScope();
            if (StringUtils.isEmpty(scope)) {
                scope="0";
            }
                if (itemTypes == null) {
                    itemTypes=new ArrayMap<>();
                }
                if (!itemTypes.containsKey(scope)) {
                    itemTypes.put(scope, viewType);
                } else {
                    viewType=itemTypes.get(scope);
                }
        } catch (RuntimeException e) {
        }

        // Types stored by this method come from parseInt, so the cast back to int keeps their
        // value.
        component.setHolderType((int) viewType);
        return (int) viewType;
    }

    /**
     * @return 列数
     */
    protected int getColumnCount() {
        return mColumnCount;
    }

    /**
     * @return 返回列表排序类型
     */
    public int getListType(){
        // Default 1 selects a linear list; grid subclasses return 2 or 3.
        return 1;
    }

    public int getOrientation(){
        // Default vertical; the horizontal list overrides it.
        return RecyclerView.VERTICAL;
    }

}
