/*
 * Fetches the plugin list from the server and replaces the current user's stored plugin rows with
 * it. The three constructors take the context, the OkHttp manager and a handler manager from a
 * service, an activity or the application; the request path uses only the context. The callback
 * turns each non-null plugin into a RolePlugin stamped with the user's role and id. It then
 * deletes the user's old rows, saves the new ones and tells an optional listener how it went.
 */
package cn.net.melrevik.frame.service.task;

import android.content.Context;

import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.BaseService;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.bean.PluginBean;
import cn.net.melrevik.frame.bean.RepPluginInfo;
import cn.net.melrevik.frame.db.dao.BaseRolePluginDao;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RolePlugin;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.service.task.i.ITask;
import cn.net.melrevik.frame.utils.AppUtils;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.manager.HandlerManager;
import com.android.tolin.frame.network.OkHttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PluginInfoUpdateTask implements ITask {

    private Context context;

    private OkHttpManager okHttpManager;
    private HandlerManager handlerManager;

    private BaseService baseService;
    private BaseActivity activity;

    /**
     * Only this constructor sets baseService, and only the activity constructor sets activity; the
     * Context constructor leaves both null.
     */
    public PluginInfoUpdateTask(BaseService baseService) {
        this.baseService = baseService;
        this.context = baseService.getContext();
        this.okHttpManager = baseService.getTApplication().getOkHttpManager();
        this.handlerManager = baseService.getHandlerManager();
    }

    public PluginInfoUpdateTask(BaseActivity activity) {
        this.activity = activity;
        this.context = activity.getContext();
        this.okHttpManager = activity.getTApplication().getOkHttpManager();
        this.handlerManager = activity.getHandlerManager();
    }

    public PluginInfoUpdateTask(Context context) {
        this.context = context;
        // Casts the application context to FrameApplication, so it throws ClassCastException if
        // the app uses another Application class.
        this.okHttpManager = ((FrameApplication) context.getApplicationContext()).getOkHttpManager();
        this.handlerManager = ((FrameApplication) context.getApplicationContext()).getHandlerManager();
    }

    public void updatePluginInfo() throws Exception {
        // Runs the update with no listener, so completion and failure are not reported to anyone.
        updatePluginInfo(null);
    }


    /**
     * Returns before the response arrives; the listener is called later from the callback and may
     * be null. onFailure runs when the request fails or handling a response throws.
     */
    public void updatePluginInfo(final PluginListUpdateLinstener updateLinstener) {
        // These two reads sit outside the try, so an exception here leaves the method instead of
        // reaching the listener.
        final LoginUser loginUser = UserUtils.getLoginUserInfo(context);
        final RongUser rongUser = loginUser.getLoginUser();

        // 获取插件列表

        try {
            HttpInterface.RepPluginList(context, null, null, new BaseCallback(context) {
                @Override
                protected void response(Call call, Response response) throws Exception {
                    super.response(call, response);
                    try {
                        RepPluginInfo repData = (RepPluginInfo) this.getParserData().getDatas();
                        // An empty parse returns early without calling either listener method.
                        if (repData == null) {
                            return;
                        }

                        // 更新 pluginList 信息到数据库
                        BaseRolePluginDao rolePluginDao = AppUtils.getSqlDaoSession().getRolePluginDao();

                        // 处理数据插入
                        List<PluginBean> datas = repData.getPlugins();

                        // Null entries are skipped, so the saved list can be shorter than the
                        // server's.
                        List<RolePlugin> rolePluginList = new ArrayList<>();
                        for (int i = 0; i < datas.size(); i++) {
                            Plugin plugin = datas.get(i);
                            if (plugin == null) continue;
                            RolePlugin rolePlugin = new RolePlugin();
                            rolePlugin.setPluginId(plugin.getPluginId());
                            rolePlugin.setPlugin(plugin);
                            rolePlugin.setRole(rongUser.getRole());
                            rolePlugin.setUserId(rongUser.getUserId());
                            rolePluginList.add(rolePlugin);
                        }
                        // 清除当前用户对应的插件信息,只保留当前最新一次的列表
                        rolePluginDao.clearUserPluginInfo(loginUser);
                        // The user's old rows were cleared just above, and saving after the clear
                        // leaves only this response's plugins for the user.
                        rolePluginDao.saveRun(rolePluginList);
                        if (updateLinstener != null) {
                            updateLinstener.onUploadCompleted();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (updateLinstener != null) {
                            updateLinstener.onFailure();
                        }
                    }
                }

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    try {
                        // The finally block makes sure onFailure fires even if the base failure
                        // handling throws.
                        super.failure(call, e);
                    } finally {
                        if (updateLinstener != null) {
                            updateLinstener.onFailure();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers errors thrown while building or sending the request, before any callback
            // runs.
            e.printStackTrace();
            if (updateLinstener != null) {
                updateLinstener.onFailure();
            }
        }
    }

    /**
     * onUploadCompleted follows a successful save. onFailure follows a request failure or an
     * exception in response handling, including one thrown by onUploadCompleted itself.
     */
    public interface PluginListUpdateLinstener {
        public void onUploadCompleted();

        public void onFailure();
    }
}
