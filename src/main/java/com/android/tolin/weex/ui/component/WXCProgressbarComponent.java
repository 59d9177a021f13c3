/*
 * Weex component that shows a loading spinner whose look is chosen by the "type" style. The
 * constructor reads the "degrees", "color" and "type" styles into fields, and
 * initComponentHostView later builds a ChrysanProgressbar or a CircleProgressbar from them.
 * setDegrees changes the angle only on an existing chrysan host view.
 */
package com.android.tolin.weex.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;

import com.android.tolin.frame.view.progressbar.ChrysanProgressbar;
import com.android.tolin.frame.view.progressbar.CircleProgressbar;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;

@Component
public class WXCProgressbarComponent<T extends ProgressBar> extends GeneralComponent<T> {

    private float degrees = 360.0f;
    private int color = Color.BLACK;
    /**
     * Stays null until the constructor runs, so initComponentHostView must run after construction
     * or type.equals would throw.
     */
    private ProgressbarStyle type = null;


    public WXCProgressbarComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        degrees = WeexCommonUtils.getFloat(dom.getStyles().get("degrees"), degrees);
        color = WeexCommonUtils.getColor(dom.getStyles().get("color"), color);
        // Matching is exact and case-sensitive after trim: " circle " gives CIRCLE, while "Circle"
        // gives null and falls back to CHRYSAN. The default string handed to getString is the
        // chrysan name.
        ProgressbarStyle t = ProgressbarStyle.findName(WeexCommonUtils.getString(dom.getStyles().get("type"), ProgressbarStyle.CHRYSAN.getName()).trim());
        if (t == null) {
            type = ProgressbarStyle.CHRYSAN;
        } else {
            type = t;
        }
    }


    @Override
    protected T initComponentHostView(@NonNull Context context) {
        ProgressBar bar = null;
        // This uses the enum's own equals overload, which compares index and name.
        if (type.equals(ProgressbarStyle.CHRYSAN)) {
            ChrysanProgressbar progressbar = new ChrysanProgressbar(context);
            bar = progressbar;
            progressbar.setDegrees(degrees);
            progressbar.setTintDrawableColor(color);
        } else if (type.equals(ProgressbarStyle.CIRCLE)) {
            CircleProgressbar progressbar = new CircleProgressbar(context);
            bar = progressbar;
            progressbar.setTintDrawableColor(color);
        } else if (type.equals(ProgressbarStyle.HORIZONTAL)) {

        }
        return (T) bar;
    }

    /**
     * Only a ChrysanProgressbar host is updated, and the degrees field is left unchanged, so a
     * host view built later still gets the constructor value.
     */
    public void setDegrees(float degrees){
        T view = getHostView();
        if (view instanceof ChrysanProgressbar){
            ((ChrysanProgressbar)view).setDegrees(degrees);
        }
    }


    /**
     * Each style pairs an index with the name that the "type" style is matched against.
     */
    public enum ProgressbarStyle {
        /**
         * 花瓣的Loading
         */
        CHRYSAN(0, "chrysan"),
        /**
         * 环形的Loading
         */
        CIRCLE(1, "circle"),
        /**
         * 水平的Loading
         */
        HORIZONTAL(2, "horizontal");

        private final int index;
        private final String name;

        ProgressbarStyle(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * This overloads rather than overrides Object.equals because the parameter is a
         * ProgressbarStyle. A null argument gives false.
         */
        public boolean equals(ProgressbarStyle index) {
            if (index == null) {
                return false;
            }
            return index.getIndex() == this.getIndex() && index.getName().equals(this.getName());
        }

        /**
         * Linear search over values(). An index with no constant, such as 5, returns null.
         */
        public static ProgressbarStyle findIndex(int index) {
            ProgressbarStyle type[] = values();
            for (ProgressbarStyle t : type) {
                if (t.getIndex() == index) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Callers must handle null. The constructor maps it to CHRYSAN.
         */
        public static ProgressbarStyle findName(String name) {
            ProgressbarStyle type[] = values();
            for (ProgressbarStyle t : type) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }
}
