package com.android.tolin.frame.web.i;

/**
 * A plugin that the page calls through the JS bridge.
 */
public interface IJsPlugin {
    String getTag();

    /**
     * Key of the calling plugin method ("class.method"), under which its answer goes back to the page.
     */
    String getCurrMethodName();
}
