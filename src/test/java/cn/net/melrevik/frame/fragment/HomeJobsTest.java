/*
 * Robolectric tests for MainActivity's home tab and the PluginListActivity it opens, checked
 * through the intents that clicks start, the tile names in the grids and the favourite rows left
 * in storage. Each test logs in through MainTabsJobsTest's static helpers, may rewrite role config
 * "1", and only then builds Main, so the edited config is the one Main reads. Class setup and
 * teardown go through MainTabsJobsTest, and its timer is stopped after every test. The page and
 * started helpers here are also used by ServerCenterJobsTest.
 */
package cn.net.melrevik.frame.fragment;

import static cn.net.melrevik.frame.activity.MainTabsJobsTest.app;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.editRoleConfig;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.login;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.main;
import static cn.net.melrevik.frame.activity.MainTabsJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.MainActivity;
import cn.net.melrevik.frame.activity.MainTabsJobsTest;
import cn.net.melrevik.frame.activity.PluginListActivity;
import cn.net.melrevik.frame.activity.WebPluginActivity;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.UserUtils;
import cn.net.melrevik.frame.view.PluginFontView;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home tab (banner, favourites, dynamic cards) and editing the favourites in PluginListActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest {

    /**
     * Class-level setup is MainTabsJobsTest.server(), so these tests run against the same stub
     * server as the other tab tests.
     */
    @BeforeClass
    public static void server() throws Exception {
        MainTabsJobsTest.server();
    }

    @After
    public void stopTimer() {
        // stopTimer is called on a throwaway MainTabsJobsTest instance after every test.
        new MainTabsJobsTest().stopTimer();
    }

    @AfterClass
    public static void release() throws Exception {
        MainTabsJobsTest.release();
    }

    static String page(String id) throws Exception {
        // The URL a plugin page must open with. For example, id 1003 gives the server URL followed
        // by /10001/plugin/1003/index.html. School 10001 is fixed in the path, so this only
        // matches tests that log in to that school.
        return StubServer.shared().url() + "/10001/plugin/" + id + "/index.html";
    }

    static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        // Returns the first attached fragment of the given class, or null. Tests use null to show
        // that a home section was never added.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The names on the tiles of a plugin grid, in order. */
    static List<String> names(RecyclerView rv) {
        // Only attached children are read, so a tile that is not laid out would be missing from
        // the list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvPName)).getText().toString());
        return out;
    }

    static int deleteBadges(RecyclerView rv) {
        int n = 0;
        // isShown is true only if the badge and all of its ancestors are visible. The same count
        // measures delete mode on Main and the add badges in the plugin list.
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.rlDelete).isShown()) n++;
        return n;
    }

    /** The next activity of the app started (the permission request of MainActivity is not one). */
    static Intent started() {
        // Each call consumes intents from Robolectric's queue, skipping those without a component,
        // and returns null when the queue runs dry. Tests rely on that null to assert that a click
        // opened nothing.
        Intent i = shadowOf(app()).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(app()).getNextStartedActivity();
        return i;
    }

    @Test
    public void homeShowsBannerFavouritesAndEachCardType() throws Exception {
        // Teacher t002 of school 10001. The role config is edited before main() is called, so Main
        // is built from the changed config.
        login("10001", "t002");
        // the second plugin of the two-plugin row is one this role does not have
        editRoleConfig("1", c -> c.getHomeContent().getDynLayout().getDynItems().get(2).getRow().get(1).setPluginId("1002"));
        MainActivity a = main().get();
        assertNotNull(fragment(a, HomeBannerFragment.class));
        // The header image opens plugin 1003 in WebPluginActivity, with the plugin page as data.
        a.findViewById(R.id.ivHomeHeader).performClick();
        Intent banner = started();
        assertEquals(WebPluginActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(page("1003"), banner.getDataString());

        // Three favourites of this role come first, then the more tile.
        assertEquals(List.of("课程表", "请假审批", "校园新闻", "更多"), names(a.findViewById(R.id.rvFavorite)));

        RecyclerView cards = a.findViewById(R.id.rvDyna);
        int[] types = new int[cards.getAdapter().getItemCount()];
        // Each card's view type is read from the adapter, and each position must have a bound view
        // holder, so a card that was not laid out fails the test.
        for (int i = 0; i < types.length; i++) {
            types[i] = cards.getAdapter().getItemViewType(i);
            assertNotNull(cards.findViewHolderForAdapterPosition(i));
        }
        // Five cards, with view types 1, 2, 4, 5, 3 in adapter order.
        assertEquals("[1, 2, 4, 5, 3]", java.util.Arrays.toString(types));
        assertEquals("校园动态", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // The second image of the two-banner card opens plugin 1006.
        a.findViewById(R.id.ivTwoBanner2).performClick();
        assertEquals(page("1006"), started().getDataString());

        // The first slot of the edited plugin row opens plugin 1001, and the plugin id travels as
        // an extra too.
        a.findViewById(R.id.includePluginRow1).performClick();
        Intent plugin = started();
        assertEquals(page("1001"), plugin.getDataString());
        assertEquals("1001", plugin.getStringExtra(a.getString(R.string.intent_extra_key_plugin_id)));
        // The second slot now holds 1002, which this role lacks, so no activity starts and a toast
        // is shown instead.
        a.findViewById(R.id.includePluginRow2).performClick();
        assertNull(started());
        assertEquals("业务已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardOfAnUnknownTypeLeavesTheOtherCards() throws Exception {
        login("10001", "t002");
        // Card 0 gets type 9. The count stays at 5 and the last position still binds, so one
        // unknown type does not stop the other cards from binding.
        editRoleConfig("1", c -> c.getHomeContent().getDynLayout().getDynItems().get(0).setItemType(9));
        MainActivity a = main().get();
        RecyclerView cards = a.findViewById(R.id.rvDyna);
        assertEquals(5, cards.getAdapter().getItemCount());
        assertNotNull(cards.findViewHolderForAdapterPosition(4));
    }

    @Test
    public void homeWithoutHeaderFavouritesOrCards() throws Exception {
        login("10001", "t002");
        // Null header, null favourites and an empty card list: no banner fragment, no favourites
        // fragment, and a card adapter holding zero items.
        editRoleConfig("1", c -> {
            c.getHomeContent().setHomeHeader(null);
            c.getHomeContent().setFavorite(null);
            c.getHomeContent().getDynLayout().setDynItems(new ArrayList<>());
        });
        MainActivity a = main().get();
        assertNull(fragment(a, HomeBannerFragment.class));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvDyna)).getAdapter().getItemCount());
        assertNull(fragment(a, FavoriteFragment.class));
        // Unlike the empty card list above, where the adapter exists with no items, a null dynamic
        // layout keeps the card fragment from being added at all.
        editRoleConfig("1", c -> c.getHomeContent().setDynLayout(null));
        a = main().get();
        assertNull(fragment(a, CDynaPluginFragment.class));
    }

    @Test
    public void favouritesDeleteModeMoreTileAndPluginListCommit() throws Exception {
        // Student s001 has a different set of favourites from the teacher.
        login("10001", "s001");
        // The controller is kept so that Main can be destroyed at the end of the test.
        org.robolectric.android.controller.ActivityController<MainActivity> main = main();
        MainActivity a = main.get();
        RecyclerView fav = a.findViewById(R.id.rvFavorite);
        assertEquals(List.of("课程表", "成绩查询", "图书馆", "更多"), names(fav));

        // long press: delete mode on every plugin tile (not on "more"); a touch outside the grid leaves it
        fav.getChildAt(0).findViewById(R.id.favIcon).performLongClick();
        // Lets the main looper apply delete mode before the badges are counted.
        settle(100);
        assertEquals(3, deleteBadges(fav));
        long t = SystemClock.uptimeMillis();
        // A down event at y=3000 lands far below the grid, which is a touch outside the
        // favourites.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3000, 0));
        settle(100);
        assertEquals(0, deleteBadges(fav));
        fav.getChildAt(0).findViewById(R.id.favIcon).performLongClick();
        settle(100);
        // In delete mode, a tap on the first tile removes it instead of opening it.
        fav.getChildAt(0).findViewById(R.id.favIcon).performClick();
        settle(100);
        assertEquals(List.of("成绩查询", "图书馆", "更多"), names(fav));

        // the badge removed 课程表 from storage too: "more" opens the plugin list without it
        fav.getChildAt(2).findViewById(R.id.favIcon).performClick();
        // After the deletion, index 2 is the more tile.
        Intent more = started();
        assertEquals(PluginListActivity.class.getName(), more.getComponent().getClassName());
        // Robolectric only records the start, so the plugin list is built by hand from the
        // captured intent.
        PluginListActivity list = Robolectric.buildActivity(PluginListActivity.class, more).setup().get();
        settle(100);
        RecyclerView favs = list.findViewById(R.id.rvFavPluginList);
        // The full plugin list is the RecyclerView inside the pull-slide view.
        RecyclerView all = ((com.android.tolin.frame.view.TolinPullSlideView) list.findViewById(R.id.tpsvList)).getRecyclerView();
        assertEquals(List.of("成绩查询", "图书馆"), names(favs));
        assertEquals(List.of("课程表", "成绩查询", "校园新闻", "图书馆"), names(all));
        assertEquals(2, deleteBadges(all)); // 课程表 and 校园新闻 can be added

        // remove 成绩查询, add 校园新闻, drag it to the front
        ((PluginFontView) favs.getChildAt(0).findViewById(R.id.favIcon)).getRlDelete().performClick();
        // Badges on the favourites strip remove a plugin. Badges on the full list add one, and
        // index 2 of the full list is 校园新闻. The added plugin lands at the end of the favourites.
        settle(100);
        ((PluginFontView) all.getChildAt(2).findViewById(R.id.favIcon)).getRlDelete().performClick();
        settle(100);
        assertEquals(List.of("图书馆", "校园新闻"), names(favs));
        // The touch helper is item decoration 0. Its private mCallback is read through reflection,
        // and onMove from position 1 to position 0 moves the tile the way a drag would.
        ItemTouchHelper helper = (ItemTouchHelper) favs.getItemDecorationAt(0);
        Field cb = ItemTouchHelper.class.getDeclaredField("mCallback");
        cb.setAccessible(true);
        ((ItemTouchHelper.Callback) cb.get(helper)).onMove(favs, favs.findViewHolderForAdapterPosition(1), favs.findViewHolderForAdapterPosition(0));
        settle(100);
        assertEquals(List.of("校园新闻", "图书馆"), names(favs));

        // inRight commits the edited list, and the activity then finishes.
        list.findViewById(R.id.inRight).performClick();
        MainTabsJobsTest.until(list::isFinishing);
        settle(200);
        // Stored rows are written as position:pluginId and sorted, so the assertion does not
        // depend on the order the DAO returns them in. 1003 at position 0 and 1006 at position 1
        // match the dragged order.
        List<String> stored = new ArrayList<>();
        for (FavPlugin f : GreenDaoInit.getDaoSession().getFavPluginDao().getFavPluginList(UserUtils.getLoginUserInfo(app()).getLoginUser()))
            stored.add(f.getPosition() + ":" + f.getPluginId());
        stored.sort(null);
        assertEquals(List.of("0:1003", "1:1006"), stored);
        // Main's grid reflects the committed order without being rebuilt.
        assertEquals(List.of("校园新闻", "图书馆", "更多"), names(fav));

        // a closed main leaves neither the favourites' observer nor the fragment with the app
        FavoriteFragment favourites = fragment(a, FavoriteFragment.class);
        // The observer id travels in the more intent's extra. After destroy, both the RxJava
        // observer and the refresh interface keyed by the fragment's hashCode must be gone.
        main.destroy();
        assertNull(app().getRxJavaManager().getObserver(Integer.valueOf(more.getStringExtra(a.getString(R.string.intent_extra_key_fav_observer)))));
        assertNull(app().getRefreshManager().getGUIRefreshInterface(favourites.hashCode()));
    }

    @Test
    public void removingEveryFavouriteLeavesOnlyMore() throws Exception {
        // Student s002, whose more tile sits at index 3 behind three favourites.
        login("10001", "s002");
        MainActivity a = main().get();
        RecyclerView fav = a.findViewById(R.id.rvFavorite);
        fav.getChildAt(3).findViewById(R.id.favIcon).performClick();
        PluginListActivity list = Robolectric.buildActivity(PluginListActivity.class, started()).setup().get();
        settle(100);
        RecyclerView favs = list.findViewById(R.id.rvFavPluginList);
        // Always deletes child 0 and settles after each click, so the next child index is read
        // after the list has shrunk.
        while (favs.getChildCount() > 0) {
            ((PluginFontView) favs.getChildAt(0).findViewById(R.id.favIcon)).getRlDelete().performClick();
            settle(100);
        }
        list.findViewById(R.id.inRight).performClick();
        MainTabsJobsTest.until(list::isFinishing);
        settle(200);
        // Committing an empty list leaves no stored rows and only the more tile on Main.
        assertTrue(GreenDaoInit.getDaoSession().getFavPluginDao().getFavPluginList(UserUtils.getLoginUserInfo(app()).getLoginUser()).isEmpty());
        assertEquals(List.of("更多"), names(fav));
    }
}
