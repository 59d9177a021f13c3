package cn.net.melrevik.frame.rong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.net.melrevik.frame.bean.LoginUserBean;
import cn.net.melrevik.frame.bean.RepLoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.init.RongInit;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifiContent;
import cn.net.melrevik.frame.rong.bean.CSGroupNotifyMessageContent;
import cn.net.melrevik.frame.rong.i.GroupNotifyActionListener;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start (FrameApplication) joins RongInit's listener to the IM; a notice reaches it at the user's connect. */
@RunWith(RobolectricTestRunner.class)
public class RongReceiveMessageListenerTest {

    @BeforeClass
    public static void host() {
        com.facebook.soloader.SoLoader.setInTestMode();
    }

    private static RongGroupInfo group(String name, String appGroupId) {
        return new RongGroupInfo(null, "g1", name, "t001", "im_t001", appGroupId, 0L, null, null);
    }

    @Test
    public void groupRenameNoticeUpdatesTheGroupAndTellsTheListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String appGroupId = AppUtils.getAppGroupId(app);
        AppUtils.getSqlDaoSession().getRongGroupInfoDao().save(group("old", appGroupId));
        LoginUserBean user = new LoginUserBean();
        user.setUserId("s002");
        user.setImId("im_s002");
        user.setChildRoles(new ArrayList<>());
        RepLoginUser rep = new RepLoginUser();
        rep.setUserInfo(user);
        rep.setImToken("im_s002;t");
        LoginUtils.saveLoginUser(app, rep);
        final List<String> told = new ArrayList<>();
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
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "im_s002", notice, null);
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

        List<String> expected = new ArrayList<>();
        expected.add("connected im_s002");
        expected.add("MODIFI_GROUP_INFO new");
        assertEquals(expected, told);
        assertEquals("new", AppUtils.getSqlDaoSession().getRongGroupInfoDao().queryGroupById("g1", appGroupId).getGroupName());
    }
}
