/*
 * Tracks who is signed in by keeping one stored login record and switching it between a real user
 * and a guest user. saveLoginUser does the writing: it marks the record as guest or admin, then
 * clears the old login record and saves the new one inside a database transaction. initGuestUser
 * and logout reach the same stored state by building a guest record or clearing the record.
 * isLogin and getCurrLoginUser read that record back. The login, reLogin, toggleRole and
 * reLodingApp helpers build intents that hand control to the login or splash screen, with extras
 * that tell that screen why it was opened.
 */
package cn.net.melrevik.frame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.activity.LoginActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.bean.LoginUserBean;
import cn.net.melrevik.frame.bean.RepLoginUser;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.pojo.LoginRole;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.init.GreenDaoInit;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;

public class LoginUtils {
    public static final String TAG = LoginUtils.class.getSimpleName();
    /**
     * 用于跳转登录页面的请求码
     */
    public final static int IntentRequestCodeLogin = 2111;
    /**
     * 成功登录后返回的标志码
     */
    public final static int IntentResultCodeLoginSucceed = -1;
    /**
     * 取消登录后返回的标志码
     */
    public final static int IntentResultCodeLoginCancel = 2112;
    /**
     * 判断是否为重新登录的标志
     */
    public static final String IntentExtraNameIsReLogin = "ISRELOGIN";
    /**
     * 重新初始化应用的标志码
     */
    public static final int INTENTEXTREREINIT = 2113;
    /**
     * 切换角色
     */
    public static final String INTENTEXTRANAMETOGGLEROLE = "toggle_role";
    /**
     * 最后登录角色的key
     */
    public static final String LASTLOGINUSERROSE = "LASTLOGINUSERROSE";

    /**
     * 登出的状态监听器
     */
    public interface LogoutListener {
        /**
         * 登出成功的代理方法，在这个代理放中可以更新UI
         */
        public void onLogoutSucceed(int appMode);

        /**
         * 登出失败的代理方法，在这个代理放中弹出失败的提示
         */
        public void onLogoutError();
    }

    /**
     * 判断当前是否已经登录
     *
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        FrameApplication application = (FrameApplication) context.getApplicationContext();
        LoginUser tmp = application.getLocalConfig().getLoginUser();
        // Only a stored user of type "admin" counts as logged in. The guest record written by
        // initGuestUser has type "guest", so after a mode 0 logout this returns false even though
        // a user row exists.
        return tmp != null && "admin".equals(tmp.getUserType());
    }

    /**
     * 登出方法
     *
     * @param context        上下文
     * @param logoutListener 登出状态的监听器
     * @throws Exception
     */
    public static void logout(Context context, LogoutListener logoutListener) throws Exception {
        LoggerUtils.d(TAG, "login-->" + context.getClass().getSimpleName());
        FrameApplication application = (FrameApplication) context.getApplicationContext();
        int appMode = application.getGlobalConfig().getAppGlobalConfig().getAppMode();
        // Only app modes 0 and 1 are handled. Mode 0 puts a guest user in place and mode 1 only
        // clears the stored login. Any other mode changes nothing and calls neither listener
        // method.
        switch (appMode) {
            case 0: {
                try {
                    initGuestUser(context);
                    if (logoutListener != null) {
                        logoutListener.onLogoutSucceed(0);
                    }
                } catch (Exception e) {
                    // A failure inside initGuestUser stops here. It reaches the caller only as
                    // onLogoutError, and is just printed when the listener is null.
                    e.printStackTrace();
                    if (logoutListener != null) {
                        logoutListener.onLogoutError();
                    }
                }
                break;
            }
            case 1: {
                try {
                    // clearRepLoginUserModel catches its own exceptions, so onLogoutSucceed(1) is
                    // called even when clearing fails.
                    clearRepLoginUserModel(context);
                    if (logoutListener != null) {
                        logoutListener.onLogoutSucceed(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (logoutListener != null) {
                        logoutListener.onLogoutError();
                    }
                }
                break;
            }

        }

    }


    /**
     * 初始化一个游客用户
     *
     * @param context 上下文
     */
    public static void initGuestUser(final Context context) throws Exception {
        // The userId "guest" set below is what makes saveLoginUser store this record with user
        // type "guest" rather than "admin".
        final RepLoginUser guestRepUser = new RepLoginUser();
        guestRepUser.setC_s_t("guest");
        guestRepUser.setImToken("");
        LoginUserBean loginUserBean = new LoginUserBean();
        loginUserBean.setRole("0");
        loginUserBean.setName(context.getString(R.string.string_no_login));
        loginUserBean.setEmail("");
        loginUserBean.setImId("");
        loginUserBean.setPhotoImg("");
        loginUserBean.setUserId("guest");
        loginUserBean.setAppGroupId(((FrameApplication) context.getApplicationContext()).getGlobalConfig().getAppGlobalConfig().getAppGroupId());
        // Builds a URI of the form "<scheme_login string>://<package name>/".
        loginUserBean.setUri(context.getString(R.string.scheme_login) + "://" + AppPackageUtils.getAppPackageName(context) + "/");
        guestRepUser.setUserInfo(loginUserBean);
        // saveLoginUser catches its own exceptions, so a failed guest save does not make this
        // method throw.
        GreenDaoInit.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                saveLoginUser(context, guestRepUser);
            }
        });

    }

    /**
     * 获取当前登录用户对象
     *
     * @param context
     * @return
     */
    public static LoginUser getCurrLoginUser(Context context) {
        try {
            String appGroupId = AppUtils.getGlobalConfig(context).getAppGlobalConfig().getAppGroupId();
            // Login rows are looked up by app group id. Any failure returns null, so callers must
            // check for null.
            return GreenDaoInit.getDaoSession().getLoginUserDao().getLoginUser(appGroupId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 判断当前用户是否有融云token
     *
     * @param context
     * @return
     */
    public static boolean isLoginRong(Context context) {
        try {
            // A null current user makes getImToken throw. That is caught and reported as false,
            // the same as an empty token.
            return StringUtils.isNotEmpty(getCurrLoginUser(context).getImToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转到个人信息页面
     *
     * @param context 上下文
     */
    public static void intentToUserInfo(final Context context, String userInfoUri) {

        // A null or empty URI does nothing.
        if (!StringUtils.isEmpty(userInfoUri)) {
            Intent userIntent = UriUtils.uriToIntent(context, userInfoUri);
            // A URI that UriUtils cannot turn into an intent is ignored without notice.
            if (userIntent == null) {
                return;
            }
            // setFlags replaces any flags uriToIntent may have set. NEW_TASK lets a non-activity
            // context start the screen.
            userIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(userIntent);
        }

    }


    /**
     * 保存用户信息
     *
     * @param context 上下文
     * @param repUser 返回的用户实体信息
     */
    public static void saveLoginUser(final Context context, RepLoginUser repUser) {

        // A null response is ignored; nothing is cleared or saved.
        if (repUser == null) {
            return;
        }

        try {


            // A null user info or a null child role list throws here. It falls to the catch at the
            // end, and nothing is stored.
            final LoginUserBean loginUserBean = repUser.getUserInfo();
            loginUserBean.setAppGroupId(AppUtils.getGlobalConfig(context).getAppGlobalConfig().getAppGroupId());
            // Each role is stamped with its owner's user id; null entries are skipped.
            for (LoginRole loginRole : loginUserBean.getChildRoles()) {
                if (loginRole == null) {
                    continue;
                }
                loginRole.setUserId(loginUserBean.getUserId());
            }
            final LoginUser loginUser = new LoginUser();
            String tmp = "" + loginUserBean.getUserId();
            // The check ignores case and surrounding spaces, so a user id of " Guest " becomes
            // "GUEST" and is typed guest. A null id becomes the string "null" and is typed admin.
            boolean isguest = "guest".toUpperCase().equals(tmp.toUpperCase().trim());
            if (isguest) {
                loginUser.setUserType("guest");
            } else {
                loginUser.setUserType("admin");
            }
            loginUser.setCst(repUser.getC_s_t());
            loginUser.setUserId(loginUserBean.getUserId());
            loginUser.setImToken(repUser.getImToken());
            final DaoSession daoSession = GreenDaoInit.getDaoSession();
            // Inside one transaction the old login record is cleared first, which also runs
            // reInitConfig before the new rows exist. Then the user bean and the login row are
            // saved, and the last-role preference is reset.
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    clearRepLoginUserModel(context);
                    daoSession.getRongUserDao().save(loginUserBean);
                    daoSession.getLoginUserDao().save(loginUser);
                    SharedPreferencesUtils.putString(context, LASTLOGINUSERROSE, "-1");
                }
            });
        } catch (Exception e) {
            // Failures are only printed; the caller is not told whether the save happened.
            e.printStackTrace();
        }

    }

    /**
     * 清除已登陆的用户
     */
    public static void clearRepLoginUserModel(Context context) {
        try {
            // If clearing the table throws, reInitConfig is skipped. Either failure is logged at
            // info level and not rethrown.
            GreenDaoInit.getDaoSession().getLoginUserDao().clearLoginUserInfo();
            ((FrameApplication) context.getApplicationContext()).reInitConfig();

        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtils.i(TAG, "clearRepLoginUserModel失败");
        }
    }

    /**
     * 跳转LoginActivity进行登录
     *
     * @param context 上下文
     */
    public static void login(Context context) {
        LoggerUtils.d(TAG, "login-->" + context.getClass().getSimpleName());
        // Opens the login screen as a first login: ACTION_VIEW is set and the relogin extra is
        // false.
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(IntentExtraNameIsReLogin, false);
        context.startActivity(intent);
    }

    /**
     * This overload is for Activity arguments. It only builds and returns the intent, so a call
     * with an Activity-typed reference picks this version and nothing starts until the caller
     * launches the intent.
     */
    public static Intent login(Activity context) {
        LoggerUtils.d(TAG, "login-->" + context.getClass().getSimpleName());
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(IntentExtraNameIsReLogin, false);
        return intent;
    }


    /**
     * 跳转LoginActivity进行重新登录
     *
     * @param context 上下文
     */
    public static void reLogin(Context context) {
        LoggerUtils.d(TAG, "reLogin-->" + context.getClass().getSimpleName());
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        // Unlike login, this sets the relogin extra to true, sets no action, and adds NEW_TASK so
        // any context can call it.
        intent.putExtra(IntentExtraNameIsReLogin, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转SplashActivity进行app初始化
     *
     * @param context
     */
    public static void reLodingApp(Context context) {
        final Intent intent = new Intent(context, SplashActivity.class);
        // NO_HISTORY keeps the splash screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The extra's key comes from a string resource, and its value is INTENTEXTREREINIT (2113).
        intent.putExtra(context.getString(R.string.intent_extra_new_intent), INTENTEXTREREINIT);
        context.startActivity(intent);
    }

    /**
     * 切换角色业务
     *
     * @param context
     */
    public static void toggleRole(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), LoginActivity.class);
        // Role switching reuses the login screen with both the toggle-role extra and the relogin
        // extra set to true.
        intent.putExtra(INTENTEXTRANAMETOGGLEROLE, true);
        intent.putExtra(IntentExtraNameIsReLogin, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 保存用户名密码
     *
     * @param context
     * @param uid
     * @param pd
     */
    public static void saveUserIdAndPwd(Context context, String uid, String pd) {
        String old_uid = new String(android.util.Base64.encode(uid.getBytes(), android.util.Base64.DEFAULT));
        String old_pd = new String(android.util.Base64.encode(pd.getBytes(), android.util.Base64.DEFAULT));
        SharedPreferencesUtils.putString(context.getApplicationContext(), "uid", old_uid);
        SharedPreferencesUtils.putString(context.getApplicationContext(), "pd", old_pd);

    }

    /**
     * 获取用户名密码
     *
     * @param context
     * @return
     */
    public static String[] getUPD(Context context) {
        String old_uid = SharedPreferencesUtils.getString(context.getApplicationContext(), "uid", "");
        String uid = "";
        if (!StringUtils.isEmpty(old_uid)) {
            uid = new String(android.util.Base64.decode(old_uid, android.util.Base64.DEFAULT));
        }
        String old_pd = SharedPreferencesUtils.getString(context.getApplicationContext(), "pd", "");
        String pd = "";
        if (!StringUtils.isEmpty(old_pd)) {
            pd = new String(android.util.Base64.decode(old_pd, android.util.Base64.DEFAULT));
        }
        // Always returns two elements, user id then the second stored value, each an empty string
        // when nothing is stored.
        String upd[] = new String[]{uid, pd};
        return upd;
    }
}
