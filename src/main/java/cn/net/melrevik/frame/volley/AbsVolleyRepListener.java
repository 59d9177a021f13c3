/*
 * Handles a Volley success response in one of two modes, chosen by the constructor. With a
 * BaseParserData, the body's text is passed to it unchanged. Otherwise the body is converted from
 * ISO-8859-1 to UTF-8 and parsed by Gson into the given BaseRepModel type. Its code then decides
 * between keeping the data payload and showing a Snackbar on the given View. getRepModel holds the
 * last parsed model, while getDatas is only filled by a response with code 200.
 */
package cn.net.melrevik.frame.volley;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseParserData;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.dialog.GeneralDialog;
import cn.net.melrevik.frame.utils.LoginUtils;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public abstract class AbsVolleyRepListener implements Response.Listener {

	private final static String TAG = AbsVolleyRepListener.class.getSimpleName();
	private Context context;
	private BaseRepModel.Datas datas;
	private BaseRepModel repModel;
	private Type objectType;
	private View view;

	private BaseParserData parseData;

	/**
	 * Delegating mode: context, objectType and view stay null, so only parseData's parser is used.
	 */
	public AbsVolleyRepListener(BaseParserData parseData){
		this.parseData = parseData;
	}

	/**
	 * Default mode: objName must be a Type that Gson can build a BaseRepModel subclass from; view
	 * may be null, in which case no Snackbar is shown.
	 */
	public AbsVolleyRepListener(Context context, Type objName, View view) {
		this.context = context;
		this.objectType = objName;
		this.view = view;
	}

	@Override
	public void onResponse(Object t) {
		//自定义一次数据返回接口
		if(parseData != null){
			// Returning here keeps the code-based handling below from ever running in delegating
			// mode.
			parseData.parserBody(t.toString());
			return;
		}

		if (t == null || StringUtils.isEmpty(t.toString())) {
			if (context == null)
				return;
			LoggerUtils.e(TAG, "服务器返回结果异常");
			ToastDebugUtils.makeText(context, "服务器返回结果异常",
					Toast.LENGTH_SHORT);
			return;
		}
		String response = t.toString();
		response = StringUtils.ISO8859ToUTF8(response);
		try {
			repModel = (BaseRepModel) new Gson()
					.fromJson(response, objectType);
			// String concatenation turns a missing code into "null", which matches no case and
			// falls to default, so it is shown as 其他错误： followed by the message.
			String errorCode = "" + repModel.getCode();
			String msg = "" + repModel.getMsg();
			//关于针对特殊错误的弹框
			switch (errorCode) {
				case "200":
					// 保存数据
					datas = (BaseRepModel.Datas) repModel.getDatas();
					repModel.getDatas();
					break;
				case "201":
					createSnackbar(msg);
					break;
				case "202":
					// Code 202 shows a Snackbar that stays until acted on; its 登陆 action calls
					// LoginUtils.login with the stored context.
					ColorStateList actionTextColor = ContextCompat.getColorStateList(context, R.drawable.selector_textcolor_default_snackbar_action_text);
					if (view != null)
						Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
								.setAction("登陆", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LoginUtils.login(context);
									}
								}).setActionTextColor(actionTextColor).show();
					break;
				case "203":
					createSnackbar(msg);
					break;
				case "400":
					createSnackbar(msg);
					break;
				case "403":
					createSnackbar(msg);
					break;
				case "500":
					createSnackbar(msg);
					break;
				default:
					createSnackbar("其他错误："+msg);
					break;
			}
		} catch (Exception e) {
			if (context == null)
				return;
			//直接弹框提示用户服务器异常
			e.printStackTrace();
			String err = e.getMessage();
			// Parse and cast failures end here; the hint goes to the top activity from
			// FrameApplication's stack manager, so the application context must be a
			// FrameApplication.
			Activity activity = ((FrameApplication) context.getApplicationContext()).getAppStackManager().getTopActivity();
			BaseActivity.debugModeAlertHint(activity, "" + err);
		}

	}

	private void createSnackbar(String msg) {
		if (view == null)
			return;
		Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
	}

	private void createDialog(Context context, String title, String msg) {
		FrameApplication app = (FrameApplication) context.getApplicationContext();
		GeneralDialog dialog = new GeneralDialog(app.getAppStackManager().getTopActivity());
	}

	/**
	 * 获取返回响应实体
	 *
	 * @return
	 */
	public BaseRepModel getRepModel() {
		return repModel;
	}

	/**
	 * 获取数据实体
	 *
	 * @return
	 */
	public BaseRepModel.Datas getDatas() {
		return datas;
	}

	public BaseParserData getParseData() {
		return parseData;
	}
}
