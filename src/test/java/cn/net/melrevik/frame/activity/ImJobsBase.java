/*
 * Shared setup and finger-level helpers for the IM screen tests. login resets the StubServer and
 * clears the static IM singletons. It registers school 10001, rebuilds the config and a guest,
 * then fills in and submits the real login screen; synced also waits for the group sync. until
 * idles the main looper in 50 ms steps for at most 15 s, and started, chat and shown wait through
 * it, while tap and find act on the live view tree. server is shared by the class, while app and
 * db are set by each login, so login or synced must run before any helper that uses them.
 */
package cn.net.melrevik.frame.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.init.ConfigInit;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;

import com.facebook.soloader.SoLoader;

import io.rong.imkit.RongIM;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Test helpers: a user logs in against the stand-in server and works the screens with a finger. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h720dp")
public abstract class ImJobsBase {
    /**
     * One StubServer for every test, reset at the start of each login.
     */
    static StubServer server;
    /**
     * Set by login and null before it.
     */
    FrameApplication app;
    DaoSession db;

    @BeforeClass
    public static void server() throws Exception {
        server = StubServer.shared();
    }

    /** A user of school 10001 logs in on the login screen (t001 as teacher); IM connects and RongTask syncs. */
    MainActivity login(String userId) throws Exception {
        server.reset();
        SoLoader.setInTestMode();
        // Clears the static rongInit field of RongInit and instance of RongIM, so this login
        // builds new ones.
        for (Class<?> c : new Class<?>[]{cn.net.melrevik.frame.init.RongInit.class, RongIM.class}) { // a fresh process: no IM yet
            java.lang.reflect.Field f = c.getDeclaredField(c == RongIM.class ? "instance" : "rongInit");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = (FrameApplication) RuntimeEnvironment.getApplication();
        db = GreenDaoInit.getDaoSession();
        // Registers school 10001, whose base URL is the server's url plus /10001; the tests expect
        // info pages under that prefix.
        db.getSchoolDao().insert(new School(null, "10001", "10001", server.url() + "/10001", ""));
        // Makes 10001 the selected app group, the key the config fetch below uses.
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), "10001");
        // Drops any stored login, fetches and reloads the school's frame config, and makes a guest
        // the current user, in that order.
        LoginUtils.clearRepLoginUserModel(app);
        new ConfigInit(app).updateFrame(null);
        app.reInitConfig();
        LoginUtils.initGuestUser(app);
        // LoginUtils.login builds the login intent from a throwaway activity, and the login screen
        // is built from that intent.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, LoginUtils.login(Robolectric.setupActivity(Activity.class))).setup().get();
        ((EditText) a.findViewById(R.id.etLoginUser)).setText(userId);
        ((EditText) a.findViewById(R.id.etLoginPwd)).setText("123456");
        tap(a.findViewById(R.id.btnLogin));
        // t001 has more than one role, so the app asks for one, and the test picks 教师.
        if (userId.equals("t001")) {
            until("role dialog", () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "教师") != null);
            tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "教师"));
        }
        return open(MainActivity.class, started(MainActivity.class));
    }

    static void until(String what, BooleanSupplier c) throws InterruptedException {
        // The condition is tested first, so one that already holds returns without idling. Each
        // miss idles 50 ms of looper time, then sleeps 20 ms of real time for background threads.
        // After 15 s of wall time the test fails, naming what it waited for.
        for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    Intent started(Class<? extends Activity> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(cls.getSimpleName(), () -> {
            // Drains every started activity; the last one of the class wins and the others are
            // dropped, so a later call never sees them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The next conversation screen the app opens (the IM's implicit VIEW rong://...). */
    Intent chat() throws InterruptedException {
        Intent[] found = new Intent[1];
        until("a chat", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getData() != null && "rong".equals(i.getData().getScheme())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first shown view with that text. */
    static View find(View v, String text) {
        // Hidden views and everything under them are skipped, and the text must match in full.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View shown(Activity a, String text) throws InterruptedException {
        View[] v = new View[1];
        until(text, () -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
        return v[0];
    }

    /** A finger tap on the view or its nearest clickable parent. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // A DOWN and an UP at (1,1), 50 ms apart, make a click; the idle then runs whatever the
        // click posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login, then RongTask's sync of my groups has stored g1's members. */
    MainActivity synced(String userId) throws Exception {
        MainActivity main = login(userId);
        // Three is g1's member count when the server data is fresh.
        until("group sync", () -> members("g1").size() == 3);
        return main;
    }

    /** The server's members of a group, or null when it is gone. */
    static String serverMembers(String groupId) throws Exception {
        // Reads the StubServer's private data field, walking its schools, each school's groups and
        // each group's groupId. Returns the members JSON, a space and the groupName, for example
        // ["t001","s001"] followed by the name.
        java.lang.reflect.Field f = StubServer.class.getDeclaredField("data");
        f.setAccessible(true);
        for (com.google.gson.JsonElement s : ((com.google.gson.JsonObject) f.get(server)).getAsJsonArray("schools"))
            for (com.google.gson.JsonElement g : s.getAsJsonObject().getAsJsonArray("groups"))
                if (g.getAsJsonObject().get("groupId").getAsString().equals(groupId)) return g.getAsJsonObject().get("members").toString() + " " + g.getAsJsonObject().get("groupName").getAsString();
        return null;
    }

    /** The latest toast's text. */
    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Ids of the group's locally stored members, sorted so that comparisons do not depend on
     * storage order.
     */
    List<String> members(String groupId) {
        List<String> l = new ArrayList<>();
        for (RongUser u : db.getRongGroupUserDao().query(groupId)) l.add(u.getUserId());
        java.util.Collections.sort(l);
        return l;
    }

}
