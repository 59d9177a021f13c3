package com.android.tolin.frame.web.i;

/**
 * A page host (activity or fragment) under which web plugins are registered.
 */
public interface IWeb {
}
