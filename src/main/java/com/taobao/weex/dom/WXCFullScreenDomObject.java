/*
 * A DOM node that makes itself screen-sized. Before layout, any width or height that resolves to
 * zero or less is replaced with the screen size. After layout, any explicit style size larger than
 * the screen is clamped down to it. The computed layout dimensions are then zeroed before the
 * superclass records them.
 */
package com.taobao.weex.dom;

import com.android.tolin.frame.utils.LoggerUtils;
import com.taobao.weex.dom.flex.CSSLayout;
import com.taobao.weex.utils.WXViewUtils;

public class WXCFullScreenDomObject extends WXDomObject  {

    public static final String TAG = "WXCFullScreenDomObject";

    @Override
    public void layoutBefore() {
        int viewPortWidth = getViewPortWidth();
        // Each size uses the style value if the key is present, otherwise the style default,
        // converted to real pixels against the viewport width; the height is also scaled by width.
        float width = WXViewUtils.getRealPxByWidth(getStyles().containsKey("width") ? getStyles().getWidth(viewPortWidth) : getStyles().getDefaultWidth(), viewPortWidth);
        float height = WXViewUtils.getRealPxByWidth(getStyles().containsKey("height") ? getStyles().getHeight(viewPortWidth) : getStyles().getDefaultHeight(), viewPortWidth);
        // NaN means no usable size and is left alone; only a resolved 0 or negative value is
        // widened, e.g. width 0 becomes the screen width written into the styles.
        if(!Float.isNaN(width)&&width<=0){
            int screenWidth = WXViewUtils.getScreenWidth(getDomContext().getUIContext());
            super.getStyles().put("width",screenWidth);
        }
        if(!Float.isNaN(height)&&height<=0){
            int screenHeight = WXViewUtils.getScreenHeight(getDomContext().getUIContext());
            super.getStyles().put("height",screenHeight);
        }
        LoggerUtils.d(TAG,"layoutBefore---> w:"+(getStyles().get("width")+"")+" h:"+(getStyles().get("height")+"")+"   isNaN:"+(Float.isNaN(width)) +"  width-->"+width+"  height-->"+height);
    }

    @Override
    public boolean updateLastLayout(CSSLayout layout) {
        float styleWidth = getStyleWidth();
        float styleHeight = getStyleHeight();
        // A NaN style size is skipped. A finite one above the screen size is clamped, e.g. 2000 on
        // a 1080-wide screen becomes 1080, while smaller values stay.
        if(!Float.isNaN(styleWidth)){
            int screenWidth = com.taobao.weex.utils.WXViewUtils.getScreenWidth(getDomContext().getUIContext());

            if(styleWidth>screenWidth){
                setStyleWidth(screenWidth);
            }
        }
        if(!Float.isNaN(styleHeight)){
            int  screenHeight = com.taobao.weex.utils.WXViewUtils.getScreenHeight(getDomContext().getUIContext());
            if(styleHeight>screenHeight){
                setStyleHeight(screenHeight);
            }

        }
        LoggerUtils.d(TAG,"updateLastLayout---> w:"+styleWidth+" h:"+styleHeight);
        // Both layout dimensions are forced to 0 before the superclass gets the layout, whatever
        // size the flex pass computed.
        layout.dimensions[CSSLayout.DIMENSION_HEIGHT]=0;
        layout.dimensions[CSSLayout.DIMENSION_WIDTH]=0;
        return super.updateLastLayout(layout);

    }

    @Override
    public void layoutAfter() {
        LoggerUtils.d(TAG,"layoutAfter---> w:"+getStyleWidth()+" h:"+getStyleHeight());
    }
}
