/*
 * Base activity for the app's screens, built on the Weex activity base. It forwards activity
 * results to UMShareAPI. On destroy it removes itself from RongInit's group listeners and releases
 * UMeng. It also supplies a map holding the stored cst value under a resource key. A static helper
 * shows a blocking alert, only in debug builds, and posts it to the UI thread so background code
 * can call it.
 */
package cn.net.melrevik.frame;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.i.IBaseActivity;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.init.UMengInit;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.rong.i.IRongNotifyAction;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.weex.BaseTolinWeexActivity;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

public class BaseActivity extends BaseTolinWeexActivity implements IBaseActivity {

    @Override
    public boolean openStatusBarScreenFull() {
        return false;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches UMShareAPI after the base handling, so share flows started through
        // that API get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only activities implementing IRongNotifyAction are removed, and the cast requires such
        // an activity to also be a GroupNotifyActionListener, otherwise a ClassCastException is
        // thrown.
        if (this instanceof IRongNotifyAction){
            RongInit.newInstance(getApplicationContext()).removeGroupActionListener((GroupNotifyActionListener) this);
        }
        UMengInit.release(this);
        super.onDestroy();
    }

    @Override
    public FrameApplication getCurrApplication() {
        // The cast holds only when the application class is FrameApplication or a subclass of it.
        return (FrameApplication) getApplication();
    }

    @Override
    public HashMap getCstMap(){
        // A new map is built on each call, so callers may change it freely; its one entry maps the
        // resource key to whatever UserUtils.getCst returns for this context.
        HashMap hashMap = new HashMap();
        String cst = UserUtils.getCst(this);
        hashMap.put(getString(R.string.c_s_t),cst);
        return hashMap;
    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    /**
     * 异步调试接口
     * @param activity
     * @param msg
     */
    public static void debugModeAlertHint(final Activity activity, final String msg){
        // Does nothing in release builds or without an activity; isDebug is assigned at the start
        // of FrameApplication.onCreate.
        if (!FrameApplication.isDebug || activity==null){
            return;
        }

        try {
            // Posting through runOnUiThread lets callers on network or worker threads, such as
            // BaseParserData, show the dialog.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Debug");
                    // Not cancelable, so the dialog closes only through the positive button; that
                    // button's empty listener just lets the dialog dismiss.
                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }catch (Exception e){
            // 捕获下if外层的异常
        }
    }

}
