/*
 * Calls the page plugins through PluginPage the way page JavaScript would, and checks their
 * effects on the Robolectric device. Storage is limited to the app's storage and cache roots.
 * Contacts come from a contacts provider, and calls and SMS go through intents and SmsManager. The
 * getui client id and push switch live in shared preferences. Sharing goes through wrapped share
 * intents or a board dialog, and the share callback activities finish at once. Each test builds a
 * fresh PluginPage. Sync answers return directly; async ones are read with answer or awaitAnswer
 * after the main looper or a worker thread calls back.
 */
package com.android.tolin.plugin.manager.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.plugin.PluginPage;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class JsManagerPluginsTest {

    @Test
    public void storageServesOnlyPathsInsideItsRoots() throws Exception {
        PluginPage page = new PluginPage();
        String root = page.sync("JsStoragePlugin", "getStorageRoot").getAsString();
        // Gives the root 100 blocks with 10 free and 10 available; at 4096 bytes a block, the
        // free-bytes answer is 10 × 4096 = 40960.
        ShadowStatFs.registerStats(root, 100, 10, 10);
        assertEquals(10 * 4096 + "", page.sync("JsStoragePlugin", "getStorageFreeBytes").getAsString());
        // Storage results are string codes: "1" for success, "-1" for a refused path and "0" for
        // empty input, as the asserts below show.
        assertEquals("1", page.sync("JsStoragePlugin", "makeDirs", root + "/docs/a/").getAsString());
        // Written directly so getFileSize has the 5 bytes of "hello" to report.
        FileWriter w = new FileWriter(new File(root, "docs/a/f.txt"));
        w.write("hello");
        w.close();
        assertEquals("5", page.sync("JsStoragePlugin", "getFileSize", root + "/docs/a/f.txt").getAsString());

        // Listing answers from a worker thread, so the answer is awaited; its single entry is
        // directory a.
        page.async("JsStoragePlugin", "getFiles", root + "/docs");
        assertTrue(page.awaitAnswer().getAsString().contains("\"dir\":\"a\""));
        page.async("JsStoragePlugin", "getAllFiles", root + "/docs");
        // The recursive listing has two entries, directory a first and then f.txt inside it.
        JsonArray all = page.awaitAnswer().getAsJsonArray();
        assertEquals(2, all.size());
        assertEquals("f.txt", all.get(1).getAsJsonObject().get("file").getAsString());
        // Recursive delete answers "1" and the docs tree is gone.
        page.async("JsStoragePlugin", "deleteDirsAsync", root + "/docs");
        assertEquals("1", page.awaitAnswer().getAsString());
        assertTrue(!new File(root, "docs").exists());

        String cacheRoot = page.sync("JsStoragePlugin", "getStorageCacheRoot").getAsString();
        // The cache root is the second root where paths are accepted.
        assertEquals("1", page.sync("JsStoragePlugin", "makeDirs", cacheRoot + "/x").getAsString());
        File outside = new File(page.activity.getFilesDir(), "other");
        // A directory under the app's files dir lies outside both roots and is refused.
        assertEquals("-1", page.sync("JsStoragePlugin", "makeDirs", outside.getPath()).getAsString());
        // A ".." segment that climbs out of the root is refused.
        assertEquals("-1", page.sync("JsStoragePlugin", "makeDirs", root + "/../escape").getAsString());
        // root + "x" starts with the root's text but is a sibling directory, so it too is refused.
        assertEquals("-1", page.sync("JsStoragePlugin", "deleteDirs", root + "x").getAsString());
        assertEquals("-1", page.sync("JsStoragePlugin", "getFileSize", outside.getPath()).getAsString());
        // An empty path answers "0", distinct from the "-1" of a refused one.
        assertEquals("0", page.sync("JsStoragePlugin", "makeDirs", "").getAsString());
        page.async("JsStoragePlugin", "getFiles", outside.getPath());
        // The async listing reports refusal as the number -1 rather than a string.
        assertEquals(-1, page.awaitAnswer().getAsInt());
    }

    /** The phone's contacts, as the system's contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"Li Lei", "13800000001"});
            c.addRow(new Object[]{"Han Meimei", "13800000002"});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsComeAsJson() throws Exception {
        PluginPage page = new PluginPage();
        // Before any provider is registered the query finds nothing, and the answer is the text
        // "[]".
        assertEquals("[]", page.sync("JsContactsPlugin", "getContactsList").getAsString());
        // Registers Contacts under the contacts authority so the plugin's query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String json = page.sync("JsContactsPlugin", "getContactsList").getAsString();
        assertTrue(json, json.contains("\"name\":\"Li Lei\"") && json.contains("\"phone\":\"13800000002\""));
    }

    @Test
    public void callSmsAndSmsApp() throws Exception {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1); // a phone with a SIM
        PluginPage page = new PluginPage();
        // callPhone starts an ACTION_CALL intent carrying the number as a tel: URI.
        page.async("JsPhoneSMSPlugin", "callPhone", "10086");
        Intent call = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // Sending from native answers "1", and the text is SmsManager's last sent message.
        assertEquals("1", page.sync("JsPhoneSMSPlugin", "sendSMSFromNative", "10086", "hi").getAsString());
        assertEquals("hi", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // Sending from the system app starts an smsto: intent with the text as sms_body.
        page.async("JsPhoneSMSPlugin", "sendSMSFromSystem", "10086", "later");
        Intent app = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("smsto:10086", app.getDataString());
        assertEquals("later", app.getStringExtra("sms_body"));
        // A recipient that is not a number starts no activity.
        page.async("JsPhoneSMSPlugin", "sendSMSFromSystem", "not a number", "x");
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void getuiClientIdAndPushOnOff() throws Exception {
        PluginPage page = new PluginPage();
        String id = page.sync("JsGetuiPlugin", "getClientId").getAsString();
        // A second page gets the same id, so the id persists across pages.
        assertEquals(id, new PluginPage().sync("JsGetuiPlugin", "getClientId").getAsString());
        assertTrue(id.length() > 8);
        // Each push check reads push_on with the opposite default, so a missing key fails the
        // assert.
        android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("getui_stand_in", 0);
        page.async("JsGetuiPlugin", "turnOffPush");
        assertEquals(false, push.getBoolean("push_on", true));
        page.async("JsGetuiPlugin", "turnOnPush");
        assertEquals(true, push.getBoolean("push_on", false));
    }

    @Test
    public void sharesReachTheShareIntentAndThePageGetsTheResult() throws Exception {
        PluginPage page = new PluginPage();
        // The empty fourth argument is passed as is. The wrapped share intent carries title,
        // description and URL on separate lines.
        page.async("JsSharePlugin", "shareUrl", "Title", "http://h/u", "Desc", "");
        Intent url = shadowOf(page.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title\nDesc\nhttp://h/u", url.getStringExtra(Intent.EXTRA_TEXT));
        // After each hand-off to a share intent the page is answered 2; the missing-app case below
        // answers 3.
        assertEquals(2, page.answer().getAsInt());
        page.async("JsSharePlugin", "shareMusic", "Song", "http://h/m.mp3", "Desc", "", "http://h/back");
        Intent music = shadowOf(page.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Music adds the back link as a fourth line after the music URL.
        assertEquals("Song\nDesc\nhttp://h/m.mp3\nhttp://h/back", music.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, page.answer().getAsInt());

        // the others open the board; SMS and email need no app
        page.async("JsSharePlugin", "shareText", "hello");
        // Item 4 of the board starts an smsto: intent with no recipient and the text as sms_body.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals(2, page.answer().getAsInt());

        File image = new File(page.activity.getCacheDir(), "p.png");
        image.createNewFile();
        page.async("JsSharePlugin", "shareImage", "Pic", image.getPath(), "", "look");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        Intent mail = shadowOf(page.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", mail.getType());
        assertEquals("look\nPic", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("p.png"));
        assertEquals(2, page.answer().getAsInt());

        // WeChat is not installed: a hint, and the page gets an error
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.async("JsSharePlugin", "shareVideo", "Clip", "http://h/v.mp4", "Desc", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("没有安装\"微信\"", ShadowToast.getTextOfLatestToast());
        assertEquals(3, page.answer().getAsInt());
    }

    @Test
    public void platformsReturnToTheShareCallbacks() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Each callback activity is declared as an alias: it resolves to itself, and its
        // targetActivity class, launched with the same intent, must finish during setup.
        for (String callback : new String[]{".wxapi.WXEntryActivity", ".apshare.ShareEntryActivity"}) {
            Intent back = new Intent().setClassName(app, app.getPackageName() + callback);
            assertEquals(back.getComponent(), back.resolveActivity(app.getPackageManager()));
            String target = app.getPackageManager().getActivityInfo(back.getComponent(), 0).targetActivity;
            Activity entry = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), back).setup().get();
            assertTrue(entry.isFinishing());
        }
    }
}
