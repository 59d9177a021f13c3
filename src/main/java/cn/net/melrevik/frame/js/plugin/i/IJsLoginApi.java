package cn.net.melrevik.frame.js.plugin.i;

/**
 * Lets page script log the current user out.
 */
public interface IJsLoginApi {

    void logout();
}
