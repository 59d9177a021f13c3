package com.android.tolin.frame.intercept;

/**
 * Decides about an intercepted event: true consumes it.
 */
public abstract class BaseInterceptParser {
    public abstract boolean handleInterceptAction(BaseEventIntercept eventIntercept);
}
