package cn.net.melrevik.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.getui.service.FramePushService;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.UserUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The process start: the manifest's FrameApplication sets up every part it names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FrameApplicationTest {

    @Test
    public void startSetsUpDatabaseConfigAndSdks() throws Exception {
        SoLoader.setInTestMode(); // no native libraries on the JVM host
        System.setProperty("robolectric.bindRealServices", "true"); // the app's services, as on a device
        FrameApplication app = (FrameApplication) RuntimeEnvironment.getApplication();

        // database and the first-run import of the bundled global config, with its guest user
        assertNotNull(GreenDaoInit.getDaoSession());
        assertEquals(2, (int) app.getGlobalConfig().getAppGlobalConfig().getAppRunMode());
        LoginUser guest = UserUtils.getLoginUserInfo(app);
        assertEquals("guest", guest.getUserType());
        assertEquals("0", guest.getLoginUser().getRole());
        // Rong, Getui (its push service started), Bugly, Fresco, the app's two bound services
        assertNotNull(RongIM.getInstance());
        assertEquals(FramePushService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
    }
}
