/*
 * Base support Fragment hosted by a BaseTolinActivity that wires each fragment into the framework.
 * At creation it requests its declared permissions, registers with the activity's RefreshManager
 * and creates its own HandlerManager. It routes Volley and OkHttp work through the host activity.
 * Refresh, activity-result and network-state events are relayed down to child fragments, so a tree
 * of nested fragments receives them depth-first. onDestroy undoes the creation steps and cancels
 * everything this fragment owns.
 */
package com.android.tolin.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.android.tolin.frame.i.IBaseTolinFragment;
import com.android.tolin.frame.i.IGUIRefresh;
import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.i.IVolley;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.permission.IPermission;
import com.android.tolin.frame.utils.ArrayUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.PermissionUtils;
import com.android.tolin.frame.web.i.IWeb;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.List;

import okhttp3.Call;

public abstract class BaseTolinFragment extends Fragment implements Parcelable, IBaseTolinFragment, IGUIRefresh, INetwork, IVolley, ThreadManager.IThread, NetConnectManager.OnNetConnectStateListener, IPermission,IWeb {

    private HandlerManager fragmentHandlerManager;

    /**
     * Kept public and argument-free because the fragment manager re-creates fragments through this
     * constructor.
     */
    public BaseTolinFragment() {
    }

    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The permission request and refresh registration happen before super.onCreate, so
        // getTActivity must already return the attached activity at this point.
        requestPermission();
        getTActivity().getRefreshManager().addRefreshObj(this);
        fragmentHandlerManager = new HandlerManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Mirrors onCreate and runs before super.onDestroy. It destroys the handler manager, drops
        // queued thread tasks and leaves the RefreshManager. It also cancels the Volley requests
        // and OkHttp calls keyed by this fragment.
        HandlerManager.destroy(getHandlerManager());
        getTActivity().getTApplication().getThreadManager().removeTask(this);
        getTActivity().getRefreshManager().removeRefreshObj(this);
        cancelContextAllVolleyRequest(this);
        OkHttpManager.DESTORY(getTActivity().getTApplication().getOkHttpManager(), this);
        super.onDestroy();
    }

    private void requestPermission() {
        // andPermission is the subclass hook, and null or an empty permission array means nothing
        // is requested. Exceptions from PermissionUtils are printed and swallowed, so creation
        // continues.
        PermissionBean permissionBean = andPermission();
        if (permissionBean == null || ArrayUtils.isEmpty(permissionBean.getPermissions())) {
            return;
        }
        String[] permissions = permissionBean.getPermissions();
        int requestCode = permissionBean.getRequestCode();
        try {
            PermissionUtils.requestPermissions(this, requestCode, permissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadAndPermission() {
        // Re-issues the request built from andPermission, with the same request code.
        requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a result whose code equals the code from andPermission goes to PermissionUtils. For
        // example, with code 100, a result for 200 falls through to the default Fragment handling.
        PermissionBean permissionBean = andPermission();
        if (permissionBean == null || permissionBean.getRequestCode() != requestCode) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        PermissionUtils.handlerRequestPermissionsResult(requestCode, permissions, grantResults, permissionBean);
    }

    @Override
    public BaseTolinActivity getTActivity() {
        return (BaseTolinActivity) getActivity();
    }

    /**
     * Null until onCreate has run.
     */
    public HandlerManager getHandlerManager() {
        return fragmentHandlerManager;
    }

    @Override
    public void refreshFragment() {
        LoggerUtils.d("刷新界面Fragment--->" + getClass().getSimpleName());
        // Each child that implements IGUIRefresh gets refreshGUI, and a BaseTolinFragment child
        // repeats this for its own children, so the whole nested tree refreshes. Null slots in the
        // list are skipped.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof IGUIRefresh) {
                ((IGUIRefresh) fragment).refreshGUI();
            }
        }
    }

    @Override
    public void refreshGUI() {
        refreshFragment();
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
        // The iNetwork argument is ignored; this fragment is always passed on as the owner.
        getTActivity().cancelCall(this, call);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void onHandlerResult(int requestCode, int resultCode, Intent data) {
        // Forwards only to BaseTolinFragment children, which forward to theirs. A subclass
        // overriding this must call super to keep the chain going.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof BaseTolinFragment) {
                ((BaseTolinFragment) fragment).onHandlerResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConnectStateListener(boolean connected, int connectType) {
        // Uses the same depth-first relay as onHandlerResult, so child fragments of other types
        // are not notified.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            if (fragment instanceof BaseTolinFragment) {
                ((BaseTolinFragment) fragment).onConnectStateListener(connected, connectType);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public BaseTolinFragment getCurrFragment() {
        return this;
    }

}
