/*
 * Tests login, roles, the role toggle, logout and the login URI through the real screens. Each
 * test first calls school, which resets the StubServer, registers a school and leaves a guest; it
 * then drives LoginActivity and MainActivity with taps. until, started, find, tap and shown work
 * as in ImJobsBase. touch and dialogShowing are extra, and logins filters the server's request log
 * so tests can count and inspect login requests. Every wait goes through until, so each one ends
 * after at most 15 s.
 */
package cn.net.melrevik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.init.ConfigInit;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.utils.UriManager;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.facebook.soloader.SoLoader;
import com.igexin.sdk.PushManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Log in, roles, role toggle and log out, against the stand-in server, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h720dp")
public class LoginJobsTest {
    /**
     * Shared by every test; school resets it.
     */
    private static StubServer server;
    /**
     * Set by school, so each test calls school before anything else.
     */
    private FrameApplication app;

    @BeforeClass
    public static void server() throws Exception {
        server = StubServer.shared();
    }

    /** The app with a school picked as the school list does and its config fetched as the splash does; a guest is in. */
    private void school(String appGroupId) throws Exception {
        server.reset();
        SoLoader.setInTestMode(); // no native libraries on the JVM host
        System.setProperty("robolectric.bindRealServices", "true"); // the app's services, as on a device
        app = (FrameApplication) RuntimeEnvironment.getApplication();
        RongIM.getInstance().logout(); // the IM stand-in lives on from the last test: a device starts offline
        // Registers the school under its app group id, with a base URL below the server's url.
        GreenDaoInit.getDaoSession().getSchoolDao().insert(new School(null, appGroupId, appGroupId, server.url() + "/" + appGroupId, ""));
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), appGroupId);
        LoginUtils.clearRepLoginUserModel(app);
        new ConfigInit(app).updateFrame(null);
        app.reInitConfig();
        LoginUtils.initGuestUser(app);
        shadowOf(Looper.getMainLooper()).idle(); // the app's services connect
        // Resets again after the setup's own requests, so logins() counts only the ones the test
        // makes.
        server.reset();
    }

    private static void until(String what, BooleanSupplier c) throws InterruptedException {
        // Same polling as in ImJobsBase: test first, then 50 ms of looper time and a 20 ms sleep,
        // failing after 15 s.
        for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next activity the app starts of that class (others started meanwhile are passed over). */
    private Intent started(Class<? extends Activity> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(cls.getSimpleName(), () -> {
            // Drains all started activities and keeps the last one of that class.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first shown view with that text. */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** A finger tap on the view or, if it does not take clicks, on its nearest parent that does. */
    private static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // A DOWN and an UP 50 ms apart at (1,1) make a click; the idle runs what the click posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the screen. */
    private static void touch(Activity a) {
        // Dispatches to the activity itself rather than to a view, so touch handling at the screen
        // level sees it.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(Activity a, String text) throws InterruptedException {
        View[] v = new View[1];
        until(text, () -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
        return v[0];
    }

    /**
     * Waits until the latest dialog is showing and contains the text, then returns it;
     * ShadowDialog tracks only the latest dialog.
     */
    private static Dialog dialogShowing(String text) throws InterruptedException {
        until("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The user fills the login screen and taps the button. */
    private LoginActivity login(String userId, String pwd) throws InterruptedException {
        // Builds a login screen from the app's own login intent, then fills in both fields.
        LoginActivity a = open(LoginActivity.class, LoginUtils.login(Robolectric.setupActivity(Activity.class)));
        ((EditText) a.findViewById(R.id.etLoginUser)).setText(userId);
        ((EditText) a.findViewById(R.id.etLoginPwd)).setText(pwd);
        tap(a.findViewById(R.id.btnLogin));
        return a;
    }

    private MainActivity loggedInMain(String userId) throws Exception {
        // Always uses password 123456, then waits for MainActivity to start and builds it.
        login(userId, "123456");
        return open(MainActivity.class, started(MainActivity.class));
    }

    private List<String> logins() {
        List<String> l = new ArrayList<>();
        // The server records each request as a string, and login requests start with "login ".
        for (String r : server.requests()) if (r.startsWith("login ")) l.add(r);
        return l;
    }

    @Test
    public void loginSavesUserPluginsFavouritesAndOpensTheRoleTabs() throws Exception {
        school("10001");
        MainActivity main = loggedInMain("t002");

        // Exactly one login request was sent, and it carries the push client id that PushManager
        // reports for the app.
        assertEquals(1, logins().size());
        assertTrue(logins().get(0), logins().get(0).contains("\"gtClientId\":\"" + PushManager.getInstance().getClientid(app) + "\""));
        LoginUser user = UserUtils.getLoginUserInfo(app);
        assertEquals("admin", user.getUserType());
        assertEquals("赵老师", user.getLoginUser().getName());
        // The login also connects IM.
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        DaoSession db = GreenDaoInit.getDaoSession();
        List<String> plugins = new ArrayList<>();
        // t002's role plugins include 1004 and exclude 1002.
        for (Plugin p : db.getRolePluginDao().queryRolePlugin(user)) plugins.add(p.getPluginId());
        assertTrue(plugins.toString(), plugins.contains("1004") && !plugins.contains("1002"));
        List<String> favs = new ArrayList<>();
        for (FavPlugin f : db.getFavPluginDao().getFavPluginList(user.getLoginUser())) favs.add(f.getPluginId());
        assertTrue(favs.toString(), favs.containsAll(List.of("1001", "1004", "1003")));
        // the teacher's tabs: messages, no news tab of the guest
        assertNotNull(shown(main, "消息"));
        assertNull(find(main.getWindow().getDecorView(), "新闻"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        school("10001");
        LoginActivity a = login("t002", "654321");
        // The server's error message is shown, nothing is started, and the user stays a guest.
        assertNotNull(shown(a, "用户名或密码错误"));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.btnLogin).isShown());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("guest", UserUtils.getLoginUserInfo(app).getUserType());
    }

    @Test
    public void shortPasswordOrEmptyUserIdSendsNothing() throws Exception {
        school("10001");
        // A five-character password or an empty user id leaves the button disabled. The sleep and
        // idle give any stray request time to arrive before the log is checked.
        LoginActivity a = login("t002", "12345");
        assertFalse(a.findViewById(R.id.btnLogin).isEnabled());
        a = login("", "123456");
        assertFalse(a.findViewById(R.id.btnLogin).isEnabled());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), logins());
    }

    @Test
    public void childRolesAreOfferedAndTheChosenRoleShows() throws Exception {
        school("10001");
        login("t001", "123456");
        // t001 is asked for a role; picking the child role 班主任 stores role 3.
        Dialog d = dialogShowing("教师");
        tap(find(d.getWindow().getDecorView(), "班主任"));
        MainActivity main = open(MainActivity.class, started(MainActivity.class));
        assertEquals("3", UserUtils.getLoginUserInfo(app).getLoginUser().getRole());
        assertNotNull(shown(main, "班级管理")); // role 3's favourite
    }

    @Test
    public void aRoleTheConfigDoesNotHoldReloadsTheApp() throws Exception {
        school("10001");
        // v001's role is not in the config, so a reload is offered. Accepting it restarts
        // SplashActivity with INTENTEXTREREINIT.
        login("v001", "123456");
        Dialog d = dialogShowing(app.getString(R.string.string_activity_login_reload_app_msg));
        tap(find(d.getWindow().getDecorView(), app.getString(R.string.string_activity_login_reload_app_pos)));
        Intent splash = started(SplashActivity.class);
        assertEquals(LoginUtils.INTENTEXTREREINIT, splash.getIntExtra(app.getString(R.string.intent_extra_new_intent), 0));
    }

    @Test
    public void aGuestTouchOpensLoginOnlyWhenTheAppMustLogIn() throws Exception {
        school("10001");
        // At school 10001 a guest's touch starts no LoginActivity; every started activity is
        // checked.
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        touch(main);
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i), LoginActivity.class.getName().equals(String.valueOf(i.getComponent() == null ? "" : i.getComponent().getClassName())));

        // At school 10002 the same touch starts LoginActivity.
        school("10002");
        touch(open(MainActivity.class, new Intent(app, MainActivity.class)));
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void toggleRoleLogsInAgainWithTheStoredIdAndPassword() throws Exception {
        school("10001");
        MainActivity main = loggedInMain("t002");
        tap(shown(main, "我的"));
        // The role toggle opens LoginActivity, which sends a second login with the stored id and
        // password, with no typing, and goes on to MainActivity.
        tap(shown(main, app.getString(R.string.parentmycenterfragment_item_btn_role_toggle)));
        LoginActivity again = open(LoginActivity.class, started(LoginActivity.class));
        started(MainActivity.class);
        assertEquals(2, logins().size());
        assertTrue(logins().get(1), logins().get(1).contains("\"userId\":\"t002\",\"pwd\":\"123456\""));
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutClearsTheUserLeavesImAndRestartsTheSplash() throws Exception {
        school("10001");
        MainActivity main = loggedInMain("t002");
        tap(shown(main, "我的"));
        tap(shown(main, app.getString(R.string.parentmycenterfragment_item_btn_logout_text)));
        // Confirming logout restarts the splash with the reinit extra. It also makes the user a
        // guest, disconnects IM and finishes MainActivity.
        tap(find(dialogShowing("退出").getWindow().getDecorView(), "退出"));
        Intent splash = started(SplashActivity.class);
        assertEquals(LoginUtils.INTENTEXTREREINIT, splash.getIntExtra(app.getString(R.string.intent_extra_new_intent), 0));
        assertEquals("guest", UserUtils.getLoginUserInfo(app).getUserType());
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginUriOpensLoginWithTheLastUserId() throws Exception {
        school("10001");
        loggedInMain("t002");
        // The login URI, turned into an intent, opens LoginActivity with the last user id t002
        // already filled in.
        Intent intent = UriUtils.uriToIntent(app, "login://" + app.getPackageName() + "/");
        LoginActivity a = open(LoginActivity.class, intent);
        assertEquals("t002", ((EditText) a.findViewById(R.id.etLoginUser)).getText().toString());
        // parseUri is given no activity and still starts LoginActivity.
        UriManager.parseUri(app, null, Uri.parse("login://" + app.getPackageName() + "/"));
        assertNotNull(started(LoginActivity.class));
    }
}
