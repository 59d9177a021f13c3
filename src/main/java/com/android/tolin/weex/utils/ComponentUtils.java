/*
 * Helpers for Weex components that look up components by their "id" attribute, clamp sizes to the
 * screen and the Weex viewport, and read padding styles into floats. They also reach an instance's
 * container and root component. Lookup by id from any component first climbs the parent chain to
 * the root, then checks only that root's direct children. Padding values go through
 * converObjectToFloat, which accepts pixel strings, Float and Integer and yields 0 for anything
 * else.
 */
package com.android.tolin.weex.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

public class ComponentUtils {

    /**
     * 根据attrs中的id查找View
     */
    public static WXComponent findViewByAttrId(WXComponent component, String id) {
        // Only the container's direct children are compared, not the container itself or deeper
        // descendants; for a non-container the component's own id is checked. Matching ignores
        // case and the first match wins.
        if (component == null) return null;
        if (StringUtils.isEmpty(id)) return null;
        WXComponent findComponent = null;
        if (component instanceof WXVContainer) {
            WXVContainer vContainer = (WXVContainer) component;
            int size = vContainer.childCount();
            for (int i = 0; i < size; i++) {
                WXComponent childComponent = vContainer.getChild(i);
                ImmutableDomObject domObject = childComponent.getDomObject();
                // Children without a dom object, attrs or id are skipped rather than ending the
                // search.
                if (domObject == null) continue;
                WXAttr attrs = domObject.getAttrs();
                if (attrs == null) continue;
                Object idValue = attrs.get("id");
                if (idValue == null) continue;
                if (id.equalsIgnoreCase(idValue.toString())) {
                    findComponent = childComponent;
                    break;
                }
            }
        } else {
            ImmutableDomObject domObject = component.getDomObject();
            if (domObject == null) return null;
            WXAttr attrs = domObject.getAttrs();
            if (attrs == null) return null;
            Object idValue = attrs.get("id");
            if (idValue == null) return null;
            if (id.equalsIgnoreCase(idValue.toString())) {
                findComponent = component;
            }
        }
        return findComponent;
    }

    /**
     * 从容器中获取指定的组件
     */
    public static WXComponent findViewByAttrIdFromRoot(WXComponent component, String id) {
        // Yields null when no root is found, because findViewByAttrId returns null for a null
        // component.
        WXComponent rootContainer = findRootContainer(component);
        return findViewByAttrId(rootContainer, id);
    }


    /**
     * 递归获取容器
     */
    private static WXComponent findRootContainer(WXComponent component) {
        if (component == null) return null;
        // The root is the component whose ref is "_root" and which has no parent; reaching the top
        // of the chain without one yields null.
        if (component.getRef().equals("_root") && component.getParent() == null)
            return component;
        return findRootContainer(component.getParent());
    }

    /**
     * 获取最大高度
     */
    public static int computerComponentMaxHeight(WXComponent component, int maxHeight) {
        //获取屏幕高度
        int screenHeight = WXViewUtils.getScreenHeight(WXEnvironment.sApplication);
        int weexHeight = WXViewUtils.getWeexHeight(component.getInstanceId());
        // If maxHeight fits within min(weexHeight, screenHeight) it is kept, otherwise that minimum
        // is returned. Examples: weex 1800, screen 1920, max 1000 gives 1000. Weex 1800, screen
        // 1920, max 2000 gives 1800.
        int limitHeight = weexHeight < screenHeight ? weexHeight : screenHeight;
        return maxHeight <= limitHeight ? maxHeight : limitHeight;
    }

    /**
     * 获取最大宽度
     */
    public static int computerComponentMaxWidth(WXComponent component, int maxWidth) {
        int screenWidth = WXViewUtils.getScreenWidth(WXEnvironment.sApplication);
        int weexWidth = WXViewUtils.getWeexWidth(component.getInstanceId());
        // Same clamp as the height method: screen 1080, weex 750 and maxWidth 900 give 750, while
        // maxWidth 600 stays 600.
        int limitWidth = weexWidth < screenWidth ? weexWidth : screenWidth;
        return maxWidth <= limitWidth ? maxWidth : limitWidth;
    }

    /**
     * 是否为全屏长度单位
     */
    public static boolean isFullScreenWidth(Context context, float widthPixels) {
        // Any width at or above the screen's widthPixels counts as full screen, so 1080 on a
        // 1080-pixel screen is true and 1079 is false.
        float widthScreenPixels = (float) ScreenUtils.getDensity(context).widthPixels;
        return widthPixels >= widthScreenPixels;
    }


    /**
     * 是否为全屏长度单位
     */
    public static boolean isFullScreenHeight(Context context, float heightSpecPixels) {
        // Same comparison as the width check, made against heightPixels.
        float heightSpecScreenPixels = (float) ScreenUtils.getDensity(context).heightPixels;
        return heightSpecPixels >= heightSpecScreenPixels;
    }

    public static float[] converPadding(WXDomObject domObject) {
        Object paddingO = domObject.getStyles().get("padding");
        // A non-empty padding shorthand wins and fills all four sides, and side-specific keys are
        // then ignored; "8px" gives {8, 8, 8, 8}.
        if (paddingO != null && !StringUtils.isEmpty(paddingO.toString())) {
            float v = converObjectToFloat(paddingO);
            return createPadding(v, v, v, v);
        } else {
            Object paddingLeftO = domObject.getStyles().get("paddingLeft");
            Object paddingTopO = domObject.getStyles().get("paddingTop");
            Object paddingRightO = domObject.getStyles().get("paddingRight");
            Object paddingBottomO = domObject.getStyles().get("paddingBottom");
            // Missing sides come back as 0, since converObjectToFloat maps null to 0.
            float paddingLeft = converObjectToFloat(paddingLeftO);
            float paddingTop = converObjectToFloat(paddingTopO);
            float paddingRight = converObjectToFloat(paddingRightO);
            float paddingBottom = converObjectToFloat(paddingBottomO);
            return createPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Array order is left, top, right, bottom.
     */
    private static float[] createPadding(float left, float top, float right, float bottom) {
        float[] padding = new float[]{0, 0, 0, 0};
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        return padding;
    }

    /**
     * string转换为float
     */
    public static float converObjectToFloat(Object value) {
        float res = 0;
        // Strings are parsed only when they contain "px": "12px" gives 12 while "12" gives 0, and
        // a string such as "apx" makes Float.parseFloat throw NumberFormatException.
        if (value instanceof String) {
            String valueStr = "" + value.toString();
            if (valueStr.contains("px")) {
                res = Float.parseFloat(valueStr.replace("px", ""));
            }
        } else if (value instanceof Float && !Float.isNaN((float) value)) {
            return (float) value;
        } else if (value instanceof Integer) res = ((Integer) value).floatValue();
        return res;
    }

    /**
     * 获取Weex工程
     */
    @NonNull
    public static ViewGroup findWeexContainer(WXSDKInstance instance) {
        // Returns the parent of the instance's container view, not the container view itself; the
        // cast assumes that parent is a ViewGroup.
        ViewGroup containerView = (ViewGroup) instance.getContainerView().getParent();
        return containerView;
    }

    /**
     * 获取根视图
     */
    public static WXComponent findContentRoot(WXSDKInstance instance) {
        return instance.getRootComponent();
    }

    /**
     * 获取组件的ID
     */
    public static String getComponentAttrsId(WXComponent component) {
        ImmutableDomObject domObject = component.getDomObject();
        // An empty string is returned when the dom object, its attrs or the id attribute is
        // missing.
        String id = "";
        if (domObject != null && domObject.getAttrs() != null) {
            Object idO = domObject.getAttrs().get("id");
            if (idO != null) {
                id = idO.toString();
            }
        }
        return id;
    }
}
