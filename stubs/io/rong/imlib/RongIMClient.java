// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient), which no registry serves: the callback
// and listener types the app uses. The working in-process IM lives in io.rong.imkit.RongIM.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        RC_CONN_NOT_AUTHRORIZED(31004, "connection not authorized"),
        NOT_CONNECTED(30001, "not connected"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED("connected"),
            DISCONNECTED("disconnected"),
            CONNECTING("connecting"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("kicked offline by another client"),
            TOKEN_INCORRECT("token incorrect"),
            SERVER_INVALID("server invalid");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        /** @param left how many received messages are still to come after this one */
        boolean onReceived(Message message, int left);
    }
}
