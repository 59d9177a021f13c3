package com.android.tolin.frame.web.i;

/**
 * Type of a real-time message sent from native code to the page.
 */
public interface IRTC {
    int getType();
}
