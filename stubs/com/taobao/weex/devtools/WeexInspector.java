/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the devtools inspector (weex_inspector). A plain
 * stand-in: it keeps the WebSocket client the app supplies; no debugger is connected.
 */
package com.taobao.weex.devtools;

import com.taobao.weex.devtools.debug.IWebSocketClient;

public class WeexInspector {
    private static IWebSocketClient webSocketClient;

    public static void overrideWebSocketClient(IWebSocketClient client) {
        webSocketClient = client;
    }
}
