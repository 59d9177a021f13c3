/*
 * Implemented by list components; initComponentHostView calls it to build the host.
 */
package com.android.tolin.weex.ui.view.list2;

public interface IBaseList<T extends AbsBaseContentLayout> {


    /**
     * 生成包含 RecyclerView 的内容布局
     */
    T generateRecyclerView();


}
