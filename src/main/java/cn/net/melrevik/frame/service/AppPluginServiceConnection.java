/*
 * Keeps the binder from a bind to AppPluginService so callers can reach the service.
 * getAppPluginServiceBinder returns null until onServiceConnected runs, and a disconnect does not
 * clear the stored value.
 */
package cn.net.melrevik.frame.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class AppPluginServiceConnection implements ServiceConnection {

    private AppPluginService.AppPluginServiceBinder serviceBinder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        serviceBinder = (AppPluginService.AppPluginServiceBinder) binder;
    }

    public AppPluginService.AppPluginServiceBinder getAppPluginServiceBinder() {
        return serviceBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
