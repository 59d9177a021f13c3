/*
 * A TolinPluginWebView subclass with no behavior of its own.
 */
package cn.net.melrevik.frame.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.tolin.frame.web.view.TolinPluginWebView;

/**
 * @Class: BaseWebView
 * @Description: 父类。javascript 配置时再此修改。
 */

public class BaseWebView extends TolinPluginWebView {

    /**
     * Unlike the other custom views here, these constructors do not chain to each other. Each one
     * calls the matching parent constructor, so the parent's own defaults apply for every form.
     */
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyles, int defResStyle) {
        super(context, attrs, defStyles, defResStyle);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }
}
