/*
 * Checks the IM glue under Robolectric. Messages sent to a user while that user is offline are
 * held by the IM and handed over once RongInit connects as the saved login user. They then reach
 * the group-notice listeners, the group table and the chat history list, and a tap on an IM push
 * is turned into a tab intent. Each flow has a sender connect, send and disconnect, then logs the
 * user in with login() and connects through RongInit, because connect is given the login info that
 * login() saved. The main looper is drained after each connect or disconnect so queued callbacks
 * run before the assertions.
 */
package cn.net.melrevik.frame.rong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;

import cn.net.melrevik.frame.bean.LoginUserBean;
import cn.net.melrevik.frame.bean.RepLoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.fragment.ChatHistoryListFragment;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifyMessageContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.rong.receiver.RongMsgPushReceiver;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** IM jobs: the app's start (FrameApplication) joins RongInit's listener to the IM; what arrives at the user's connect reaches the app. */
@RunWith(RobolectricTestRunner.class)
public class RongJobsTest {

    /**
     * Runs once before any test builds the application, putting SoLoader into its test mode.
     */
    @BeforeClass
    public static void host() {
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    /**
     * Every row uses group id "g1" and the same fixed owner fields, so the rename notice built
     * with group("new", null) names the row saved with group("old", appGroupId) and differs from
     * it only in the name.
     */
    private static RongGroupInfo group(String name, String appGroupId) {
        return new RongGroupInfo(null, "g1", name, "t001", "im_t001", appGroupId, 0L, null, null);
    }

    /** The user's login as LoginActivity saves it (the IM status listener reads it). */
    private static void login(Application app, String userId) {
        // The IM id and token are derived from the user id, so login(app, "r002") gives IM id
        // "im_r002", the target the notice is sent to and the id onSuccess reports.
        LoginUserBean user = new LoginUserBean();
        user.setUserId(userId);
        user.setImId("im_" + userId);
        user.setChildRoles(new ArrayList<>());
        RepLoginUser rep = new RepLoginUser();
        rep.setUserInfo(user);
        rep.setImToken("im_" + userId + ";t");
        LoginUtils.saveLoginUser(app, rep);
    }

    @Test
    public void groupRenameNoticeUpdatesTheGroupAndTellsTheListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appGroupId = AppUtils.getAppGroupId(app);
        // The row must exist under the app's group id before the notice arrives, since the test
        // reads it back by "g1" and that id to see the new name.
        AppUtils.getSqlDaoSession().getRongGroupInfoDao().save(group("old", appGroupId));
        login(app, "r002");
        final List<String> told = new ArrayList<>();
        // The second newInstance(app) call below must reach this same listener, because the
        // expected list holds its entry after that call connects.
        RongInit.newInstance(app).addGroupActionListener(new GroupNotifyActionListener() {
            @Override
            public void onGroupNotifyAction(CSGroupNotifiContent content, CSGroupNotifiContent.GroupAction action) {
                told.add(action + " " + content.getGroup().getGroupName());
            }
        });

        // the app server sends the notice through the IM while s002 is away
        RongIM.connect("server", null);
        shadowOf(Looper.getMainLooper()).idle();
        CSGroupNotifiContent content = new CSGroupNotifiContent();
        content.setAppGroupId(appGroupId);
        content.setAction(CSGroupNotifiContent.GroupAction.MODIFI_GROUP_INFO.getValue());
        content.setGroup(group("new", null));
        CSGroupNotifyMessageContent notice = new CSGroupNotifyMessageContent();
        notice.setContent(content);
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "im_r002", notice, null);
        // Nothing may reach the listener yet, because delivery waits until the user's own connect.
        RongIM.getInstance().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), told);

        RongInit.newInstance(app).connect(UserUtils.getLoginUserInfo(app), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                told.add("connected " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                told.add("error " + errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The connect callback comes first and the held notice second; each listener entry is the
        // action's name followed by the group name carried in the notice, e.g. "MODIFI_GROUP_INFO
        // new".
        List<String> expected = new ArrayList<>();
        expected.add("connected im_r002");
        expected.add("MODIFI_GROUP_INFO new");
        assertEquals(expected, told);
        // The same notice has renamed the stored group from "old" to "new".
        assertEquals("new", AppUtils.getSqlDaoSession().getRongGroupInfoDao().queryGroupById("g1", appGroupId).getGroupName());
    }

    @Test
    public void aMessageToTheUserShowsInTheChatListWithItsUnreadCount() {
        Application app = RuntimeEnvironment.getApplication();
        login(app, "r004");
        // User im_r003 sends one text to im_r004 and leaves; RongInit then connects im_r004 with
        // no callback.
        RongIM.connect("im_r003", null);
        shadowOf(Looper.getMainLooper()).idle();
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "im_r004", TextMessage.obtain("hello"), null);
        RongIM.getInstance().disconnect();
        RongInit.newInstance(app).connect(UserUtils.getLoginUserInfo(app), null);
        shadowOf(Looper.getMainLooper()).idle();

        // BaseActivity only hosts the fragment; commitNow attaches it at once so its view exists
        // on the next lines.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ChatHistoryListFragment list = new ChatHistoryListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.getView().findViewById(R.id.rvChatHistory);
        // Without a measure and layout at a fixed size (480 by 800 here), the RecyclerView creates
        // no row views and findViewByPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Two rows are expected, with the conversation from im_r003 at position 1, titled by its
        // IM id, showing the last text and an unread count of 1 for the one message.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("im_r003", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("hello", ((TextView) row.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvUnread)).getText().toString());
        // Clicking the row starts a conversation screen whose URI carries the package, the private
        // conversation type and im_r003 as both target and title.
        row.performClick();
        assertEquals("rong://cn.net.melrevik.ayzyjsxy.mobile/conversation/private?targetId=im_r003&title=im_r003",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aTapOnAnImPushTurnsARunningMainScreenToTheMessageTab() {
        Application app = RuntimeEnvironment.getApplication();
        new RongMsgPushReceiver().onNotificationMessageClicked(app, new PushNotificationMessage("t", "im_r003", "im_r003", "hello", "RC:TxtMsg"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("tab://local/label/3", open.getDataString());
        assertEquals("tab://local/label/3", open.getStringExtra(app.getString(R.string.intent_extra_new_intent)));
    }
}
