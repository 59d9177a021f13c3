/*
 * Runs an event through a chain of parsers: registerInterceptParser adds each parser once, and
 * handleIntercept asks them in registration order, stopping at the first that returns true.
 */
package com.android.tolin.frame.intercept;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the registered parsers in order; the first one that consumes the event ends the chain.
 */
public class InterceptProcessor {
    private final Context context;
    /**
     * A copy-on-write list, so a parser can be registered while another thread walks the chain;
     * that loop keeps seeing the list as it was when it began.
     */
    private final List<BaseInterceptParser> parsers = new CopyOnWriteArrayList<>();

    public InterceptProcessor(Context context) {
        this.context = context;
    }

    public void registerInterceptParser(BaseInterceptParser parser) {
        // contains compares with equals, so registering the same parser twice has no effect, and
        // null is ignored.
        if (parser != null && !parsers.contains(parser)) {
            parsers.add(parser);
        }
    }

    public boolean handleIntercept(BaseEventIntercept eventIntercept) {
        if (eventIntercept == null) {
            // A null event is never offered to the parsers.
            return false;
        }
        for (BaseInterceptParser parser : parsers) {
            if (parser.handleInterceptAction(eventIntercept)) {
                return true;
            }
        }
        return false;
    }
}
