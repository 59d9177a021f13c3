package cn.net.melrevik.frame.js.plugin.i;

/**
 * Lets page script open an IM conversation with a user or a group.
 */
public interface IJsChatApi {

    void startPrivateChat(String targetId, String title);

    void startGroupChat(String targetId, String title);
}
