/*
 * Parses a decoded JSON response into a BaseRepModel of the given Type with Gson and acts on its
 * code. Code 200 keeps the datas payload for getDatas. Code 202 shows an indefinite Snackbar with
 * a login action. Other codes show the message as a Snackbar, or as a Toast when no view was
 * given. UI work is posted through the application's HandlerManager, and parse exceptions surface
 * as a debug-only alert on the top activity.
 */
package cn.net.melrevik.frame.abs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.LoginUtils;

import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseParserData {

    private static final String TAG = BaseParserData.class.getSimpleName();
    private final Context context;
    /**
     * The Gson result is assigned to a BaseRepModel, so this must denote BaseRepModel or a
     * subtype, or a ClassCastException is thrown.
     */
    private final Type objectType;
    private final INetwork iNetwork;
    /**
     * Anchor for Snackbars; when it is null, messages fall back to Toasts and the 202 login prompt
     * shows nothing.
     */
    private final View view;
    private final HandlerManager handlerManager;

    private BaseRepModel repModel;
    private BaseRepModel.Datas datas;

    public BaseParserData(Context context, Type objectType, INetwork iNetwork, View view) {
        this.context = context;
        this.objectType = objectType;
        this.iNetwork = iNetwork;
        this.view = view;
        this.handlerManager = AppUtils.content2Application(context).getHandlerManager();
    }

    public interface IParserData {
        BaseParserData getParserData();

        void setParserData(BaseParserData data);
    }

    public Context getContext() {
        return context;
    }

    public INetwork getiNetwork() {
        return iNetwork;
    }

    public Type getObjectType() {
        return objectType;
    }

    public BaseRepModel getRepModel() {
        return repModel;
    }

    public BaseRepModel.Datas getDatas() {
        return datas;
    }

    public void parserBody(final String body) {
        // An empty body only logs and shows a toast; repModel and datas keep their previous
        // values.
        if (StringUtils.isEmpty(body.toString())) {
            if (context == null) {
                return;
            }
            LoggerUtils.e(TAG, "服务器返回结果异常");
            ToastDebugUtils.makeText(context, "服务器返回结果异常", Toast.LENGTH_SHORT);
            return;
        }

        String repStr = StringUtils.ISO8859ToUTF8(body);
        try {
            this.repModel = new Gson().fromJson(repStr, objectType);
            // Concatenating with "" turns code and message into strings: an integer 200 becomes
            // "200", and a null code becomes "null" and falls to the default branch.
            String code = "" + this.repModel.getCode();
            final String msg = "" + this.repModel.getMsg();

            switch (code) {
                case "200": {
                    // Only this branch updates datas, and the cast requires the payload to be a
                    // BaseRepModel.Datas.
                    this.datas = (BaseRepModel.Datas) this.repModel.getDatas();
                    Object dataItem = this.repModel.getDatas();
                    break;
                }
                case "201": {
                    createSnackbar(msg);
                    break;
                }
                case "202": {
                    // Code 202 offers a login action instead of a plain message, posted to the
                    // main thread because Snackbars touch views.
                    handlerManager.runMainTask(new Runnable() {
                        @Override
                        public void run() {
                            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.drawable.selector_textcolor_default_snackbar_action_text);
                            if (view != null) {
                                Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                                        .setAction("登陆", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                LoginUtils.login(context);
                                            }
                                        })
                                        .setActionTextColor(colorStateList)
                                        .show();

                            }
                        }
                    });
                    break;
                }
                case "203": {
                    createSnackbar(msg);
                    break;
                }
                case "400": {
                    createSnackbar(msg);
                    break;
                }
                case "403": {
                    createSnackbar(msg);
                    break;
                }
                case "500": {
                    createSnackbar(msg);
                    break;
                }
                default: {
                    // Unrecognised codes, e.g. 404, are shown with an "error：" prefix.
                    createSnackbar("error：" + msg);
                    break;
                }
            }

        } catch (Exception e) {
            // Without a context, parse exceptions are dropped silently.
            if (context==null){
                return;
            }
            e.printStackTrace();
            // The message is passed to BaseActivity.debugModeAlertHint on the top activity, so it
            // appears only in debug builds.
            String simpleName = e.getMessage();
            // 捕获到异常警告
            BaseActivity.debugModeAlertHint(((FrameApplication)context.getApplicationContext()).getAppStackManager().getTopActivity(),""+simpleName);
        }
    }

    private  void createSnackbar(final String msg) {
        // Posted to the main thread so parserBody can be called from a network thread.
        handlerManager.runMainTask(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    Toast.makeText(context, "" + msg, Toast.LENGTH_LONG).show();
                } else {
                    Snackbar.make(view, "" + msg, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Empty here, so failures reported by BaseCallback have no visible effect unless a subclass
     * overrides this method.
     */
    public void parserError(String message) {

    }
}
