/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the event names an element listens to.
 */
package com.taobao.weex.dom;

import java.util.ArrayList;

public class WXEvent extends ArrayList<String> {
}
