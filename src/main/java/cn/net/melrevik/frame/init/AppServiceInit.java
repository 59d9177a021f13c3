/*
 * Binds the timer and plugin services as soon as it is constructed and unbinds them in onDestory.
 * Each binding goes through its own connection object. The connection is also added to a list, and
 * that list is the only thing onDestory walks. The two getters read the service from the binder
 * that each connection holds.
 */
package cn.net.melrevik.frame.init;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import cn.net.melrevik.frame.service.AppPluginService;
import cn.net.melrevik.frame.service.AppPluginServiceConnection;
import cn.net.melrevik.frame.service.AppTimerService;
import cn.net.melrevik.frame.service.AppTimerServiceConnection;

import java.util.ArrayList;

public class AppServiceInit {

    private Context context;
    /**
     * Every connection bound in init is added here so that onDestory can unbind it.
     */
    private ArrayList<ServiceConnection> bindServiceConnectionList = new ArrayList<>();

    private AppTimerServiceConnection appTimerServiceConnection;
    private AppPluginServiceConnection appPluginServiceConnection;


    public AppServiceInit(Context context) {
        this.context = context;
        // Construction binds both services right away, so creating an instance has side effects.
        this.init();
    }

    public void onDestory() {
        // Unbinds each stored connection, skipping null entries. The list is not cleared
        // afterwards.
        for (ServiceConnection connection : bindServiceConnectionList) {
            if (connection == null) {
                continue;
            }
            context.unbindService(connection);
        }
    }

    private void init() {
        appTimerServiceConnection = new AppTimerServiceConnection();
        Intent timerService = new Intent(context, AppTimerService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        context.bindService(timerService, appTimerServiceConnection, Context.BIND_AUTO_CREATE);
        this.addConnectionToList(appTimerServiceConnection);

        appPluginServiceConnection = new AppPluginServiceConnection();
        Intent pluginService = new Intent(context, AppPluginService.class);
        context.bindService(pluginService, appPluginServiceConnection, Context.BIND_AUTO_CREATE);

        this.addConnectionToList(appPluginServiceConnection);
    }

    private void addConnectionToList(ServiceConnection connection) {
        this.bindServiceConnectionList.add(connection);
    }

    /**
     * bindService returns before the service connects, so this getter depends on the connection
     * having already received its binder.
     */
    public AppTimerService getAppTimerService() {
        return appTimerServiceConnection.getAppTimerServiceBinder().getService();
    }

    /**
     * Like getAppTimerService, this relies on the plugin service connection having been
     * established.
     */
    public AppPluginService getAppPluginService() {
        return appPluginServiceConnection.getAppPluginServiceBinder().getService();
    }
}
