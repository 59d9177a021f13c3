/*
 * Feeds a RecyclerView from a list of item components, where each view type maps to a pool of
 * pre-built template components held by the owning list component. onCreateViewHolder takes the
 * first free template of the requested type and builds its view on first use. When every template
 * is busy it falls back to an empty placeholder holder. Binding marks the template as in use and
 * copies the row's data into it, and recycling clears that flag so the template can be handed out
 * again.
 */
package com.android.tolin.weex.ui.view.list2.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.weex.ui.view.list2.AbsBaseListComponent;
import com.android.tolin.weex.ui.view.list2.WXCItemComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件列表Adapter
 */
public class BaseListAdapter<H extends WXCItemComponent, V extends BaseViewHolder> extends RecyclerView.Adapter<V> {

    private final static String TAG = "BaseListAdapter";

    /**
     * Row components in display order; getItemCount and both position lookups read this list.
     */
    protected List<WXCItemComponent> datas = new ArrayList<>();

    private final AbsBaseListComponent component;

    private RecyclerView recyclerView;

    public BaseListAdapter(AbsBaseListComponent component) {
        this.component = component;
    }

    public List<WXCItemComponent> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference only; no notify call is made here.
     */
    public void setDatas(List<WXCItemComponent> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        WXCItemComponent component = datas.get(position);
        LoggerUtils.d("AAAA", "getItemViewType：position--->" + position + "  datas.size:" + datas.size());
        // The type returned here is the key into component.getComponentTypes() that
        // onCreateViewHolder uses.
        return component.getHolderType();
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        // Templates for this view type; the same objects are shared by every holder created for
        // the type.
        ArrayList<WXCItemComponent> components = (ArrayList<WXCItemComponent>) component.getComponentTypes().get(viewType);
        for (WXCItemComponent filterItem : components) {
            // A template already bound to a visible row is skipped, so two holders never wrap one
            // component.
            if (filterItem == null || filterItem.isUsing()) continue;
            // Views are built lazily: the first holder for a template forces its creation and
            // applies layout and events once.
            if (filterItem.getRealView() == null) {
                filterItem.setmLazy(false);
                filterItem.createView();
                filterItem.applyLayoutAndEvent(filterItem);
                LoggerUtils.d("AAAA", "创建holder--->");
            }
            BaseViewHolder holder = new BaseViewHolder(filterItem, viewType);
            holder.setName("组件 holder");
            // The cast assumes V is BaseViewHolder itself, since only that class is instantiated
            // here.
            return (V) holder;
        }
        // With no free template, a zero-sized placeholder is returned instead; its holder has no
        // component, so binding and recycling do nothing for it.
        FrameLayout frameLayout = new FrameLayout(component.getContext());
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        BaseViewHolder holder = new BaseViewHolder(frameLayout, viewType);
        holder.setName("占位holder");
        LoggerUtils.d("AAAA", "返回空holderId-->" + holder.getName() + "  viewType:" + viewType);
        return (V) holder;
    }

    @Override
    public void onViewRecycled(V holder) {
        if (holder == null) return;
        // Frees the template for reuse by onCreateViewHolder before deciding whether to reset it.
        holder.setComponentUsing(false);
        if (holder.canRecycled()) {
            holder.recycled();
            LoggerUtils.d("AAAA", " onViewRecycled-->" + holder.getPosition() + "  holderName:" + holder.getName());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public void onBindViewHolder(V holder, int position) {
        if (holder == null) return;
        // Claims the template before the null check; for a placeholder holder this call does
        // nothing.
        holder.setComponentUsing(true);
        WXCItemComponent component = datas.get(position);
        if (holder.getComponent() == null) return;
        // A holder still carrying earlier data is reset first, so bindData always starts from a
        // recycled template.
        if (!holder.isRecycled()) holder.recycled();
        holder.bindData(component);
    }
}
