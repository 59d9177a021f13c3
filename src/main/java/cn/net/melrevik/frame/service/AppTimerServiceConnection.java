/*
 * Keeps the binder from a bind to AppTimerService. getAppTimerServiceBinder stays null until
 * onServiceConnected runs, and onServiceDisconnected leaves the last value in place.
 */
package cn.net.melrevik.frame.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class AppTimerServiceConnection implements ServiceConnection {

    private AppTimerService.AppTimerServiceBinder serviceBinder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        serviceBinder = (AppTimerService.AppTimerServiceBinder) binder;
    }

    public AppTimerService.AppTimerServiceBinder getAppTimerServiceBinder() {
        return serviceBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
