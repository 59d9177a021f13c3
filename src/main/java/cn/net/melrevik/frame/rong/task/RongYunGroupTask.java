/*
 * Keeps the local greenDAO tables of groups, group memberships and users in line with group-change
 * notices, through the DaoSession from AppUtils. Deleting a group removes its Rong conversation
 * asynchronously, then drops the group row and all its membership rows in one transaction.
 * Removing users drops their membership rows, but if the logged-in user is among them the whole
 * group is removed instead. Adding users stores membership rows and user stubs, then fetches full
 * user info from the server and saves it.
 */
package cn.net.melrevik.frame.rong.task;

import android.content.Context;

import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.RepRongUser;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.service.task.i.ITask;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.greendao.database.Database;

public class RongYunGroupTask implements ITask {

    private final static String TAG = "RongYunGroupTask";

    private final Context context;
    private final DaoSession daoSession;

    public RongYunGroupTask(Context context) {
        // The application context avoids holding an Activity and is the same object for every
        // instance, so it serves as a common lock below.
        this.context = context.getApplicationContext();
        this.daoSession = AppUtils.getSqlDaoSession();
    }


    /**
     * 删除群基本信息，用户与群之间的关系。相关的会话信息
     */
    public void removeGroupInfoForDeleteGroup(String groupId) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(Conversation.ConversationType.GROUP);
        conversation.setTargetId(groupId);
        //1、删除当前groupId的群会话
        RongUtils.removeConversation(conversation, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

                LoggerUtils.d(TAG, "delete group success");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LoggerUtils.d(TAG, "delete group error-->" + errorCode);
            }
        });

        Database database = daoSession.getDatabase();
        // Locking the shared application context serializes these transactions across every
        // instance of this task.
        synchronized (context) {
            try {
                // Both deletes commit together or not at all: an exception skips
                // setTransactionSuccessful, endTransaction in finally then rolls back, and the
                // error is rethrown as a RuntimeException.
                database.beginTransaction();
                //2、删除本地群中的所有信息
                daoSession.getRongGroupInfoDao().delete(groupId);
                //3、删除本地群关系中的所有信息
                daoSession.getRongGroupUserDao().deleteAll(groupId);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                database.endTransaction();
            }
        }
    }


    /**
     * 某个用户从群中退出了,有用户被踢出群了，这个时候需要从群的缓存库中删除了数据
     */
    public void removeGroupInfoForExitGroup(List<RongUser> rongUsers, String groupId) {

        // Assumes a logged-in user, since the id is read through getLoginUser without a check.
        String loginUserId = UserUtils.getLoginUserInfo(context).getLoginUser().getUserId();
        List<RongGroupUser> rongGroupUsers = new ArrayList<>();
        for (RongUser user : rongUsers) {

            if (user == null) continue;

            if (!StringUtils.isEmpty(user.getUserId())) {
                // If the logged-in user is among those removed (case-insensitive match), the whole
                // group is dropped locally. Returning early loses nothing, because
                // deleteAll(groupId) also clears the rows collected so far.
                if (loginUserId.equalsIgnoreCase(user.getUserId())) {//删除的是用户自己
                    try {
                        removeGroupInfoForDeleteGroup(groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }

            // A user with an empty id skips the self check but still yields a row carrying that
            // empty id.
            RongGroupUser groupUser = new RongGroupUser();
            groupUser.setGroupId(groupId);
            groupUser.setUserId(user.getUserId());
            rongGroupUsers.add(groupUser);

        }
        //删除群的用户关系表
        daoSession.getRongGroupUserDao().delete(rongGroupUsers);
    }

    /**
     * 添加群用户关系信息，把用户信息转到RongUser中
     */
    public void addGroupUserToGroup(List<RongUser> rongUsers, List<RongGroupUser> rongGroupUsers) {

        //保存群用户信息
        final BaseRongGroupUserDao rongGroupUserDao = daoSession.getRongGroupUserDao();
        //保存所有用户信息
        final BaseRongUserDao rongUserDao = daoSession.getRongUserDao();

        List<RongUser> sqlRongUser = new ArrayList<>();
        for (RongUser user : rongUsers) {

            if (user == null) continue;

            RongUser newUser = new RongUser();
            newUser.setUserId(user.getUserId());
            newUser.setAppGroupId(AppUtils.getAppGroupId(context));
            newUser.setName(user.getName());
            sqlRongUser.add(newUser);
        }

        // Membership rows are stored exactly as passed, not built from rongUsers, so the caller
        // must keep the two lists consistent.
        rongGroupUserDao.saveList(rongGroupUsers);
        rongUserDao.onlySaveNoUpdate(sqlRongUser);

        // Any error while reading or saving the reply is printed and dropped, so the caller never
        // sees it.
        HttpInterface.requestUserInfo(null, context, sqlRongUser, new BaseCallback(context) {
            @Override
            protected void failure(Call call, IOException e) throws Exception {
                super.failure(call, e);
            }

            @Override
            protected void response(Call call, Response response) throws Exception {
                super.response(call, response);
                try {
                    // The cast assumes the parsed data is a RepRongUser; a mismatch is caught
                    // below with the other exceptions.
                    RepRongUser repRongUser = (RepRongUser) getParserData().getDatas();
                    List<RongUser> users = repRongUser.getUsers();
                    rongUserDao.save(users);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * 修改群的基本信息
     */
    public void alertGroupInfo(RongGroupInfo groupInfo) {
        daoSession.getRongGroupInfoDao().save(groupInfo);
    }
}
