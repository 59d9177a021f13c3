/*
 * Robolectric tests switch MainActivity to its services and my-centre tabs and compare the visible
 * text, flattened in view order, with expected strings. They also follow the intents that clicks
 * start. They use MainTabsJobsTest's shared server and login and config helpers, plus
 * HomeJobsTest's page and started helpers, so each test logs in, may edit role config "1", and
 * then builds Main. PluginSearchActivity is built by hand from the captured search intent to check
 * that typing narrows the list to this user's plugins.
 */
package cn.net.melrevik.frame.fragment;

import static cn.net.melrevik.frame.activity.MainTabsJobsTest.app;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.editRoleConfig;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.login;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.main;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.settle;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.until;
import static cn.net.melrevik.frame.fragment.HomeJobsTest.page;
import static cn.net.melrevik.frame.fragment.HomeJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.MainTabsJobsTest;
import cn.net.melrevik.frame.activity.PluginSearchActivity;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.view.LabelFontView;
import cn.net.melrevik.frame.view.LabelGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The services tab, the plugin search and the my-centre tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ServerCenterJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Uses the same class-level stub server setup as the home tests.
        MainTabsJobsTest.server();
    }

    @After
    public void stopTimer() {
        new MainTabsJobsTest().stopTimer();
    }

    @AfterClass
    public static void release() throws Exception {
        MainTabsJobsTest.release();
    }

    /** Checks tab i of Main and returns the view of its fragment. */
    static View tab(MainActivity a, int i) throws Exception {
        // Checking the label is what switches tabs. settle(800) gives the fragment time to load
        // before the view of the fragment bound to that label is returned.
        LabelFontView label = ((LabelGroup) a.findViewById(R.id.ngNav)).getItemLists().get(i);
        label.setChecked(true);
        settle(800);
        return label.getBindFragment().getView();
    }

    /** Every text shown under a view, in order. */
    static List<String> texts(View v, List<String> out) {
        // Walks the tree depth first. A hidden view is skipped along with its whole subtree,
        // EditTexts are left out so typed search text does not appear, and empty texts are
        // dropped.
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && !(v instanceof EditText)) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static String all(View v) {
        // Joins with commas and no spaces, so expected strings are written as a,b,c.
        return String.join(",", texts(v, new ArrayList<>()));
    }

    @Test
    public void onlineServicesOpenPluginsAndSearchFindsThem() throws Exception {
        login("10001", "t002");
        MainActivity a = main().get();
        View server = tab(a, 1);
        // The first argument is the failure message, so a mismatch prints the whole flattened
        // text.
        assertTrue(all(server), all(server).contains("教学服务,课程表,请假审批,校园生活,校园新闻,图书馆"));
        // The first rlServerItemPar in the tree is the tile for plugin 1001.
        server.findViewById(R.id.rlServerItemPar).performClick();
        Intent open = started();
        assertEquals(page("1001"), open.getDataString());
        assertEquals("1001", open.getStringExtra(a.getString(R.string.intent_extra_key_plugin_id)));

        // The right action of the title bar opens the plugin search.
        server.findViewById(R.id.actvEleRight).performClick();
        Intent search = started();
        assertEquals(PluginSearchActivity.class.getName(), search.getComponent().getClassName());
        PluginSearchActivity s = Robolectric.buildActivity(PluginSearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.etSearch)).setText("图书");
        // The list filters as the text changes, with no submit. The one hit shows its icon glyph,
        // its name and its description.
        settle(100);
        RecyclerView found = s.findViewById(R.id.rvSearchList);
        assertEquals("♫,图书馆,馆藏查询与借阅", all(found));
        found.getChildAt(0).findViewById(R.id.rlMsgUserItem).performClick();
        open = started();
        assertEquals(page("1006"), open.getDataString());
        assertEquals("1006", open.getStringExtra(a.getString(R.string.intent_extra_key_plugin_id)));
        ((EditText) s.findViewById(R.id.etSearch)).setText("成绩"); // a student's plugin: not this user's
        // A plugin this user lacks yields no children at all.
        settle(100);
        assertEquals(0, found.getChildCount());
    }

    @Test
    public void offlineServicesComeFromTheRoleConfigWithoutUnknownPlugins() throws Exception {
        // User q001 of school 10002. The edit adds an item with plugin 1002 to the second services
        // section. That plugin is 成绩查询, which this role lacks, so it must not appear.
        login("10002", "q001");
        editRoleConfig("1", c -> {
            AppGlobalConfigBean.ServerPluginItem unknown = new AppGlobalConfigBean.ServerPluginItem();
            unknown.setPluginId("1002");
            c.getServerContent().get(1).getContent().getDatas().add(unknown);
        });
        MainActivity a = main().get();
        String shown = all(tab(a, 1));
        assertTrue(shown, shown.contains("教学服务,课程表,请假审批,校园生活,校园新闻,图书馆"));
        assertFalse(shown, shown.contains("成绩查询"));

        // With no services content, only the tab's own texts remain: title, search label and
        // footer hint.
        editRoleConfig("1", c -> c.setServerContent(null));
        a = main().get();
        assertEquals("服务,搜索,上拉加载更多", all(tab(a, 1)));
    }

    @Test
    public void myCentreShowsUserRoleItemsAndClearsTheCache() throws Exception {
        login("10001", "t002");
        MainActivity a = main().get();
        // Tab index 3 is the my-centre tab.
        View centre = tab(a, 3);
        RecyclerView list = centre.findViewById(R.id.swipe_target);
        String shown = all(list);
        // The user row comes first. Each role item follows as icon, text and arrow, and then the
        // clear cache, switch role and logout items.
        assertTrue(shown, shown.startsWith("赵老师,zhao@mingde.edu,★,我的课表,›,✎,待审批请假,›,♻,清除缓存,⇄,切换角色,✕,退出登录"));

        // The user row opens a URL with the user's path and a c_s_t parameter.
        list.findViewById(R.id.rlUserInfo).performClick();
        String user = started().getDataString();
        assertTrue(user, user.contains("/user/t002") && user.contains("c_s_t="));
        // Child 1 is the first role item, which opens plugin 1001.
        list.getChildAt(1).findViewById(R.id.llCenterItem).performClick();
        assertEquals(page("1001"), started().getDataString());

        // A file is placed in the default cache directory. Child 3 is clear cache, and confirming
        // its dialog deletes the file. The test polls with until, so the deletion need not finish
        // within the click.
        File cache = new File(app().getGlobalConfig().getAppGlobalConfigStr().getDefaultFileCacheStoragePath(), "old.tmp");
        cache.getParentFile().mkdirs();
        assertTrue(cache.createNewFile());
        list.getChildAt(3).findViewById(R.id.llCenterItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !cache.exists());

        // With no centre content, only the built-in items follow the user row.
        editRoleConfig("1", c -> c.setCenterContent(null));
        a = main().get();
        shown = all(tab(a, 3).findViewById(R.id.swipe_target));
        assertEquals("赵老师,zhao@mingde.edu,♻,清除缓存,⇄,切换角色,✕,退出登录", shown);
    }
}
