/*
 * Hosts the app's main screen: a bottom bar of labels, each bound to a fragment that is shown in
 * the shared content container. onCreate finds the label group, registers an RxJava observer,
 * builds the labels and fragments from the role-based tab configuration, then asks the server for
 * a newer app version. Checking a label calls onCheckedChanged, which records the previous and
 * current label and shows the bound fragment. The message tab is gated behind login, and the
 * observer lets other screens later re-check the current or previous label. Incoming intents on
 * first start or through onNewIntent can pre-select a label by URI.
 */
package cn.net.melrevik.frame.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.RepAppUpdate;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.dialog.AppUpdateDownloadDialog;
import cn.net.melrevik.frame.fragment.ModuleCenterFragment;
import cn.net.melrevik.frame.fragment.ModuleHomeFragment;
import cn.net.melrevik.frame.fragment.ModuleMessageFragment;
import cn.net.melrevik.frame.fragment.ModuleServerFragment;
import cn.net.melrevik.frame.fragment.ModuleWebviewFragment;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.LabelFontView;
import cn.net.melrevik.frame.view.LabelGroup;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.permission.PermissionListener;
import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registered as the checked-change listener of every label it builds, so all tab switching goes
 * through onCheckedChanged.
 */
public class MainActivity extends BaseActivity implements LabelFontView.OnTolinCheckedChangeListener {

    private LabelGroup labelGroup;

    /**
     * Registered with the RxJava manager in initObserver and removed in onDestroy by its hash
     * code; the same hash code is put into the login intent.
     */
    private Observer<Integer> mainObserver;

    /**
     * Both are set only in onCheckedChanged's main-thread task: unchecking a label stores it as
     * the last one, and checking a label stores it as the current one.
     */
    private LabelFontView lastLabelFontView, currLabelFontView; // 上一个标签 + 当前标签

    /**
     * Ensures the default and intent-driven selection in onStart runs once per instance, not on
     * every return to the foreground.
     */
    private boolean isFirstStart = true;

    public MainActivity() {

    }


    /**
     * The extra's URI is compared with each label tab's configured URI, and the first exact match
     * is checked; checking fires onCheckedChanged, which switches the fragment.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String scheme = intent.getStringExtra(getString(R.string.intent_extra_new_intent));
        if (StringUtils.isEmpty(scheme)) {
            return;
        }
        Uri inUri = Uri.parse(scheme);

        // Views without a LabelTab tag are skipped, so only labels built by initLabel can match.
        for (LabelFontView labelFontView : labelGroup.getItemLists()) {
            if (labelFontView == null) {
                continue;
            }
            Object tag = labelFontView.getTag();
            if (tag instanceof AppGlobalConfigBean.LabelTab) {
                AppGlobalConfigBean.LabelTab labelTab = (AppGlobalConfigBean.LabelTab) tag;
                Uri currUri = Uri.parse(labelTab.getUri());
                // Uri.compareTo compares the full string forms, so a trailing slash or different
                // query string means no match.
                if (inUri.compareTo(currUri) == 0) {
                    labelFontView.setChecked(true);
                    break;
                }
            }
        }

    }

    /**
     * Supplies the permission set and request code for the base activity to request; both result
     * callbacks are empty, so granting or denying changes nothing here.
     */
    @Override
    public PermissionBean andPermission() {
        PermissionBean pb = new PermissionBean();
        pb.setPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.SEND_SMS
        });
        pb.setRequestCode(40000);
        pb.setPermissionListener(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        });
        return pb;
    }


    /**
     * Order matters: the observer must exist before labels are built, because onCheckedChanged
     * passes its hash code to login, and initView must set labelGroup before initLabel adds labels
     * to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        boolean isDebug = FrameApplication.isDebug;
        initObserver();

        initView();

        initLabel();
        checkUpdate();
    }

    private void initObserver() {
        /*
         * observer ，创建观察者 实现观察者 所有方法
         */
        mainObserver = new Observer<Integer>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull final Integer integer) {
                // Codes arrive from other screens through the RxJava manager; only -1 and 2112
                // have an effect, and any other value is ignored.
                int resultType = integer;
                switch (resultType) {
                    // Restores the current label and re-runs the fragment switch directly, since
                    // re-checking an already checked label may not fire onCheckedChanged again.
                    case -1:
                        if (currLabelFontView != null) {
                            currLabelFontView.setChecked(true);

                            switchFragment(currLabelFontView.getBindFragment(), currLabelFontView.getId() + "", R.id.llMainContent);
                        }
                        refreshGUI();
                        break;
                    // Falls back to the previously unchecked label, for example when the message
                    // tab was chosen but the user left login.
                    case 2112:
                        toggleLastLabel();
                        break;
                    default:
                        break;
                }
            }
        };
        getRxJavaManager().putObserver(mainObserver);
    }

    /**
     * Checking the stored label fires onCheckedChanged, which updates currLabelFontView and shows
     * its fragment; does nothing if no label was ever unchecked.
     */
    public void toggleLastLabel() {
        if (lastLabelFontView != null) {
            lastLabelFontView.setChecked(true);
        }
    }

    /**
     * 特殊处理 关于跳转到消息页面默认ModuleMessageFragment点选.第一次启动MainActivity的时候
     * 在其他页面跳转过来,选中对应的模块
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstStart) {
            isFirstStart = false;
            // Checks the first label so that some fragment is visible, because initLabel adds
            // every fragment hidden.
            View childAt = labelGroup.getChildAt(0);
            if (childAt != null && childAt instanceof LabelFontView) {
                ((LabelFontView) childAt).setChecked(true);
            }
            Uri currUri = null;
            Intent intent = getIntent();
            if (intent != null) {
                currUri = getIntent().getData();
            }
            if (currUri == null) {
                return;
            }
            String lastPathSegment = currUri.getLastPathSegment();
            // Only a data URI whose last path segment is "3" redirects to the message tab; any
            // other URI keeps the first label.
            if (!"3".equals(lastPathSegment)) {
                return;
            }
            int childCount = labelGroup.getChildCount();
            // The loop does not break, so every label bound to a ModuleMessageFragment gets
            // checked; the login check in onCheckedChanged still applies.
            for (int i = 0; i < childCount; i++) {
                View childView = labelGroup.getChildAt(i);
                if (childView != null && childView instanceof LabelFontView) {
                    final LabelFontView currLabelView = (LabelFontView) childView;
                    if (currLabelView.getBindFragment() instanceof ModuleMessageFragment) {
                        currLabelView.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the hash code as the key, matching the value handed to the login screen.
        getRxJavaManager().removeObserver(mainObserver.hashCode());
        super.onDestroy();
    }

    /**
     * 创建标签选项
     * 通过User -Role 判断，标签加载哪些
     */

    private void initLabel() {
        // Tab list depends on the logged-in user's role; any exception on that path, such as
        // missing login info, shows a debug toast and leaves the label bar empty.
        GlobalIConfig globalConfig = getCurrApplication().getGlobalConfig();
        List<AppGlobalConfigBean.LabelTab> labelTabsConfig = null;
        try {
            labelTabsConfig = globalConfig.getLabelTabsConfig(UserUtils.getLoginUserInfo(getApplicationContext()).getLoginUser().getRole());
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastDebugUtils.makeText(getTActivity(), "获取Label异常", Toast.LENGTH_SHORT);
            return;
        }
        // Each configured tab yields a label view plus one fragment, added to the container hidden
        // and tagged with the label's view id.
        for (int i = 0; i < labelTabsConfig.size(); i++) {

            // Indexes 0 to 4 map to fixed view ids; a sixth or later tab keeps id -1, so its
            // fragment tag becomes "-1".
            int id = -1;
            // init Label
            switch (i) {
                case 0:
                    id = R.id.main_label_item1;
                    break;
                case 1:
                    id = R.id.main_label_item2;
                    break;
                case 2:
                    id = R.id.main_label_item3;
                    break;
                case 3:
                    id = R.id.main_label_item4;
                    break;
                case 4:
                    id = R.id.main_label_item5;
                    break;
            }
            AppGlobalConfigBean.LabelTab item = labelTabsConfig.get(i);

            //将标签添加
            BaseFragment baseFragment = null;

            // The label is inflated inside a wrapper layout and then detached from it, because a
            // view with a parent cannot be added to labelGroup.
            LinearLayout itemLinearLayout = (LinearLayout) View.inflate(this, R.layout.item_activity_main_label, null);
            LabelFontView labelView = (LabelFontView) itemLinearLayout.findViewById(R.id.labelItem);
            //将label 安装在Group 上面
            itemLinearLayout.removeView(labelView);


            labelView.setLabelTypeface(globalConfig.getAppGlobalConfigStr().getLocalFontTTF());
            labelView.setId(id);
            labelView.setLableIconTTF(Html.fromHtml(item.getDFontIcon()));
            labelView.setNavText(item.getName());
            labelView.setOnCheckedChangeListener(this);
            labelView.setTag(item);

            // The checked color is turned into a string; a null value becomes empty, which skips
            // the custom color state list below.
            String cFontColorStr = item.getCFontColor() == null ? "" : item.getCFontColor() + "";
            String dFontColorStr = item.getDFontColor();
            // Without a configured default color, the resource color is formatted as #AARRGGBB,
            // for example 0xFF333333 becomes "#FF333333", which Color.parseColor accepts.
            if (dFontColorStr == null || dFontColorStr.isEmpty())
                dFontColorStr = String.format("#%08X", ContextCompat.getColor(getContext(), R.color.color_nav_textcolor_default));
            if (!cFontColorStr.isEmpty()

                    &&

                    !dFontColorStr.isEmpty()) {
                int touchColor = ContextCompat.getColor(this, com.android.tolin.lib.R.color.colorAccent);

                int den = Color.parseColor(dFontColorStr);
                int sec = Color.parseColor(cFontColorStr);
                // Colors line up with states by index: checked uses the configured checked color,
                // pressed uses the library accent, and the last entry uses the default color.
                int colors[] = new int[]{sec, touchColor, den};

                int states[][] = new int[3][1];

                // 选中
                states[0] = new int[]{android.R.attr.state_checked};
                // touch 时颜色
                states[1] = new int[]{android.R.attr.state_pressed};//选择状态 selected,pressed
                // 未选中
                states[2] = new int[]{0};
                // A ColorStateList takes the first state set that matches, so a checked label
                // keeps its checked color even while pressed.
                ColorStateList csl = new ColorStateList(states, colors);
                labelView.setLabelColorStateList(csl);
                labelView.setLabelIconCheckedFont(Html.fromHtml(item.getCFontIcon()));
            }
            //将tab 传入到BaseFragment
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppGlobalConfigBean.LabelTab.class.getSimpleName(), item);
            // Appending "" turns a null URI into the text "null" instead of failing in Uri.parse.
            String uriStr = item.getUri() + "";
            Uri currUri = Uri.parse(uriStr);
            String scheme = currUri.getScheme() + "";
            String lastPathSegment = currUri.getLastPathSegment();
            // Tab-scheme URIs pick a native fragment by their last path segment, and any other URI
            // opens a web view fragment that gets the full URI as its "url" argument.
            if (getString(R.string.scheme_tab).equals(scheme)) {
                if (lastPathSegment.equals(getString(R.string.scheme_tab_path1))) {
                    baseFragment = new ModuleHomeFragment();
                } else if (lastPathSegment.equals(getString(R.string.scheme_tab_path2))) {
                    baseFragment = new ModuleServerFragment();
                } else if (lastPathSegment.equals(getString(R.string.scheme_tab_path3))) {
                    baseFragment = new ModuleMessageFragment();
                } else if (lastPathSegment.equals(getString(R.string.scheme_tab_path4))) {
                    baseFragment = new ModuleCenterFragment();
                }
            } else {
                baseFragment = new ModuleWebviewFragment();
                bundle.putString("url", currUri.toString());
            }

            // A tab-scheme URI with an unknown path yields no fragment, so no label is added for
            // it, though its view id slot is still used.
            if (baseFragment == null) {
                continue;
            }
            baseFragment.setArguments(bundle);
            labelView.bindCurrFragment(baseFragment);
            // 双向绑定
            baseFragment.bindCurrLabelItem(labelView);
            labelView.bindCurrActivity(this);
            // Label and fragment reference each other, so the fragment can reach its label and the
            // label can find its fragment when checked.
            labelGroup.addView(labelView);

            // 添加到Fragment
            getSupportFragmentManager().beginTransaction().add(R.id.llMainContent, baseFragment, labelView.getId() + "").hide(baseFragment).commit();
        }

        // 只有一个标签时隐藏标签栏
        if (labelTabsConfig.size() <= 1) {
            // The visibility test counts configured tabs, not the labels actually added.
            labelGroup.setVisibility(View.GONE);
        } else {
            labelGroup.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initView() {

        labelGroup = (LabelGroup) findViewById(R.id.ngNav);

    }

    /**
     * When exitApp consumes the key, the chat connection is closed before the event is reported as
     * handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (exitApp(keyCode, event, this)) {
            RongUtils.disconnect();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checked-change events are handled on the main thread through the handler manager, so
     * fragment transactions run on the UI thread whatever thread reports the change.
     */
    @Override
    public void onCheckedChanged(final LabelFontView labelFontView, final boolean isChecked) {

        getHandlerManager().runMainTask(new Runnable() {
            @Override
            public void run() {
                // An unchecked event only records the label as the last one; the matching checked
                // event then sets the current label.
                if (isChecked) {

                } else {
                    lastLabelFontView = labelFontView;
                    return;
                }
                currLabelFontView = labelFontView;

                LoggerUtils.d(MainActivity.this.getTAG(), "标签选中一次---->" + labelFontView.getId() + "---->" + isChecked);

                BaseFragment tagFragment = labelFontView.getBindFragment();

                // An anonymous user choosing the message tab is sent to login with the observer
                // hash code, and the fragment is not shown; a later -1 or 2112 code restores a
                // selection.
                if (tagFragment instanceof ModuleMessageFragment && !LoginUtils.isLogin(getTActivity())) {
                    Intent loginIntent = LoginUtils.login(getTActivity());
                    loginIntent.putExtra(MainActivity.this.getString(R.string.intent_extra_observer_hashcode), mainObserver.hashCode());
                    MainActivity.this.startActivity(loginIntent);
                    return;
                }
                // A fragment that is already visible needs no switch.
                if (!tagFragment.isHidden()) {
                    return;
                }
                switchFragment(tagFragment, labelFontView.getId() + "", R.id.llMainContent);
            }
        });
    }


    /**
     * 检查程序版本更新信息
     */
    private void checkUpdate() {
        checkAppVersion();
    }

    /**
     * The server's current version is compared with the installed version name by plain string
     * equality, so any difference, older or newer, prompts an update.
     */
    private void checkAppVersion() {
        try {
            HttpInterface.requestAppVersion(getTActivity(), getContext(), new BaseCallback(getContext()) {
                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        // getParserData is filled by the base callback's response handling, which
                        // is why super.response runs first.
                        final RepAppUpdate appUpdate = (RepAppUpdate) getParserData().getDatas();
                        if (appUpdate == null) return;

                        String currVerstion = appUpdate.getCurrVersion();

                        if (StringUtils.isEmpty(currVerstion)) return;

                        String currUpdateInfo = appUpdate.getUpdateInfo() + "";

                        // Matching versions end the check with no dialog.
                        if (currVerstion.equals(AppPackageUtils.getAppVersionName(getTActivity())))
                            return;

                        final String updateText = currUpdateInfo;

                        // The HTTP callback may not run on the UI thread, so the dialog is built
                        // and shown through runOnUiThread.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog cannot be dismissed by back or outside touch; only
                                // its two buttons close it, and cancel simply dismisses.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getTActivity())
                                        .setTitle(getString(R.string.dialog_title_mainactivity_apk_update))
                                        .setCancelable(false)
                                        .setMessage(updateText)
                                        .setPositiveButton(getString(R.string.dialog_btn_mainactivity_apk_update), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Downloading is left to a separate dialog that gets
                                                // the server's download path and, unlike the prompt,
                                                // can be cancelled.
                                                AppUpdateDownloadDialog downloadDialog = new AppUpdateDownloadDialog(getTActivity(), appUpdate.getDownPath());
                                                downloadDialog.setCancelable(true);
                                                downloadDialog.show();
                                            }
                                        })
                                        .setNegativeButton("取消", null);
                                builder.show();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
