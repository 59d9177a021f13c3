/*
 * Weex devtools WebSocket client built on OkHttp. connect opens a socket through OkHttpManager
 * with a listener that relays events to the devtools WSListener. The live socket is shared state
 * held in ws: the listener's onOpen stores it, and close, onClosed and onFailure clear it.
 * sendMessage uses ws and sends nothing when no socket is open.
 */
package com.android.tolin.weex.adapter;

import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.taobao.weex.devtools.debug.IWebSocketClient;

import java.nio.charset.Charset;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.Response;

import okio.ByteString;

/**
 * @Desc WebSocket的客户端实现
 * @Pkg com.android.tolin.weex.adapter
 */
public class CustomWebSocketClient implements IWebSocketClient {

    private final BaseTolinWeexApplication application;

    private WebSocket ws;

    public CustomWebSocketClient(BaseTolinWeexApplication application) {
        this.application = application;
    }


    @Override
    public boolean isOpen() {
        // Becomes true once onOpen has stored a socket. ws is set back to null on close, on
        // onClosed and on onFailure.
        return ws != null;
    }

    @Override
    public void connect(String server, WSListener listener) {
        OkHttpManager.newInstance(application)
                .webSocket(server, new MWebSocketListener(listener, this));
    }

    @Override
    public void close() {
        try {
            if (ws!=null) {
                // 1000 is the WebSocket normal-closure code, and clearing ws at once makes isOpen
                // false without waiting for onClosed.
                ws.close(1000, "Normal closure");
                ws = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(int operation, String data) {
        try {
            if (ws!=null) {
                // The operation argument is ignored and only the text is sent.
                ws.send(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebSocket getWs() {
        return ws;
    }

    public void setWs(WebSocket ws) {
        this.ws = ws;
    }


    /**
     * Relays OkHttp events to the devtools listener and keeps the client's ws field in step with
     * the socket.
     */
    static class MWebSocketListener extends WebSocketListener {


        private final IWebSocketClient.WSListener listener;
        private final CustomWebSocketClient customWebSocketClient;

        private WebSocket ws;

        public MWebSocketListener(IWebSocketClient.WSListener listener, CustomWebSocketClient customWebSocketClient) {
            this.listener = listener;
            this.customWebSocketClient = customWebSocketClient;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            customWebSocketClient.setWs(webSocket);
            ws = customWebSocketClient.getWs();
            listener.onOpen();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            listener.onMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are decoded as UTF-8 and passed on as text.
            listener.onMessage(new String(bytes.string(Charset.forName("utf-8"))));

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // ws is cleared only if it is still this socket, so a late close of an old socket does
            // not drop a newer one opened by a later connect.
            if (customWebSocketClient.getWs() == webSocket) {
                customWebSocketClient.setWs(null);
            }
            listener.onClose();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (customWebSocketClient.getWs() == webSocket) {
                customWebSocketClient.setWs(null);
            }
            listener.onFailure(t);
        }
    }
}
