/*
 * Refreshes cached chat user records from the server, either blocking with updateUserInfoSync or
 * through a callback with updateUserInfoAsync. Both wrap the one user in a list, stamp each
 * returned non-null user with the app group id from the global config, and save the list through
 * the user DAO.
 */
package cn.net.melrevik.frame.service.task;

import android.content.Context;

import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.abs.BaseParserData;
import cn.net.melrevik.frame.bean.RepRongUser;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.service.task.i.ITask;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;

import com.android.tolin.frame.utils.ListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UserInfoCacheTask implements ITask {

    private final FrameApplication application;
    private final DaoSession daoSession;

    public UserInfoCacheTask(Context context) {
        this.application = (FrameApplication) context.getApplicationContext();
        this.daoSession = AppUtils.getSqlDaoSession();
    }

    /**
     * 同步更新用户信息
     */
    public RongUser updateUserInfoSync(RongUser rongUser) {
        List<RongUser> rongUserList = new ArrayList<>();
        rongUserList.add(rongUser);
        // Both start as null so the return below still works when the request throws.
        RepRongUser repRongUser = null;
        List<RongUser> users = null;
        try {
            // The reply comes back directly rather than through a callback, so this method waits
            // for it.
            repRongUser = HttpInterface.requestSyncUserInfo(application, rongUserList);
            users = repRongUser.getUsers();
            for (RongUser rUser : users) {
                if (rUser == null) continue;
                rUser.setAppGroupId(AppUtils.getGlobalConfig(application).getAppGlobalConfig().getAppGroupId());
            }
            BaseRongUserDao rongUserDao = daoSession.getRongUserDao();
            rongUserDao.save(users);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the first returned user, or null when the list is empty or was never set. If the
        // request throws, users stays null and null is returned; if only the save throws, the
        // first user is still returned.
        return !ListUtils.isEmpty(users) ? users.get(0) : null;
    }

    /**
     * 异步更新用户信息
     */
    public void updateUserInfoAsync(RongUser rongUser) {
        List<RongUser> rongUserList = new ArrayList<>();
        rongUserList.add(rongUser);
        try {
            // The reply is handled later in the callback, and nothing is returned to the caller.
            HttpInterface.requestUserInfo(null, application, rongUserList, new BaseCallback(application) {
                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        BaseParserData parserData = getParserData();
                        // A null parse result or payload throws here and is caught below, so
                        // nothing is saved.
                        RepRongUser datas = (RepRongUser) parserData.getDatas();
                        List<RongUser> users = datas.getUsers();
                        for (RongUser user : users) {
                            if (user == null) continue;
                            user.setAppGroupId(AppUtils.getGlobalConfig(application).getAppGlobalConfig().getAppGroupId());
                        }
                        BaseRongUserDao rongUserDao = daoSession.getRongUserDao();
                        rongUserDao.save(users);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    super.failure(call, e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
