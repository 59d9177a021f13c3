/*
 * Exercises the greenDAO DAOs that GreenDaoInit wires up, on a plain Application so
 * FrameApplication startup does not run. A new GreenDaoInit and session are made before each test,
 * and small builders create users, plugins, favourites and members. The tests check which keys
 * saves replace on, how queries filter and order rows, what each plugin cache state reports, and
 * how group membership is queried and removed.
 */
package cn.net.melrevik.frame.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.net.melrevik.frame.bean.FavPluginBean;
import cn.net.melrevik.frame.bean.LoginUserBean;
import cn.net.melrevik.frame.db.dao.BaseFavPluginDao;
import cn.net.melrevik.frame.db.dao.BasePluginCacheDao;
import cn.net.melrevik.frame.db.dao.BaseRolePluginDao;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.pojo.FavPlugin;
import cn.net.melrevik.frame.db.pojo.LoginRole;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.PluginCache;
import cn.net.melrevik.frame.db.pojo.RolePlugin;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.GreenDaoInit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoJobsTest {
    private DaoSession s;

    @Before
    public void open() {
        // Under the plain Application nothing else initialises the database, so the test does it
        // itself.
        new GreenDaoInit(RuntimeEnvironment.getApplication()).init();
        s = GreenDaoInit.getDaoSession();
    }

    /**
     * Every built user is in group g1 with imId "im-" plus the userId; LoginUserBean in the first
     * test is saved without imId or name.
     */
    private static RongUser user(String userId, String role, String name) {
        RongUser u = new RongUser();
        u.setUserId(userId);
        u.setRole(role);
        u.setName(name);
        u.setImId("im-" + userId);
        u.setAppGroupId("g1");
        return u;
    }

    private static Plugin plugin(String id, String name, int deprecated, String type) {
        return new Plugin(null, id, name, null, null, null, null, deprecated, null, "1", null, null, "about " + name, 0, type);
    }

    private static FavPlugin fav(String pluginId, String role, int position) {
        // position sets the order that queryFavPlugins sorts by; in the favourites test, p2 at 0
        // comes before p1 at 1 in ascending order.
        return new FavPlugin(null, pluginId, role, null, position, 1);
    }

    /**
     * Wraps the user in a LoginUser, the form that role-plugin and group queries take.
     */
    private LoginUser login(RongUser u) {
        LoginUser lu = new LoginUser(null, LoginUser.ADMINMODE, "im-token", "cst", u.getUserId());
        lu.setLoginUser(u);
        return lu;
    }

    private static List<String> ids(List<Plugin> plugins) {
        List<String> ids = new ArrayList<>();
        for (Plugin p : plugins) ids.add(p.getPluginId());
        return ids;
    }

    /**
     * Builds one RolePlugin per plugin, keyed by the user's role and userId. The plugin counts in
     * rolePluginsPerRole show that saveRun also stores the attached Plugin rows.
     */
    private void saveRolePlugins(RongUser u, Plugin... plugins) {
        List<RolePlugin> list = new ArrayList<>();
        for (Plugin p : plugins) {
            RolePlugin rp = new RolePlugin(null, u.getRole(), u.getUserId(), p.getPluginId());
            rp.setPlugin(p);
            list.add(rp);
        }
        s.getRolePluginDao().saveRun(list);
    }

    @Test
    public void loginUserSavedAndReadBack() throws Exception {
        LoginUserBean bean = new LoginUserBean();
        bean.setUserId("u1");
        bean.setRole("t");
        bean.setAppGroupId("g1");
        s.getRongUserDao().save(bean);
        s.getLoginUserDao().save(new LoginUser(null, LoginUser.ADMINMODE, "im", "cst-1", "u1"));
        // Clears the session's identity cache so the reads below come from the database, not from
        // cached objects.
        s.clear();

        // The login is found by app group id g1, through the saved user's group.
        LoginUser read = s.getLoginUserDao().getLoginUser("g1");
        assertEquals("cst-1", read.getCst());
        assertEquals("t", read.getLoginUser().getRole());
        // users are kept once per userId and app group; login roles once per userId and role
        bean.setName("Ann");
        s.getRongUserDao().save(bean);
        assertEquals(1, s.getRongUserDao().count());
        s.getLoginRoleDao().save(new LoginRole(null, "t", "Teacher", "u1"));
        s.getLoginRoleDao().save(new LoginRole(null, "t", "Teacher 2", "u1"));
        assertEquals("Teacher 2", s.getLoginRoleDao().query("u1", "t").getRoleName());

        // Clearing login info removes the login roles too, not just the login users.
        s.getLoginUserDao().clearLoginUserInfo();
        assertEquals(0, s.getLoginUserDao().count());
        assertEquals(0, s.getLoginRoleDao().count());
    }

    @Test
    public void favouritesPerUserAndRoleInOrder() throws Exception {
        RongUser u1 = user("u1", "t", "Ann");
        saveRolePlugins(u1, plugin("p1", "Mail", 0, "0"), plugin("p2", "News", 0, "0"),
                plugin("p3", "Old", 1, "0"), plugin("p4", "Frame", 0, "1"));
        BaseFavPluginDao dao = s.getFavPluginDao();
        dao.insertFrameFavPlugin(Arrays.asList(fav("p2", "t", 0), fav("p1", "t", 1), fav("p3", "t", 2),
                fav("p4", "t", 3), fav("p1", "s", 0)));
        // Copying twice still leaves four rows, so only role t's four frame favourites are copied,
        // and only once.
        dao.initUserFavPluginsFromFrame(u1);
        dao.initUserFavPluginsFromFrame(u1);
        assertEquals(4, dao.getFavPluginList(u1).size());

        // deprecated (p3) and frame (type 1, p4) plugins are left out; only role t's favourites
        assertEquals(Arrays.asList("p2", "p1"), favIds(dao.queryFavPlugins(u1, "asc")));
        assertEquals(Arrays.asList("p1", "p2"), favIds(dao.queryFavPlugins(u1, "DESC")));

        // Position -1 sorts before p2's 0. The null entry in the saved list is passed over without
        // failing.
        FavPlugin moved = new FavPlugin(null, "p1", "t", "u1", -1, 1);
        dao.saveFavPlugin(Arrays.asList(moved, null));
        assertEquals(Arrays.asList("p1", "p2"), favIds(dao.queryFavPlugins(u1, "asc")));
        dao.delete(u1, moved);
        assertEquals(Arrays.asList("p2"), favIds(dao.queryFavPlugins(u1, "asc")));

        // Three beans come back; all are selected except p1, which was just deleted from the
        // favourites.
        List<FavPluginBean> all = dao.queryUnusedFavPlugins(u1);
        assertEquals(3, all.size());
        for (FavPluginBean b : all) {
            assertEquals(!"p1".equals(b.getFavPlugin().getPluginId()), b.getSelected());
        }
    }

    private static List<String> favIds(List<FavPluginBean> beans) {
        List<String> ids = new ArrayList<>();
        for (FavPluginBean b : beans) ids.add(b.getFavPlugin().getPlugin().getPluginId());
        return ids;
    }

    @Test
    public void rolePluginsPerRole() throws Exception {
        RongUser teacher = user("u1", "t", "Ann");
        RongUser student = user("u1", "s", "Ann");
        saveRolePlugins(teacher, plugin("p1", "Mail", 0, "0"), plugin("p2", "News", 0, "0"));
        // Saving p1 again for the teacher adds no row, and saving newer replaces the p1 plugin by
        // pluginId. The result is 3 plugins and 3 role rows.
        saveRolePlugins(teacher, plugin("p1", "Mail", 0, "0"));
        saveRolePlugins(student, plugin("p3", "Marks", 0, "0"));
        Plugin newer = plugin("p1", "Mail 2", 0, "0");
        s.getPluginDao().save(newer);
        BaseRolePluginDao dao = s.getRolePluginDao();

        assertEquals(3, s.getPluginDao().count());
        assertEquals("Mail 2", s.getPluginDao().queryPlugin("p1").getName());
        assertEquals(3, dao.count());
        // Both users share userId u1, and the match on "Ma" also returns p3, which was saved under
        // role s.
        assertEquals(Arrays.asList("p1", "p3"), ids(dao.queryLikeRolePlugin(login(teacher), "Ma")));
        dao.clearUserPluginInfo(login(teacher));
        assertEquals(Arrays.asList("p3"), ids(dao.queryRolePlugin(login(student))));
    }

    @Test
    public void pluginCacheStates() throws Exception {
        BasePluginCacheDao dao = s.getPluginCacheDao();
        s.getPluginDao().save(plugin("p1", "Mail", 0, "0"));
        File zip = File.createTempFile("plugin", ".zip");
        int complete = PluginCache.PluginCacheState.PLUGIN_SETUP_COMPLETE.getValue();
        // One cache row in the setup-complete state with download id 42; the second query finds it
        // by that id.
        dao.insert(new PluginCache(null, "1", "p1", zip.getParent(), zip.getPath(), complete, 42L));

        assertTrue(dao.isRun("p1"));
        assertTrue(dao.isDownload("p1"));
        assertTrue(dao.isSetup("p1"));
        assertEquals("p1", dao.queryPluginCache(42L).getPluginId());
        // An unknown plugin has no cache, so the state checks are false.
        assertFalse(dao.isRun("p9"));
        assertFalse(dao.isDownload("p9"));

        PluginCache pc = dao.queryPluginCache("p1");
        // In the downloading state, isRun is false.
        pc.setState(PluginCache.PluginCacheState.PLUGIN_DOWNLOADING.getValue());
        dao.update(pc);
        assertFalse(dao.isRun("p1"));
        pc.setState(complete);
        dao.update(pc);
        s.getPluginDao().save(plugin("p1", "Mail", 0, "0"));
        Plugin p1 = s.getPluginDao().queryPlugin("p1");
        // The stored plugin now has version "2" while the cache row holds "1". isUpdate holds and
        // isRun goes false.
        p1.setVersion("2");
        s.getPluginDao().save(p1);
        assertTrue(dao.isUpdate("p1"));
        assertFalse(dao.isRun("p1"));

        dao.delete("p1");
        assertFalse(dao.hasPluginCache("p1"));
    }

    @Test
    public void groupsAndTheirUsers() throws Exception {
        RongUser ann = user("u1", "t", "Ann");
        RongUser bob = user("u2", "s", "Bob");
        RongUser cid = user("u3", "s", "Cid");
        s.getRongUserDao().save(Arrays.asList(ann, bob, cid));
        // G1's owner is stored as U1, yet isAdmin holds for ann (u1) on G1 and not on G2.
        s.getRongGroupInfoDao().saveRun(Arrays.asList(
                new RongGroupInfo(null, "G1", "Study", "U1", "im-u1", "g1", 1L, null, null),
                new RongGroupInfo(null, "G2", "Sports", "u2", "im-u2", "g1", 2L, null, null)));
        BaseRongGroupUserDao dao = s.getRongGroupUserDao();
        // Five saves with u2 in G2 twice leave four rows, so a user and group pair is stored once.
        dao.saveList(Arrays.asList(member("u1", "G1"), member("u2", "G1"), member("u3", "G1"),
                member("u2", "G2"), member("u2", "G2")));

        assertEquals(4, dao.count());
        assertEquals("G1", s.getRongGroupInfoDao().query(ann).get(0).getGroupId());
        assertTrue(s.getRongGroupInfoDao().isAdmin(login(ann), "G1"));
        assertFalse(s.getRongGroupInfoDao().isAdmin(login(ann), "G2"));
        assertEquals(3, dao.query("G1").size());
        // queryGroupUsers leaves out the given userId.
        assertEquals(Arrays.asList("u2", "u3"), userIds(dao.queryGroupUsers("G1", "u1")));
        assertEquals(Arrays.asList("u2"), userIds(dao.queryLike("G1", "Bo")));
        // With a user, queryLike matches group names; "Bob" returns both of Bob's groups, G1 and
        // G2.
        assertEquals("G2", dao.queryLike(bob, "Spo").get(0).getGroupId());
        assertEquals(2, dao.queryLike(bob, "Bob").size());

        // Removes only ann from G1. deleteAll then empties the group, and the group info is
        // deleted separately.
        dao.delete(login(ann), "G1");
        assertEquals(Arrays.asList("u2", "u3"), userIds(dao.query("G1")));
        dao.deleteAll("G1");
        s.getRongGroupInfoDao().delete("G1");
        assertEquals(0, dao.query("G1").size());
        assertFalse(s.getRongGroupInfoDao().hasGroupInfo("G1"));
    }

    private static RongGroupUser member(String userId, String groupId) {
        return new RongGroupUser(null, userId, "im-" + userId, groupId);
    }

    private static List<String> userIds(List<RongUser> users) {
        List<String> ids = new ArrayList<>();
        for (RongUser u : users) ids.add(u.getUserId());
        return ids;
    }
}
