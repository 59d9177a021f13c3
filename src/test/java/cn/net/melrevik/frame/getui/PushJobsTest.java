/*
 * Robolectric tests take push payloads through FrameIntentService and check what follows: the
 * notifications posted, the activities and services started, and the log lines written. Every test
 * first calls loggedIn, which resets the stub server, registers school 10001, reloads the app
 * config, sets a guest user and optionally logs in through LoginActivity. The app field is set
 * only there, so that call must come first. Main-looper work runs through explicit idle calls or
 * the until poll, which also waits out server round trips. After the class, the shared HTTP client
 * singleton is cleared.
 */
package cn.net.melrevik.frame.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.activity.ContactsListActivity;
import cn.net.melrevik.frame.activity.LoginActivity;
import cn.net.melrevik.frame.activity.PluginListActivity;
import cn.net.melrevik.frame.activity.PushMessageListActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.activity.WebPluginActivity;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.fragment.ChatHistoryListFragment;
import cn.net.melrevik.frame.fragment.PushMessageFragmentList;
import cn.net.melrevik.frame.getui.service.FrameIntentService;
import cn.net.melrevik.frame.getui.service.FramePushService;
import cn.net.melrevik.frame.init.ConfigInit;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame2.event.WeexEventBridge;
import cn.net.melrevik.pjy.product.receiver.NotificationGotoReceiver;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.taobao.weex.WXSDKInstance;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Push payloads, notifications, the push message list, notification links and network changes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushJobsTest {
    /**
     * The shared stub server. It is reset at the start of each test.
     */
    private static StubServer server;
    /**
     * Assigned by loggedIn and null until then.
     */
    private FrameApplication app;

    @BeforeClass
    public static void server() throws Exception {
        server = StubServer.shared();
        // Asks Robolectric to bind real system services. It is set once, before any test runs.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** The HTTP client is one per process, made with this app: tests of other applications in this JVM need their own. */
    @org.junit.AfterClass
    public static void release() throws Exception {
        // Sets the private static okHttpManager field to null through reflection.
        Field shared = com.android.tolin.frame.network.OkHttpManager.class.getDeclaredField("okHttpManager");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    private static void until(String what, BooleanSupplier c) throws InterruptedException {
        // Polls every 20 ms for up to 15 s, and each round advances the main looper's clock by 50
        // ms so posted and delayed tasks run. On timeout it fails with the given label. The
        // condition is checked before the first idle, so a condition that is already true returns
        // at once.
        for (long end = System.currentTimeMillis() + 15000; !c.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The app started, school 10001 picked and configured as the splash does, the user logged in on the login screen. */
    private void loggedIn(String userId) throws Exception {
        // Resets the server so that users and messages changed by an earlier test start over.
        server.reset();
        // Test mode is set before the application is fetched on the next line.
        com.facebook.soloader.SoLoader.setInTestMode();
        app = (FrameApplication) RuntimeEnvironment.getApplication();
        // Logs out of RongIM so that a session from an earlier test does not carry over.
        RongIM.getInstance().logout();
        // Registers school 10001 with the stub server's URL, as the splash does after a school is
        // picked.
        GreenDaoInit.getDaoSession().getSchoolDao().insert(new School(null, "10001", "10001", server.url() + "/10001", ""));
        // The chosen school id is stored under app_group_id. The push tests below expect payloads
        // for another group id to be dropped.
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), "10001");
        // The frame config is updated first, then the app rereads its config, and then a guest
        // user is set.
        new ConfigInit(app).updateFrame(null);
        app.reInitConfig();
        LoginUtils.initGuestUser(app);
        shadowOf(Looper.getMainLooper()).idle();
        if (userId != null) login(userId);
    }

    private void login(String userId) throws Exception {
        // Logs in with the fixed password. Every started activity is consumed until a MainActivity
        // start is seen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginUser)).setText(userId);
        ((EditText) login.findViewById(R.id.etLoginPwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        until("main after login", () -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().endsWith(".MainActivity");
        });
    }

    /** The push service hands a payload to the app's GTIntentService. */
    private void push(String appGroupId, String userId, String type, String uri) throws Exception {
        push("{appGroupId:'" + appGroupId + "',userId:'" + userId + "',type:'" + type
                + "',content:{title:'" + uri.replace("'", "") + "',text:'x',uri:" + uri + ",pluginId:'1003'}}");
    }

    private void push(String payload) throws Exception {
        // The payload bytes go in under EXTRA_PAYLOAD and handleIntent runs directly. The main
        // looper is then idled so posted work runs before the test asserts.
        Robolectric.buildIntentService(FrameIntentService.class, new Intent(app, FrameIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes("UTF-8"))).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Every notification posted so far, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What a tap on the notification with that title opens. */
    private Intent tapped(String title) {
        // Matches on EXTRA_TITLE and returns the intent saved in the content PendingIntent. It
        // returns null when no notification has that title.
        for (Notification n : notifications())
            if (title.equals(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)))) return shadowOf(n.contentIntent).getSavedIntent();
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that returns the first view of the type, the root included.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void getuiStartsWithTheAppAndTheClientIdReachesTheLogin() throws Exception {
        // The app is set up but nobody logs in, so the services started at launch are still
        // queued.
        loggedIn(null);
        List<String> started = new ArrayList<>();
        // Records each started service as its class name and client id extra.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            started.add(i.getComponent().getClassName() + " " + i.getStringExtra(GTIntentService.EXTRA_CLIENT_ID));
        String id = PushManager.getInstance().getClientid(app);
        // The push service starts with no client id, and the intent service receives the id that
        // PushManager reports.
        assertTrue(started.toString(), started.contains(FramePushService.class.getName() + " null")
                && started.contains(FrameIntentService.class.getName() + " " + id));
        login("t002");
        // The stub server's private data is read through reflection. After login, the user records
        // must hold gtClientId with that id.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        String users = data.get(server).toString();
        assertTrue(users.contains("\"gtClientId\":\"" + id + "\""));
    }

    @Test
    public void typeOneForTheUserPostsANotificationOpeningItsUriOrTheSplash() throws Exception {
        loggedIn("t002");
        // Group 20002 and user t001 give no notification. T002, which differs only in case, an
        // empty userId and guest each post one, for three in all.
        push("20002", "t002", "1", "'http://127.0.0.1:8089/a'");
        push("10001", "t001", "1", "'http://127.0.0.1:8089/b'");
        assertEquals(0, notifications().size()); // another app group, another user: dropped
        push("10001", "T002", "1", "'http://127.0.0.1:8089/c'");
        push("10001", "", "1", "null");
        push("10001", "guest", "1", "'other://x'");
        assertEquals(3, notifications().size());
        // An http uri opens WebPluginActivity with that uri and plugin 1003. A null uri and an
        // unknown scheme both open SplashActivity.
        Intent web = tapped("http://127.0.0.1:8089/c");
        assertEquals(WebPluginActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/c", web.getDataString());
        assertEquals("1003", web.getStringExtra(app.getString(R.string.intent_extra_key_plugin_id)));
        assertEquals(SplashActivity.class.getName(), tapped("null").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), tapped("other://x").getComponent().getClassName());
    }

    @Test
    public void typeTwoGoesToTheChatListElseTheOpenMessageListElseANotification() throws Exception {
        loggedIn("t002");
        // A bare BaseActivity hosts the chat list. A type 2 push for the user raises its unread
        // count to 1.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChatHistoryListFragment chats = new ChatHistoryListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chats).commitNow();
        push("10001", "t002", "2", "''");
        RecyclerView rv = chats.getView().findViewById(R.id.rvChatHistory);
        // The list is measured and laid out by hand to 480x800 so that it has children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals("1", ((TextView) rv.getChildAt(0).findViewById(R.id.tvUnread)).getText().toString());
        // The chat list is removed before the next step, so the next type 2 push is not handled by
        // it.
        host.getSupportFragmentManager().beginTransaction().remove(chats).commitNow();

        org.robolectric.android.controller.ActivityController<PushMessageListActivity> list =
                Robolectric.buildActivity(PushMessageListActivity.class).setup();
        // With the message list open, its unread tab first loads two messages.
        RecyclerView unread = list.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_target);
        until("unread page", () -> unread.getAdapter().getItemCount() == 2);
        // the server files a new message for everyone at 10001, then pushes it
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // m3 is appended to the first school's messages directly in the stub's JSON, with an empty
        // userId and an empty readBy.
        com.google.gson.JsonObject m3 = com.google.gson.JsonParser.parseString("{msgId:'m3',userId:'',title:'t',text:'x',uri:'',pluginId:'1003',icon:'',createTimes:1765990000000,readBy:[]}").getAsJsonObject();
        ((com.google.gson.JsonObject) data.get(server)).getAsJsonArray("schools").get(0).getAsJsonObject().getAsJsonArray("messages").add(m3);
        // While the list is open, the push refreshes it to three items and posts no notification.
        push("10001", "t002", "2", "''");
        assertEquals(0, notifications().size());
        until("the new message in the open list", () -> unread.getAdapter().getItemCount() == 3);
        // Once the list is destroyed, the same push posts one notification. Its title is empty
        // because the uri was '', and tapping it opens PushMessageListActivity.
        list.destroy();
        push("10001", "t002", "2", "''");
        assertEquals(1, notifications().size());
        assertEquals(PushMessageListActivity.class.getName(), tapped("").getComponent().getClassName());
    }

    @Test
    public void anUnparsablePayloadGoesToTheWeexPages() throws Exception {
        loggedIn("t002");
        // A new Weex page registers a listener for event cb. The SimpleJSCallback log is cleared
        // so only this test's lines are read.
        WXSDKInstance page = new WXSDKInstance(app);
        WeexEventBridge.getInstance(app).addEventListener(page.getInstanceId(), "cb");
        ShadowLog.clear();
        // Invalid JSON reaches the listener unchanged. Type 3 parses but yields no log line and no
        // notification.
        push("not json");
        push("10001", "t002", "3", "''"); // a type nothing handles: parsed, nothing shown
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SimpleJSCallback")) told.add(l.msg);
        assertEquals(List.of(page.getInstanceId() + "/cb <- not json"), told);
        assertEquals(0, notifications().size());
    }

    @Test
    public void messageListPagesUnreadAndReadAndATapOpensAndMarksRead() throws Exception {
        loggedIn("t002"); // unread m2, m1
        PushMessageListActivity a = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        List<PushMessageFragmentList> tabs = new ArrayList<>();
        // Fragment 0 is the unread tab and fragment 1 is the read tab.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) tabs.add((PushMessageFragmentList) f);
        RecyclerView unread = tabs.get(0).getView().findViewById(R.id.swipe_target);
        until("unread page", () -> unread.getAdapter().getItemCount() == 2);
        // a server page of one message: page 1 of 2 on refresh, page 2 on load more
        Field pageNum = PushMessageFragmentList.class.getDeclaredField("pageNum");
        // pageNum is private, so reflection sets it to 1 before the refresh.
        pageNum.setAccessible(true);
        pageNum.set(tabs.get(0), 1);
        SwipeToLoadLayout swipe = tabs.get(0).getView().findViewById(R.id.swipeToLoadLayout);
        // A refresh gives one item, a load more appends the second, and a further load more finds
        // nothing and shows the no-more-data toast.
        swipe.setRefreshing(true);
        until("page 1", () -> unread.getAdapter().getItemCount() == 1 && !swipe.isRefreshing());
        swipe.setLoadingMore(true);
        until("page 2", () -> unread.getAdapter().getItemCount() == 2 && !swipe.isLoadingMore());
        swipe.setLoadingMore(true);
        assertEquals("没有更多数据了!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Laid out by hand so that the first item exists and can be tapped.
        unread.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        unread.layout(0, 0, 480, 800);
        unread.getChildAt(0).findViewById(R.id.inItem).performClick();
        List<String> opened = new ArrayList<>();
        // Drains started activities until at least one appears. Exactly one must appear:
        // WebPluginActivity on plugin 1006's page.
        until("opened", () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName() + " " + i.getData());
            return !opened.isEmpty();
        });
        assertEquals(List.of(WebPluginActivity.class.getName() + " " + server.url() + "/10001/plugin/1006/index.html"), opened);
        // The tap also marks the message read, so the unread tab drops to one item.
        until("removed", () -> unread.getAdapter().getItemCount() == 1);
        // the read tab, refreshed, now holds m2
        RecyclerView read = tabs.get(1).getView().findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) tabs.get(1).getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // Refreshing the read tab then loads the tapped message.
        until("read page", () -> read.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anEmptyPageSaysSo() throws Exception {
        loggedIn("t002"); // nothing read yet
        PushMessageListActivity a = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        // The read tab, fragment 1, is empty for this user, so its hint becomes visible with the
        // no-message text.
        View readTab = a.getSupportFragmentManager().getFragments().get(1).getView();
        until("hint", () -> readTab.findViewById(R.id.tvHint).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.string_no_message), ((TextView) readTab.findViewById(R.id.tvHint)).getText().toString());
    }

    @Test
    public void notificationLinksOpenPluginListContactsAndLogin() throws Exception {
        // Without a login, the plugin list and login links open LoginActivity, and the contacts
        // link opens ContactsListActivity.
        loggedIn(null);
        List<String> opened = new ArrayList<>();
        for (String link : new String[]{"cactivity://local/pluginlist", "login://x", "hie://contacts/1"}) {
            app.sendBroadcast(new Intent(app, NotificationGotoReceiver.class).setData(Uri.parse(link)));
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(app).getNextStartedActivity();
            // Records none when nothing starts, so a missing start shows up in the list instead of
            // throwing.
            opened.add(i == null ? "none" : i.getComponent().getClassName());
        }
        login("t002");
        // After login, the same plugin list link opens PluginListActivity.
        app.sendBroadcast(new Intent(app, NotificationGotoReceiver.class).setData(Uri.parse("cactivity://local/pluginlist")));
        shadowOf(Looper.getMainLooper()).idle();
        opened.add(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(LoginActivity.class.getName(), LoginActivity.class.getName(),
                ContactsListActivity.class.getName(), PluginListActivity.class.getName()), opened);
    }

    @Test
    public void networkChangesReachTheOpenWebPages() throws Exception {
        loggedIn(null);
        // A WebPluginActivity is opened on a stub page, and its WebView is found in the decor
        // view.
        WebPluginActivity web = Robolectric.buildActivity(WebPluginActivity.class,
                new Intent().setData(Uri.parse(server.url() + "/plugin/index.html"))).setup().get();
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // The connectivity broadcast must reach the open page as a javascript: URL that calls the
        // bridge's _rtcpNativeToJs with "type":1.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._rtcpNativeToJs('") && js.contains("\"type\":1"));
    }
}
