/*
 * Base activity that ties every screen into managers held by the BaseTolinApplication: onCreate
 * registers it with the activity stack, the GUI refresh manager and the network-state listeners,
 * and onDestroy removes it again and cancels its Volley and OkHttp work. Touch events pass through
 * the application's interceptor first. Lifecycle events are passed on by name to any added
 * BaseNativePlugin objects, and activity results and network changes are passed to the attached
 * fragments. Fragments are swapped by tag, showing one and hiding the rest. A double-press back
 * exit and a shared loading dialog are also handled here.
 */
package com.android.tolin.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.tolin.frame.dialog.DefaultActivityLoadingFragmentDialog;
import com.android.tolin.frame.i.IBaseTolinActivity;
import com.android.tolin.frame.i.IGUIRefresh;
import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.i.IVolley;
import com.android.tolin.frame.intercept.UIEventIntercept;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.manager.RefreshManager;
import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.manager.ThreadManager;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.VolleyManager;
import com.android.tolin.frame.permission.IPermission;
import com.android.tolin.frame.utils.ArrayUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.PermissionUtils;
import com.android.tolin.frame.utils.StatusBarUtils;
import com.android.tolin.frame.web.BaseNativePlugin;
import com.android.tolin.frame.web.view.TolinPluginWebView;
import com.android.tolin.lib.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * 如果当前Activity持有多个web页面，请手动调用bindTolinPluginWebView(TolinPluginWebView wb_coms)
 * 绑定插件到TolinPluginWebView
 */

public abstract class  BaseTolinActivity extends AppCompatActivity implements IBaseTolinActivity, IGUIRefresh, INetwork, IVolley, ThreadManager.IThread, NetConnectManager.OnNetConnectStateListener, IPermission {

    /**
     * Starts at 0, so the first back press in exitApp always falls into the toast branch.
     */
    private long mExitTime;//上次按返回键的时间

    private ConcurrentHashMap<Integer, StringRequest> volleyHashMap;
    /**
     * Created on the first back press and reused after that; it is cancelled and cleared when the
     * second press exits.
     */
    private Toast toast;

    /**
     * Created lazily by showLoadingDialog and set back to null after a dismiss, so the next show
     * builds a new dialog.
     */
    private DefaultActivityLoadingFragmentDialog loadingFragmentDialog;
    /**
     * Set only by the two Class-based switch methods; the instance-based and FragmentManager-based
     * overloads leave it unchanged.
     */
    private BaseTolinFragment currShowFragment;

    /**
     * Bound by setContentView, bindTolinPluginWebView or setWebView, whichever ran last.
     */
    private TolinPluginWebView wb_coms;

    /**
     * Created in initGlobalVar and released in onDestroy; it is null before onCreate has run.
     */
    private HandlerManager activityHandlerManager;//关联Activity的HandlerManager

    /**
     * Created in initGlobalVar; exeNativePluginLifeCycle walks it in the order the plugins were
     * added.
     */
    private ArrayList<BaseNativePlugin> baseNativePluginArrayList;

    @Override
    public String getTAG() {
        // Resolved at runtime, so each subclass reports its own simple class name.
        return this.getClass().getSimpleName();
    }

    /**
     * One app-wide instance held by the application, not one per activity.
     */
    public RxJavaManager getRxJavaManager() {
        return getTApplication().getRxJavaManager();
    }

    /**
     * 是否开启沉浸式状态栏
     */
    public abstract boolean openStatusBarScreenFull();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result from the interceptor consumes the event, so the views in this window never
        // receive it.
        if (dispatchUiActionIntercept(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * UI事件拦截处理，返回true时拦截该事件
     */
    public boolean dispatchUiActionIntercept(MotionEvent ev) {
        // Public hook so subclasses can add their own checks; by default it only asks the
        // application's intercept processor.
        if (uiActionIntercept(ev)) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the event with UIEventIntercept.obtain together with this activity, and lets the
     * application's intercept processor decide.
     */
    private boolean uiActionIntercept(MotionEvent ev) {
        //UI事件拦截处理器
        boolean handleIntercept = getTApplication().getInterceptProcessor().handleIntercept(UIEventIntercept.obtain(this, ev));
        if (handleIntercept) {
            return true;
        }
        return false;
    }

    /**
     * 刷新当前所有界面
     */
    protected void refreshActivity() {
        // Returns quietly when no fragments are attached; null entries in the list are skipped
        // below.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                if (fragment instanceof IGUIRefresh) {
                    final IGUIRefresh guiRefreshInterface = (IGUIRefresh) fragment;
                    try {
                        // Each refresh is posted to the main thread through this activity's
                        // HandlerManager, so refreshActivity can be called from any thread; a
                        // failure to post is printed and the loop moves on.
                        getHandlerManager().runMainTask(new Runnable() {
                            @Override
                            public void run() {
                                guiRefreshInterface.refreshGUI();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //如果开启沉浸式状态栏
        initState();
        // Plugins are told before super.onCreate, and status-bar setup also runs before it.
        exeNativePluginLifeCycle("onCreate", savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registration needs a created activity, so it runs after super.onCreate.
        initGlobalVar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // A content view that is itself a TolinPluginWebView is bound directly; otherwise the
        // layout is searched for R.id.wb_coms, which leaves the field null when no such view
        // exists.
        if (view!=null&&view instanceof TolinPluginWebView) {
            wb_coms = (TolinPluginWebView)view;
        }else {
            wb_coms = (TolinPluginWebView)findViewById(R.id.wb_coms);
        }
    }

    @Override
    public void bindTolinPluginWebView(TolinPluginWebView wb_coms) {
        this.wb_coms = wb_coms;
    }

    private void initState() {
        // The abstract switch is read on every onCreate, so each subclass decides whether the
        // status bar is made transparent.
        if (openStatusBarScreenFull()) {
            StatusBarUtils.transStatusBar(this);
        }
    }

    protected void initView() {

    }

    private void initGlobalVar() {
        // Permissions are requested first, then the handler manager is built, then the activity is
        // registered with the stack, the refresh manager and the network listener, which is keyed
        // by this object's hashCode.
        requestPermission();
        activityHandlerManager = new HandlerManager();
        getAppStackManager().addActivity(this);
        getRefreshManager().addRefreshObj(this);
        //添加网络监听
        getTApplication().getNetConnectManager().addNetStateListener(this.hashCode(), this);
        baseNativePluginArrayList = new ArrayList<>();
    }

    private void requestPermission() {
        PermissionBean permissionBean = andPermission();
        // A null bean or an empty permission array means the subclass wants no runtime
        // permissions, so nothing is requested.
        if (permissionBean == null) return;
        if (ArrayUtils.isEmpty(permissionBean.getPermissions())) {
            return;
        }
        String[] permissions = permissionBean.getPermissions();
        int requestCode = permissionBean.getRequestCode();
        try {
            // Any exception from the request is printed and not rethrown, so onCreate carries on.
            PermissionUtils.requestPermissions(this, requestCode, permissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadAndPermission() {
        // Asks again with the same bean from andPermission, for example after the user has denied
        // a first request.
        requestPermission();
    }

    public void setWebView(TolinPluginWebView wb_coms) {
        this.wb_coms = wb_coms;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Plugins see the Bundle before super writes the activity's own state into it.
        exeNativePluginLifeCycle("onSaveInstanceState", outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        exeNativePluginLifeCycle("onRestoreInstanceState", savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Pause, start, resume and stop all follow the same order: plugins first, then the
        // framework.
        exeNativePluginLifeCycle("onPause");
        super.onPause();
    }

    @Override
    protected void onStart() {
        exeNativePluginLifeCycle("onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        exeNativePluginLifeCycle("onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        exeNativePluginLifeCycle("onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The handler manager is released first, then thread tasks, the stack, refresh, Volley,
        // OkHttp and the network listener are removed, and plugins get onDestroy last, just before
        // super.
        HandlerManager.destroy(getHandlerManager());
        getTApplication().getThreadManager().removeTask(this);
        //从Activity栈中移除
        getAppStackManager().removeActivity(this);
        //移除GUI刷新
        getRefreshManager().removeRefreshObj(this);
        //释放Volley
        cancelContextAllVolleyRequest(this);
        //释放OkHttp
        OkHttpManager.DESTORY(getTApplication().getOkHttpManager(), this);
        // The cast picks the INetwork overload of cancelNetStateListener.
        getTApplication().getNetConnectManager().cancelNetStateListener((INetwork) this);

        exeNativePluginLifeCycle("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every attached BaseTolinFragment gets the result through onHandlerResult, whatever the
        // request code; plugins are told after the fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!ListUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof BaseTolinFragment) {
                        ((BaseTolinFragment) fragment).onHandlerResult(requestCode, resultCode, data);
                    }
                }
            }
        }
        exeNativePluginLifeCycle("onActivityResult", requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionBean andPermission = andPermission();
        // A result whose request code matches this activity's own PermissionBean is handled by
        // PermissionUtils and returns early, so plugins and super never see it; any other code
        // goes to plugins and then to super.
        if (andPermission != null && andPermission.getRequestCode() == requestCode) {
            PermissionUtils.handlerRequestPermissionsResult(requestCode, permissions, grantResults, andPermission);
            return;
        }
        exeNativePluginLifeCycle("onRequestPermissionsResult", requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public FragmentTransaction getTransactionAnim() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit; each call begins a new
        // transaction that the caller must commit.
        ft.setCustomAnimations(
                R.anim.anim_fragment_add_default_in,
                R.anim.anim_fragment_pop_push_right_out,
                R.anim.anim_push_right_in,
                R.anim.anim_fragment_pop_push_right_out);
        return ft;
    }

    public FragmentTransaction getTransactionNoAnim() {
        // Same as getTransactionAnim but with no custom animations set.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        return ft;
    }

    @Override
    public BaseTolinFragment switchFragmentAddToBackStack(Class fragmentCls, String TAG, int container, Bundle bundle) {
        BaseTolinFragment fragment = null;
        try {
            // The tag is the identity of a fragment: one that is already attached is shown again
            // rather than created anew.
            Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
            if (f == null) {
                // Reflection needs a public no-argument constructor; a missing class, a failed
                // constructor or a class that is not a BaseTolinFragment is caught below and the
                // method returns null.
                fragment = (BaseTolinFragment) Class.forName(fragmentCls.getName()).newInstance();
                fragment.setArguments(bundle);
                // The add goes on the back stack with a null name, so a back press pops it.
                getTransactionAnim().add(container, fragment, TAG).addToBackStack(null).commit();
                currShowFragment = fragment;
            } else {
                getTransactionAnim().show(f).commit();
                currShowFragment = (BaseTolinFragment) f;
                fragment = currShowFragment;
            }
            // Each listed fragment that does not equal the one found by tag is hidden, each in its
            // own animated transaction.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) return fragment;
            for (Fragment fl : fragments) {
                if (fl != null) {
                    if (!fl.equals(f)) {
                        getTransactionAnim().hide(fl).commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public BaseTolinFragment switchFragmentAddToBackStack(BaseTolinFragment f, String TAG, int container, Bundle bundle) {
        // A null instance is rejected at once, so nothing changes.
        if (f == null) return null;
        Fragment currFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (currFragment != null) {
            // commitAllowingStateLoss keeps these instance-based overloads from throwing when
            // called after onSaveInstanceState, at the cost of losing the change if state is
            // restored.
            getTransactionAnim().show(currFragment).commitAllowingStateLoss();
        } else {
            getTransactionAnim().add(container, f, TAG).addToBackStack(null).commitAllowingStateLoss();
            f.setArguments(bundle);
            currFragment = f;
        }
        // Hides every other attached fragment, so only the shown or added one stays visible.
        excludeHideFragment(currFragment);
        return (BaseTolinFragment) currFragment;
    }

    @Override
    public BaseTolinFragment switchFragment(Class fragmentCls, String TAG, int container) {
        // Passes a null Bundle, so a newly created fragment gets null arguments.
        return switchFragment(fragmentCls, TAG, container, null);
    }

    @Override
    public BaseTolinFragment switchFragment(Class fragmentCls, String TAG, int container, Bundle bundle) {
        BaseTolinFragment fragment = null;
        try {
            Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
            if (f == null) {
                fragment = (BaseTolinFragment) Class.forName(fragmentCls.getName()).newInstance();
                fragment.setArguments(bundle);
                // Same as the back-stack version except that the add is not recorded, so back does
                // not undo it.
                getTransactionAnim().add(container, fragment, TAG).commit();
                currShowFragment = fragment;
            } else {
                getTransactionAnim().show(f).commit();
                currShowFragment = (BaseTolinFragment) f;
                fragment = currShowFragment;
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments == null) return fragment;
            for (Fragment fl : fragments) {
                if (fl != null) {
                    if (!fl.equals(f)) {
                        getTransactionAnim().hide(fl).commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public BaseTolinFragment switchFragment(BaseTolinFragment f, String TAG, int container) {
        if (f == null) return null;
        Fragment currFragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (currFragment != null) {
            getTransactionAnim().show(currFragment).commitAllowingStateLoss();
        } else {
            // The fragment is added without its arguments being set, and it is not placed on the
            // back stack.
            getTransactionAnim().add(container, f, TAG).commitAllowingStateLoss();
            currFragment = f;
        }
        excludeHideFragment(currFragment);
        return (BaseTolinFragment) currFragment;
    }

    public BaseTolinFragment switchFragment(FragmentManager fm, FragmentTransaction ft, Class fragmentCls, String TAG, int container, Bundle bundle) {
        // Null arguments fall back to the support manager and a new transaction; the given
        // transaction is committed here, so the caller must not commit it again.
        if (fm == null) fm = getSupportFragmentManager();
        if (ft == null) ft = fm.beginTransaction();
        // A fragment found under this tag that is not a BaseTolinFragment throws
        // ClassCastException here, which is not caught.
        BaseTolinFragment baseFragment = (BaseTolinFragment) fm.findFragmentByTag(TAG);
        if (baseFragment == null) {
            try {
                baseFragment = (BaseTolinFragment) Class.forName(fragmentCls.getName()).newInstance();
                baseFragment.setArguments(bundle);
                // A caught reflection failure leaves baseFragment null, and that null is what gets
                // returned.
                ft.add(container, baseFragment, TAG).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ft.show(baseFragment).commit();
        }
        // Hides through the given manager with plain transactions, so no animations are used for
        // hiding.
        excludeHideFragment(fm, baseFragment);
        return baseFragment;
    }

    /**
     * Uses the support manager and animated transactions; only a null list stops it, while an
     * empty one simply does nothing.
     */
    private void excludeHideFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null) return;
        for (Fragment fl : fragments) {
            if (fl != null) {
                if (!fl.equals(fragment)) {
                    getTransactionAnim().hide(fl).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Each hide is a separate non-animated transaction from the given manager, committed with
     * commitAllowingStateLoss.
     */
    private void excludeHideFragment(FragmentManager manager, Fragment fragment) {
        List<Fragment> fragments = manager.getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (Fragment fl : fragments) {
            if (fl != null) {
                if (!fl.equals(fragment)) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.hide(fl).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Returns null until one of the Class-based switch methods has run.
     */
    @Override
    public BaseTolinFragment getCurrShowFragment() {
        return currShowFragment;
    }

    @Override
    public AppStackManager getAppStackManager() {
        return getTApplication().getAppStackManager();
    }

    @Override
    public boolean exitApp(int keyCode, KeyEvent event, Activity activity) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: first press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast
            // shows and mExitTime becomes 10000; a second press at 11500 gives 1500, so the app
            // exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 如果两次按键时间间隔大于2秒，则不退出
                if (toast == null) {
                    // The toast is built with the activity passed in, not necessarily this one.
                    toast = Toast.makeText(activity, "重复动作退出程序", Toast.LENGTH_SHORT);
                }
                toast.show();
                // 将mExitTime记录此时的时间
                mExitTime = System.currentTimeMillis();
            } else {
                // 否则，关闭程序
                try {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // AppExit runs 600 ms later through a Handler on the calling thread's Looper,
                // which has to exist.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAppStackManager().AppExit(getApplicationContext());
                    }
                }, 600);
            }
            // Any back key press is consumed, whether it showed the toast or started the exit;
            // other keys return false so the caller can handle them.
            return true;
        }
        return false;
    }

    @Override
    public BaseTolinApplication getTApplication() {
        // The cast throws ClassCastException unless the manifest's application class extends
        // BaseTolinApplication.
        return (BaseTolinApplication) getApplication();
    }


    @Override
    public void refreshGUI() {
        // Called through the RefreshManager this activity registered with in initGlobalVar.
        refreshActivity();
    }

    @Override
    public RefreshManager getRefreshManager() {
        return getTApplication().getRefreshManager();
    }

    @Override
    public DefaultActivityLoadingFragmentDialog showLoadingDialog(boolean show) {
        // The dialog object is created on the calling thread, but showing and dismissing are
        // posted to the UI thread.
        if (loadingFragmentDialog == null) {
            loadingFragmentDialog = new DefaultActivityLoadingFragmentDialog();
        }
        if (show) {
            getTActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards against adding the same dialog twice when show is requested again
                    // before it is dismissed. show() sets the fragment manager as soon as it
                    // queues the add, so a pending add counts as shown.
                    if (loadingFragmentDialog.getFragmentManager() == null) {
                        FragmentManager manager = getSupportFragmentManager();
                        loadingFragmentDialog.show(manager, DefaultActivityLoadingFragmentDialog.class.getSimpleName());
                    }
                }
            });
        } else {
            getTActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only a dialog that is attached, then drops it so the next show
                    // builds a new one.
                    if (loadingFragmentDialog != null && loadingFragmentDialog.getFragmentManager() != null) {
                        loadingFragmentDialog.dismiss();
                        loadingFragmentDialog = null;
                    }
                }
            });
        }
        // Returns the field as it is when this method returns; a posted dismiss may set it to null
        // later.
        return loadingFragmentDialog;
    }

    @Override
    public StringRequest requestVolleyGet(IVolley volleySubClass, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        return getTApplication().getVolleyManager().
                createGetVolleyStringRequest(volleySubClass, url, listener, errorListener);
    }

    @Override
    public StringRequest requestVolleyPost(IVolley volleySubClass, String url, String params, Response.Listener listener, Response.ErrorListener errorListener) {
        return getTApplication().getVolleyManager().
                createPostVolleyStringRequest(volleySubClass, url, params, listener, errorListener);
    }


    @Override
    public void cancelVolleyRequest(Request... requests) {
        // A null varargs array does nothing; null entries are skipped.
        if (requests == null) {
            return;
        }
        VolleyManager volleyManager = getTApplication().getVolleyManager();
        for (Request req : requests) {
            if (req == null) continue;
            // Each request is cancelled under this activity, not under the IVolley that created
            // it.
            volleyManager.cancelVolleyRequest(this, req);
        }
    }

    @Override
    public void cancelContextAllVolleyRequest(IVolley iVolley) {
        // Cancels every Volley request registered under this activity; onDestroy calls it.
        getTApplication().getVolleyManager().cancelContextAllVolleyRequest(this);
    }

    @Override
    public void cancelCall(INetwork inetwork, Call call) {
        // Passes the caller's INetwork through, so only calls registered under that owner are
        // targeted.
        getTApplication().getOkHttpManager().cancelContextCall(inetwork, call);
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity, so it cannot be used for
        // activity-only work such as starting dialogs.
        return getApplicationContext();
    }


    /**
     * 网络状态变化回调
     *
     * @param connect 是否连接
     * @param type    网络类型
     */
    @Override
    public void onConnectStateListener(final boolean connect, final int type) {
        // Called by the NetConnectManager this activity registered with in initGlobalVar.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (ListUtils.isEmpty(fragments)) {
            return;
        }
        for (final Fragment fragment : fragments) {
            if (fragment != null) {
                if (fragment instanceof BaseTolinFragment) {
                    // Each fragment's callback is posted to the main thread separately, and its
                    // exceptions are caught inside the runnable, so one failing fragment does not
                    // affect the others.
                    activityHandlerManager.runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ((BaseTolinFragment) fragment).onConnectStateListener(connect, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        // Null when the current layout has no view with this id.
        return (Toolbar) findViewById(R.id.tolin_frame_toolbar);
    }

    /**
     * 获取当前Activity引用
     */
    public BaseTolinActivity getTActivity() {
        // Gives anonymous inner classes an easy way to reach the activity.
        return this;
    }

    /**
     * 获取当前HandlerManager引用
     */
    public HandlerManager getHandlerManager() {
        // Null before onCreate and after HandlerManager.destroy has run in onDestroy.
        return activityHandlerManager;
    }

    public void addBaseNativePlugin(BaseNativePlugin baseNativePlugin) {
        // Null plugins are ignored; the list exists only once onCreate has run initGlobalVar, and
        // calling this earlier throws NullPointerException.
        if (baseNativePlugin == null) {
            return;
        }
        baseNativePluginArrayList.add(baseNativePlugin);
    }

    /**
     * Lifecycle events are passed on by name string; an unknown name matches no branch and is
     * ignored for every plugin.
     */
    private void exeNativePluginLifeCycle(String execEventName, Object... vars) {
        if (ListUtils.isEmpty(baseNativePluginArrayList)) {
            return;
        }
        for (BaseNativePlugin baseNativePlugin : baseNativePluginArrayList) {
            if (baseNativePlugin == null) continue;
            // Each plugin gets the event that matches the name, and null plugins in the list are
            // skipped.
            if ("onCreate".equals(execEventName)) {
                baseNativePlugin.onCreate();
            } else if ("onStart".equals(execEventName)) {
                baseNativePlugin.onStart();
            } else if ("onStop".equals(execEventName)) {
                baseNativePlugin.onStop();
            } else if ("onPause".equals(execEventName)) {
                baseNativePlugin.onPause();
            } else if ("onResume".equals(execEventName)) {
                baseNativePlugin.onResume();
            } else if ("onDestroy".equals(execEventName)) {
                baseNativePlugin.onDestroy();
            } else if ("onActivityResult".equals(execEventName)) {
                // The varargs must keep the caller's order; for example, onActivityResult(7, -1,
                // data) arrives as [7, -1, data] and the boxed Integers are unboxed here.
                int requestCode = (int) vars[0];
                int resultCode = (int) vars[1];
                Intent data = (Intent) vars[2];
                baseNativePlugin.onActivityResult(requestCode, resultCode, data);
            } else if ("onRequestPermissionsResult".equals(execEventName)) {
                // The arrays pass through as the same objects, so any changes a plugin makes are
                // seen by the later super call.
                int requestCode = (int) vars[0];
                String[] permissions = (String[]) vars[1];
                int[] grantResults = (int[]) vars[2];
                baseNativePlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else if ("onSaveInstanceState".equals(execEventName)) {
                Bundle outState = (Bundle) vars[0];
                baseNativePlugin.onSaveInstanceState(outState);
            } else if ("onRestoreInstanceState".equals(execEventName)) {
                Bundle saveInstanceState = (Bundle) vars[0];
                baseNativePlugin.onRestoreInstanceState(saveInstanceState);
            }
        }
    }


}
