/*
 * Watches connectivity changes through a dynamically registered receiver and passes each change on
 * to listeners grouped by integer keys. The constructor registers the receiver. Each broadcast
 * calls onNetStateChange, which reads the network type and the connected flag once and posts one
 * callback per listener to the handler. Keys are chosen by the caller or taken from the hash code
 * of a listener or an INetwork, and the cancel methods remove by those same keys.
 */
package com.android.tolin.frame.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.utils.NetConnectUtils;
import com.google.common.collect.ArrayListMultimap;

import java.util.Map;

public class NetConnectManager {
    private final Context context;
    private NetConnectBroadcastReceiver connectBroadcastReceiver;
    private final Handler mHandler ;
    /**
     *  按标识分组保存的网络状态侦听器
     */
    private final ArrayListMultimap<Integer, OnNetConnectStateListener> listMultiMap ;

    /**
     * 网络连接状态侦听器
     */
    public interface OnNetConnectStateListener{
        void onConnectStateListener(boolean state,int type);
    }



    public NetConnectManager(Context context){
        this.context = context;
        // new Handler() binds to the looper of the constructing thread, so listeners run on that
        // thread, and the constructor must run on a thread that has a looper, such as the main
        // thread.
        mHandler = new Handler();
        listMultiMap = ArrayListMultimap.create();

        //动态注册广播接收器
       this.registerRecever();
    }



    /**
     * The receiver object is created once and then reused, so registering again after
     * unregisterReceiver uses the same instance.
     */
    public  void registerRecever(){
        if(connectBroadcastReceiver == null){
            connectBroadcastReceiver = new NetConnectBroadcastReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectBroadcastReceiver, filter);
    }

    public void unregisterReceiver(){
        if(connectBroadcastReceiver != null){
            context.unregisterReceiver(connectBroadcastReceiver);
        }

    }


    public void onNetStateChange(){
        final  int type = NetConnectUtils.getNetType(context);
        final  boolean state = NetConnectUtils.isNetworkConnected(context);

        // The state is sampled before the loop, so every listener in one pass gets the same values
        // even if the network changes again before the posted callbacks run.
        for(Map.Entry<Integer, OnNetConnectStateListener> entry:this.listMultiMap.entries()){
            if(entry == null ){
                continue;
            }
            final OnNetConnectStateListener onNetConnectStateListener = entry.getValue();
            if(onNetConnectStateListener == null){
                continue;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNetConnectStateListener.onConnectStateListener(state,type);
                }
            });

        }
    }

    /**
     * 添加网络状态侦听器
     * @param integer
     * @param onNetConnectStateListener
     */
    public void addNetStateListener(Integer integer,OnNetConnectStateListener onNetConnectStateListener){
        // ArrayListMultimap keeps duplicates, so adding the same listener twice under one key
        // makes it fire twice per change.
        this.listMultiMap.put(integer,onNetConnectStateListener);
    }

    public void addNetStateListener(OnNetConnectStateListener onNetConnectStateListener){
        this.listMultiMap.put(onNetConnectStateListener.hashCode(),onNetConnectStateListener);
    }

    /**
     * Only finds listeners stored under their own hash code; a listener added with an explicit key
     * is not seen here.
     */
    public boolean hasListener(OnNetConnectStateListener onNetConnectStateListener){
        return this.listMultiMap.containsKey(onNetConnectStateListener.hashCode());
    }


    public void cancelAllNetStateListener(){
        this.listMultiMap.clear();
    }

    public void cancelNetStateListener(INetwork iNetwork){
        cancelNetStateListener(iNetwork.hashCode());
    }

    public void cancelNetStateListener(Integer integer){
        this.listMultiMap.removeAll(integer);
    }

    /**
     * Removes every listener stored under this listener's hash code, not only this listener.
     */
    public void cancelNetStateListener(OnNetConnectStateListener onNetConnectStateListener){
        this.listMultiMap.removeAll(onNetConnectStateListener.hashCode());
    }

    /**
     * Removes one matching key and listener pair.
     */
    public void cancelNetStateListener(Integer integer,OnNetConnectStateListener onNetConnectStateListener){
        this.listMultiMap.remove(integer,onNetConnectStateListener);
    }
}
