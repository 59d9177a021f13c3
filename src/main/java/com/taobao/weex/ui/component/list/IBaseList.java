/*
 * Lets BaseSwipeView ask its owning component for the column count and layout type.
 */
package com.taobao.weex.ui.component.list;

public interface IBaseList {
    int getColumnCount();

    int getListType();
}
