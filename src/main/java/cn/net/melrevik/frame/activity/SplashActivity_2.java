/*
 * Runs the startup screen: it checks the central server address, loads configuration on a
 * background thread and, once the config update sends 200 to observer1, waits 2.5 seconds and
 * opens the main or login screen. The app run mode decides whether a school record is generated
 * locally (mode 1) or a school must be chosen first (mode 2). observer2 is registered with the
 * RxJava manager, and its hash code is passed to the school list screen; 200 sent to it re-runs
 * startup and 400 closes this screen. The isFinish flag, set by the school row and the debug
 * dialog, stops a pending navigation.
 */
package cn.net.melrevik.frame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Set;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseSchoolDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.School;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

public class SplashActivity_2 extends BaseActivity {
    
    /**
     * Remote splash image address, taken from the launch config or, when that is empty, from
     * shared preferences; while it stays empty the bundled image is kept.
     */
    private String splashImgUrl = "";
    /**
     * Set true when the user taps the school row or opens the debug dialog; goToActivity then
     * returns without navigating, and initData sets it back to false on each run.
     */
    private boolean isFinish = false;
    
    private RelativeLayout rlLoad;
    private ImageView ivSplash;
    private TextView tvSchoolName;
    private RelativeLayout rlSchool;
    /**
     * Receives status codes from ConfigInit.updateFrame; only 200 leads to navigation.
     */
    private Observer<Integer> observer1;
    /**
     * Registered with the RxJava manager in initObserver and removed by its hash code in
     * onDestroy; 200 re-runs reInit and 400 finishes the activity.
     */
    private Observer<Integer> observer2;
    private DaoSession daoSession;
    private BaseSchoolDao schoolDao;
    /**
     * Cast once in initObserver; every later config lookup goes through it, so initObserver must
     * run before reInit.
     */
    private FrameApplication tApplication;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断Activity是否是被带到前台的，如果是，则直接退出
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returns right after super.onCreate, so none of the views or observers below exist
            // for this instance.
            finish();
            return;
        }
        
        setContentView(R.layout.fragment_splash1);
        
        // Must come before reInit: it sets schoolDao and tApplication, which initAppServerIp,
        // initData and the observers use.
        initObserver();
        reInit();
    }
    
    /**初始化ip设置*/
    private void initAppServerIp() throws RuntimeException {
        try {
            // 初始化防止找不到configServerIp
            Uri sysConfigServerIps = Uri.parse(HttpInterface.getCenterServerHttpAddress(getContext()));
            // Upper-casing makes the check case-insensitive, e.g. "LocalHost" becomes "LOCALHOST"
            // and matches.
            String host = sysConfigServerIps.getHost().toUpperCase();
            if ("none".toUpperCase().equals(host) || "localHost".toUpperCase().equals(host)) { throw new RuntimeException(
                    "no server ip"); }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        
        try {
            // 服务器地址设置（app_run_mode）
            // 1:动态域名（不用选学校） 2：选择域名
            GlobalIConfig globalConfig = ((FrameApplication) tApplication).getGlobalConfig();
            int appMode = globalConfig.getAppGlobalConfig().getAppRunMode();
            School school = globalConfig.getSchool();// 查询app已锁定的学校信息
            // Run modes other than 1 and 2 do nothing here.
            switch (appMode) {
                case 1:// 1:动态域名（不用选学校）
                    saveSchoolToDb();
                    break;
                case 2:// 2：选择域名
                    if (null == school) {
                        selectSchool();// 打开选择学校列表
                        // This only leaves initAppServerIp; reInit still goes on to initData.
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**保存学校的GroupID和服务器地址到本地数据库*/
    private void saveSchoolToDb() throws Exception {
        School ent = new School();
        String groupId = AppPackageUtils.getAppPackageName(getTActivity()) + System.currentTimeMillis();
        ent.setAppGroupId(groupId);
        ent.setServer(HttpInterface.getCenterServerHttpAddress(this));
        schoolDao.deleteAll();
        schoolDao.save(ent);
        SharedPreferencesUtils.putString(this, getString(R.string.app_group_id), groupId);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 判断intent不为空
        if (null == intent) { return; }
        // 判断是否是从icon启动
        boolean launcherIntent = Intent.ACTION_MAIN.equals(intent.getAction());
        Set<String> categories = intent.getCategories();
        boolean hasLauncher = categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
        if (launcherIntent && hasLauncher) {
            reInit();
            return;
        }
        if (intent.getIntExtra(getString(R.string.intent_extra_new_intent), -1) == 2113) {
            reInit();
        }
    }
    
    /**Splash_2页面的重新初始化*/
    private void reInit() {
        // Views, server check, then data load; onCreate runs the same steps.
        try {
            // An exception in any step skips the steps after it; a failed server check means
            // initData never runs.
            initView();
            initAppServerIp();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**初始化数据库访问和Splash的回调Observer*/
    private void initObserver() {
        daoSession = AppUtils.getSqlDaoSession();
        schoolDao = daoSession.getSchoolDao();
        tApplication = (FrameApplication) getTApplication();
        // Splash_2的回调访问
        observer1 = new Observer<Integer>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                LoggerUtils.d(getTAG(), disposable.isDisposed() + " ++++");
                // If the splash has already been stopped, the subscription is disposed at once.
                if (isFinish) {
                    RxJavaManager.dispose(disposable);
                    LoggerUtils.d(getTAG(), disposable.isDisposed() + " ---");
                }
            }
            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                
            }
            @Override
            public void onComplete() {
                
            }
            
            @Override
            public void onNext(@io.reactivex.annotations.NonNull final Integer integer) {
                // Moved to the main thread because the work touches views and starts activities,
                // while updateFrame is called from the background task in initData.
                getHandlerManager().runMainTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (integer != 200)// 只有200是跳转Activity
                            { return; }
                            
                            int appMode = ((FrameApplication) tApplication).getGlobalConfig()
                                    .getAppGlobalConfig().getAppRunMode();
                            // Loaded before the delay so a configured image can show during the
                            // 2.5 second wait.
                            loadSplashBgImg();// 加载背景
                            switch (appMode) {
                                case 1:// 1:动态域名（不用选学校）
                                    // The 2500 ms delay keeps the splash visible; goToActivity
                                    // checks isFinish again when it runs, so a school or debug tap
                                    // during the wait cancels navigation.
                                    getHandlerManager().getUiHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                goToActivity();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 2500);
                                    
                                    break;
                                case 2:// 2：选择域名
                                    // In mode 2 with no chosen school the splash stays open
                                    // without navigating.
                                    if (null == ((FrameApplication) tApplication).getGlobalConfig().getSchool()) {
                                        return;
                                    }
                                    LoggerUtils.d(getTAG(), "goToActivity");
                                    getHandlerManager().getUiHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                goToActivity();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 2500);
                                    
                                    break;
                                
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            
        };
        observer2 = new Observer<Integer>() {
            
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
            }
            
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Integer integer) {
                // Values other than 400 and 200 are ignored.
                switch (integer) {
                    case 400:
                        finish();
                        break;
                    case 200:
                        reInit();
                        break;
                }
            }
            
            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                
            }
            
            @Override
            public void onComplete() {
                
            }
        };
        // Its hash code is the key passed on by selectSchool and used by removeObserver in
        // onDestroy.
        getRxJavaManager().putObserver(observer2);
    }
    
    /**初始化基本配置并更新框架配置*/
    private void initData() {
        isFinish = false;
        rlLoad.setVisibility(View.VISIBLE);
        
        getHandlerManager().runAsyncTask(new Runnable() {
            @Override
            public void run() {
                // This is thread CPU time, not wall-clock time, and it is only logged.
                long start = SystemClock.currentThreadTimeMillis();
                LoggerUtils.d(getTAG(), "initData---start-->initAppGloableConfig:" + start);
                try {
                    // 初始化基本init和框架集合
                    ConfigInit init = new ConfigInit(getContext());
                    init.init();
                    
                    // 获取网络配置
                    init.updateFrame(observer1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    
    /**
     * 根据App运行模式(AppRunMode)判断是否显示选择
     *   <br/>1:单域名 2：选择域名
     */
    @Override
    protected void initView() {
        rlLoad = (RelativeLayout) findViewById(com.android.tolin.lib.R.id.rlLoad);
        ivSplash = (ImageView) findViewById(R.id.ivSplash);
        rlSchool = (RelativeLayout) findViewById(R.id.rlSchool);
        tvSchoolName = (TextView) findViewById(R.id.tvSchoolName);
        // Hidden by default; only run mode 2 below shows it.
        rlSchool.setVisibility(View.GONE);
        
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fabSetting);
        // 非debug模式不打开设置按钮
        if (!FrameApplication.isDebug) {
            fab.setVisibility(View.GONE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                debugSettingOptions();
            }
        });
        // Shows the bundled image at once; loadSplashBgImg may replace it after the config update.
        try {
            // 加载默认启动图
            Glide.with(getTActivity())
                    .load(Integer.valueOf(R.drawable.bg_splash_img))
                    .dontAnimate()
                    .placeholder(R.drawable.bg_splash_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivSplash);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        FrameApplication tAppliction = (FrameApplication) getTApplication();
        GlobalIConfig config = tAppliction.getGlobalConfig();
        
        // Mode 1 hides the school row; mode 2 shows the chosen school's name, or the prompt if
        // none is stored, and a tap sets isFinish before opening the picker. Any exception here is
        // swallowed.
        try {
            int appMode = config.getAppGlobalConfig().getAppRunMode();
            switch (appMode) {
                case 1:
                    rlSchool.setVisibility(View.GONE);
                    break;
                case 2:
                    rlSchool.setVisibility(View.VISIBLE);
                    School school = tAppliction.getGlobalConfig().getSchool();
                    String text = "请选择学校";
                    if (null != school) {
                        text = school.getName();
                    }
                    tvSchoolName.setText(text);
                    rlSchool.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isFinish = true;
                            // The picker opens only if isFinish is still true when the posted task
                            // runs, e.g. not if initData reset it in the meantime.
                            getHandlerManager().runMainTask(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFinish) {
                                        selectSchool();
                                    }
                                }
                            });
                            
                        }
                    });
                    break;
            }
            
        } catch (Exception e) {
            
        }
        
    }
    
    /**
     * =============================点击学校部分================================================================
     * */
    
    /**选择学校*/
    private void selectSchool() {
        Intent intent = new Intent();
        intent.setClass(getTActivity(), SelectSchoolListActivity.class);
        // Sends the key under which observer2 was registered with the RxJava manager.
        intent.putExtra(getString(R.string.intent_extra_key_splash_observer2), observer2.hashCode());
        startActivity(intent);
    }
    
    /**
     * Takes the splash image from the launch config, falling back to the value stored in shared
     * preferences when the config value is empty; a null launch config leaves the previous value.
     * A non-empty result is loaded on the main thread, with the bundled image as placeholder and
     * as error image.
     */
    private void loadSplashBgImg() {
        try {
            AppGlobalConfigBean.Launch appLaunchConfig = getCurrApplication().getGlobalConfig()
                    .getAppLaunchConfig();
            if (appLaunchConfig != null) {
                splashImgUrl = appLaunchConfig.getSplashImg();
                if (StringUtils.isEmpty(splashImgUrl)) {
                    splashImgUrl = SharedPreferencesUtils.getSharedPreferences(getContext()).getString(
                            getString(R.string.sp_key_global_base64_image_splash_path),
                            "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtils.d(getTAG(), "初始化Splash图片失败");
        }
        
        if (!StringUtils.isEmpty(splashImgUrl)) {
            getTApplication().getHandlerManager().runMainTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Glide.with(getTActivity())
                                .load(splashImgUrl)
                                .dontAnimate()
                                .placeholder(R.drawable.bg_splash_img)
                                .error(R.drawable.bg_splash_img)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(ivSplash);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
    }
    
    @Override
    protected void onDestroy() {
        // Both observers are null when onCreate finished early, hence the checks. observer2 is
        // removed by the same hash code used at registration, and both references are dropped
        // before the activity leaves the stack manager.
        LoggerUtils.d(getTAG(), "onDestroy");
        if (null != observer1) {
            observer1.onComplete();
        }
        observer1 = null;// 释放引用
        if (null != observer2) {
            getRxJavaManager().removeObserver(observer2.hashCode());
            observer2.onComplete();
        }
        observer2 = null;// 释放引用
        getAppStackManager().removeActivity(this);
        super.onDestroy();
    }
    
    @Override
    public boolean dispatchUiActionIntercept(MotionEvent ev) {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is delegated entirely to exitApp with this activity.
        return exitApp(keyCode, event, this);
    }
    
    /**config server Ip Function*/
    private void debugSettingOptions() {
        isFinish = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_activity_splash_setting, null);
        View includeIp = v.findViewById(R.id.includeServerIp);
        View includePort = v.findViewById(R.id.includeServerPort);
        TextView tvIpTitle = (TextView) includeIp.findViewById(R.id.tvDebugTitle);
        TextView tvPortTitle = (TextView) includePort.findViewById(R.id.tvDebugTitle);
        final RadioButton accbYesLoginIm = (RadioButton) v.findViewById(R.id.accbYesLoginIm);
        RadioButton accbNoLoginIm = (RadioButton) v.findViewById(R.id.accbNoLoginIm);
        final CheckBox cbEncry = (CheckBox) v.findViewById(R.id.cbEncry);
        
        tvIpTitle.setText("IP:");
        tvPortTitle.setText("PORT:");
        
        final EditText etIP = (EditText) includeIp.findViewById(R.id.etDebugSetting);
        final EditText etPort = (EditText) includePort.findViewById(R.id.etDebugSetting);
        final EditTextDetectorUtils detector = new EditTextDetectorUtils();
        detector.addEditText(etIP);
        detector.addEditText(etPort);
        
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences sp = getSharedPreferences("debug_sp", 0x0000);
        String ip = sp.getString("debugIp", "");
        String port = sp.getString("debugPort", "");
        
        boolean isLoginIm = sp.getBoolean("debugIsLoginIm", true);
        // Empty stored values fall back to built-in defaults; the IM choice defaults to yes.
        if (ip.isEmpty()) {
            etIP.setText("192.168.5.140");
        } else {
            etIP.setText(ip);
        }
        if (port.isEmpty()) {
            etPort.setText("8080/app_frame/api");
        } else {
            etPort.setText(port);
        }
        etIP.setHint("如：192.168.1.100");
        etPort.setHint("如：8090");
        
        if (isLoginIm) {
            accbYesLoginIm.setChecked(true);
        } else {
            accbNoLoginIm.setChecked(true);
        }
        boolean encry = EncryptUtils.isEncry(getContext());
        cbEncry.setChecked(encry);
        cbEncry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as soon as the box is toggled, not on confirm.
                sp.edit().putBoolean("debugIsEncry", isChecked).commit();
            }
        });
        
        builder.setTitle("Debug模式服务器设置");
        builder.setView(v);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If either field is empty, nothing is saved and the init re-runs with the old
                // settings. The dialog still closes, as a standard positive button does.
                if (detector.isEmptys()) {// 判断是否为空
                    Snackbar.make(ivSplash, "服务设置不正确", Snackbar.LENGTH_SHORT).show();
                    reInit();
                    return;
                }
                String ip = etIP.getText().toString().trim();
                String port = etPort.getText().toString().trim();
                // IP and port are stored trimmed.
                sp.edit().putString("debugIp", ip).commit();
                sp.edit().putString("debugPort", port).commit();
                sp.edit().putBoolean("debugIsLoginIm", accbYesLoginIm.isChecked()).commit();
                
                // Emits a single 200, delivered on the main thread to observer2, which then calls
                // reInit.
                Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws
                            Exception {
                        e.onNext(200);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer2);
                
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
    
    /**根据App模式和登录状态跳转到相应的Activity*/
    private void goToActivity() throws Exception {
        if (isFinish) { return; }
        rlLoad.setVisibility(View.GONE);
        
        isFinish = false;// 是否是停止Splash
        GlobalIConfig tAppliction = ((FrameApplication) tApplication).getGlobalConfig();
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext());
        
        int appMode = tAppliction.getAppGlobalConfig().getAppMode();
        // 验证App是否需要登录
        if (appMode == 1) {
            // A user whose type is "guest" counts as not logged in here.
            if (null != loginUserInfo && !"guest".equals(loginUserInfo.getUserType())) {
                IntentUtils.startActivity(getTActivity(), MainActivity.class);
            } else {
                Intent intent = LoginUtils.login(getTActivity());
                startActivity(intent);
            }
        } else if (appMode == 0) {
            if (null == loginUserInfo) {
                try {
                    LoginUtils.initGuestUser(getTActivity());
                    IntentUtils.startActivity(getTActivity(), MainActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                IntentUtils.startActivity(getTActivity(), MainActivity.class);
            }
        }
        
        finish();
    }
}
