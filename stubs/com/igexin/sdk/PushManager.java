/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves.
 * Written from the app's callers only: it gives the device a client id, starts the app's push
 * service, and hands the client id to the registered GTIntentService subclass. It talks to no
 * push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    static final String KEY_PUSH_ON = "push_on";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's own push service and reports the client id. */
    public void initialize(Context context, Class<?> userPushServiceClass) {
        pushServiceClass = userPushServiceClass;
        if (userPushServiceClass != null) {
            context.startService(new Intent(context, userPushServiceClass));
        }
        sendClientId(context);
    }

    /** The class that receives the client id and the payloads. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        sendClientId(context);
    }

    /** A client id for this device, made once and kept. */
    public String getClientid(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    public void stopService(Context context) {
        turnOffPush(context);
        if (pushServiceClass != null) {
            context.stopService(new Intent(context, pushServiceClass));
        }
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void sendClientId(Context context) {
        if (intentServiceClass == null) {
            return;
        }
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
    }
}
