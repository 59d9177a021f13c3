/*
 * Groups the string keys used by the Weex UI code: style names, attribute values that select
 * visibility, and component properties for lists, grids and looping.
 */
package com.android.tolin.weex.utils;

public class Constants {

    public interface Name {
        //角度
        String DEGREES = "degrees";
        //指示器、滚动条颜色
        String INDICATORCOLOR = "indicatorColor";
        //轮播点颜色
        String ACCENTCOLOR = "accentColor";
        /**
         * tab的高度
         */
        String TAB_HEIGHT = "tabHeight";
    }

    /**
     * SHOW, HIDDEN and INHIDDEN are the values TGComponentUtils.setVisible maps to VISIBLE, GONE
     * and INVISIBLE.
     */
    public interface Attrs {
        /**
         * tab标题
         */
        String HOST_TAB_TITLE = "title";

        /**
         * 指示器的显示隐藏
         */
        String INDICATOR = "indicator";

        /**
         * 隐藏，占位
         */
        String INHIDDEN = "inhidden";

        /**
         * 隐藏，不占位
         */
        String HIDDEN = "hidden";

        /**
         * 显示
         */
        String SHOW = "show";
    }

    public interface ComponentProps {
        //是否循环播放
        String LOOP = "infinite";
        /**
         * Same string as Attrs.SHOW.
         */
        String SHOW = "show";
        //是否显示底部部加载更多Item
        String LIST_DISPLAY_FOOTER="displayFooter";
        //是否显示头部下拉刷新Item
        String LIST_DISPLAY_HEADER="displayHeader";
        //启用加载更多
        String LIST_PUSH_REFRESH = "loadmore";
        //启用下拉刷新
        String LIST_PULL_REFRESH = "header";
        //网格布局时的列数
        String GRID_SPAN_COUNT = "columnCount";

    }
}
