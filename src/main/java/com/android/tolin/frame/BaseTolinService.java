/*
 * Base Service that reaches the framework through its BaseTolinApplication rather than an
 * activity. The application's VolleyManager builds its Volley requests, and the application's
 * OkHttpManager cancels its calls, with this service as owner. It holds its own HandlerManager
 * from onCreate until onDestroy. At onDestroy it also removes its thread tasks and cancels its
 * requests and calls.
 */
package com.android.tolin.frame;

import android.app.Service;
import android.content.Context;

import com.android.tolin.frame.i.IBaseTolinService;
import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.i.IVolley;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.VolleyManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import okhttp3.Call;

public abstract class BaseTolinService extends Service implements IBaseTolinService, INetwork,IVolley, ThreadManager.IThread {
    private HandlerManager handlerManager;

    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate() {
        // Created before super.onCreate, so getHandlerManager is non-null for the rest of the
        // service's life.
        handlerManager = new HandlerManager();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        HandlerManager.destroy(getHandlerManager());
        getTApplication().getThreadManager().removeTask(this);
        cancelContextAllVolleyRequest(this);
        OkHttpManager.DESTORY(getTApplication().getOkHttpManager(), this);
        super.onDestroy();
    }

    @Override
    public StringRequest requestVolleyGet(IVolley iVolley, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return getTApplication().getVolleyManager().createGetVolleyStringRequest(iVolley, url, listener, errorListener);
    }

    @Override
    public StringRequest requestVolleyPost(IVolley iVolley, String url, String params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return getTApplication().getVolleyManager().createPostVolleyStringRequest(iVolley, url, params, listener, errorListener);
    }

    @Override
    public void cancelVolleyRequest(Request... requests) {
        // A null array is ignored and null entries are skipped; each request is cancelled with
        // this service as owner.
        if(requests == null){
            return;
        }
        VolleyManager volleyManager = getTApplication().getVolleyManager();
        for (Request  request : requests){
            if(request == null) {
                continue;
            }
            volleyManager.cancelVolleyRequest(this,request);
        }
    }

    @Override
    public void cancelContextAllVolleyRequest(IVolley iVolley) {
        // The iVolley argument is not used; cancellation is always keyed by this service.
        getTApplication().getVolleyManager().cancelContextAllVolleyRequest(this);
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the service itself.
        return getApplicationContext();
    }

    @Override
    public BaseTolinApplication getTApplication() {
        // The cast requires the app's Application class to extend BaseTolinApplication.
        return (BaseTolinApplication)getApplication();
    }

    @Override
    public void cancelCall(INetwork iNetwork, Call call) {
        if(iNetwork == null || call == null) {
            return;
        }
        getTApplication().getOkHttpManager().cancelContextCall(iNetwork,call);
    }

    public HandlerManager getHandlerManager() {
        return handlerManager;
    }

}
