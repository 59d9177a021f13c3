/*
 * Syncs the logged-in user's chat groups and group members from the server into the local
 * database. update fetches the group list. Its callback, in one transaction, replaces the user's
 * group memberships and saves the groups, then emits 1 on the main thread to the consumer. The
 * consumer refreshes the details of every locally stored group through updateAllGroupInfo and
 * updateGroupInfos, and fetches each group's members through updateRongUserInfo. Guests are
 * skipped.
 */
package cn.net.melrevik.frame.service.task;

import android.content.Context;

import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.abs.BaseParserData;
import cn.net.melrevik.frame.bean.RepRongGroup;
import cn.net.melrevik.frame.bean.RepRongGroupInfo;
import cn.net.melrevik.frame.bean.RepRongUser;
import cn.net.melrevik.frame.bean.RongGroupInfoBean;
import cn.net.melrevik.frame.db.DaoSession;
import cn.net.melrevik.frame.db.dao.BaseRongGroupInfoDao;
import cn.net.melrevik.frame.db.dao.BaseRongGroupUserDao;
import cn.net.melrevik.frame.db.dao.BaseRongUserDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongGroupUser;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.service.task.i.ITask;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.RongUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RongTask implements ITask {
    private final Context context;
    private final DaoSession daoSession;
    private final BaseRongGroupInfoDao rongGroupInfoDao;
    private final BaseRongGroupUserDao rongGroupUserDao;
    /**
     * Runs after a group list has been saved. Only the value 1 triggers work, and 1 is the only
     * value updateGroupList emits.
     */
    private final Consumer<Integer> consumer;


    /**
     * Pool of colors shared across calls. setGroupRandomColor takes colors from its head and
     * refills it when empty, so leftover colors carry over to the next batch.
     */
    List<String> colorList;

    public RongTask(Context context) {
        this.context = context;
        daoSession = GreenDaoInit.getDaoSession();
        rongGroupInfoDao = daoSession.getRongGroupInfoDao();
        rongGroupUserDao = daoSession.getRongGroupUserDao();
        consumer = new Consumer<Integer>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                // updateAllGroupInfo only starts its request. The member loop below runs right
                // away on the groups already in the database, not on the refreshed details.
                if (integer == 1) {
                    // 更新所有群信息
                    updateAllGroupInfo();
                    // 获取所有群id中每一个群对应的用户列表
                    LoginUser loginUser = UserUtils.getLoginUserInfo(context);
                    // Reads the groups stored for the login user. The transaction in
                    // updateGroupList has already written the fresh list by the time this runs.
                    List<RongGroupInfo> list = rongGroupInfoDao.query(loginUser.getLoginUser());
                    for (RongGroupInfo groupInfo : list) {
                        if (groupInfo == null) continue;
                        updateRongUserInfo(groupInfo);
                    }
                }
            }
        };
    }


    /**
     * Public entry point that returns as soon as the request is started.
     */
    public void update() {
        try {
            // 没登陆,不需要请求群信息
            LoginUser loginUser = UserUtils.getLoginUserInfo(context);
            if (UserUtils.isGuest(loginUser)) {
                return;
            }
            // 获取我的群列表
            updateGroupList(loginUser);
        } catch (Exception e) {
            // Errors while reading the login user or starting the request are printed, and the
            // call just returns.
            e.printStackTrace();
        }
    }

    private void updateAllGroupInfo() {
        try {
            // 没登陆,不需要请求群信息
            LoginUser loginUser = UserUtils.getLoginUserInfo(context);
            if (UserUtils.isGuest(loginUser)) {
                return;
            }

            // 获取本地数据库群列表数据
            List<RongGroupInfo> list = rongGroupInfoDao.query(loginUser.getLoginUser());
            // Builds bare RongGroupInfo objects carrying only the group id of each stored,
            // non-null group.
            List<RongGroupInfo> rongGroupInfoList = new ArrayList<>();
            for (RongGroupInfo rongGroupInfo : list) {
                if (rongGroupInfo == null) continue;
                RongGroupInfo RongGroupInfo = new RongGroupInfo();
                RongGroupInfo.setGroupId(rongGroupInfo.getGroupId());
                rongGroupInfoList.add(RongGroupInfo);
            }
            // 更新群信息
            updateGroupInfos(rongGroupInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupInfos(List<RongGroupInfo> groupInfoList) {
        try {
            // The ids in groupInfoList go with the request, and the reply's groups replace the
            // stored details through saveRun.
            HttpInterface.requestGroupInfo(context, new BaseCallback(context) {
                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        BaseParserData parserData = getParserData();
                        // A missing parse result or payload ends the callback quietly, with
                        // nothing saved.
                        if (parserData == null) return;
                        RepRongGroupInfo datas = (RepRongGroupInfo) parserData.getDatas();
                        if (datas == null) return;
                        List<RongGroupInfoBean> groups = datas.getGroups();


                        // Colors are assigned before saving, so the saved groups carry a back
                        // color.
                        setGroupRandomColor(groups);
                        rongGroupInfoDao.saveRun(groups);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    super.failure(call, e);
                }
            }, groupInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGroupRandomColor(List<RongGroupInfoBean> groups) {

        // Each non-null group takes the head of colorList and removes it. For example, with a pool
        // of 3 colors and 5 groups, groups 1 to 3 use up the pool, a new pool is made for group 4,
        // and groups 4 and 5 take its first two colors.
        for (RongGroupInfoBean group : groups) {
            if (group == null) continue;
            if (ListUtils.isEmpty(colorList)) {
                colorList = RongUtils.createRandomColor(context);
            }
            group.setBackColor(colorList.get(0));
            colorList.remove(0);

        }

    }


    private void updateGroupList(LoginUser loginUser) {
        try {
            // The reply is applied in this callback. loginUser is captured so the later
            // transaction works on the user who started the update.
            HttpInterface.requestGroupList(null, context, new BaseCallback(context) {
                @Override
                protected void response(final Call call, final Response response) throws Exception {
                    super.response(call, response);
                    // This cast is outside any inner try, so a parse exception propagates out of
                    // response.
                    final RepRongGroup repRongGroup = (RepRongGroup) getParserData().getDatas();
                    if (repRongGroup == null) return;
                    // runInTx runs the block in one database transaction and returns after it, so
                    // the membership rows and groups are written before the consumer fires.
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<RongGroupInfo> groups = repRongGroup.getGroups();
                                List<RongGroupUser> rongGroupUserList = new ArrayList<>();
                                RongUser rongUser = loginUser.getLoginUser();
                                for (RongGroupInfo group : groups) {
                                    if (group == null) continue;
                                    RongGroupUser rongGroupUser = new RongGroupUser();
                                    rongGroupUser.setGroupId(group.getGroupId());
                                    rongGroupUser.setUserId(rongUser.getUserId());
                                    rongGroupUser.setImId(rongUser.getImId());
                                    rongGroupUserList.add(rongGroupUser);
                                }
                                // Deletes the user's old memberships before saving the new ones,
                                // so groups the user has left disappear.
                                rongGroupUserDao.deleteAll(loginUser);
                                rongGroupUserDao.saveList(rongGroupUserList);
                                rongGroupInfoDao.saveRun(groups);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Emits a single 1 and completes. Subscribing on the main thread hands the
                    // follow-up fetches to the consumer there, instead of running them in this
                    // callback.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> e) throws Exception {
                            e.onNext(1);
                            e.onComplete();
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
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


    /**
     * 获取群用户列表
     */
    public void updateRongUserInfo(final RongGroupInfo rongGroupInfo) {
        try {
            // Asks for the members of one group; the reply is stored both as users and as group
            // membership rows.
            HttpInterface.requestGroupUsers(null, context, rongGroupInfo.getGroupId(), new BaseCallback(context) {
                @Override
                protected void response(final Call call, final okhttp3.Response response) throws Exception {
                    super.response(call, response);
                    try {
                        RepRongUser repData = (RepRongUser) this.getParserData().getDatas();
                        if (repData == null) {
                            return;
                        }
                        final List<RongUser> rongUserList = repData.getUsers();
                        final BaseRongUserDao rongUserDao = daoSession.getRongUserDao();
                        final BaseRongGroupUserDao rongGroupUserDao = daoSession.getRongGroupUserDao();
                        List<RongGroupUser> rongGroupUserList = new ArrayList<>();
                        LoginUser loginUser = UserUtils.getLoginUserInfo(context);
                        String loginUserId = loginUser.getUserId();
                        for (RongUser rongUser : rongUserList) {
                            if (rongUser == null) continue;
                            // Each non-null member is stamped with the app group id from the
                            // global config.
                            rongUser.setAppGroupId(AppUtils.getGlobalConfig(context).getAppGlobalConfig().getAppGroupId());
                            // For the logged-in user, the avatar uri already held locally
                            // overwrites the server's value. Ids compare case-insensitively, so
                            // ABC matches abc.
                            if (rongUser.getUserId().equalsIgnoreCase(loginUserId)) {
                                // 当前登录用户的头像
                                rongUser.setUri(loginUser.getLoginUser().getUri());
                            }

                            RongGroupUser rongGroupUser = new RongGroupUser();
                            rongGroupUser.setImId(rongUser.getImId());
                            rongGroupUser.setUserId(rongUser.getUserId());
                            rongGroupUser.setGroupId(rongGroupInfo.getGroupId());
                            rongGroupUserList.add(rongGroupUser);
                        }
                        // Members and membership rows are saved in one transaction; this method
                        // does not delete the group's old membership rows first.
                        daoSession.runInTx(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    rongGroupUserDao.saveList(rongGroupUserList);
                                    rongUserDao.save(rongUserList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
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
