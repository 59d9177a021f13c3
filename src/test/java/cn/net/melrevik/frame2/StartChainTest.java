/*
 * Walks the app's launch against StubServer. The launcher intent opens SplashActivity, which
 * starts SelectSchoolListActivity; picking a row finishes both and leads to MainActivity or
 * LoginActivity depending on the school's app mode. Other tests save a school with chosen() and
 * run the config version check and the frame plugin "99999" update against it. HTTP calls run on
 * background threads, so runUntil alternates short real sleeps with advancing the main looper's
 * clock until a condition holds. The server data is reset before the class and again after the
 * test that edits it by reflection.
 */
package cn.net.melrevik.frame2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.activity.LoginActivity;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.SelectSchoolListActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.facebook.soloader.SoLoader;

import com.google.gson.JsonObject;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start through the stand-in server: splash, school list (run mode 2), pick, then main or login; config and 99999 updates. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private FrameApplication app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared().reset();
        SoLoader.setInTestMode(); // no native libraries on the JVM host
    }

    @Before
    public void setUp() {
        app = (FrameApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper in step with the clock until done (background threads do the HTTP calls). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds, about 6 s of real sleep and 15 s of looper time, failing the
        // assertion rather than hanging.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 300);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Intent nextStarted(Activity from) throws InterruptedException {
        // The lambda cannot assign a local, so the intent goes through a one-element array.
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept as soon
        // as it is read.
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The launcher starts the splash, which opens the school list from the centre; the user picks a row. */
    private String pickSchool(int row) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent list = nextStarted(splash);
        assertEquals(SelectSchoolListActivity.class.getName(), list.getComponent().getClassName());
        Activity schools = Robolectric.buildActivity(SelectSchoolListActivity.class, list).setup().get();
        RecyclerView rv = schools.findViewById(R.id.rvConfigList);
        // The list fills from the server: both schools must be loaded and the chosen row bound
        // before it can be clicked.
        runUntil(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(row) != null);
        // The click goes to the name view inside the row, not to the row itself.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvName).performClick();
        // The list finishes itself, and the next screen is started by the splash, which then
        // finishes too.
        assertTrue(schools.isFinishing());
        Intent next = nextStarted(splash);
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void guestSchoolGoesToMain() throws Exception {
        // Row 0 has app mode 0 and goes straight to main; the login info already carries its group
        // id "10001" without any login step.
        assertEquals(MainActivity.class.getName(), pickSchool(0));
        GlobalIConfig config = app.getGlobalConfig();
        assertEquals("明德学院", config.getSchool().getName());
        assertEquals(0, (int) config.getAppGlobalConfig().getAppMode());
        assertEquals("10001", UserUtils.getLoginUserInfo(app).getLoginUser().getAppGroupId());
    }

    /** The launcher icon tapped while the app runs brings its task to the front: the new splash only closes. */
    @Test
    public void aSplashBroughtToTheFrontCloses() throws Exception {
        // A splash started with FLAG_ACTIVITY_BROUGHT_TO_FRONT must finish during setup instead of
        // starting the chain again.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginForcedSchoolGoesToLogin() throws Exception {
        // Row 1 has app mode 1, which sends the user to the login screen.
        assertEquals(LoginActivity.class.getName(), pickSchool(1));
        assertEquals(1, (int) app.getGlobalConfig().getAppGlobalConfig().getAppMode());
    }

    /** A school chosen earlier, as the school list stores it. */
    private void chosen(String appGroupId) throws Exception {
        // The school's address is the server URL followed by the group id, e.g. the server URL
        // plus /10002 for chosen("10002").
        School s = new School(null, appGroupId, appGroupId, StubServer.shared().url() + "/" + appGroupId, "");
        GreenDaoInit.getDaoSession().getSchoolDao().save(s);
        // Storing the id under the app_group_id key is what makes getGlobalConfig in the callers
        // read this school.
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), appGroupId);
    }

    @Test
    public void configVersionCheckStoresNewerConfig() throws Exception {
        chosen("10002");
        GlobalIConfig config = app.getGlobalConfig();
        // The stored config starts at version "0" and the check fails. updateConfig brings version
        // "1" with app mode 1, after which the check passes.
        assertEquals("0", config.getAppGlobalConfig().getConfigVersion());
        assertFalse(config.checkConfigVersion());
        config.updateConfig();
        assertEquals("1", config.getAppGlobalConfig().getConfigVersion());
        assertEquals(1, (int) config.getAppGlobalConfig().getAppMode());
        assertTrue(config.checkConfigVersion());
    }

    @Test
    public void framePluginUpdateUnzipsNewer99999() throws Exception {
        chosen("10001");
        // The frame plugin unzips under the plugin folder as 99999/index.html, which is absent
        // before the update.
        File page = new File(app.getGlobalConfig().getAppGlobalConfigStr().getPluginDirPath(), "99999/index.html");
        assertFalse(page.exists());
        TestObserver<Integer> done = new TestObserver<>();
        app.getLocalConfig().updateFramePlugin(done);
        // The observer receives exactly one value, 200, once the update has downloaded and
        // unzipped the package.
        runUntil(() -> done.valueCount() == 1);
        done.assertValue(200);
        assertTrue(page.exists());
        // The version stored under "fpv" moves from absent (read as the default "-1") to "2".
        assertEquals("2", SharedPreferencesUtils.getString(app, "fpv", "-1"));
        // the same version again: nothing to download
        try {
            app.getLocalConfig().updateFramePlugin(new TestObserver<>());
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("don't have to download"));
        }
    }

    /** Without an observer the new 99999 stays; a package that cannot be unzipped still ends the update, with the failure shown. */
    @Test
    public void framePluginUpdateWithoutObserverAndAfterAFailedUnzip() throws Exception {
        chosen("10001");
        // With a null observer any error would surface on a background thread, so the default
        // handler is swapped to catch it and put back afterwards.
        Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        app.getLocalConfig().updateFramePlugin(null);
        runUntil(() -> "2".equals(SharedPreferencesUtils.getString(app, "fpv", "-1")));
        // Ten more rounds let work that continues after the version is stored finish before the
        // checks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(uncaught[0]);
        assertNull(ShadowToast.getTextOfLatestToast());

        // version 3 holds a file and a folder of one name, so its unzip fails
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonObject frame = ((JsonObject) data.get(StubServer.shared())).getAsJsonArray("plugins").get(0).getAsJsonObject();
        frame.addProperty("version", "3");
        frame.getAsJsonObject("files").addProperty("index.html/x", "x");
        try {
            TestObserver<Integer> done = new TestObserver<>();
            app.getLocalConfig().updateFramePlugin(done);
            runUntil(() -> done.valueCount() == 1);
            // A failed unzip still ends with 200 to the observer, keeps "fpv" at "2" and shows the
            // failure toast. The finally block resets the server so later tests see the original
            // data.
            done.assertValue(200);
            assertEquals("2", SharedPreferencesUtils.getString(app, "fpv", "-1"));
            assertEquals("update-99999-failure", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.shared().reset();
        }
    }
}
