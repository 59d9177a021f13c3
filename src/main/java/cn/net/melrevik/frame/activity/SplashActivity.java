/*
 * Startup screen that picks its first fragment from the global module version string and, in debug
 * builds, offers a server settings dialog. Version "1" shows SplashFragment1 and always hides the
 * settings button. Version "2" shows SplashFragment2 with a URL built from the center server
 * address plus the Weex index path. The dialog reads and writes a private debug_sp preferences
 * file, and its scan button opens a QR scanner. A scan result carrying a _wx_devtool parameter
 * points the Weex engine to a remote debug proxy and reloads it. New intents are forwarded to one
 * registered listener.
 */
package cn.net.melrevik.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.fragment.FrameWeexFragment;
import cn.net.melrevik.frame.utils.EncryptUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame2.fragment.SplashFragment1;
import cn.net.melrevik.frame2.fragment.SplashFragment2;

import com.android.tolin.frame.utils.EditTextDetectorUtils;
import com.android.tolin.frame.utils.StatusBarUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.plugin.zbar.activity.ZbarActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXEnvironment;

import java.util.Set;

public class SplashActivity extends BaseActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is handed to exitApp together with this activity.
        return exitApp(keyCode, event, this);
    }

    @Override
    public boolean openStatusBarScreenFull() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar is made transparent before super.onCreate; openStatusBarScreenFull
        // returning true goes with this full-screen look.
        StatusBarUtils.transStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    private void init() {
        FrameWeexFragment fragment = null;

        FloatingActionButton fbtSetting = (FloatingActionButton) this.findViewById(R.id.fabSetting);
        // The settings button is visible only when FrameApplication.isDebug is set.
        if (!FrameApplication.isDebug) {
            fbtSetting.setVisibility(View.GONE);
        } else {
            fbtSetting.setVisibility(View.VISIBLE);
        }

        fbtSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDebugSetting();
            }
        });

        // The version string maps to an index, for example "2" to 1 and then to the Weex fragment;
        // any other string leaves -1, so fragment stays null when switchFragment is called.
        int index = -1;
        String version = this.getString(R.string.global_module_version);
        switch (version) {
            case "1":
                index = 0; //V1版本
                break;
            case "2":
                index = 1; // V2 版本
                break;
        }
        switch (index) {
            case 0:
                fragment = new SplashFragment1();
                fbtSetting.setVisibility(View.GONE);
                break;
            case 1:
                fragment = jumpWeexFragment();
                break;
        }
        switchFragment(fragment, "splash_fragment", R.id.rlSplashPar);
    }

    private SplashFragment2 jumpWeexFragment() {
        SplashFragment2 fragment = new SplashFragment2();

        String weexIndex = this.getString(R.string.weex_index);
        String weexUrl = "";
        try {
            // If the address lookup throws, the URL falls back to the index path alone.
            weexUrl = HttpInterface.getCenterServerHttpAddress(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        weexUrl = weexUrl + weexIndex;
        Bundle bundle = new Bundle();
        // The fragment reads its page address from the "url" argument.
        bundle.putString("url", weexUrl);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the most recently set listener is kept, and nothing is forwarded for a null intent
        // or when no listener is set.
        if (intent != null && newIntentListener != null) {
            newIntentListener.onNewIntent(intent);
        }
    }

    private OnNewIntentListener newIntentListener;

    public void setOnNewIntentListener(OnNewIntentListener newIntentListener) {
        this.newIntentListener = newIntentListener;
    }

    public interface OnNewIntentListener {
        void onNewIntent(Intent intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2000 matches the request code used by the scan button; all other results go to the base
        // class.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {

            /**
             * 扫描到结果
             */

            data.getStringExtra("scanBitmap");
            String url = data.getStringExtra("scanInfo");

            if (StringUtils.isEmpty(url)) {
                return;
            }

            // Results are dropped when they are empty, not hierarchical URIs, or lack a
            // _wx_devtool query parameter.
            Uri uri = Uri.parse(url);
            if (!uri.isHierarchical()) {
                return;
            }
            Set<String> list = uri.getQueryParameterNames();
            if (!list.contains("_wx_devtool")) {
                return;
            }
            String domain = uri.getQueryParameter("_wx_devtool");
            // The parameter's value becomes the remote debug proxy URL, the debug server is marked
            // connectable, and the SDK is reloaded so the change takes effect.
            WXEnvironment.sRemoteDebugProxyUrl = domain;
            WXEnvironment.sDebugServerConnectable = true;
            WXSDKEngine.reload();

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchUiActionIntercept(MotionEvent ev) {
        return false;
    }

    private void dialogDebugSetting() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getTActivity());

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_activity_splash_setting, null);

        View serverSettingIP = dialogView.findViewById(R.id.includeServerIp);
        View serverSettingPort = dialogView.findViewById(R.id.includeServerPort);

        View btScan = dialogView.findViewById(R.id.btDebugServer);
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getTActivity(), ZbarActivity.class);
                startActivityForResult(intent, 2000);
            }
        });

        TextView tvDebugTitleIP = (TextView) serverSettingIP.findViewById(R.id.tvDebugTitle);
        TextView tvDebugTitlePort = (TextView) serverSettingPort.findViewById(R.id.tvDebugTitle);
        final RadioButton radioButtonYes = (RadioButton) dialogView.findViewById(R.id.accbYesLoginIm);
        RadioButton radioButtonNo = (RadioButton) dialogView.findViewById(R.id.accbNoLoginIm);
        CheckBox cbEncry = (CheckBox) dialogView.findViewById(R.id.cbEncry);

        tvDebugTitleIP.setText("IP:");
        tvDebugTitlePort.setText("PORT:");

        final EditText etIP = (EditText) serverSettingIP.findViewById(R.id.etDebugSetting);
        final EditText etPort = (EditText) serverSettingPort.findViewById(R.id.etDebugSetting);

        final EditTextDetectorUtils detectorUtils = new EditTextDetectorUtils();
        detectorUtils.addEditText(etIP);
        detectorUtils.addEditText(etPort);

        // Stored values come from debug_sp: when the IP or port is empty, a built-in default is
        // filled in, and the IM-login choice defaults to true.
        final SharedPreferences sp = this.getTActivity().getSharedPreferences("debug_sp", Context.MODE_PRIVATE);
        String debugIp = sp.getString("debugIp", "");
        String debugPort = sp.getString("debugPort", "");
        boolean isLoginIm = sp.getBoolean("debugIsLoginIm", true);

        if (debugIp.isEmpty()) {
            etIP.setText("192.168.5.140");
        } else {
            etIP.setText(debugIp);
        }

        if (debugPort.isEmpty()) {
            // The port field holds the port together with a path, not just a number.
            etPort.setText("8080/app_frame/api");
        } else {
            etPort.setText(debugPort);
        }

        etIP.setHint("如：192.168.1.100");
        etPort.setHint("如：8090");

        if (isLoginIm) {
            radioButtonYes.setChecked(true);
        } else {
            radioButtonNo.setChecked(true);
        }

        // The encryption box starts from EncryptUtils.isEncry and writes debugIsEncry as soon as
        // it is toggled, independent of the confirm button.
        cbEncry.setChecked(EncryptUtils.isEncry(getContext()));
        cbEncry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("debugIsEncry", isChecked).commit();
            }
        });

        builder.setTitle("Debug模式服务器设置");
        builder.setView(dialogView);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If either field is empty, a toast is shown and nothing is saved.
                if (detectorUtils.isEmptys()) {
                    Toast.makeText(getContext(), "服务设置不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trimmed values are saved with one commit per key.
                String ip = etIP.getText().toString().trim();
                String port = etPort.getText().toString().trim();
                sp.edit().putString("debugIp", ip).commit();
                sp.edit().putString("debugPort", port).commit();
                sp.edit().putBoolean("debugIsLoginIm", radioButtonYes.isChecked()).commit();
            }
        });
        // The dialog cannot be dismissed by back or an outside touch; its only button is the
        // confirm button.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
