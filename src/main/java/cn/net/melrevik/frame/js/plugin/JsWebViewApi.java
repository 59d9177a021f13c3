/*
 * Lets the page drive its WebView and the activities around it. Back, forward and reload are
 * posted to the view, while the other calls finish activities, open URLs, read the cst or trigger
 * refreshes. Activities are addressed across calls by an id string, the activity's hashCode:
 * getActivityId hands it out, and finishActivity and callBackActivityToJs parse it back to look
 * the activity up in AppStackManager. Only getCst also answers through callbackToJsFunctionEnd.
 */
package cn.net.melrevik.frame.js.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;

import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.fragment.ModuleCenterFragment;
import cn.net.melrevik.frame.js.plugin.i.IJsWebViewApi;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UriUtils;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.manager.AppStackManager;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.frame.web.view.TolinPluginWebView;

import java.util.List;

public class JsWebViewApi extends BaseJsPlugin implements IJsWebViewApi {

	public JsWebViewApi(PluginActivity context, Handler mHandler) {
		super(context, mHandler);
	}

	@Override
	public void goBack() {

		// View.post queues the navigation on the view's UI thread, because WebView methods must
		// run there.
		TolinPluginWebView webView = getJsChannel().getWebView();
		final TolinPluginWebView webViewFinal = webView;
		webViewFinal.post(new Runnable() {
			@Override
			public void run() {
				webViewFinal.goBack();
			}
		});

	}

	@Override
	public void refresh() {

		TolinPluginWebView webView = getJsChannel().getWebView();
		final TolinPluginWebView webViewFinal = webView;
		webViewFinal.post(new Runnable() {
			@Override
			public void run() {
				webViewFinal.reload();
			}
		});

	}

	@Override
	public void goForward() {

		TolinPluginWebView webView = getJsChannel().getWebView();
		final TolinPluginWebView webViewFinal = webView;
		webViewFinal.post(new Runnable() {
			@Override
			public void run() {
				webViewFinal.goForward();
		 }
		   });

    }
	//关闭当前activity
	@Override
	public void finish() {
		Activity activity = getActivity();
		// With no activity there is nothing to close.
		if(activity == null){
			return ;
		}
		//当前activity
		activity.finish();
	}

	/**
	 * 跳转web外链接
	 * @param url
	 */
    @Override
    public void startWebActivity(String url) {

		if(StringUtils.isEmpty(url)){
			return;
		}

        // NEW_TASK lets the resolved intent start outside the current task; an empty url opens
        // nothing.
        Intent intent = UriUtils.uriToIntent(getContext(), url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
    }

	/**
	 * Does the same lookup as getCstSync but also sends the result to the page through the
	 * callback. A missing local config or user gives "guest", and a user's cst is returned as
	 * stored, even if it is empty.
	 */
	@Override
	@Deprecated
	public String getCst(){
		
		String cstGuest =  "guest";
		FrameApplication app = (FrameApplication) getActivity()
				.getApplicationContext();
		ILocalIConfig iLocalIConfig = app.getLocalConfig();
		if(iLocalIConfig == null){
			callbackToJsFunctionEnd(getCurrMethodName(),cstGuest);
			return cstGuest;
		}

		LoginUser loginUser = iLocalIConfig.getLoginUser();

		if (loginUser != null) {
			cstGuest = loginUser.getCst();
		}

		callbackToJsFunctionEnd(getCurrMethodName(),cstGuest);

		return cstGuest;
	}


	@Override
	public String getCstSync(){

		String cstGuest =  "guest";
		FrameApplication app = (FrameApplication) getActivity()
				.getApplicationContext();
		ILocalIConfig iLocalIConfig = app.getLocalConfig();
		if(iLocalIConfig == null){
			return cstGuest;
		}

		LoginUser loginUser = iLocalIConfig.getLoginUser();

		if (loginUser != null) {
			cstGuest = loginUser.getCst();
		}

		return cstGuest;
	}

	@Override
	public void refreshApp() {

		PluginActivity pluginActivity = getActivity();
		// Only BaseActivity hosts can refresh their GUI; other hosts are ignored.
		if(pluginActivity == null || !(pluginActivity instanceof BaseActivity)){
			return ;
		}
		BaseActivity baseActivity = (BaseActivity)pluginActivity;
		baseActivity.refreshGUI();
	}

	@Override
	public void refreshUserInfo() {

		PluginActivity pluginActivity = getActivity();
		if(pluginActivity == null || !(pluginActivity instanceof BaseActivity)){
			return ;
		}

		BaseActivity baseActivity = (BaseActivity)pluginActivity;

		// Only ModuleCenterFragment instances are refreshed, each through the refresh manager by
		// its hashCode; a failure on one is printed and the loop continues.
		List<Fragment> fragments = baseActivity.getSupportFragmentManager().getFragments();
		if (ListUtils.isEmpty(fragments)) {
			return;
		}

		for (Fragment fragment : fragments) {
			if (fragment == null) {
				continue;
			}
			if(fragment instanceof ModuleCenterFragment){
				try {
					baseActivity.getRefreshManager().refreshObj(fragment.hashCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns the server HTTP address, as JsAppApi does.
	 */
	@Override
    public String getAppServerIp() {
        return HttpInterface.getAppServerHttpAddress(getContext());
    }

	@Override
	public String getActivityId() {
		// The hashCode is returned as text, so 123456 becomes "123456"; negative codes such as
		// "-42" also parse back later.
		return getActivity().hashCode() + "";
	}


	@Override
	public void finishActivity(String activityId){
		if(StringUtils.isEmpty(activityId)){
			return ;
		}
		AppStackManager appStackManager = getActivity().getAppStackManager();
		try {
			// A non-numeric id throws NumberFormatException, which is caught and printed; a null
			// lookup finishes nothing.
			Activity activity = appStackManager.getActivity(Integer.parseInt(activityId));
			if(activity != null){
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void callBackActivityToJs(String activityId,String data){

		// Both arguments are required; data reaches the target only when it is a PluginActivity,
		// through its callBackToJs.
		if(StringUtils.isEmpty(activityId) ||  StringUtils.isEmpty(data)){
			return ;
		}
		AppStackManager appStackManager = getActivity().getAppStackManager();
		try {
			BaseTolinActivity activity = appStackManager.getActivity(Integer.parseInt(activityId));
			if(activity != null){
				if(activity  instanceof PluginActivity){
					PluginActivity p = (PluginActivity)activity;
					p.callBackToJs(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * BroadcastReceiver
	 * */
	private class SMSBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int resultCode = getResultCode();

			switch (resultCode)
			{
				case Activity.RESULT_OK:

					break;

				default:
					break;
			}
		}
	}

}
