package com.android.tolin.frame.intercept;

/**
 * An event handed to the registered intercept parsers.
 */
public abstract class BaseEventIntercept {
}
