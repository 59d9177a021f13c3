/*
 * Forwards system connectivity-change broadcasts to NetConnectManager.onNetStateChange and ignores
 * every other action.
 */
package com.android.tolin.frame.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetConnectBroadcastReceiver extends BroadcastReceiver {
    private final NetConnectManager netConnectManager;
    public NetConnectBroadcastReceiver (NetConnectManager netConnectManager){
        this.netConnectManager = netConnectManager;

    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // A receiver built with a null manager does nothing.
        if(netConnectManager == null){
            return;
        }
        String action = intent.getAction();

        if( ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            netConnectManager.onNetStateChange();
        }
    }
}
