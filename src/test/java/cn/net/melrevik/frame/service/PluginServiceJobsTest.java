/*
 * Takes an opened plugin through its local cache. Opening "1006" via JsBridgeJobsTest.open queues
 * a system download and writes a PluginCache row. download() then moves the shadowed request to
 * running and then to successful, firing a change on the download content URI after each step, and
 * the app unzips the file on its child handler's thread. The tests read the row's state, unzip
 * path and saved zip, what the next open loads, and cover a zip with an entry outside the plugin
 * folder, a failed download and the timer's role-plugin refresh. Server, login and reset come from
 * JsBridgeJobsTest, so every test starts logged in as "t002".
 */
package cn.net.melrevik.frame.service;

import static cn.net.melrevik.frame.js.JsBridgeJobsTest.login;
import static cn.net.melrevik.frame.js.JsBridgeJobsTest.open;
import static cn.net.melrevik.frame.js.JsBridgeJobsTest.until;
import static cn.net.melrevik.frame.js.JsBridgeJobsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.db.dao.BasePluginCacheDao;
import cn.net.melrevik.frame.db.dao.BaseRolePluginDao;
import cn.net.melrevik.frame.db.pojo.PluginCache;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.js.JsBridgeJobsTest;
import cn.net.melrevik.frame.utils.LoginUtils;

import com.android.tolin.frame.utils.SystemDownloadManagerUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

/**
 * Plugin services: AppPluginService + PluginDownloadManager cache an opened plugin's zip through the
 * system DownloadManager (its shadow is moved through the states as the system would), AppTimerService
 * refreshes the role's plugin list.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceJobsTest {
    private FrameApplication app;
    /**
     * The session token login() returns; it is expected as the c_s_t parameter on the download URL
     * and on the local page URL.
     */
    private String cst;
    private BasePluginCacheDao caches;

    @BeforeClass
    public static void server() throws Exception {
        JsBridgeJobsTest.server();
    }

    @After
    public void tearDown() throws Exception {
        // Resets through JsBridgeJobsTest after each test, since setUp logs in again for the next
        // one.
        JsBridgeJobsTest.forgetSingletons();
    }

    @Before
    public void setUp() throws Exception {
        app = (FrameApplication) RuntimeEnvironment.getApplication();
        cst = login("t002");
        caches = GreenDaoInit.getDaoSession().getPluginCacheDao();
    }

    /** The system's download of the queued zip: running, then the file (as given, or as fetched) and done. */
    private PluginCache download(String pluginId, byte[] zip) throws Exception {
        // Precondition: the plugin was opened first, so its row exists in the
        // PLUGIN_DOWNLOAD_START state and holds the id of the queued request.
        PluginCache row = caches.queryPluginCache(pluginId);
        assertEquals(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_START.getValue(), (int) row.getState());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(row.getDownId());
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // For plugin 1006 the request must point at the server URL plus
        // /10001/plugin/1006.zip?c_s_t= and the token.
        assertEquals(StubServer.shared().url() + "/10001/plugin/" + pluginId + ".zip?c_s_t=" + cst, shadow.getUri().toString());
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        // The app follows the download through changes on this URI; without the notify and the
        // idle, the row would stay in the start state.
        app.getContentResolver().notifyChange(SystemDownloadManagerUtils.DOWNLOAD_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginCache.PluginCacheState.PLUGIN_DOWNLOADING.getValue(), (int) caches.queryPluginCache(pluginId).getState());
        // Nothing has written the destination yet, so its folders are made before the zip is put
        // there.
        File file = new File(shadow.getDestination().getPath());
        file.getParentFile().mkdirs();
        // Given bytes are written as they are; null fetches the plugin's own zip from the server
        // instead.
        if (zip != null) Files.write(file.toPath(), zip);
        else try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(SystemDownloadManagerUtils.DOWNLOAD_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The unzip runs on the child handler's looper, which idling the main looper does not
        // drain.
        shadowOf(app.getHandlerManager().getChildHandler().getLooper()).idle(); // the unzip task
        return caches.queryPluginCache(pluginId);
    }

    @Test
    public void openedPluginIsDownloadedUnzippedAndTheNextOpenLoadsTheCopy() throws Exception {
        open("1006");
        PluginCache row = download("1006", null);
        assertEquals(PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE.getValue(), (int) row.getState());
        File index = new File(row.getUnZipPath(), "index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("图书馆"));
        // The save path is stored as a URI string, so it is parsed before the file check.
        assertFalse("the zip is removed", new File(android.net.Uri.parse(row.getSavePath()).getPath()).exists());
        // A second open loads the unzipped index.html as a file URL with the token appended.
        assertEquals("file:///" + index.getPath() + "?c_s_t=" + cst, shadowOf(web(open("1006").get())).getLastLoadedUrl());
    }

    @Test
    public void zipWithAnEntryLeavingThePluginFolderIsRefused() throws Exception {
        open("1006");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The "x" bytes go into the "../evil.html" entry, the only one written to; the first entry
        // stays empty.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("1006/index.html"));
            zip.putNextEntry(new ZipEntry("../evil.html"));
            zip.write("x".getBytes());
        }
        PluginCache row = download("1006", bytes.toByteArray());
        // The row stops at PLUGIN_DOWNLOAD_COMPLETE with no unzip path. The checks below show
        // neither entry was written, so one entry outside the folder stops the whole unzip, and
        // the next open falls back to an http URL.
        assertEquals(PluginCache.PluginCacheState.PLUGIN_DOWNLOAD_COMPLETE.getValue(), (int) row.getState());
        assertNull(row.getUnZipPath());
        File pluginDir = new File(app.getGlobalConfig().getAppGlobalConfigStr().getPluginDirPath());
        assertFalse(new File(pluginDir.getParentFile(), "evil.html").exists());
        assertFalse(new File(pluginDir, "1006/index.html").exists());
        assertTrue(shadowOf(web(open("1006").get())).getLastLoadedUrl().startsWith("http"));
    }

    @Test
    public void failedDownloadIsDroppedSoTheNextOpenStartsAgain() throws Exception {
        open("1006");
        PluginCache row = caches.queryPluginCache("1006");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request goes straight to failed without passing through running.
        shadowOf(shadowOf(dm).getRequest(row.getDownId())).setStatus(DownloadManager.STATUS_FAILED);
        app.getContentResolver().notifyChange(SystemDownloadManagerUtils.DOWNLOAD_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download deletes the row, so the next open queues a new request with a
        // different download id.
        assertNull(caches.queryPluginCache("1006"));
        open("1006");
        assertTrue(caches.queryPluginCache("1006").getDownId() != row.getDownId());
    }

    @Test
    public void timerServiceRefreshesTheRolesPluginListEveryMinute() throws Exception {
        BaseRolePluginDao rolePlugins = GreenDaoInit.getDaoSession().getRolePluginDao();
        // Logging in already filled the role-plugin table; it is emptied so the refresh can be
        // seen.
        assertFalse(rolePlugins.loadAll().isEmpty());
        rolePlugins.deleteAll();
        // Advancing the main clock by 60 seconds fires the timer, but the refresh ends off the
        // main thread. until() therefore waits for the rows to return, owned by t002, with the
        // user still logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> !rolePlugins.loadAll().isEmpty());
        assertEquals("t002", rolePlugins.loadAll().get(0).getUserId());
        assertTrue(LoginUtils.isLogin(app));
    }
}
