/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the read-only view of a DOM object.
 */
package com.taobao.weex.dom;

public interface ImmutableDomObject {
    String getRef();

    String getType();

    WXStyle getStyles();

    WXAttr getAttrs();

    WXEvent getEvents();
}
