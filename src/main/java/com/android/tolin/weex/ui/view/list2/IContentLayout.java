/*
 * Contract for content layouts: build the content view and expose the TRecyclerView inside it.
 */
package com.android.tolin.weex.ui.view.list2;

import android.content.Context;
import android.view.View;

import com.taobao.weex.ui.component.list.TRecyclerView;

/**
 * 基础封装列表
 */
public interface IContentLayout<T extends View> {

    T initView(Context context);
    TRecyclerView getRecyclerView();


}
