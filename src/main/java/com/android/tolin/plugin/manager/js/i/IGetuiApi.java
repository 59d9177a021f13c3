package com.android.tolin.plugin.manager.js.i;

/**
 * Push (Getui) calls a page's script may make.
 */
public interface IGetuiApi {

    boolean setSilentTime(int beginHour, int duration);

    String getVersion();

    String getClientId();

    boolean bindAlias(String alias);

    boolean unBindAlias(String alias, boolean isSelf);

    boolean isPushTurnedOn();

    void stopService();

    void turnOnPush();

    void turnOffPush();
}
