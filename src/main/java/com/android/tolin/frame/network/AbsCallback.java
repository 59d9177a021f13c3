package com.android.tolin.frame.network;

import com.android.tolin.frame.i.INetwork;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.z;

public abstract class AbsCallback implements f {
    protected final INetwork iNetwork;

    public AbsCallback(INetwork iNetwork){
        this.iNetwork = iNetwork;

    }

    /**
     * Exceptions from failure are printed and swallowed, while those from response are rethrown.
     * In both cases removeHisCall still runs.
     */
    @Override
    public void onFailure(e call, IOException e) {
        try {
            failure(call,e);
        }catch (Exception e1){
            e1.printStackTrace();
        }finally {
            removeHisCall(call);
        }
    }

    @Override
    public void onResponse(e call, z response) throws IOException {
        try {
            this.response(call,response);
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally {
            removeHisCall(call);
        }
    }

    protected abstract void failure(e call,IOException e) throws Exception;

    protected abstract void response(e call,z response) throws Exception;

    private void removeHisCall(e call){

        if(iNetwork != null && call != null ){

            iNetwork.cancelCall(iNetwork,call);
        }
    }

}
