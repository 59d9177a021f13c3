/*
 * Answers device, app and server queries from the web page through the plugin bridge, returning
 * every value as a String so the JS side receives text. Each method reads its value on demand from
 * the login store, the server-address helper or the package helper, and no state is kept between
 * calls.
 */
package cn.net.melrevik.frame.js.plugin;

import android.os.Handler;

import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.js.plugin.i.IAppApi;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;

/**
 * 
 * APP相关接口.
 * 
 */
public class JsAppApi extends BaseJsPlugin implements IAppApi {

	public JsAppApi(PluginActivity context, Handler mHandler) {
		super(context, mHandler);
	}

	/**
	 * Picks the cst in two steps: with no logged-in user the result is "guest", while a logged-in
	 * user whose cst is null or empty gives "-1"; otherwise the stored cst is returned unchanged.
	 */
	@Override
	public String getCst() {
		LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext());
		String cst = "guest";
		if (loginUserInfo != null) {
			cst = loginUserInfo.getCst();
		}
		if (StringUtils.isEmpty(cst)) {
			cst = "-1";
		}
		return cst;
	}

	@Override
	public String getAppServerIp() {
		return HttpInterface.getAppServerHttpAddress(getContext());
	}

	@Override
	public String getHttpAddress() {
		return HttpInterface.getAppServerHttpAddress(getContext());
	}

	@Override
	public String getServerIp() {
		// Any failure while reading the server address is printed and reported to the page as
		// "none".
		try {
			return HttpInterface.getAppServerIp(getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "none";
	}

	@Override
	public String getServerPort() {
		try {
			// The port is turned into text; any failure reports "-1" instead.
			return HttpInterface.getAppServerPort(getContext()) + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "-1";
	}

	@Override
	public String getAppVersionName() {
		return AppPackageUtils.getAppVersionName(getActivity());
	}

	@Override
	public String getAppVersionCode() {
		return AppPackageUtils.getAppVersionCode(getActivity()) + "";
	}

	@Override
	public String getAppName() {
		return AppPackageUtils.getAppName(getActivity());
	}

	@Override
	public String getAppId() {
		return AppPackageUtils.getAppPackageName(getActivity());
	}

	@Override
	public String getOSVersion() {
		return AppPackageUtils.getOSVersion() + "";
	}

	@Override
	public String getOSRelease() {
		return AppPackageUtils.getOSRelease();
	}

	@Override
	public String getBrand() {
		return AppPackageUtils.getDeviceBrand();
	}
}
