package com.android.tolin.weex.adapter;

import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.weex.BaseTolinWeexApplication;
import com.taobao.weex.devtools.debug.IWebSocketClient;

import java.nio.charset.Charset;

import okhttp3.ac;
import okhttp3.ad;
import okhttp3.z;

import okio.ByteString;

/**
 * @Desc WebSocket的客户端实现
 * @Pkg com.android.tolin.weex.adapter
 */
public class CustomWebSocketClient implements IWebSocketClient {

    private final BaseTolinWeexApplication application;

    private ac ws;

    public CustomWebSocketClient(BaseTolinWeexApplication application) {
        this.application = application;
    }


    @Override
    public boolean isOpen() {
        // Becomes true once onOpen has stored a socket. Nothing in this class sets ws back to
        // null.
        return ws != null;
    }

    @Override
    public void connect(String server, WSListener listener) {
        // ws is assigned only later, in onOpen. Until then, sendMessage and close do nothing.
        OkHttpManager.newInstance(application)
                .webSocket(server, new MWebSocketListener(listener, this));
    }

    @Override
    public void close() {
        try {
            if (ws!=null) {
                // 1000 is the standard WebSocket status code for a normal closure.
                ws.a(1000, "Normal closure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(int operation, String data) {
        try {
            if (ws!=null) {
                // The operation argument is ignored and data is always sent as a text frame.
                ws.a(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ac getWs() {
        return ws;
    }

    public void setWs(ac ws) {
        this.ws = ws;
    }


    static class MWebSocketListener extends ad {


        private final IWebSocketClient.WSListener listener;
        private final CustomWebSocketClient customWebSocketClient;

        private ac ws;

        public MWebSocketListener(IWebSocketClient.WSListener listener, CustomWebSocketClient customWebSocketClient) {
            this.listener = listener;
            this.customWebSocketClient = customWebSocketClient;
        }

        @Override
        public void onOpen(ac webSocket, z response) {
            // The socket is stored on the outer client so that its isOpen, sendMessage and close
            // calls can use it.
            customWebSocketClient.setWs(webSocket);
            ws = customWebSocketClient.getWs();
            listener.onOpen();
        }

        @Override
        public void onMessage(ac webSocket, String text) {
            listener.onMessage(text);
        }

        @Override
        public void onMessage(ac webSocket, ByteString bytes) {
            // Binary frames are decoded as UTF-8 and delivered as text through the same callback
            // as text frames.
            listener.onMessage(new String(bytes.string(Charset.forName("utf-8"))));

        }

        @Override
        public void onClosing(ac webSocket, int code, String reason) {
        }

        @Override
        public void onClosed(ac webSocket, int code, String reason) {
            listener.onClose();
        }

        @Override
        public void onFailure(ac webSocket, Throwable t, z response) {
            listener.onFailure(t);
        }
    }
}
