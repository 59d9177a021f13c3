/*
 * Base DialogFragment hosted by a BaseTolinActivity, which forwards every Volley and OkHttp
 * operation to that activity. The dialog gets a shared window animation and opens with the soft
 * keyboard hidden. On destruction it removes its thread tasks and cancels its Volley requests and
 * OkHttp calls through the host's application, then finishes the normal destroy.
 */
package com.android.tolin.frame;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.WindowManager;

import com.android.tolin.frame.i.IBaseTolinDialogFragment;
import com.android.tolin.frame.i.IGUIRefresh;
import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.i.IVolley;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.lib.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import okhttp3.Call;

public abstract class BaseTolinDialogFragment extends DialogFragment implements IBaseTolinDialogFragment, IGUIRefresh, INetwork, IVolley, ThreadManager.IThread {

    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public BaseTolinActivity getTActivity() {
        // Needs the fragment to be attached to a BaseTolinActivity; otherwise the cast fails or
        // null is returned.
        return (BaseTolinActivity) getActivity();
    }

    @Override
    public void refreshFragment() {
        // Unlike BaseTolinFragment, no child fragments are walked here, so refreshGUI only logs
        // unless a subclass overrides refreshFragment.
        LoggerUtils.d("刷新界面Fragment--->" + getClass().getSimpleName());
    }

    @Override
    public void refreshGUI() {
        refreshFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default dialog is kept and only its window is adjusted.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setWindowAnimations(R.style.dialogFragmentAnim);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, while the host activity is still reachable. Each
        // step uses this fragment as the owner key, so only its own tasks, requests and calls are
        // dropped.
        getTActivity().getTApplication().getThreadManager().removeTask(this);
        cancelContextAllVolleyRequest(this);
        OkHttpManager.DESTORY(getTActivity().getTApplication().getOkHttpManager(), this);
        super.onDestroy();
    }

    @Override
    public StringRequest requestVolleyGet(IVolley iVolley, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return getTActivity().requestVolleyGet(iVolley, url, listener, errorListener);
    }

    @Override
    public StringRequest requestVolleyPost(IVolley iVolley, String url, String params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return getTActivity().requestVolleyPost(iVolley, url, params, listener, errorListener);
    }

    @Override
    public void cancelVolleyRequest(Request... requests) {
        getTActivity().cancelVolleyRequest(requests);
    }

    @Override
    public void cancelContextAllVolleyRequest(IVolley iVolley) {
        getTActivity().cancelContextAllVolleyRequest(iVolley);
    }

    @Override
    public void cancelCall(INetwork iNetwork, Call call) {
        // The iNetwork argument is not used; the call is always cancelled with this fragment as
        // owner.
        getTActivity().cancelCall(this, call);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public BaseTolinDialogFragment getCurrFragment() {
        return this;
    }

}
