/*
 * Adapts OkHttp's Callback to the failure and response hooks of subclasses. After either hook,
 * even when the hook throws, the finished call is handed to iNetwork.cancelCall.
 */
package com.android.tolin.frame.network;

import com.android.tolin.frame.i.INetwork;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class AbsCallback implements Callback {
    protected final INetwork iNetwork;

    public AbsCallback(INetwork iNetwork){
        this.iNetwork = iNetwork;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            // Exceptions thrown by failure are printed and swallowed.
            failure(call,e);
        }catch (Exception e1){
            e1.printStackTrace();
        }finally {
            removeHisCall(call);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Exceptions thrown by response are printed and rethrown as a RuntimeException on the
        // OkHttp thread; the finally block still runs before the exception leaves.
        try {
            this.response(call,response);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally {
            removeHisCall(call);
        }
    }

    protected abstract void failure(Call call,IOException e) throws Exception;

    protected abstract void response(Call call,Response response) throws Exception;

    private void removeHisCall(Call call){

        // Skipped when no INetwork was given.
        if(iNetwork != null && call != null ){

            iNetwork.cancelCall(iNetwork,call);
        }
    }

}
