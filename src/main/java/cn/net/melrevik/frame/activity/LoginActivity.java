/*
 * Login screen that turns a user id and password into a signed-in session and then opens or
 * refreshes the main screen. Intent extras set the toggle-role auto-login and the observer that is
 * told when this screen closes. A click or an auto-login sends the credentials with the push
 * client id. A good reply can lead to a role choice, a role check against the global config, an
 * optional IM connection, caching of the user and a plugin update before navigation. Every failure
 * path brings back the login button, and most of them show an indefinite error Snackbar.
 */
package cn.net.melrevik.frame.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.bean.RepLoginUser;
import cn.net.melrevik.frame.bean.ReqLoginModel;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.pojo.LoginRole;
import cn.net.melrevik.frame.dialog.SelectRoleDialog;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.service.task.PluginInfoUpdateTask;
import cn.net.melrevik.frame.service.task.RongTask;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.EditTextDetectorUtils;
import com.android.tolin.frame.utils.IntentUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.igexin.sdk.PushManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Response;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Holds at most one login error Snackbar. It is dismissed at the start of each attempt and in
     * onDestroy, and loginErrorSnackbar does not build a new one while this one is shown.
     */
    private Snackbar loginErrSnackbar = null;
    /**
     * Dismissed and cleared in onDestroy together with the error Snackbar.
     */
    private Snackbar netSnackbar;
    private EditText etLoginUser;
    private EditText etLoginPwd;
    private ImageView ivLogo;
    private Button btnLogin;
    private TextView tvVersion;
    /**
     * Tracks both input fields so checkEdittextInput can ask whether either of them is empty.
     */
    private EditTextDetectorUtils editTextDetectorUtils;
    /**
     * One watcher instance is shared by the user and password fields.
     */
    private MyUseAndPwdTextWatcher myUseAndPwdTextWatcher;
    /**
     * Progress layout shown while a login request runs. It is swapped with btnLogin by
     * closeLoginErrorSnackbar and relestLoginButton.
     */
    private RelativeLayout rlLoging;
    /**
     * Set from the ISRELOGIN intent extra, which defaults to true.
     */
    private boolean isReLogin = true;
    /**
     * Observer fetched in getInIntent. It receives 2112 on back in app mode 0, and -1 after a
     * re-login of the same user while MainActivity exists.
     */
    private Observer observable; //观察者

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before initData, because initData reads tvVersion. An exception in any
        // of these steps is only printed, which leaves the screen partly set up.
        try {
            getInIntent();
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Snackbars are dismissed here so none stays on screen after the activity is gone.
        if (loginErrSnackbar != null) {
            loginErrSnackbar.dismiss();
            loginErrSnackbar = null;
        }
        if (netSnackbar != null) {
            netSnackbar.dismiss();
            netSnackbar = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:


                // The back key depends on the app mode. In mode 0 with an observer, it emits 2112
                // on the main thread and closes only this screen. In mode 0 without an observer,
                // or in mode 1, exitApp decides. Any other mode, or an exception, falls through to
                // super.onKeyDown.
                GlobalIConfig globalIConfig = AppUtils.getGlobalConfig(getApplicationContext());
                try {
                    int appMode = globalIConfig.getAppGlobalConfig().getAppMode();
                    if (appMode == 0) {
                        if (observable != null) { //通知观察者后关闭登录界面
                            Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                                    e.onNext(2112);
                                    e.onComplete();
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(observable);
                            finish();
                            return true;
                        } else {
                            return exitApp(keyCode, event, this);  //此处为登录界面退出应用
                        }

                    } else if (appMode == 1) {
                        return exitApp(keyCode, event, this);  //此处为登录界面退出应用
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This break reaches the super call below, so the default back handling runs.
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Appends a version line to the text from the layout, so "X" becomes "X\nversion:"
        // followed by the version name.
        String appVersionName = AppPackageUtils.getAppVersionName(this);
        String textVersion = tvVersion.getText() + "\n" + "version:" + appVersionName;
        tvVersion.setText(textVersion);
        // Auto-login starts only when the toggle_role extra is set and stored credentials exist.
        // login then uses those stored values instead of the fields.
        if (checkToggleRole()) {//是否从其他界面切换角色
            //自动登录
            //读取上一次缓存的UserId和Pwd
            login();
        }
    }


    @Override
    protected void initView() {

        // Created first so both fields can be registered with it further down.
        editTextDetectorUtils = new EditTextDetectorUtils();
        //用户名
        etLoginUser = (EditText) findViewById(R.id.etLoginUser);
        RelativeLayout rlLoginPar = (RelativeLayout) findViewById(R.id.rlLoginPar);
        //密码
        etLoginPwd = (EditText) findViewById(R.id.etLoginPwd);
        //登陆按钮
        btnLogin = (Button) findViewById(R.id.btnLogin);
        //版本显示
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        //是否显示登陆信息
        rlLoging = (RelativeLayout) findViewById(R.id.rlLoging);
        // Progress is hidden until a login starts.
        rlLoging.setVisibility(View.GONE);
        //显示LOGO
        ivLogo = (ImageView) findViewById(R.id.ivLogo);

        // In toggle-role mode the role image area stays visible and the form is made INVISIBLE,
        // which keeps its layout space. The splash image is also drawn behind it. In the normal
        // mode the role image area is removed.
        RelativeLayout rlRoleImg = (RelativeLayout) findViewById(R.id.rlRoleImg);
        //判断是否切换角色自动登录
        if (!checkToggleRole()) {
            rlRoleImg.setVisibility(View.GONE);
        } else {
            rlLoginPar.setVisibility(View.INVISIBLE);
            try {
                ImageView ivAutoLoginBg = (ImageView) findViewById(R.id.ivAutoLoginBg);
                Glide.with(getTActivity())
                        .load(Integer.valueOf(R.drawable.bg_splash_img))
                        .dontAnimate()
                        .placeholder(R.drawable.bg_splash_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivAutoLoginBg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only platform "2" prefills the user field, using the id that gotoActivity saved under
        // "lastLogin". The prefill happens before the watcher is attached, so it does not enable
        // the button.
        final String adapterApplicuation = getString(R.string.platform);
        switch (adapterApplicuation) {
            case "2":
                String lastLogin = SharedPreferencesUtils.getString(getApplicationContext(), "lastLogin", "");
                if (!StringUtils.isEmpty(lastLogin)) {
                    etLoginUser.setText(lastLogin);
                }
                break;
            default:
                break;
        }

        // The logo source is tried in order: the launch config logo, then the stored
        // SharedPreferences path, then the bundled drawable.
        GlobalIConfig globalIConfig = getCurrApplication().getGlobalConfig();
        try {
            String logoUrl = globalIConfig.getAppLaunchConfig().getLogo();

            if (StringUtils.isEmpty(logoUrl)) {
                logoUrl = SharedPreferencesUtils.getSharedPreferences(this)
                        .getString(getString(R.string.sp_key_global_base64_image_login_log_path), "");
            }

            if (StringUtils.isEmpty(logoUrl)) {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.bg_logo_img))
                        .into(ivLogo);
            } else {
                Glide.with(this)
                        .load(logoUrl)
                        .into(ivLogo);

            }

            // Registration and the listeners below sit in the same try, so an exception from the
            // config skips all of them.
            editTextDetectorUtils.addEditText(etLoginUser);
            editTextDetectorUtils.addEditText(etLoginPwd);

            //按钮监听事件
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
            //申明登陆第一次状态为禁用登陆
            btnLogin.setEnabled(false);
            myUseAndPwdTextWatcher = new MyUseAndPwdTextWatcher(this);


            etLoginUser.addTextChangedListener(myUseAndPwdTextWatcher);
            etLoginPwd.addTextChangedListener(myUseAndPwdTextWatcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用网络请求登陆
     */
    private void login() {
        // Hides the button and shows progress before any request is made. Every failure path must
        // call relestLoginButton to undo this.
        closeLoginErrorSnackbar();
        // Leading and trailing spaces are trimmed from both the user id and the password.
        String userId = etLoginUser.getText().toString().trim(); //用户名
        String pwd = etLoginPwd.getText().toString().trim(); //密码

        boolean isToggleRole = checkToggleRole(); //是否从其他界面切换角色的
        // In toggle-role mode the stored pair replaces the field values; index 0 is the user id
        // and index 1 is the password.
        if (isToggleRole) { //如果是从其他界面切换角色的 取缓存
            String[] UPD = LoginUtils.getUPD(getApplicationContext());
            userId = UPD[0];
            pwd = UPD[1];
        }

        // The Getui push client id is sent in the same request model as the credentials.
        String clientid = PushManager.getInstance().getClientid(this);
        final ReqLoginModel reqLoginModel = new ReqLoginModel();
        reqLoginModel.setUserId(userId);
        reqLoginModel.setPwd(pwd);
        reqLoginModel.setGtClientId(clientid);
        try {
            HttpInterface.requestLogin(getTActivity(), getContext(), etLoginPwd, reqLoginModel, new BaseCallback(getContext()) {
                @Override
                protected void failure(okhttp3.Call call, IOException e) throws Exception {
                    super.failure(call, e);
                    // Network failure shows the default error text, because null is passed, and
                    // brings back the button.
                    loginErrorSnackbar(null);
                }

                @Override
                protected void response(okhttp3.Call call, Response response) throws Exception {
                    super.response(call, response); //继承父的方法
                    try {
                        // A reply without datas only brings back the button and shows no message.
                        BaseRepModel.Datas datas = getParserData().getDatas();
                        if (datas == null) {
                            relestLoginButton();
                            return;
                        }
                        // Credentials are stored only after a non-null reply and before role
                        // selection. checkToggleRole and the toggle-role login read them back
                        // later.
                        LoginUtils.saveUserIdAndPwd(getApplicationContext(), reqLoginModel.getUserId(), reqLoginModel.getPwd());
                        // Assumes datas is a RepLoginUser. A ClassCastException is caught below
                        // and brings back the button.
                        RepLoginUser repLoginUser = (RepLoginUser) datas;
                        selectRole(repLoginUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        relestLoginButton();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            relestLoginButton();
        }
    }

    //登陆成功 缓存相应的信息
    private void cacheLoginUser(final RepLoginUser repLoginUser) {
        // Saves the user and sets the IM user info, then updates plugin info. Navigation happens
        // only when the upload completes. On failure, or on an error while loading favourites, the
        // saved login model is cleared and an error is shown.
        try {
            LoginUtils.saveLoginUser(getContext(), repLoginUser);
            RongInit.setCurrUserInfo(repLoginUser.getUserInfo());
            new PluginInfoUpdateTask(this).updatePluginInfo(new PluginInfoUpdateTask.PluginListUpdateLinstener() {
                @Override
                public void onUploadCompleted() {
                    try {
                        AppUtils.getSqlDaoSession()
                                .getFavPluginDao()
                                .initUserFavPluginsFromFrame(repLoginUser.getUserInfo());
                        gotoActivity(repLoginUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginUtils.clearRepLoginUserModel(getContext());
                        loginErrorSnackbar(null);
                    }
                }

                @Override
                public void onFailure() {
                    LoginUtils.clearRepLoginUserModel(getContext());
                    loginErrorSnackbar(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            loginErrorSnackbar(null);
        }
    }

    /**
     * The role dialog that is showing, kept so that choosing a role can dismiss it.
     */
    AlertDialog dialog = null;

    private void selectRole(final RepLoginUser repLoginUser) {
        // Runs on the UI thread because it is called from the HTTP callback. With no child roles
        // it goes straight to jumpUI. Otherwise a non-cancellable dialog lets the user pick a
        // role.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<LoginRole> childRoles = repLoginUser.getUserInfo().getChildRoles();
                    if (ListUtils.isEmpty(childRoles)) {
                        jumpUI(repLoginUser);
                    } else {
                        final SelectRoleDialog selectRoleDialog = new SelectRoleDialog(getTActivity(),
                                getTActivity().getHandlerManager(),
                                childRoles, new SelectRoleDialog.OnSelectListener() {
                            @Override
                            public void onSelectRoleListener(LoginRole loginRole) {
                                // The chosen child role replaces the user's role before the role
                                // check in jumpUI.
                                repLoginUser.getUserInfo().setRole(loginRole.getRole());
                                jumpUI(repLoginUser);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling the dialog brings back the login button, so the user
                                // can log in again.
                                relestLoginButton();
                            }
                        });
                        selectRoleDialog.setCancelable(false);
                        dialog = selectRoleDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void jumpUI(RepLoginUser repLoginUser) {
        // The role is checked as a string, so role 3 is checked as "3". If the config rejects it,
        // a non-cancellable dialog with one button reloads the app and finishes all activities.
        // The login stops there.
        boolean checkedGConfigRole = getCurrApplication().getGlobalConfig().checkedGConfigRole(repLoginUser.getUserInfo().getRole() + "");
        if (!checkedGConfigRole) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.string_activity_login_reload_app_title)
                    .setMessage(R.string.string_activity_login_reload_app_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.string_activity_login_reload_app_pos,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        LoginUtils.reLodingApp(getTActivity());
                                        getAppStackManager().finishAllActivity();
                                        dialogInterface.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                            }).show();
            return;
        }
        // The debug_sp flag defaults to true. The IM connection runs only when the reply has a
        // non-empty IM token and the flag is true. Otherwise caching starts directly.
        SharedPreferences sharedPreferences = getSharedPreferences("debug_sp", MODE_PRIVATE);
        final boolean debugIsLoginIm = sharedPreferences.getBoolean("debugIsLoginIm", true);
        if (!StringUtils.isEmpty(repLoginUser.getImToken()) && debugIsLoginIm) {
            rongConnect(repLoginUser);
        } else {
            cacheLoginUser(repLoginUser);
        }
    }

    /**
     * 登陆成功后连接IM TOKEN
     *
     */
    public void rongConnect(final RepLoginUser repLoginUser) {

        //子进程判断
        if (getApplicationInfo().packageName.equals(RongUtils.getCurProcessName(getApplicationContext()))) {

            // Connects only when the current process name equals the package name.
            RongUtils.rongConnect(getApplicationContext(), repLoginUser.getImToken(), new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // A wrong token shows the IM failure message. cacheLoginUser is not called, so
                    // the user stays on this screen.
                    LoggerUtils.d(getTAG(), "--onTokenIncorrect：");
                    debugModeAlertHint(getTActivity(), "onTokenIncorrect--> imToken Error=");
                    loginErrorSnackbar("IM 服务连接失败");
                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    LoggerUtils.d(getTAG(), "--onSuccess：" + userid);
                    // Only a successful IM connection goes on to caching, plugin update and
                    // navigation. RongTask.update then runs as well.
                    cacheLoginUser(repLoginUser);
                    new RongTask(getApplicationContext()).update();
                }

                /**
                 * 连接融云失败
                 * errorCode 参见融云SDK定义的错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    LoggerUtils.d(getTAG(), "--onError：" + e);
                    // The error message and numeric code are passed to debugModeAlertHint, and the
                    // user sees the fixed IM failure text.
                    String errMsg = e.getMessage();
                    int errCode = e.getValue();
                    debugModeAlertHint(getTActivity(), "IM--Error\n errMsg=" + errMsg + "\n errCode=" + errCode);
                    loginErrorSnackbar("IM 服务连接失败");
                }
            });
        }
    }

    private void gotoActivity(RepLoginUser repLoginUser) {
        // When MainActivity is already on the stack, the stored LASTLOGINUSERROSE value is
        // compared with the new user id, ignoring case. The default "-1" never matches. A match
        // refreshes all activities and emits -1 to the observer. A mismatch finishes every other
        // activity and starts a new MainActivity.
        if (isExists()) {
            String lastLoginRole = SharedPreferencesUtils.getString(getContext(),
                    "LASTLOGINUSERROSE", "-1");
            String userId = repLoginUser.getUserInfo().getUserId();
            if (!"-1".equalsIgnoreCase(lastLoginRole) &&
                    lastLoginRole.equalsIgnoreCase(userId)) {
                //如果相同直接刷新全部页面
                getTActivity().getRefreshManager().refreshAllActivity();
                try {

                    // Any exception from this emission is caught and ignored.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                            e.onNext(-1);
                            e.onComplete();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(observable);
                } catch (Exception e) {
                }
            } else {
                getTActivity().getAppStackManager().finishAllExcludeActivity(getTActivity());
                IntentUtils.startActivity(getTActivity(), MainActivity.class);
            }
        } else { //跳转MainActivity
            IntentUtils.startActivity(getTActivity(), MainActivity.class);

        }

        // The user id is always saved for the platform "2" prefill, and this screen always
        // finishes.
        SharedPreferencesUtils.putString(getApplicationContext(), "lastLogin", repLoginUser.getUserInfo().getUserId());
        finish();//结束
    }

    private boolean isExists() {
        // True when the app stack manager reports a MainActivity instance.
        return getTApplication().
                getAppStackManager().checkActivityExists((MainActivity.class));
    }


    /**
     * 获取界面间传递过来的 isReLogin 和观察者
     */
    private void getInIntent() {
        Intent intent = getIntent();
        // ISRELOGIN defaults to true, and the observer key defaults to -1 when the extra is
        // absent.
        isReLogin = intent.getBooleanExtra("ISRELOGIN", true);
        int intExtra = intent.getIntExtra(getString(R.string.intent_extra_observer_hashcode), -1);
        // The integer extra is passed to getRxJavaManager().getObserver, and whatever it returns
        // is kept as the observer.
        observable = getRxJavaManager().getObserver(intExtra);

    }

    //是否是从其他页面初直接切换角色的
    private boolean checkToggleRole() {
        // True only if the toggle_role extra is set and both stored values are non-empty. If
        // getUPD throws, this returns false.
        boolean isToggleRole = getIntent()
                .getBooleanExtra("toggle_role", false);
        String[] s = {};
        try {
            s = LoginUtils.getUPD(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isToggleRole && (!StringUtils.isEmpty(s[0]) && !StringUtils.isEmpty(s[1]));
    }

    /**
     * 关闭登陆错误提示框
     */
    private void closeLoginErrorSnackbar() {
        // Besides closing the Snackbar, this swaps the button for the progress layout. That part
        // runs even when no Snackbar exists.
        rlLoging.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);

        if (loginErrSnackbar == null) return;
        loginErrSnackbar.dismiss();
        loginErrSnackbar = null;

    }

    //显示登陆错误
    private void loginErrorSnackbar(final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The button comes back on every error, even when an existing Snackbar stops a new
                // one below.
                relestLoginButton();

                if (loginErrSnackbar != null && loginErrSnackbar.isShown()) return;

                // Uses the default serialize-error text unless a non-empty message is given. Every
                // failure path except the IM ones passes null.
                String text = getString(R.string.serialize_login_user_model_error);
                if (errMsg != null && !errMsg.isEmpty()) {
                    text = errMsg;
                }

                // An indefinite Snackbar stays until the next login attempt or onDestroy dismisses
                // it.
                loginErrSnackbar = Snackbar.make(btnLogin, text, Snackbar.LENGTH_INDEFINITE);


                loginErrSnackbar.show();
            }
        });
    }

    /**
     * 更新登陆按钮
     */
    private void relestLoginButton() {
        // Posted to the UI thread because callers include network callbacks. It changes only
        // visibility, not the enabled state.
        getTActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlLoging.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 检测输入是否为空
     *
     */
    private void checkEdittextInput() {
        // The button is enabled only when neither field is empty and the password has at least 6
        // characters. A 5-character password keeps it disabled; a 6-character one enables it.
        if (editTextDetectorUtils.isEmptys() || etLoginPwd.length() < 6) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
    }

    /**
     * 输入框文字改变监听 弱引用
     *
     */
    private static class MyUseAndPwdTextWatcher implements TextWatcher {

        /**
         * A weak reference, so the field listeners do not keep the activity alive. Events after
         * the activity is collected are skipped.
         */
        private WeakReference<LoginActivity> reference;

        public MyUseAndPwdTextWatcher(LoginActivity loginActivity) {
            reference = new WeakReference<>(loginActivity);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int a, int b, int c) {

            if (reference.get() != null) {
                reference.get().checkEdittextInput();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public boolean dispatchUiActionIntercept(MotionEvent ev) {
        // Returning false means touch events are not intercepted on this screen.
        return false;//不拦截
    }

    @Override
    public boolean openStatusBarScreenFull() {
        // Returning true turns on full-screen status bar mode for this screen.
        return true; //开启状态栏全屏
    }
}
