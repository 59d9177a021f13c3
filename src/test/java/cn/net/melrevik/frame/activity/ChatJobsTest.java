package cn.net.melrevik.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifyMessageContent;
import cn.net.melrevik.frame.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The chat screen, group settings, group notices and IM status, logged in against the stand-in server. */
public class ChatJobsTest extends ImJobsBase {

    IMActivity chat(String type, String targetId) {
        return open(IMActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(ContactsGroupsJobsTest.CHAT + type + "?targetId=" + targetId + "&title=x")));
    }

    /** Someone else sends to me while I am away; the message waits for my next connect (IM users are one at a time). */
    void whileAway(String from, String name, ConversationType type, String target, MessageContent... contents) {
        // The logged-in user disconnects first because the IM client holds only one user at a
        // time.
        RongIM.getInstance().disconnect();
        RongIM.connect(from, null);
        // Runs the connect callbacks posted to the main looper, so the sends below go out as the
        // sender.
        shadowOf(Looper.getMainLooper()).idle();
        // Sets the sender's name on the connection, so the messages are sent under that name.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(from, name, null));
        // Sends each content to the target in the order given; the null callback means no send
        // result is awaited.
        for (MessageContent c : contents) RongIM.getInstance().sendMessage(type, target, c, null);
        RongIM.getInstance().disconnect();
        // Reconnects as the logged-in user through the app's own RongInit, as a login does, so
        // waiting messages and group notices reach the app's listeners.
        RongInit.newInstance(app).connect(UserUtils.getLoginUserInfo(app), null);
        // Delivery after the reconnect is posted to the main looper; idling here makes it land
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the text into the first EditText under the conversation view, then taps the view
     * labelled 发送; tap climbs to its nearest clickable parent.
     */
    void send(IMActivity a, String text) throws Exception {
        View root = a.findViewById(R.id.conversation);
        EditText input = (EditText) first(root, EditText.class);
        input.setText(text);
        tap(find(root, "发送"));
    }

    /**
     * Depth-first search that tests the view itself before its children. Unlike find, it ignores
     * visibility and matches by class, and it returns null when nothing matches.
     */
    static View first(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        // The ViewGroup check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = first(((android.view.ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Opens group settings from the chat's right header button. The check that the group id extra
     * is g1 means this helper fits only chats on g1.
     */
    RongGroupSettingActivity settings(IMActivity chat) throws Exception {
        tap(chat.findViewById(R.id.inRight));
        Intent i = started(RongGroupSettingActivity.class);
        assertEquals("g1", i.getStringExtra(app.getString(R.string.intent_extra_key_group_id)));
        return open(RongGroupSettingActivity.class, i);
    }

    /**
     * Waits for the latest dialog to show, then taps its button labelled 确定.
     */
    void confirm() throws Exception {
        until("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    @Test
    public void aPrivateChatSendsAndReceivesTextAndAGroupChatOffersItsSettings() throws Exception {
        // synced returns only after g1's three members are stored, so the group screens below have
        // data.
        synced("t002");
        IMActivity chat = chat("private", "im_s001");
        assertNotNull(shown(chat, "李明")); // the title is the local user's name
        tap(chat.findViewById(R.id.inRight));
        // In a private chat the right header button opens the partner's info page: the school's
        // base URL, then /user/s001.
        assertEquals(server.url() + "/10001/user/s001", started(WebPluginActivity.class).getData().toString());
        send(chat, "你好");
        // The user's own messages are shown as the sender name, a colon and the text.
        assertNotNull(shown(chat, "赵老师: 你好"));
        // s001 replies while t002 is away, and the reply arrives on t002's reconnect.
        whileAway("im_s001", "李明", ConversationType.PRIVATE, "im_t002", TextMessage.obtain("收到"));
        // A fresh screen reloads the history, so the sent line and the received line must both
        // show.
        chat = chat("private", "im_s001");
        assertNotNull(shown(chat, "赵老师: 你好"));
        assertNotNull(shown(chat, "李明: 收到"));

        IMActivity group = chat("group", "g1");
        // The group chat shows the group name the sync stored.
        assertNotNull(shown(group, "高二（1）班家校群"));
        send(group, "大家好");
        assertNotNull(shown(group, "赵老师: 大家好"));
        RongGroupSettingActivity set = settings(group);
        assertEquals(View.VISIBLE, set.findViewById(R.id.btExitGroup).getVisibility()); // a member leaves, only the owner dissolves
        assertEquals(View.GONE, set.findViewById(R.id.btDeleteGroup).getVisibility());
        assertNotNull(shown(set, "李明"));
        // A member who does not own the group gets no remove-member icon
        // (fonts_string_iconfont_jian).
        assertNull(find(set.getWindow().getDecorView(), app.getString(R.string.fonts_string_iconfont_jian)));
        // Clearing the history toasts 清理成功. A newly opened chat on g1 no longer shows the earlier
        // message.
        tap(set.findViewById(R.id.rlClearHisMsg));
        until("cleared", () -> "清理成功".equals(toast()));
        assertNull(find(chat("group", "g1").getWindow().getDecorView(), "赵老师: 大家好"));

        // a closed group chat leaves no observer with the app
        org.robolectric.android.controller.ActivityController<IMActivity> closing = org.robolectric.Robolectric.buildActivity(IMActivity.class, group.getIntent()).setup();
        // The settings screen is started with the hash code of an observer that the chat
        // registered with the app's RxJava manager. After the chat is destroyed, the manager must
        // no longer hold that observer.
        tap(closing.get().findViewById(R.id.inRight));
        int observer = started(RongGroupSettingActivity.class).getIntExtra(app.getString(R.string.intent_extra_observer_hashcode), 0);
        closing.destroy();
        assertNull(app.getRxJavaManager().getObserver(observer));
    }

    @Test
    public void theOwnerRenamesRemovesAndAddsMembersThenDissolvesTheGroup() throws Exception {
        // t001 created g1, so the owner's buttons show: dissolve is visible and leave is hidden.
        synced("t001");
        IMActivity chat = chat("group", "g1");
        RongGroupSettingActivity set = settings(chat);
        assertEquals(View.GONE, set.findViewById(R.id.btExitGroup).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.btDeleteGroup).getVisibility());

        tap(set.findViewById(R.id.rlAlertGroupName));
        // The rename dialog is a DialogFragment found by its tag, and its own right header button
        // confirms the rename.
        DialogFragment rename = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("AlertGroupNameDialogFragment");
        EditText name = rename.getView().findViewById(R.id.etAlertGroupName);
        View ok = rename.getView().findViewById(R.id.inRight);
        assertFalse(ok.isEnabled()); // no name, no request
        name.setText("数学组");
        tap(ok);
        // Waits for the current name on the settings screen, which changes only after the rename
        // request has completed.
        until("renamed", () -> "数学组".equals(((android.widget.TextView) set.findViewById(R.id.tvGroupCurrName)).getText().toString()));
        // serverMembers prints the members as JSON, then a space and the name; g1 keeps its three
        // members and takes the new name.
        assertEquals("[\"t001\",\"t002\",\"s001\"] 数学组", serverMembers("g1"));
        assertEquals("数学组", db.getRongGroupInfoDao().queryGroupById("g1").getGroupName());

        // The jian icon opens DeleteGroupUserActivity; confirming with nobody picked only shows a
        // toast.
        tap(shown(set, app.getString(R.string.fonts_string_iconfont_jian)));
        DeleteGroupUserActivity del = open(DeleteGroupUserActivity.class, started(DeleteGroupUserActivity.class));
        tap(del.findViewById(R.id.inRight));
        assertEquals(app.getString(R.string.string_toast_select_user_delete_form_group_none), toast());
        // Picks s001 by tapping their row. After confirming, the screen finishes once the removal
        // is done.
        tap(shown(del, "李明"));
        tap(del.findViewById(R.id.inRight));
        until("removed", () -> del.isFinishing());
        assertEquals("[\"t001\",\"t002\"] 数学组", serverMembers("g1"));
        // members sorts the ids, so this order is alphabetical, not the server's.
        assertEquals("[t001, t002]", members("g1").toString());

        // The jiahao1 icon opens MultiContactsActivity, and the test waits until its picked bar
        // holds one entry.
        tap(shown(set, app.getString(R.string.fonts_string_iconfont_jiahao1)));
        MultiContactsActivity add = open(MultiContactsActivity.class, started(MultiContactsActivity.class));
        until("members in the bar", () -> ContactsGroupsJobsTest.picked(add) == 1);
        RecyclerView bar = add.findViewById(R.id.rvCheckedList);
        // The bar has not been laid out in the test, so measure and layout give it a size and
        // create the child view that the tap needs.
        bar.measure(0, 0);
        bar.layout(0, 0, 400, 100);
        tap(bar.getChildAt(0)); // a member already in the group stays
        assertEquals(app.getString(R.string.string_toast_no_delete_error), toast());
        // Opens the 学生 department and picks s002; tvEnter sends the addition.
        tap(shown(add, "学生"));
        tap(shown(add, "张华"));
        tap(add.findViewById(R.id.tvEnter));
        until("added", () -> add.isFinishing());
        // On the server s002 is appended after the existing members; the local list is sorted.
        assertEquals("[\"t001\",\"t002\",\"s002\"] 数学组", serverMembers("g1"));
        assertEquals("[s002, t001, t002]", members("g1").toString());

        // Dissolving asks for confirmation. Afterwards both screens close, the server has no g1,
        // and the local group row and member rows are gone.
        tap(set.findViewById(R.id.btDeleteGroup));
        confirm();
        until("closed", () -> chat.isFinishing() && set.isFinishing());
        assertNull(serverMembers("g1"));
        assertNull(db.getRongGroupInfoDao().queryGroupById("g1"));
        assertEquals("[]", members("g1").toString());
    }

    @Test
    public void aMemberLeavesTheGroupAndItsChatCloses() throws Exception {
        // t002 is a plain member of g1, so the settings screen offers leaving.
        synced("t002");
        IMActivity chat = chat("group", "g1");
        RongGroupSettingActivity set = settings(chat);
        tap(set.findViewById(R.id.btExitGroup));
        confirm();
        until("closed", () -> chat.isFinishing() && set.isFinishing());
        // The server keeps the remaining members in their earlier order, without t002.
        assertEquals("[\"t001\",\"s001\"] 高二（1）班家校群", serverMembers("g1"));
        assertEquals("[s001, t001]", members("g1").toString());
    }

    /**
     * Builds a group notice message: an action code from GroupAction, school 10001, a group given
     * only by its id, and one RongUser per id. Each user's IM id is the user id with an im_
     * prefix.
     */
    static CSGroupNotifyMessageContent notice(CSGroupNotifiContent.GroupAction action, String groupId, String... userIds) {
        CSGroupNotifiContent c = new CSGroupNotifiContent();
        c.setAppGroupId("10001");
        c.setAction(action.getValue());
        RongGroupInfo g = new RongGroupInfo();
        g.setGroupId(groupId);
        c.setGroup(g);
        List<RongUser> users = new ArrayList<>();
        for (String id : userIds) {
            RongUser u = new RongUser();
            u.setUserId(id);
            u.setImId("im_" + id);
            users.add(u);
        }
        c.setUsers(users);
        CSGroupNotifyMessageContent m = new CSGroupNotifyMessageContent();
        m.setContent(c);
        return m;
    }

    @Test
    public void groupNoticesUpdateTheTablesAndTellTheListeners() throws Exception {
        synced("t002");
        List<String> told = new ArrayList<>();
        // Records the name of each action the app's RongInit reports, in the order they arrive.
        RongInit.newInstance(app).addGroupActionListener((content, action) -> told.add(action.name()));
        // Both notices come as private messages from the id server and are delivered on t002's
        // reconnect.
        whileAway("server", "", ConversationType.PRIVATE, "im_t002",
                notice(CSGroupNotifiContent.GroupAction.ADD_USER, "g1", "s002"),
                notice(CSGroupNotifiContent.GroupAction.DELETE_USER, "g1", "s001"));
        // The notice carries only ids, so the test waits for s002's name to be stored later. The
        // query runs twice so that a missing row compares as null.
        until("s002's info", () -> "张华".equals(db.getRongUserDao().query("s002", "10001") == null ? null : db.getRongUserDao().query("s002", "10001").getName()));
        assertEquals("[s002, t001, t002]", members("g1").toString());
        whileAway("server", "", ConversationType.PRIVATE, "im_t002", notice(CSGroupNotifiContent.GroupAction.DELETE_GROUP, "g1"));
        // DELETE_GROUP removes the group row and every member row of g1.
        assertNull(db.getRongGroupInfoDao().queryGroupById("g1"));
        assertEquals("[]", members("g1").toString());
        assertEquals("[ADD_USER, DELETE_USER, DELETE_GROUP]", told.toString());
    }

    @Test
    public void aMessageInTheBackgroundNotifiesAndAKickedOffStatusAsksToLogInAgain() throws Exception {
        // Uses login rather than synced, because this test needs no group rows.
        MainActivity main = login("t002");
        // Reports the app's own process as cached, a background importance; with that, the message
        // below leads to a posted notification.
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(bg));
        whileAway("im_s001", "李明", ConversationType.PRIVATE, "im_t002", TextMessage.obtain("在吗"));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted; its title is the sender's name and its text is the
        // message.
        assertEquals(1, posted.size());
        assertEquals("李明", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("在吗", shadowOf(posted.get(0)).getContentText().toString());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("tab://local/label/3", open.getStringExtra(app.getString(R.string.intent_extra_new_intent)));

        // Reads the listener held in RongIM's static field statusListener and fires the status for
        // being kicked offline by another client.
        java.lang.reflect.Field f = RongIM.class.getDeclaredField("statusListener");
        f.setAccessible(true);
        ((RongIMClient.ConnectionStatusListener) f.get(null)).onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // The app answers with a dialog showing 下线通知. Tapping 重新登录 starts LoginActivity and leaves
        // a guest as the user.
        until("dialog", () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下线通知") != null);
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录"));
        assertNotNull(started(LoginActivity.class));
        assertEquals("guest", UserUtils.getLoginUserInfo(app).getUserType());
    }
}
