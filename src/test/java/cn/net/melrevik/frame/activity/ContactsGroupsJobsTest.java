package cn.net.melrevik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.bean.RepLikeSearchUser;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.utils.UserUtils;

import org.junit.Test;

/** Contacts, contact search, my groups and creating a group, logged in against the stand-in server. */
public class ContactsGroupsJobsTest extends ImJobsBase {
    /**
     * Prefix of every conversation URI; ChatJobsTest builds its chat intents from it too.
     */
    static final String CHAT = "rong://cn.net.melrevik.ayzyjsxy.mobile/conversation/";
    /**
     * Request code under which MultiContactsActivity takes a searchUser extra as a new pick.
     */
    static final int SEARCH = 3101;

    @Test
    public void loginSyncsMyGroupsTheirInfoAndMembers() throws Exception {
        // synced has already waited for g1's members, so the group row is present too.
        synced("t002");
        RongGroupInfo g1 = db.getRongGroupInfoDao().queryGroupById("g1");
        assertEquals("高二（1）班家校群", g1.getGroupName());
        assertEquals("t001", g1.getCreateUserId());
        // The sync stores a background colour for the group; only its presence is checked.
        assertNotNull(g1.getBackColor());
        assertEquals("[s001, t001, t002]", members("g1").toString());
    }

    @Test
    public void contactsShowTheRootADepartmentOpensItsListAPersonTheChat() throws Exception {
        MainActivity main = login("t002");
        // Goes to the messages tab, then the person view, then the 教职工 entry of the contact tree.
        tap(shown(main, "消息"));
        tap(main.findViewById(R.id.acrbPerson));
        tap(shown(main, "教职工"));
        assertNotNull(shown(main, "我的群组"));
        // That entry starts ContactsListActivity for department gid 10.
        Intent dept = started(ContactsListActivity.class);
        assertEquals("10", dept.getStringExtra(app.getString(R.string.intent_extra_key_gid)));
        ContactsListActivity list = open(ContactsListActivity.class, dept);
        assertNotNull(shown(list, "数学教研组"));
        // Reuses the department intent with gid 20 to open the 学生 list directly.
        Intent students = new Intent(dept).putExtra(app.getString(R.string.intent_extra_key_gid), "20");
        list = open(ContactsListActivity.class, students);
        tap(shown(list, "李明"));
        // A person with an IM login opens a private chat on their IM id, im_s001.
        assertEquals(CHAT + "private?targetId=im_s001&title=%E6%B6%88%E6%81%AF", chat().getData().toString());
        // Opening the chat also stores the person in the local user table, with their role name.
        assertEquals("学生", db.getRongUserDao().query("s001", "10001").getRoleName());

        // a login the server gave no IM token opens the person's info page instead
        LoginUser me = UserUtils.getLoginUserInfo(app);
        // An empty IM token is written back through the DAO. After that, tapping a person opens
        // their info web page instead of a chat.
        me.setImToken("");
        db.getLoginUserDao().update(me);
        tap(shown(list, "张华"));
        assertEquals(server.url() + "/10001/user/s002", started(WebPluginActivity.class).getData().toString());
    }

    @Test
    public void contactSearchFindsUsersSaysNoMatchAndSendsNoBlankKeyword() throws Exception {
        MainActivity main = login("t002");
        tap(shown(main, "消息"));
        tap(main.findViewById(R.id.acrbPerson));
        tap(shown(main, "搜索"));
        RongContactSearchActivity search = open(RongContactSearchActivity.class, started(RongContactSearchActivity.class));
        EditText key = search.findViewById(R.id.etSearch);
        Button bt = search.findViewById(R.id.btSearch);
        // A keyword that matches s001 lists them, and tapping the row opens the same private chat
        // as the tree does.
        key.setText("李");
        tap(bt);
        tap(shown(search, "李明"));
        assertEquals(CHAT + "private?targetId=im_s001&title=%E6%B6%88%E6%81%AF", chat().getData().toString());

        // A keyword with no match shows 没有数据 and removes the earlier row.
        key.setText("无此人");
        tap(bt);
        assertNotNull(shown(search, "没有数据"));
        assertNull(find(search.getWindow().getDecorView(), "李明"));

        // A blank keyword turns the button into 取消, and tapping it closes the screen.
        key.setText("   ");
        assertEquals("取消", bt.getText().toString());
        tap(bt);
        assertTrue(search.isFinishing());
    }

    @Test
    public void myGroupsListSearchesLocallyAndOpensTheGroupChat() throws Exception {
        // Sends a message to g1 first, so the list has a last message to show.
        MainActivity main = synced("t002");
        io.rong.imkit.RongIM.getInstance().sendMessage(io.rong.imlib.model.Conversation.ConversationType.GROUP, "g1", io.rong.message.TextMessage.obtain("明天开会"), null);
        tap(shown(main, "消息"));
        tap(main.findViewById(R.id.acrbPerson));
        tap(shown(main, "我的群组"));
        IMGroupListActivity groups = open(IMGroupListActivity.class, started(IMGroupListActivity.class));
        // The header counts the user's groups: one.
        assertNotNull(shown(groups, "我的群组(1)"));
        assertNotNull(shown(groups, "明天开会")); // the group's last message
        EditText key = groups.findViewById(R.id.etSearch);
        // The filter runs as the text changes, with no button. A key that matches nothing empties
        // the list, and the partial name 家校 brings g1 back.
        key.setText("没有的群");
        until("no rows", () -> find(groups.getWindow().getDecorView(), "高二（1）班家校群") == null);
        key.setText("家校");
        tap(shown(groups, "高二（1）班家校群"));
        assertEquals(CHAT + "group?targetId=g1&title=%E7%BE%A4%E8%81%8A", chat().getData().toString());
    }

    @Test
    public void createAGroupPicksPeopleThroughTheTreeAndSearchAndOpensItsChat() throws Exception {
        MainActivity main = login("t002");
        tap(shown(main, "消息"));
        // The plus button is in the header that also holds the message tab group, so it is found
        // through that group's parent.
        View plus = ((View) main.findViewById(R.id.rgMsgTab).getParent()).findViewById(R.id.actvEleRight);
        assertEquals(View.VISIBLE, plus.getVisibility()); // the "+" is shown to an IM login
        plus.performClick();
        Intent create = started(MultiContactsActivity.class);
        MultiContactsActivity pick = open(MultiContactsActivity.class, create);
        // Confirming with nobody picked shows a hint and creates nothing.
        tap(pick.findViewById(R.id.tvEnter));
        assertNotNull(shown(pick, app.getString(R.string.string_snackbar_hint_select_contacts_activity_no_select_user)));
        tap(shown(pick, "学生"));
        tap(shown(pick, "李明"));
        until("one picked", () -> picked(pick) == 1);
        // the search hands back a person already picked: refused
        pick.onActivityResult(SEARCH, Activity.RESULT_OK, new Intent().putExtra("searchUser", searchUser("s001")));
        assertEquals(app.getString(R.string.string_multi_contacts_user_exists_hint), toast());
        assertEquals(1, picked(pick));
        // s002 is added as a search result. Confirming creates g2, named from the members' names
        // joined with 、 and starting with the creator.
        pick.onActivityResult(SEARCH, Activity.RESULT_OK, new Intent().putExtra("searchUser", searchUser("s002")));
        tap(pick.findViewById(R.id.tvEnter));
        assertEquals(CHAT + "group?targetId=g2&title=" + android.net.Uri.encode("赵老师、李明、张华"), chat().getData().toString());
        assertEquals("[\"t002\",\"s001\",\"s002\"] 赵老师、李明、张华", serverMembers("g2"));
        assertEquals("赵老师、李明、张华", db.getRongGroupInfoDao().queryGroupById("g2").getGroupName());
        assertEquals("[s001, s002, t002]", members("g2").toString());
        assertTrue(pick.isFinishing());

        // 200 at most
        MultiContactsActivity full = open(MultiContactsActivity.class, create);
        // 200 search results with ids x0 to x199 fill the limit, so the tapped person is refused
        // with a toast and the count stays at 200.
        for (int i = 0; i < 200; i++)
            full.onActivityResult(SEARCH, Activity.RESULT_OK, new Intent().putExtra("searchUser", searchUser("x" + i)));
        tap(shown(full, "学生"));
        tap(shown(full, "李明"));
        assertEquals(app.getString(R.string.string_chat_group_person_num_up), toast());
        assertEquals(200, picked(full));

        // two quick taps on the back arrow leave a nested level, then close the screen
        MultiContactsActivity back = open(MultiContactsActivity.class, create);
        // Entering 学生 goes one level down. The first back tap returns to the root, and the second
        // closes the screen.
        tap(shown(back, "学生"));
        View arrow = back.findViewById(R.id.actvLeftArrow);
        arrow.performClick();
        assertFalse(back.isFinishing());
        arrow.performClick();
        assertTrue(back.isFinishing());
    }

    /**
     * Idles the main looper so pending adapter updates apply, then counts the items in the picked
     * bar.
     */
    static int picked(MultiContactsActivity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.rvCheckedList)).getAdapter().getItemCount();
    }

    /**
     * A search result whose IM id is the user id with an im_ prefix and whose background colour is
     * fixed; its name stays unset.
     */
    static RepLikeSearchUser.SearchRongUser searchUser(String userId) {
        RepLikeSearchUser.SearchRongUser u = new RepLikeSearchUser.SearchRongUser();
        u.setUserId(userId);
        u.setImId("im_" + userId);
        u.setBackColor("#ff4caf50");
        return u;
    }
}
