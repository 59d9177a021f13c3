/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): an element of the DOM: type, ref,
 * styles, attributes and events, read from the element's JSON ({"type", "ref", "style", "attr",
 * "event", "children"}). layout() runs the hooks subclasses override around the plain layout.
 */
package com.taobao.weex.dom;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.dom.flex.CSSLayout;
import com.taobao.weex.dom.flex.CSSLayoutContext;
import com.taobao.weex.dom.flex.CSSNode;
import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXDomObject extends CSSNode implements ImmutableDomObject {
    private final WXStyle styles = new WXStyle();
    private final WXAttr attrs = new WXAttr();
    private final WXEvent events = new WXEvent();
    private final CSSLayout lastLayout = new CSSLayout();
    private String type;
    private String ref;
    private DOMActionContext domContext;

    public void parseFromJson(JSONObject element, DOMActionContext context) {
        domContext = context;
        type = element.getString("type");
        ref = element.getString("ref");
        if (element.getJSONObject("attr") != null) attrs.putAll(element.getJSONObject("attr"));
        if (element.getJSONObject("style") != null) styles.putAll(element.getJSONObject("style"));
        JSONArray eventArray = element.getJSONArray("event");
        if (eventArray != null) for (Object event : eventArray) events.add(String.valueOf(event));
    }

    /**
     * One layout pass: the hooks, the style sizes in pixels, then the result as the last layout.
     */
    public void layout() {
        layoutBefore();
        int viewport = getViewPortWidth();
        setStyleWidth(WXViewUtils.getRealPxByWidth(styles.getDefaultWidth(), viewport));
        setStyleHeight(WXViewUtils.getRealPxByWidth(styles.getDefaultHeight(), viewport));
        String[] sides = {"paddingLeft", "paddingTop", "paddingRight", "paddingBottom"};
        for (int i = Spacing.LEFT; i <= Spacing.BOTTOM; i++) {
            float value = WXUtils.getFloat(styles.containsKey(sides[i]) ? styles.get(sides[i]) : styles.get("padding"));
            setPadding(i, Float.isNaN(value) ? 0 : WXViewUtils.getRealPxByWidth(value, viewport));
        }
        CSSLayout layout = new CSSLayout();
        // This layout only copies each node's style width and height and pads it; it does no
        // flexbox, unlike Weex, whose layout also sizes and places nodes from their children and
        // flex rules.
        calculateLayout(new CSSLayoutContext());
        System.arraycopy(csslayout.dimensions, 0, layout.dimensions, 0, 2);
        updateLastLayout(layout);
        layoutAfter();
    }

    public void layoutBefore() {
    }

    public void layoutAfter() {
    }

    public boolean updateLastLayout(CSSLayout layout) {
        boolean changed = Float.compare(lastLayout.dimensions[0], layout.dimensions[0]) != 0
                || Float.compare(lastLayout.dimensions[1], layout.dimensions[1]) != 0;
        System.arraycopy(layout.dimensions, 0, lastLayout.dimensions, 0, 2);
        return changed;
    }

    public CSSLayout getLastLayout() {
        return lastLayout;
    }

    public void add(WXDomObject child, int index) {
        addChildAt(child, index);
    }

    public void remove(WXDomObject child) {
        removeChild(child);
    }

    public int getViewPortWidth() {
        return domContext == null || domContext.getInstance() == null ? 750 : domContext.getInstance().getInstanceViewPortWidth();
    }

    public DOMActionContext getDomContext() {
        return domContext;
    }

    @Override
    public WXStyle getStyles() {
        return styles;
    }

    @Override
    public WXAttr getAttrs() {
        return attrs;
    }

    @Override
    public WXEvent getEvents() {
        return events;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getRef() {
        return ref;
    }
}
