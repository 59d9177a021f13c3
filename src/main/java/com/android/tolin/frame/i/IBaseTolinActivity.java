/*
 * Declares what a framework activity exposes: its tag, toolbar, application, refresh and stack
 * managers, a loading dialog, an exit check driven by key events, and binding of a
 * TolinPluginWebView. The fragment methods place a fragment, given by class or instance, into the
 * container with layoutID under a tag. They can optionally pass a Bundle or add the change to the
 * back stack, and each returns a BaseTolinFragment.
 */
package com.android.tolin.frame.i;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.BaseTolinFragment;
import com.android.tolin.frame.dialog.DefaultActivityLoadingFragmentDialog;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.manager.RefreshManager;
import com.android.tolin.frame.web.view.TolinPluginWebView;

public interface IBaseTolinActivity {
    void bindTolinPluginWebView(TolinPluginWebView tolinPluginWebView);

    String getTAG();

    RefreshManager getRefreshManager();

    AppStackManager getAppStackManager();

    BaseTolinApplication getTApplication();

    @NonNull
    Toolbar getToolbar();

    FragmentTransaction getTransactionAnim();

    boolean exitApp(int keyCode, KeyEvent event, Activity activity);

    DefaultActivityLoadingFragmentDialog showLoadingDialog(boolean cancelAble);

    /**
     * 切换fragment
     **/
    BaseTolinFragment switchFragment(Class tClass, String tag, int layoutID);

    /**
     * 切换fragment
     **/
    BaseTolinFragment switchFragment(Class tClass, String tag, int layoutID, Bundle bundle);

    /**
     * 切换fragment
     **/
    BaseTolinFragment switchFragment(BaseTolinFragment baseTolinFragment, String tag, int layoutID);

    /**
     * 切换fragment并添加到返回堆栈
     **/
    BaseTolinFragment switchFragmentAddToBackStack(Class tClass, String tag, int layoutID, Bundle bundle);

    /**
     * 切换fragment并添加到返回堆栈
     **/
    BaseTolinFragment switchFragmentAddToBackStack(BaseTolinFragment baseTolinFragment, String tag, int layoutID, Bundle bundle);

    /**
     * 返回当前显示fragment
     **/
    BaseTolinFragment getCurrShowFragment();

}
