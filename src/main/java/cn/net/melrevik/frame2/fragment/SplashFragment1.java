/*
 * Splash screen that checks the server address and run mode, runs config init on a background
 * thread, and on status 200 shows the splash image and opens the login or main screen after 2.5 s.
 * Run mode 1 stores a fresh default school; run mode 2 needs a chosen school and lets the user
 * open the school list, whose result comes back through schoolObserver (200 reloads, 400 exits).
 * The shared flag navigationBlocked is set by the school tap and the debug dialog, so a pending
 * delayed goToMain returns without leaving; loadData clears it again. setupObservers must run
 * before bindViews, checkServerConfig and loadData, since it sets the app and DAO fields they use.
 */
package cn.net.melrevik.frame2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.SelectSchoolListActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseSchoolDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.fragment.FrameWeexFragment;
import cn.net.melrevik.frame.init.ConfigInit;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.EncryptUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.manager.RxJavaManager;
import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.EditTextDetectorUtils;
import com.android.tolin.frame.utils.IntentUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 * @Description: app启动页
 */
@SuppressLint("ParcelCreator")
public class SplashFragment1 extends FrameWeexFragment implements SplashActivity.OnNewIntentListener {

    /**
     * 共用的操作类
     **/
    private FrameApplication app;
    /**
     * Set in setupObservers; createDefaultSchool writes through it.
     */
    private BaseSchoolDao schoolDao;
    private DaoSession daoSession;

    /**
     * 需Observer对象
     */
    private Observer<Integer> launchObserver;
    /**
     * Registered with the activity's RxJavaManager; its hashCode is the key passed to the school
     * list and removed in onDestroy, and the debug dialog also feeds it.
     */
    private Observer<Integer> schoolObserver;

    /**
     * SplashActivity对象
     */
    private SplashActivity activity;
    /**
     * 所在布局
     */
    private View rootView;

    /**
     * Splash的图片地址
     */
    private String splashImgPath = "";
    /**
     * 页面元素
     */
    private RelativeLayout loadLayout;
    /**
     * Also the anchor view for the debug dialog's Snackbar.
     */
    private ImageView splashImage;
    private RelativeLayout schoolLayout;
    private TextView schoolName;

    /**
     * 导航阻塞<br>
     * true:不开始导航跳转,false:可导航跳转到下一页.
     */
    private boolean navigationBlocked = false;

    /**
     * Only a SplashActivity host gets this fragment as its new-intent listener; any other host
     * leaves activity null and onNewIntent uncalled by it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SplashActivity) {
            activity = (SplashActivity) context;
            activity.setOnNewIntentListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* 如果Activity是从launcher中启动则不重新在启动一次 */
        if ((getTActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When an existing task is brought to the front, the activity is finished right after
            // super.onCreate.
            super.onCreate(savedInstanceState);
            // super.onCreate runs on both paths; only the brought-to-front path also finishes the
            // host activity.
            getTActivity().finish();
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so restartLoad can bind the same views again.
        rootView = inflater.inflate(R.layout.fragment_splash1, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Any exception, including the "no server ip" one from checkServerConfig, is printed and
        // skips the remaining steps, so with no usable server loadData never runs and the splash
        // stays.
        setupObservers();
        try {
            bindViews(view);
            checkServerConfig();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测服务器版配置
     *
     * @throws RuntimeException 无服务器IP
     */
    private void checkServerConfig() throws RuntimeException {
        try {
            // The host is compared after upper-casing both sides, so "none", "NONE" and
            // "localhost" are all rejected; an address with no host gives a null host, and
            // toUpperCase then throws, which is wrapped the same way.
            String ip = HttpInterface.getCenterServerHttpAddress(getContext());
            Uri uri = Uri.parse(ip);
            String host = uri.getHost();
            String none = "none".toUpperCase();
            String localhost = "localHost".toUpperCase();
            host = host.toUpperCase();
            if (none.equals(host) || localhost.equals(host)) {
                throw new RuntimeException("no server ip");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, the explicit "no server ip" included, leaves as a RuntimeException
            // with the original as cause.
            throw new RuntimeException(e);
        }

        // Run-mode handling swallows its own exceptions, so a config failure here does not stop
        // loadData.
        try {
            GlobalIConfig config = app.getGlobalConfig();
            int runMode = config.getAppGlobalConfig().getAppRunMode();
            School global_School = config.getSchool();
            switch (runMode) {
                case 1:
                    // Single-school mode replaces the stored school on every check.
                    createDefaultSchool();
                    break;
                case 2:
                    if (global_School == null) {
                        // The return only leaves this method; the caller still runs loadData, and
                        // launchObserver will not navigate in mode 2 until a school is set.
                        openSchoolSelect();
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造默认学校（单校）
     *
     * @throws Exception 异常
     */
    private void createDefaultSchool() throws Exception {
        School default_School = new School();
        // The group id is the package name plus the current milliseconds, e.g. "pkg" and 123 give
        // "pkg123", so each call makes a new id.
        String timestamp_Key = String.valueOf(System.currentTimeMillis());
        String appPageName = AppPackageUtils.getAppPackageName(getTActivity());
        String appGroupId = appPageName + timestamp_Key;
        default_School.setAppGroupId(appGroupId);
        default_School.setServer(HttpInterface.getCenterServerHttpAddress(getContext()));

        // deleteAll before save leaves exactly one school row; its group id is also saved to
        // shared preferences under the app_group_id key.
        schoolDao.deleteAll();
        schoolDao.save(default_School);
        SharedPreferencesUtils.putString(getContext(), getString(R.string.app_group_id),
                appGroupId);
    }

    /**
     * A relaunch from the launcher icon (MAIN with LAUNCHER category) or an extra equal to 2113
     * restarts loading; a missing extra reads as -1 and does nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        boolean isMain = Intent.ACTION_MAIN.equals(action);
        boolean isLaunch = intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);
//        打开app时是点击桌面上的图标
        if (isMain && isLaunch) {
            restartLoad();
            return;
        }

        int newIntentFlag = intent.getIntExtra(getString(R.string.intent_extra_new_intent), -1);
        switch (newIntentFlag) {
            case 2113:
                restartLoad();
                break;
        }
    }

    /**
     * 重新启动Load流程（需确保获取到IP）.
     */
    private void restartLoad() {
        // Unlike onViewCreated this has no try/catch, so a "no server ip" exception reaches the
        // caller, onNewIntent or schoolObserver.
        bindViews(rootView);
        checkServerConfig();
        loadData();
    }

    /**
     * 设置 观察者的初始化
     */
    private void setupObservers() {
        // These three fields must be set before checkServerConfig, createDefaultSchool and the
        // observers use them.
        daoSession = AppUtils.getSqlDaoSession();
        schoolDao = daoSession.getSchoolDao();
        app = (FrameApplication) getTActivity().getTApplication();
        launchObserver = new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                LoggerUtils.d(getTAG(), d.isDisposed() + " ++++");
                // If navigation is already blocked when the subscription starts, the disposable is
                // handed to RxJavaManager.dispose.
                if (navigationBlocked) {
                    RxJavaManager.dispose(d);
                    LoggerUtils.d(getTAG(), d.isDisposed() + " ---");
                }
            }

            @Override
            public void onNext(@NonNull Integer integer) {
                handleStatus(integer);
            }

            public void handleStatus(@NonNull final Integer integer) {
                // Status handling is moved to the main thread because it loads images into views
                // and posts to the UI handler.
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            switch (integer) {
                                // Only status 200 acts; any other status is ignored.
                                case 200:
                                    int appRunMode = app.getGlobalConfig().getAppGlobalConfig
                                            ().getAppRunMode();
                                    loadSplashImage();
                                    switch (appRunMode) {
                                        case 1:
                                            // 1000 * 5 / 2 is 2500 ms; goToMain checks
                                            // navigationBlocked when the delay ends, so a tap on
                                            // the school bar or debug button during the wait
                                            // cancels leaving.
                                            final long delayMillis = 1000 * 5 / 2;
                                            getHandlerManager().getUiHandler().postDelayed(new
                                                    Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        goToMain();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, delayMillis);
                                            break;
                                        case 2:
                                            // Without a chosen school nothing is posted and the
                                            // splash waits for a school selection to reload it.
                                            if (app.getGlobalConfig().getSchool() != null) {
                                                LoggerUtils.d(getTAG(), "goToActivity");
                                                getHandlerManager()
                                                        .getUiHandler().postDelayed(new Runnable
                                                        () {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            goToMain();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 1000 * 5 / 2);
                                            }
                                            break;
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Turns results from the school list and the debug dialog into a reload or an exit.
        schoolObserver = new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Integer integer) {
                handleStatus(integer);
            }

            public void handleStatus(@NonNull Integer integer) {
                switch (integer) {
                    case 200:// 重新加载APP
                        restartLoad();
                        break;
                    case 400://退出APP
                        getTActivity().finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        // Registered so it can be found and later removed by its hashCode, the same value
        // openSchoolSelect passes as an extra.
        getTActivity().getRxJavaManager().putObserver(schoolObserver);
    }


    /**
     * 初始化Splash
     */
    private void loadData() {
        // Clearing the block here lets a rerun after the debug dialog or a school choice navigate
        // again.
        navigationBlocked = false;
        loadLayout.setVisibility(View.VISIBLE);
        // Config init runs off the main thread; its status reaches launchObserver through
        // updateFrame.
        getHandlerManager().runAsyncTask(new Runnable() {
            @Override
            public void run() {
                String tagStr = getTAG();
                // currentThreadTimeMillis is the thread's CPU time, not wall-clock time; it is
                // only logged.
                long start = SystemClock.currentThreadTimeMillis();
                LoggerUtils.d(tagStr, "initData---start-->initAppGloableConfig:" + start);
                try {
                    ConfigInit configInit = new ConfigInit(getContext());
                    configInit.init();
                    configInit.updateFrame(launchObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindViews(View rootView) {
        // This layout id comes from the library's R class, not the app's.
        loadLayout = (RelativeLayout) rootView.findViewById(com.android.tolin.lib.R.id.rlLoad);
        splashImage = (ImageView) rootView.findViewById(R.id.ivSplash);
        schoolLayout = (RelativeLayout) rootView.findViewById(R.id.rlSchool);
        schoolName = (TextView) rootView.findViewById(R.id.tvSchoolName);
        // Hidden first; only run mode 2 shows it again below.
        schoolLayout.setVisibility(View.GONE);
        FloatingActionButton debugSetting = (FloatingActionButton) rootView.findViewById(R.id.fabSetting);
        /* 非调试情况，隐藏fab */
        if (!FrameApplication.isDebug) {
            debugSetting.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden.
        debugSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDebugSettings();
            }
        });
        try {
            // The bundled drawable is shown first; loadSplashImage may replace it with a
            // configured image once config reports 200.
            Glide.with(getTActivity()).load(Integer.valueOf(R.drawable.bg_splash_img)).dontAnimate()
                    .placeholder(R.drawable.bg_splash_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(splashImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FrameApplication frameApplication = (FrameApplication) getTActivity().getTApplication();
        GlobalIConfig globalConfig = frameApplication.getGlobalConfig();
        try {
            int runMode = globalConfig.getAppGlobalConfig().getAppRunMode();
            switch (runMode) {
                case 1:
                    schoolLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    schoolLayout.setVisibility(View.VISIBLE);
                    School school = frameApplication.getGlobalConfig().getSchool();
                    // With no school chosen the bar shows a prompt to pick one instead of a name.
                    String name = school != null ? school.getName() : "请选择学校";
                    schoolName.setText(name);
                    schoolLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /* 阻塞导航的发生 */
                            navigationBlocked = true;
                            getHandlerManager().runMainTask(new Runnable() {
                                @Override
                                public void run() {
                                    // If loadData cleared the flag between the tap and this task,
                                    // the school list is not opened.
                                    if (!navigationBlocked) {
                                        return;
                                    }
                                    openSchoolSelect();
                                }
                            });
                        }
                    });
                    break;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 打开选择学校页面
     */
    private void openSchoolSelect() {
        final Intent intent = new Intent();
        Class<SelectSchoolListActivity> clazz = SelectSchoolListActivity.class;
        intent.setClass(getTActivity(), clazz);
        // The observer's hashCode is the same key used with RxJavaManager in setupObservers and
        // onDestroy.
        intent.putExtra(getString(R.string.intent_extra_key_splash_observer2), schoolObserver.hashCode());
        startActivity(intent);
    }

    /**
     * 加载初始化图片
     */
    private void loadSplashImage() {
        // The path comes from the launch config's splash image, else from a path saved in shared
        // preferences; with no launch config the value from an earlier call, or "", is kept.
        try {
            AppGlobalConfigBean.Launch launch = this.getTActivity().getCurrApplication().getGlobalConfig()
                    .getAppLaunchConfig();
            if (launch != null) {
                this.splashImgPath = launch.getSplashImg();
                if (StringUtils.isEmpty(this.splashImgPath)) {
                    this.splashImgPath = SharedPreferencesUtils.getSharedPreferences(getContext()).getString(getString(R.string.sp_key_global_base64_image_splash_path), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtils.d(this.getTAG(), "初始化Splash图片失败");
        }

        // An empty path keeps the bundled drawable already shown by bindViews.
        if (StringUtils.isEmpty(this.splashImgPath)) return;

        this.getTActivity().getTApplication().getHandlerManager().runMainTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed load falls back to the bundled drawable.
                    Glide.with(getTActivity()).load(splashImgPath).dontAnimate()
                            .placeholder(R.drawable.bg_splash_img)
                            .error(R.drawable.bg_splash_img)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(splashImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both observers are completed and cleared; schoolObserver is removed from the manager by
        // hashCode before its field is nulled.
        LoggerUtils.d(getTAG(), "onDestroy");
        launchObserver.onComplete();
        launchObserver = null;
        getTActivity().getRxJavaManager().removeObserver(schoolObserver.hashCode());
        schoolObserver.onComplete();
        schoolObserver = null;
        // The host is taken off the app stack before the fragment's own teardown.
        getTActivity().getAppStackManager().removeActivity(getTActivity());
        super.onDestroy();
    }

    /**
     * Debug模式操作
     */
    private void showDebugSettings() {
        /* 阻塞导航的发生 */
        navigationBlocked = true;
        // Edits the debug server settings kept in the "debug_sp" preferences; navigation stays
        // blocked while the dialog is open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        View dialogLayoutView = LayoutInflater.from(this.getContext()).inflate(R.layout
                .dialog_activity_splash_setting, null);
        View includeServerIp = dialogLayoutView.findViewById(R.id
                .includeServerIp);
        View includeServerPort = dialogLayoutView.findViewById(R.id
                .includeServerPort);

        TextView tvIp = (TextView) includeServerIp.findViewById(R.id.tvDebugTitle);
        TextView tvPort = (TextView) includeServerPort.findViewById(R.id.tvDebugTitle);

        RadioButton radioButternTrue = (RadioButton) dialogLayoutView
                .findViewById(R.id.accbYesLoginIm);
        RadioButton radioButternFalse = (RadioButton) dialogLayoutView
                .findViewById(R.id.accbNoLoginIm);

        CheckBox cbEncry = (CheckBox) dialogLayoutView
                .findViewById(R.id.cbEncry);

        tvIp.setText("IP:");
        tvPort.setText("PORT:");

        final EditText etIP = (EditText) includeServerIp.findViewById(R.id
                .etDebugSetting);
        final EditText etPort = (EditText) includeServerPort.findViewById(R.id
                .etDebugSetting);
        final EditTextDetectorUtils eDetectorUtils = new EditTextDetectorUtils();
        eDetectorUtils.addEditText(etIP);
        eDetectorUtils.addEditText(etPort);
        final SharedPreferences sharedPreferences = getTActivity().getSharedPreferences
                ("debug_sp", Context.MODE_PRIVATE);
        String ip = sharedPreferences.getString("debugIp", "");
        String port = sharedPreferences.getString("debugPort", "");
        // Login-IM defaults to true when never saved.
        boolean isLoginIm = sharedPreferences.getBoolean("debugIsLoginIm", true);
        /* 设置默认值 */
        if (ip.isEmpty()) {
            ip = "192.168.5.140";
        }
        etIP.setText(ip);
        if (port.isEmpty()) {
            port = "8080/app_frame/api";
        }
        etPort.setText(port);
        etIP.setHint("如：192.168.1.100");
        etPort.setHint("如：8090");
        if (isLoginIm) {
            radioButternTrue.setChecked(true);
        } else {
            radioButternFalse.setChecked(true);
        }
        // The checkbox starts from EncryptUtils.isEncry, and each change is written at once to
        // "debugIsEncry" without waiting for OK.
        boolean encry = EncryptUtils.isEncry(getContext());
        cbEncry.setChecked(encry);
        cbEncry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("debugIsEncry", isChecked).commit();
            }
        });
        builder.setTitle("Debug模式服务器设置");
        builder.setView(dialogLayoutView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If either field is empty a Snackbar is shown and loadData reruns with the
                // unchanged settings, which also clears the block.
                if (eDetectorUtils.isEmptys()) {
                    Snackbar.make(splashImage, "服务设置不正确", Snackbar.LENGTH_SHORT).show();
                    loadData();
                    return;
                }
                String ipStr = etIP.getText().toString().trim();
                String portStr = etPort.getText().toString().trim();
                // Each value is committed synchronously in its own edit.
                sharedPreferences.edit().putString("debugIp", ipStr)
                        .commit();
                sharedPreferences.edit().putString("debugPort", portStr)
                        .commit();

                boolean isChecked = radioButternTrue.isChecked();
                sharedPreferences.edit().putBoolean("debugIsLoginIm", isChecked)
                        .commit();
                // Emits 200 on the main thread into schoolObserver, which calls restartLoad.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(200);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(schoolObserver);
            }
        });
        // The dialog cannot be dismissed by back or outside taps; its only button leads to
        // loadData, directly or through restartLoad, which clears navigationBlocked.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void goToMain() throws Exception {
        // A blocked call returns early and leaves the loading view visible.
        if (navigationBlocked) {
            return;
        }
        loadLayout.setVisibility(View.GONE);
        navigationBlocked = false;

        GlobalIConfig globalConfig = this.app.getGlobalConfig();
        Context context = getContext();
        LoginUser loginUser = UserUtils.getLoginUserInfo(context);
        int appMode = globalConfig.getAppGlobalConfig().getAppMode();
        // App mode 1: no user or a guest user goes to login, otherwise to main. App mode 0: with
        // no user of this app group, a guest is created first, then main. Any other mode starts no screen.
        if (appMode == 1) {
            if (loginUser == null || "guest".equals(loginUser.getUserType())) {
                Intent intent = LoginUtils.login(this.getTActivity());
                startActivity(intent);
            } else {
                IntentUtils.startActivity(getTActivity(), MainActivity.class);
            }
        } else if (appMode == 0) {
            // A stored user without a user row in this app group (a guest made before the chosen
            // school's config arrived) is replaced by a guest of the group.
            if (loginUser == null || loginUser.getLoginUser() == null) {
                try {
                    // If creating the guest user throws, no screen is started, but the splash is
                    // still finished below.
                    LoginUtils.initGuestUser(this.getTActivity());
                    IntentUtils.startActivity(getTActivity(), MainActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                IntentUtils.startActivity(getTActivity(), MainActivity.class);
            }
        }
        // The splash finishes after any mode handled above, including an app mode that starts no
        // screen.
        getTActivity().finish();
    }
}
