/*
 * A RationRelativeLayout subclass with no behavior of its own. Its four constructors forward
 * directly to the matching parent constructors, so layout and sizing come from the parent class.
 */
package cn.net.melrevik.frame.view;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.android.tolin.frame.view.RationRelativeLayout;

/**
 * @Class: FavPluginRelativeLayout
 * @Description: 收藏插件
 */

public class FavPluginRelativeLayout extends RationRelativeLayout {

    public FavPluginRelativeLayout(Context context) {
        super(context);
    }

    public FavPluginRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavPluginRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument form is limited to API 21 and above, like the platform's four-argument
     * View constructor.
     */
    @RequiresApi(api = 21)
    public FavPluginRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
