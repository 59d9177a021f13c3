/*
 * Drives MainActivity under Robolectric after a real login through LoginActivity, and checks that
 * the tab bar follows the logged-in role's stored config and that the update check reacts to the
 * installed version name. The static helpers share state through the single Robolectric
 * application. login stores a school, loads its config and logs in. editRoleConfig rewrites the
 * stored role config, so it must run after login and before main() builds the activity. until and
 * settle step the main looper in real time so replies from other threads can land between steps.
 * Each test's timer service is stopped afterwards, and class teardown clears the OkHttpManager
 * singleton and the real-services property.
 */
package cn.net.melrevik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.bean.SchoolBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.dialog.AppUpdateDownloadDialog;
import cn.net.melrevik.frame.fragment.ModuleCenterFragment;
import cn.net.melrevik.frame.fragment.ModuleHomeFragment;
import cn.net.melrevik.frame.fragment.ModuleMessageFragment;
import cn.net.melrevik.frame.fragment.ModuleServerFragment;
import cn.net.melrevik.frame.fragment.ModuleWebviewFragment;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.view.LabelFontView;
import cn.net.melrevik.frame.view.LabelGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

/** MainActivity's tabs from the role config, as a user logged in against the stand-in server sees them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts from the shared server's reset state. SoLoader test mode avoids loading native
        // libraries, and the property makes Robolectric bind the app's own services, which the
        // per-test timer teardown depends on.
        StubServer.shared().reset();
        com.facebook.soloader.SoLoader.setInTestMode();
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Each test's application binds the timer service, whose loop calls the server every minute: it ends with the test. */
    @After
    public void stopTimer() {
        app().getAppServiceInit().getAppTimerService().onDestroy();
    }

    /** Later test classes get their own OkHttpManager (it keeps the first application) and no real services. */
    @AfterClass
    public static void release() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        // Clears the private static okHttpManager field by reflection so the next user builds a
        // fresh instance; if the field is renamed, getDeclaredField throws and teardown fails.
        java.lang.reflect.Field f = com.android.tolin.frame.network.OkHttpManager.class.getDeclaredField("okHttpManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The cast throws ClassCastException if the configured application is not a FrameApplication.
     */
    public static FrameApplication app() {
        return (FrameApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper in real time until the condition holds (at most 15 s). */
    public static void until(Callable<Boolean> done) throws Exception {
        // Each round is settle(50): one 50 ms idle plus a 25 ms sleep, so 200 rounds give 10 s of
        // looper clock and about 5 s of sleep. The condition is checked once more so the assert
        // reports the final state.
        for (int i = 0; i < 200 && !done.call(); i++) settle(50);
        assertTrue("timed out", done.call());
    }

    public static void settle(long ms) throws Exception {
        // Takes ceil(ms / 50) steps. settle(300) gives six 50 ms idles and six 25 ms sleeps;
        // settle(75) rounds up to two steps. The sleep gives background threads time to post to
        // the looper.
        for (long t = 0; t < ms; t += 50, Thread.sleep(25)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The school is picked as SelectSchoolListActivity stores it, its config is loaded as the splash does
     * (GlobalIConfig.updateConfig), and the user logs in on LoginActivity.
     */
    public static void login(String appGroupId, String userId) throws Exception {
        FrameApplication app = app();
        RongUtils.logout(); // the IM stand-in is one per JVM: the previous test's user leaves
        SchoolBean school = new SchoolBean();
        school.setAppGroupId(appGroupId);
        school.setName("school");
        // Each app group gets its own path on the shared server; for example, group 10001 maps to
        // url() + "/10001".
        school.setServer(StubServer.shared().url() + "/" + appGroupId);
        GreenDaoInit.getDaoSession().getSchoolDao().saveRun(Collections.singletonList(school));
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), appGroupId);
        app.getGlobalConfig().updateConfig();
        // setup() creates, starts and resumes the activity, so its views exist before the fields
        // are filled; every user logs in with the same password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginUser)).setText(userId);
        ((EditText) login.findViewById(R.id.etLoginPwd)).setText("123456");
        // The click starts the login, and the activity finishing is the signal that login ended;
        // isLogin then confirms it succeeded rather than failed.
        login.findViewById(R.id.btnLogin).performClick();
        until(login::isFinishing);
        assertTrue(LoginUtils.isLogin(app));
        while (shadowOf(app).getNextStartedActivity() != null) ; // the way to Main is taken by the tests
        // the installed version is the server's current one unless a test says otherwise
        installedVersion("1.0.0");
    }

    /**
     * Mutates the shadow package's versionName in place. The tests show that 1.0.0 brings no
     * dialog and 0.9.0 brings the update offer.
     */
    public static void installedVersion(String name) {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionName = name;
    }

    /** Changes the stored config of a role, as a config update from the server would. */
    public static void editRoleConfig(String role, Consumer<AppGlobalConfigBean.Config> edit) throws Exception {
        // The role list is decoded from the stored JSON string, and the edit is applied to every
        // entry whose role equals the argument. No match leaves the config unchanged, and
        // duplicate entries are all edited.
        GlobalIConfig gc = app().getGlobalConfig();
        Gson gson = new Gson();
        List<AppGlobalConfigBean.RoleConfig> roles = gson.fromJson(gc.getAppGlobalConfigStr().getRoleConfig(),
                new TypeToken<ArrayList<AppGlobalConfigBean.RoleConfig>>() {}.getType());
        for (AppGlobalConfigBean.RoleConfig r : roles) if (r.getRole().equals(role)) edit.accept(r.getConfig());
        // The bean is rebuilt with the unchanged gconfig and the edited roles, so only the role
        // part of the stored config differs.
        AppGlobalConfigBean bean = new AppGlobalConfigBean();
        bean.setGconfig(gson.fromJson(gc.getAppGlobalConfigStr().getGConfig(), AppGlobalConfigBean.Gconfig.class));
        bean.setRoleConfig(roles);
        GlobalIConfig.saveAppGlobalConfigToDb(app(), bean);
    }

    /**
     * After setup, 300 ms of looper time lets posted work such as fragment transactions finish
     * before the tests inspect tabs.
     */
    public static ActivityController<MainActivity> main() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
        return c;
    }

    /**
     * Returns the nav group's label views in their display order.
     */
    static List<LabelFontView> labels(MainActivity a) {
        return ((LabelGroup) a.findViewById(R.id.ngNav)).getItemLists();
    }

    /**
     * Returns the first checked label, or null when none is checked, as happens with no tabs.
     */
    static LabelFontView checked(MainActivity a) {
        for (LabelFontView l : labels(a)) if (l.isChecked()) return l;
        return null;
    }

    @Test
    public void tabsFollowTheRoleConfigAndTheNewIntentSelectsOne() throws Exception {
        // User t002 in group 10001 gets four tabs in the order home, server, message, center, and
        // the first is checked and shown.
        login("10001", "t002");
        ActivityController<MainActivity> c = main();
        MainActivity a = c.get();
        List<LabelFontView> tabs = labels(a);
        assertEquals(4, tabs.size());
        assertTrue(tabs.get(0).getBindFragment() instanceof ModuleHomeFragment);
        assertTrue(tabs.get(1).getBindFragment() instanceof ModuleServerFragment);
        assertTrue(tabs.get(2).getBindFragment() instanceof ModuleMessageFragment);
        assertTrue(tabs.get(3).getBindFragment() instanceof ModuleCenterFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ngNav).getVisibility());
        assertEquals(tabs.get(0), checked(a));
        assertFalse(tabs.get(0).getBindFragment().isHidden());

        Intent select = new Intent(a, MainActivity.class).putExtra(a.getString(R.string.intent_extra_new_intent), "tab://local/label/4");
        c.newIntent(select);
        settle(300);
        assertEquals(tabs.get(3), checked(a));
        assertFalse(tabs.get(3).getBindFragment().isHidden());
        assertTrue(tabs.get(0).getBindFragment().isHidden());
    }

    @Test
    public void oneWebTabHidesTheTabBar() throws Exception {
        // The edits below target role "2", the role whose config the s001 tests change.
        login("10001", "s001");
        String url = StubServer.shared().url() + "/10001/plugin/1003/index.html";
        // Role 2 keeps only its first tab, pointed at a plugin page. With one tab, the bar is gone
        // and the tab's fragment is a web fragment whose "url" argument is that page.
        editRoleConfig("2", c -> {
            AppGlobalConfigBean.LabelTab web = c.getLabelTab().get(0);
            web.setUri(url);
            c.setLabelTab(new ArrayList<>(Collections.singletonList(web)));
        });
        MainActivity a = main().get();
        assertEquals(1, labels(a).size());
        assertTrue(labels(a).get(0).getBindFragment() instanceof ModuleWebviewFragment);
        assertEquals(url, labels(a).get(0).getBindFragment().getArguments().getString("url"));
        assertEquals(View.GONE, a.findViewById(R.id.ngNav).getVisibility());
    }

    @Test
    public void noTabsOrNoTabListLeaveMainEmpty() throws Exception {
        login("10001", "s001");
        // An empty tab list and a null list both give zero labels and no checked label. Each
        // main() call builds a new activity that reads the edited store.
        editRoleConfig("2", c -> c.setLabelTab(new ArrayList<>()));
        MainActivity a = main().get();
        assertEquals(0, labels(a).size());
        assertEquals(View.GONE, a.findViewById(R.id.ngNav).getVisibility());

        editRoleConfig("2", c -> c.setLabelTab(null));
        a = main().get();
        assertEquals(0, labels(a).size());
        assertNull(checked(a));
    }

    @Test
    public void aTabWithoutColoursOrWithAnUnknownTabPathLeavesMainOpen() throws Exception {
        login("10001", "s001");
        // Missing colours and the unknown path label/9 still leave Main open. The third label,
        // whose uri was changed, is still bound to ModuleCenterFragment.
        editRoleConfig("2", c -> {
            c.getLabelTab().get(0).setDFontColor(null);
            c.getLabelTab().get(1).setCFontColor(null);
            c.getLabelTab().get(2).setUri("tab://local/label/9");
        });
        MainActivity a = main().get();
        assertEquals(3, labels(a).size());
        assertTrue(labels(a).get(2).getBindFragment() instanceof ModuleCenterFragment);
    }

    @Test
    public void anotherVersionOnTheServerOffersTheDownload() throws Exception {
        login("10001", "t002");
        // A version below the server's brings an AlertDialog with the server's note. Its positive
        // button opens AppUpdateDownloadDialog and queues exactly one DownloadManager request for
        // the group's app.apk.
        installedVersion("0.9.0");
        main();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppUpdateDownloadDialog);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        assertEquals(StubServer.shared().url() + "/10001/download/app.apk", shadowOf(dm.getRequest(0)).getUri().toString());
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        login("10001", "t002");
        main();
        // login already set 1.0.0; 1.5 s of looper time gives the check room to run, and no dialog
        // of any kind appears.
        settle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
