/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): the devtools WebSocket client (weex_inspector).
 */
package com.taobao.weex.devtools.debug;

public interface IWebSocketClient {
    boolean isOpen();

    void connect(String url, WSListener listener);

    void close();

    void sendMessage(int requestId, String message);

    interface WSListener {
        void onOpen();

        void onMessage(String message);

        void onClose();

        void onFailure(Throwable cause);
    }
}
