/*
 * Popup component that shows its first child inside an Android PopupWindow anchored to another
 * element. Setting the "show" attribute to an element id builds the window lazily. It sizes the
 * window from the popup DOM object's style and sets its background colour. If the window is not
 * already showing, it looks up the anchor by that id from the root and opens beside it. addSubView
 * is empty, so the child never sits in the normal view tree. destroy dismisses and releases the
 * window.
 */
package com.android.tolin.weex.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.utils.ComponentUtils;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXCPopDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.animation.WXAnimationModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.lang.reflect.InvocationTargetException;

@Component(lazyload = false)
public class WXCPopupComponent extends GeneralContainer<WXFrameLayout> {
    private PopupWindow popupWindow;
    public final static String TAG = WXCPopupComponent.class.getSimpleName();
    /**
     * Set only when the node is a WXCPopDomObject; setShow reads its style width, height and
     * background from it.
     */
    private WXCPopDomObject popDomObject;
    public WXCPopupComponent(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
        if(node instanceof WXCPopDomObject){
            this.popDomObject = (WXCPopDomObject) node;
        }
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        return new WXFrameLayout(context);
    }

    @Override
    public void addChild(WXComponent child, int index) {
        super.addChild(child, index);
    }

    @Override
    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
        super.postAnimation(holder);
    }

    @WXComponentProp(name = "show")
    public void setShow(String show) {
        // The window is created on the first "show" call, even when the value is empty and nothing
        // is displayed.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
        }
        if (StringUtils.isEmpty(show)) {
            return;
        }
        // Only the first child is used as content; with no children, nothing is shown.
        if (getChildCount() > 0) {
            WXComponent childNmode = getChild(0);
            View view = childNmode.getHostView();
            // The child's view is created on demand if the framework has not built it yet.
            if (view == null) {
                LoggerUtils.d(TAG, "createChild");
                childNmode.createView();
                view = childNmode.getHostView();
            }
            popupWindow.setContentView(view);
            float width = popDomObject.getStyleWidth();
            float height = popDomObject.getStyleHeight();
            // A NaN width becomes WRAP_CONTENT (-2), a positive width is truncated (300.7 becomes
            // 300), and zero or negative becomes MATCH_PARENT (-1). Height follows the same rules
            // below.
            width = Float.isNaN(width) ? ViewGroup.LayoutParams.WRAP_CONTENT : width > 0 ? (int) width : ViewGroup.LayoutParams.MATCH_PARENT;
            height = Float.isNaN(height) ? ViewGroup.LayoutParams.WRAP_CONTENT : height > 0 ? (int) height : ViewGroup.LayoutParams.MATCH_PARENT;

            // A size that ComponentUtils reports as full screen is turned into MATCH_PARENT, so
            // the full-screen placement branch below can recognise it.
            width = ComponentUtils.isFullScreenWidth(getContext(), (int) width) ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            height = ComponentUtils.isFullScreenHeight(getContext(), (int) height) ? ViewGroup.LayoutParams.MATCH_PARENT : height;
            popupWindow.setWidth((int) width);
            popupWindow.setHeight((int) height);
            // Touches outside the window do not dismiss it; setting it focusable lets it take key
            // events such as back.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setClippingEnabled(false);//在弹窗可以不被窗口遮挡布局
            String color = popDomObject.getStyles().getBackgroundColor();
            // Defaults to fully transparent; an empty or unparseable style colour keeps that
            // default, because parse errors are swallowed.
            int background = 0x00000000;
            try{
                background = StringUtils.isEmpty(color) ? background : Color.parseColor(color);
            }catch (Exception e){
            }
            populateBackgroundColor(background);
            WXComponent relComponent = null;
            // A window that is already showing is left where it is; only its content, size and
            // background were refreshed above.
            if(!popupWindow.isShowing()){
                // The show value is taken as the id of the anchor element, searched from the root
                // component tree.
                relComponent = ComponentUtils.findViewByAttrIdFromRoot(this,show);
                if(relComponent != null) {
                    if(relComponent.getHostView() != null) {
                        // When both sizes are MATCH_PARENT, the window sits at the top offset by
                        // the status bar height; any other size drops down below the anchor view.
                        if (width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.MATCH_PARENT) {
                            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
                            popupWindow.showAtLocation(relComponent.getHostView(), Gravity.TOP, 0, statusBarHeight);
                        } else {
                            popupWindow.showAsDropDown(relComponent.getHostView());
                        }
                    }
                }
            }
        }

    }

    private void populateBackgroundColor(int background) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(background));
    }

    @Override
    public void destroy() {
        // Dismisses before the base destroy and clears the field, so a later setShow would build a
        // fresh window.
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.destroy();
    }

    /**
     * ComponentCreator that builds a WXCPopupComponent directly from the instance, node and parent
     * it is given.
     */
    public static class Ceator implements ComponentCreator{
        public Ceator() {
        }

        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXDomObject node, WXVContainer parent) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            return new WXCPopupComponent(instance,node,parent);
        }
    }

    @Override
    public void addSubView(View child, int index) {
        // Child views are shown inside the popup window.
    }
}
