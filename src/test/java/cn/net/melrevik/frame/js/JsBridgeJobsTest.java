/*
 * Drives the web plugin screens end to end under Robolectric against the shared StubServer. setUp
 * logs user t002 in through LoginActivity, opens plugin 1006 in WebPluginActivity and keeps its
 * web view. Each test then plays the page's side of the bridge. pack builds the doubly URL-encoded
 * message, sync hands it to the JS channel and decodes the answer, and async waits for the
 * callback URL the bridge loads into the view. App singletons are cleared after each test and
 * again during login, because they outlive one Robolectric application. until mixes main-looper
 * idling with real sleeps so that work finishing off the main looper can complete.
 */
package cn.net.melrevik.frame.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.LoginActivity;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.SplashActivity;
import cn.net.melrevik.frame.activity.WebPluginActivity;
import cn.net.melrevik.frame.bean.SchoolBean;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.manager.PluginDownloadManager;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.view.BaseWebView;

import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.utils.NetConnectUtils;
import com.android.tolin.frame.web.view.TolinPluginWebView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Web plugin screens and the JS bridge: a logged-in user opens a plugin; the page's calls are made
 * as AndroidFrameJavascript.js makes them (TApi.sendToNative*, arguments p0..pn, twice URL-encoded).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeJobsTest {
    /**
     * The bridge answers async calls by loading this prefix, then the encoded payload, then "')";
     * async relies on that shape when it cuts the payload out.
     */
    static final String CALLBACK = "javascript:WebViewJavascriptBridge._callbackMessageToFunction('";

    @BeforeClass
    public static void server() throws Exception {
        // The stub is reset once per class, so all tests in the class share its state.
        StubServer.shared().reset();
        com.facebook.soloader.SoLoader.setInTestMode();
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Runs the main looper in real time until the condition holds. */
    public static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round. There are at most 200 rounds, each advancing
        // the looper clock by 50 ms and sleeping 50 ms of real time, so about 10 s pass before the
        // final check fails with "timed out".
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** The app's singletons outlive a test's application (not a process): each test starts as a new process. */
    @After
    public void tearDown() throws Exception {
        forgetSingletons();
    }

    public static void forgetSingletons() throws Exception {
        // Each reset drops a static instance so that the next use builds a new one against the
        // current application. OkHttpManager's field is private, so it is nulled through
        // reflection.
        RongUtils.logout();
        PluginDownloadManager.pluginDownloadManager = null;
        java.lang.reflect.Field okHttp = OkHttpManager.class.getDeclaredField("okHttpManager");
        okHttp.setAccessible(true);
        okHttp.set(null, null);
    }

    /** The school is picked (as SelectSchoolListActivity stores it) and the user logs in on LoginActivity. */
    public static String login(String userId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SchoolBean school = new SchoolBean();
        // The server URL ends in the group id 10001, and the same id is stored under the
        // app_group_id preference key, so the later requests go to the stub's /10001 tree.
        school.setAppGroupId("10001");
        school.setName("school");
        school.setServer(StubServer.shared().url() + "/10001");
        GreenDaoInit.getDaoSession().getSchoolDao().saveRun(Collections.singletonList(school));
        SharedPreferencesUtils.putString(app, app.getString(R.string.app_group_id), "10001");
        // Singletons are cleared again after the school is saved, so the login below starts from
        // fresh instances.
        forgetSingletons();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginUser)).setText(userId);
        ((EditText) login.findViewById(R.id.etLoginPwd)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishes only after the login round trip succeeds, and only then is the
        // user stored as logged in.
        until(() -> login.isFinishing());
        assertTrue(LoginUtils.isLogin(app));
        // MainActivity is built from the intent LoginActivity started, so the app goes through the
        // same screen a real login reaches.
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ; // MainActivity's permission request
        // The cst of the stored user is returned; tests compare it against tokens in URLs and
        // bridge answers.
        return LoginUtils.getCurrLoginUser(app).getCst();
    }

    /** A plugin tap: uriToIntent of its online page plus its id (FavoriteFragment, PluginSearchActivity). */
    public static ActivityController<WebPluginActivity> open(String pluginId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is built the way a plugin tap builds it, with the online index.html as its
        // data and the plugin id as an extra.
        Intent intent = UriUtils.uriToIntent(app, StubServer.shared().url() + "/10001/plugin/" + pluginId + "/index.html");
        intent.putExtra(app.getString(R.string.intent_extra_key_plugin_id), pluginId);
        ActivityController<WebPluginActivity> c = Robolectric.buildActivity(WebPluginActivity.class, intent).setup();
        // The load is queued rather than done inside setup(), so the test waits until the web view
        // reports a loaded URL.
        until(() -> shadowOf(web(c.get())).getLastLoadedUrl() != null);
        return c;
    }

    public static BaseWebView web(WebPluginActivity a) {
        return a.findViewById(R.id.webPlugin);
    }

    private String cst;
    private WebPluginActivity activity;
    private TolinPluginWebView view;

    @Before
    public void setUp() throws Exception {
        cst = login("t002");
        activity = open("1006").get();
        view = web(activity);
    }

    /** What a page's call sends: {p_name, pMethod, jsFunctionId, p0..pn}, URL-encoded twice. */
    private static String pack(String api, String method, String id, String... args) throws Exception {
        // LinkedHashMap keeps insertion order, so the JSON reads p_name, pMethod, jsFunctionId,
        // then p0..pn. For example, pack("JsAppApi", "getCst", "") gives
        // {"p_name":"JsAppApi","pMethod":"getCst","jsFunctionId":""}, encoded twice.
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("p_name", api);
        msg.put("pMethod", method);
        msg.put("jsFunctionId", id);
        for (int i = 0; i < args.length; i++) msg.put("p" + i, args[i]);
        return URLEncoder.encode(URLEncoder.encode(new Gson().toJson(msg), "UTF-8"), "UTF-8");
    }

    private String sync(String api, String method, String... args) throws Exception {
        // Sync calls carry an empty function id, and the returned string is decoded once.
        String answer = view.getJsChannel().sendToNativeSync(pack(api, method, "", args));
        return URLDecoder.decode(answer, "UTF-8");
    }

    /** An async call; returns the answer the page's callback gets. */
    private String async(String api, String method, String... args) throws Exception {
        // The id is made from the method name, for example jsf_getCst, so the payload check can
        // tell which call a callback belongs to.
        String id = "jsf_" + method;
        view.getJsChannel().sendToNativeAsync(pack(api, method, id, args));
        // String.valueOf turns a null URL into "null", so polling does not throw before any URL is
        // loaded.
        until(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(CALLBACK));
        String url = shadowOf(view).getLastLoadedUrl();
        // Loading about:blank clears the callback URL, so the next async call does not accept this
        // stale one.
        view.loadUrl("about:blank");
        // The prefix and the trailing "')" are cut off before one URL decode; the content comes
        // out of the decoded JSON below.
        String payload = URLDecoder.decode(url.substring(CALLBACK.length(), url.length() - 2), "UTF-8");
        // The payload must begin with the id this call sent, under the key as the bridge spells
        // it.
        assertTrue(payload, payload.startsWith("{\"jsFuntionId\":\"" + id + "\""));
        return JsonParser.parseString(payload).getAsJsonObject().get("content").getAsString();
    }

    @Test
    public void pluginPageLoadsOnlineWithTokenAndSignedHeadersAndShowsProgress() throws Exception {
        // The online page is loaded with the login user's cst appended as c_s_t.
        assertEquals(StubServer.shared().url() + "/10001/plugin/1006/index.html?c_s_t=" + cst, shadowOf(view).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        // The page request carries the timestamp and digest headers, and the TApi interface is
        // registered.
        assertTrue(headers.toString(), headers.containsKey("Times_Stamp") && headers.containsKey("Data_SHA"));
        assertNotNull(shadowOf(view).getJavascriptInterface("TApi"));
        View progress = activity.findViewById(R.id.clpb);
        // The client callbacks are called directly. onPageStarted shows the progress view and
        // loads the frame script as a javascript: URL.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue("frame JS injected", shadowOf(view).getLastLoadedUrl().startsWith("javascript:/*") && shadowOf(view).getLastLoadedUrl().contains("window.WebViewJavascriptBridge = {"));
        shadowOf(view).getWebViewClient().onPageFinished(view, "x");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void missingPageShowsTheErrorViewAndATapLoadsItAgain() throws Exception {
        // The stub has no gone.html, so its real status, content type and error body are passed
        // into onReceivedHttpError.
        String url = StubServer.shared().url() + "/10001/plugin/1006/gone.html";
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // split(";")[0] keeps only the MIME type and drops any charset parameter.
        WebResourceResponse rep = new WebResourceResponse(con.getContentType().split(";")[0], "utf-8",
                con.getResponseCode(), "Not Found", Collections.<String, String>emptyMap(), con.getErrorStream());
        client.onReceivedHttpError(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, rep);
        View error = activity.findViewById(R.id.inError);
        // On a main-frame HTTP error the error view shows and the web view is blanked; tapping the
        // error view reloads the failed URL and hides the view again.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        error.performClick();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void appApiAnswersAndUnknownNamesGetTheBridgeErrorAnswer() throws Exception {
        String base = StubServer.shared().url() + "/10001";
        // Sync answers are JSON objects with a single content field.
        assertEquals("{\"content\":\"" + cst + "\"}", sync("JsAppApi", "getCst"));
        assertEquals("{\"content\":\"" + base + "\"}", sync("JsAppApi", "getHttpAddress"));
        assertEquals("{\"content\":\"" + Uri.parse(base).getPort() + "\"}", sync("JsAppApi", "getServerPort"));
        assertEquals("{\"content\":\"" + activity.getPackageName() + "\"}", sync("JsAppApi", "getAppId"));
        assertEquals("{\"content\":\"127.0.0.1\"}", sync("JsAppApi", "getServerIp"));
        for (String m : new String[]{"getAppServerIp", "getAppVersionCode", "getAppName", "getOSVersion", "getOSRelease", "getBrand"})
            assertTrue(m, sync("JsAppApi", m).startsWith("{\"content\":\""));
        // An unknown API, an unknown method and a wrong argument count all produce the bridge's
        // empty "{}" answer.
        assertEquals("{}", sync("JsNoSuchApi", "getCst"));
        assertEquals("{}", sync("JsAppApi", "noSuchMethod"));
        assertEquals("{}", sync("JsAppApi", "getCst", "extra"));
    }

    @Test
    public void webViewApiNavigatesOpensScreensAndCallsBack() throws Exception {
        // Two history entries give goBack and goForward somewhere to go.
        shadowOf(view).pushEntryToHistory("file:///a.html");
        shadowOf(view).pushEntryToHistory("file:///b.html");
        sync("JsWebViewApi", "goBack");
        sync("JsWebViewApi", "goForward");
        sync("JsWebViewApi", "refresh");
        // The navigation counts are checked only after idling the main looper, where the bridge's
        // calls take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals(1, shadowOf(view).getGoForwardInvocations());
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertEquals("{\"content\":\"" + cst + "\"}", sync("JsWebViewApi", "getCstSync"));
        assertEquals(cst, async("JsWebViewApi", "getCst"));
        // The activity id is the activity's hashCode as a string; the second screen uses it to
        // address this one.
        String id = String.valueOf(activity.hashCode());
        assertEquals("{\"content\":\"" + id + "\"}", sync("JsWebViewApi", "getActivityId"));

        String other = StubServer.shared().url() + "/10001/plugin/1003/index.html";
        // startWebActivity opens another WebPluginActivity with the given URL as its data.
        sync("JsWebViewApi", "startWebActivity", other);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebPluginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getDataString());
        WebPluginActivity second = Robolectric.buildActivity(WebPluginActivity.class, next).setup().get();
        BaseWebView secondView = web(second);
        // callBackActivityToJs, called from the second screen, loads "javascript:" plus the given
        // code into the first screen's view, which the id names.
        secondView.getJsChannel().sendToNativeSync(pack("JsWebViewApi", "callBackActivityToJs", "", id, "refreshList()"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:refreshList()", shadowOf(view).getLastLoadedUrl());
        // finishActivity with an id finishes that other activity, while finish with no id finishes
        // the calling one.
        secondView.getJsChannel().sendToNativeSync(pack("JsWebViewApi", "finishActivity", "", id));
        assertTrue(activity.isFinishing());
        secondView.getJsChannel().sendToNativeSync(pack("JsWebViewApi", "finish", ""));
        assertTrue(second.isFinishing());
    }

    @Test
    public void loginApiLogsOutToTheGuestAndRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logout answers "1", clears the login, starts SplashActivity and finishes the plugin
        // screen.
        assertEquals("1", async("JsLoginApi", "logout"));
        assertFalse(LoginUtils.isLogin(app));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Once the user has become a guest, a chat request starts no activity.
        sync("JsChatApi", "startPrivateChat", "t001", "x");
        assertNull("a guest opens no chat", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatApiOpensPrivateAndGroupChats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sync("JsChatApi", "startPrivateChat", "t001", "Teacher");
        Uri chat = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("rong://" + app.getPackageName() + "/conversation/private?targetId=t001&title=Teacher", chat.toString());
        // When the title is empty, the group chat falls back to the title string resource.
        sync("JsChatApi", "startGroupChat", "g1", "");
        chat = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("/conversation/group", chat.getPath());
        assertEquals(app.getString(R.string.string_jsimapi_private_chat_nav_title), chat.getQueryParameter("title"));
    }

    @Test
    public void netWorkApiRequestsUploadsAndDownloadsAgainstTheServer() throws Exception {
        String base = StubServer.shared().url() + "/10001";
        // requestGet returns the page body, and requestPost sends the JSON body and returns the
        // server's reply.
        assertTrue(async("JsNetWorkApi", "requestGet", base + "/plugin/1006/index.html").contains("图书馆"));
        String list = async("JsNetWorkApi", "requestPost", base + "/api/pluginlist", "{\"c_s_t\":\"" + cst + "\",\"role\":\"1\"}");
        assertTrue(list, list.contains("\"code\":200") && list.contains("1006"));

        File dir = activity.getCacheDir();
        File a = new File(dir, "a.txt"), b = new File(dir, "b.txt");
        java.nio.file.Files.write(a.toPath(), "A".getBytes());
        java.nio.file.Files.write(b.toPath(), "B".getBytes());
        // Several file paths are joined with "|" in one argument, and the stub's reply lists the
        // uploaded names in order.
        String up = async("JsNetWorkApi", "uploadFile", base + "/upload", a + "|" + b);
        assertTrue(up, up.contains("[\"a.txt\",\"b.txt\"]"));

        // downloadFile answers "1" and writes the file into the given directory, or answers "0"
        // when the server has no such page.
        assertEquals("1", async("JsNetWorkApi", "downloadFile", base + "/plugin/1006/index.html", "p.html", dir.getPath()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(dir, "p.html").toPath()), "UTF-8").contains("图书馆"));
        assertEquals("0", async("JsNetWorkApi", "downloadFile", base + "/plugin/1006/gone.html", "g.html", dir.getPath()));

        // These network answers are unquoted booleans, and the type and connection checks match
        // what NetConnectUtils reports directly.
        assertEquals("{\"content\":true}", sync("JsNetWorkApi", "isNetworkConnected"));
        assertEquals("{\"content\":" + NetConnectUtils.getNetType(activity) + "}", sync("JsNetWorkApi", "getNetConnectionType"));
        assertEquals("{\"content\":" + NetConnectUtils.isWifiConnected(activity) + "}", sync("JsNetWorkApi", "isWifiConnected"));
        assertEquals("{\"content\":" + NetConnectUtils.isMobileConnected(activity) + "}", sync("JsNetWorkApi", "isMobileConnected"));
    }
}
