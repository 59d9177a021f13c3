/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): base of the components. A component holds
 * its DOM object and parent, builds its host view in createView, sizes it from the DOM object's
 * layout, and sets properties through setProperty, which calls the @WXComponentProp method of that
 * name. Events go to the instance (no JavaScript runs them).
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.ImmutableDomObject;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.dom.flex.CSSLayout;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.animation.WXAnimationModule;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private final WXVContainer mParent;
    private final String mInstanceId;
    private final boolean mLazy;
    private T mHost;
    private boolean mUsing;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        mInstance = instance;
        mDomObj = dom;
        mParent = parent;
        mInstanceId = instanceId;
        mLazy = isLazy;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        this(instance, dom, parent, instance.getInstanceId(), isLazy);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this(instance, dom, parent, false);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        this(instance, dom, parent, false);
    }

    protected abstract T initComponentHostView(Context context);

    protected void onHostViewInitialized(T host) {
    }

    public void createView() {
        if (mHost != null) return;
        mHost = initComponentHostView(getContext());
        if (mHost != null) onHostViewInitialized(mHost);
    }

    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> entry : props.entrySet()) setProperty(entry.getKey(), entry.getValue());
    }

    protected boolean setProperty(String key, Object param) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(key) || method.getParameterTypes().length != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            try {
                method.invoke(this, type == String.class ? WXUtils.getString(param, null)
                        : type == int.class || type == Integer.class ? WXUtils.getInteger(param, 0)
                        : type == float.class || type == Float.class ? WXUtils.getFloat(param)
                        : type == boolean.class || type == Boolean.class ? WXUtils.getBoolean(param, false) : param);
                return true;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("property " + key + " of " + getClass().getName(), e);
            }
        }
        return false;
    }

    public void updateStyle(WXComponent component) {
        updateProperties(component.getDomObject().getStyles());
    }

    /**
     * Empty in this stub, so no animation runs, unlike Weex, which plays the holder's animation on
     * the component.
     */
    public void postAnimation(WXAnimationModule.AnimationHolder holder) {
    }

    public void destroy() {
        detachViewAndClearPreInfo();
        mHost = null;
    }

    public void onRenderFinish(int state) {
    }

    protected void onFinishLayout() {
    }

    protected MeasureOutput measure(int width, int height) {
        MeasureOutput output = new MeasureOutput();
        output.width = width;
        output.height = height;
        return output;
    }

    protected void setHostLayoutParams(T host, int width, int height, int left, int right, int top, int bottom) {
        host.setLayoutParams(mParent != null ? mParent.getChildLayoutParams(this, host, width, height, left, top, right, bottom)
                : new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Sizes the host view from the DOM object's last layout; a size it lacks wraps the content.
     */
    public void applyLayoutAndEvent(WXComponent component) {
        // Unlike Weex, which also places the view at its computed position and attaches the
        // element's event listeners here, this stub only sizes and pads the view, with zero
        // offsets.
        if (mHost == null || mDomObj == null) return;
        float[] size = mDomObj.getLastLayout().dimensions;
        float w = size[CSSLayout.DIMENSION_WIDTH], h = size[CSSLayout.DIMENSION_HEIGHT];
        MeasureOutput output = measure(Float.isNaN(w) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) w,
                Float.isNaN(h) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) h);
        setHostLayoutParams(mHost, output.width, output.height, 0, 0, 0, 0);
        Spacing padding = mDomObj.getPadding();
        mHost.setPadding((int) padding.get(Spacing.LEFT), (int) padding.get(Spacing.TOP),
                (int) padding.get(Spacing.RIGHT), (int) padding.get(Spacing.BOTTOM));
        onFinishLayout();
    }

    /**
     * Applies the given component's styles and attributes to this one.
     */
    public void bindData(WXComponent component) {
        if (component.getDomObject() == null) return;
        updateProperties(component.getDomObject().getStyles());
        updateProperties(component.getDomObject().getAttrs());
    }

    public boolean isLazy() {
        return mLazy;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public ImmutableDomObject getDomObject() {
        return mDomObj;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getRef() {
        return mDomObj == null ? null : mDomObj.getRef();
    }

    public Context getContext() {
        return mInstance.getUIContext();
    }

    public int getAbsoluteY() {
        if (mHost == null) return 0;
        int[] location = new int[2];
        mHost.getLocationInWindow(location);
        return location[1];
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(getRef(), type, params);
    }

    public boolean containsEvent(String event) {
        return mDomObj != null && mDomObj.getEvents().contains(event);
    }

    public void recycled() {
    }

    public boolean canRecycled() {
        return true;
    }

    public boolean isUsing() {
        return mUsing;
    }

    public void setUsing(boolean using) {
        mUsing = using;
    }

    public void detachViewAndClearPreInfo() {
        if (mHost != null && mHost.getParent() instanceof ViewGroup) ((ViewGroup) mHost.getParent()).removeView(mHost);
    }

    public static class MeasureOutput {
        public int width;
        public int height;
    }
}
