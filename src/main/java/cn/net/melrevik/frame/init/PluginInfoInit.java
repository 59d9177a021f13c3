/*
 * Starts a plugin info update by passing the listener to a new PluginInfoUpdateTask; exceptions
 * propagate to the caller.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;

import cn.net.melrevik.frame.service.task.PluginInfoUpdateTask;

public class PluginInfoInit {

    public void init(Context context, PluginInfoUpdateTask.PluginListUpdateLinstener listener) throws Exception {
        new PluginInfoUpdateTask(context).updatePluginInfo(listener);
    }
}
