/*
 * Contract for linking a script instance's callback id to native events, keyed by instance id.
 */
package com.android.tolin.weex.event;

public interface IEventBridge {

    void addEventListener(String instanceId, String callbackId);

    void removeEventListener(String instanceId);
}
