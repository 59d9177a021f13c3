package frame.res.attr.values;

import cn.net.melrevik.ayzyjsxy.mobile.R;

/**
 * Styleable arrays of the app's own views (declared in res/values).
 */
public final class AttrRes {
    public static final class Styleable {
        public static final int[] PluginFontView = R.styleable.PluginFontView;
        public static final int[] LabelFontView = R.styleable.LabelFontView;
    }
}
