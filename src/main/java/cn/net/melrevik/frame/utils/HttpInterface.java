/*
 * Static helpers that build server addresses and send the app's HTTP requests, either to the
 * selected school's business server or to the central backend server. Most request methods follow
 * one pattern. They build a request object (a BaseReqModel serialized by Gson, or a JsonObject)
 * that carries the CST token from UserUtils, and pass the JSON through EncryptUtils.encodeData.
 * They then resolve the URL as a string resource appended to a server prefix, attach a
 * BaseParserData built from a Gson TypeToken to the callback, and hand everything to the
 * OkHttpManager owned by FrameApplication. The synchronous variants instead run the response
 * through parserBody, which checks the HTTP code, decodes the text and returns the parsed data
 * object for the caller to cast. Shared state lives in FrameApplication (current school, headers,
 * HTTP managers) and, in debug builds, in the debug_sp preferences file that supplies the central
 * server host and port.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.view.View;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.abs.BaseParserData;
import cn.net.melrevik.frame.bean.BaseRepModel;
import cn.net.melrevik.frame.bean.BaseReqModel;
import cn.net.melrevik.frame.bean.PluginBean;
import cn.net.melrevik.frame.bean.RepAppGlobalConfig;
import cn.net.melrevik.frame.bean.RepAppUpdate;
import cn.net.melrevik.frame.bean.RepCreateGroup;
import cn.net.melrevik.frame.bean.RepGlobalConfigVersion;
import cn.net.melrevik.frame.bean.RepLikeSearchUser;
import cn.net.melrevik.frame.bean.RepLoginUser;
import cn.net.melrevik.frame.bean.RepPluginInfo;
import cn.net.melrevik.frame.bean.RepPluginMessages;
import cn.net.melrevik.frame.bean.RepRongContacts;
import cn.net.melrevik.frame.bean.RepRongGroup;
import cn.net.melrevik.frame.bean.RepRongGroupAlert;
import cn.net.melrevik.frame.bean.RepRongGroupInfo;
import cn.net.melrevik.frame.bean.RepRongUser;
import cn.net.melrevik.frame.bean.RepSchoolList;
import cn.net.melrevik.frame.bean.RepServerPageList;
import cn.net.melrevik.frame.bean.ReqLoginModel;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.db.pojo.Plugin;
import cn.net.melrevik.frame.db.pojo.RongGroupInfo;
import cn.net.melrevik.frame.db.pojo.RongUser;
import cn.net.melrevik.frame.db.pojo.School;

import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.network.OkHttpManager;
import com.android.tolin.frame.network.VolleyManager;
import com.android.tolin.frame.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 服务器接口类
 */

public class HttpInterface {

    /**
     * 获取请求头
     *
     * @param context
     * @return
     */
    public static Map<String, String> getHttpHeaders(Context context) {
        // Reads the header map from the application's HTTP options; the application must be a
        // FrameApplication, because getFrameApplication casts to it.
        return getFrameApplication(context).getHttpOptions().getHeaders();
    }

    /**
     * 加密body
     *
     * @param context
     * @param body
     * @return
     * @throws Exception
     */
    public static String encodeBody(Context context, String body) throws Exception {
        // Every POST helper below passes its JSON through here before sending, and parserBody
        // applies the matching EncryptUtils.decodeData to synchronous responses.
        return EncryptUtils.encodeData(context, body);
    }

    /**
     * 获取当前选中的学院
     *
     * @param context
     * @return
     */
    public static School getCurrSchool(Context context) {
        // Returns the school held in the application's global config; it can be null before one is
        // chosen, a case getAppServerHttpAddress checks for.
        return getFrameApplication(context).getGlobalConfig().getSchool();
    }

    /**
     * 获取加密cst
     *
     * @param context
     * @return
     */
    public static String getCST(Context context) {
        // Wraps UserUtils so that every request builder takes the token from one place.
        String cst = UserUtils.getCst(context);
        return cst;
    }

    /**
     * 获取带有Cst的Map集合
     *
     * @param context
     * @return
     */
    public static HashMap<String, String> getCstMap(Context context) {
        // Builds a one-entry map keyed by the c_s_t string resource, so GET requests such as
        // requestModuleServerList can append the token as a URL query parameter.
        HashMap<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.c_s_t), getCST(context));
        return map;
    }

    /**
     * 获取FrameApplication
     *
     * @param context
     * @return
     */
    public static FrameApplication getFrameApplication(Context context) {
        // The cast throws ClassCastException unless the running Application class is
        // FrameApplication.
        return (FrameApplication) context.getApplicationContext();
    }

    /**
     * 获得各学院服务器完整请求路径
     *
     * @param context
     * @param subUrlRes
     * @return
     */
    public static String getAppRequestUrl(Context context, @StringRes int subUrlRes) {
        // The two parts are joined with no separator, so the school server string and the path
        // resource must agree on slashes; with no school selected the result starts with "none".
        return getAppServerHttpAddress(context) + context.getString(subUrlRes);
    }

    /**
     * 获得后场业务服务器完整请求路径
     *
     * @param context
     * @param subUrlRes
     * @return
     */
    public static String getCenterRequestUrl(Context context, @StringRes int subUrlRes) throws Exception {
        // The central prefix ends with ":" and the port, so any slash before the path has to come
        // from the string resource.
        return getCenterServerHttpAddress(context) + context.getString(subUrlRes);
    }

    /**
     * 获取学院业务服务器地址前缀
     *
     * @param context
     * @return
     */
    public static String getAppServerHttpAddress(Context context) {
        // "none" is returned instead of null so callers always get a string, but URLs built from
        // it do not point at any server.
        String serverAddress = "none";
        School currentSchool = getCurrSchool(context);
        if (null != currentSchool) {
            serverAddress = currentSchool.getServer();
        }
        return serverAddress;
    }

    /**
     * 获取后场业务服务器地址前缀
     *
     * @param context
     * @return
     */
    public static String getCenterServerHttpAddress(Context context) throws Exception {
        // Debug builds take the host and port from the debug_sp preferences; release builds read
        // them from string resources through the two getters below.
        if (FrameApplication.isDebug) {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("debug_sp", Context.MODE_PRIVATE);
            // This branch reads the preferences directly with its own defaults rather than calling
            // getCenterServerHost and getCenterServerPort. With nothing saved, the result is the
            // http resource, then the default host written here, a colon and port 80.
            return context.getString(R.string.http) + sharedPreferences.getString("debugIp", "127.0.0.1") + ":" + sharedPreferences.getString("debugPort", "80");
        } else {
            return context.getString(R.string.http) + getCenterServerHost(context) + ":" + getCenterServerPort(context);
        }
    }

    /**
     * 获取中心服务器IP
     *
     * @param context
     * @return
     */
    public static String getCenterServerHost(Context context) {
        if (FrameApplication.isDebug) {
            // With no saved debugIp this returns the string "none".
            return context.getApplicationContext().getSharedPreferences("debug_sp", Context.MODE_PRIVATE).getString("debugIp", "none");
        } else {
            return context.getString(R.string.server_ip);
        }
    }

    /**
     * 获取中心服务器端口
     *
     * @param context
     * @return
     */
    public static String getCenterServerPort(Context context) throws Exception {
        if (FrameApplication.isDebug) {
            // Reads through the given context instead of the application context; preference files
            // are shared by name across the app, so both reach the same debug_sp file.
            return context.getSharedPreferences("debug_sp", Context.MODE_PRIVATE).getString("debugPort", "80");
        } else {
            return context.getString(R.string.port);
        }
    }

    /**
     * 获取学院业务服务器IP
     *
     * @param context
     * @return
     */
    public static String getAppServerIp(Context context) throws Exception {
        // Needs a selected school, because getServer is called directly on the result of
        // getCurrSchool; the host comes from parsing the stored server string as a URI.
        String server = getCurrSchool(context).getServer();
        return Uri.parse(server).getHost();
    }

    /**
     * 获取学院业务服务器端口
     *
     * @param context
     * @return
     */
    public static int getAppServerPort(Context context) throws Exception {
        String server = getCurrSchool(context).getServer();
        // Uri.getPort returns -1 when the server string has no explicit port, so callers get -1
        // rather than a scheme default.
        return Uri.parse(server).getPort();
    }

    /**
     * 获取okhttp工具类,封装了okhttp里面各种常用的方法
     *
     * @param context
     * @return
     */
    public static OkHttpManager getOkHttpManager(Context context) {
        // The manager is owned by FrameApplication, so every request here shares that single
        // instance.
        return getFrameApplication(context).getOkHttpManager();
    }

    /**
     * 获取volley工具类,封装了volley里面各种常用的方法
     *
     * @param context
     * @return
     */
    public static VolleyManager getVolleyManager(Context context) {
        // Returns the application-owned Volley wrapper; none of the request methods in this class
        // use it.
        return getFrameApplication(context).getVolleyManager();
    }

    /**
     * 处理同步请求的body
     *
     * @param context
     * @param codeType
     * @param body
     * @return
     */
    public static BaseRepModel.Datas parserBody(Context context, Type codeType, Response body) throws IOException {
        // The parser is built without an INetwork or error view, unlike the parsers attached to
        // async callbacks on screens; the Type decides which BaseRepModel payload class the text
        // becomes.
        BaseParserData baseParserData = new BaseParserData(context, codeType, null, null);
        int serverResCode = body.code();
        // Any status other than 200, including other 2xx codes, counts as failure; a 404, for
        // example, passes the text "response-code:404" to parserError.
        if (serverResCode != 200) {
            String errorMsg = "response-code:" + serverResCode;
            baseParserData.parserError(errorMsg);
            // The body is never read on this path, so the response is closed here; on the success
            // path body().string() reads it and closes it.
            body.close();
            return null;
        }
        // OkHttp's string() loads the whole body into memory and can be called only once per
        // response.
        String ack = body.body().string();
        // The response text is decoded before parsing, the mirror of encodeBody on the request
        // side.
        ack = EncryptUtils.decodeData(context, ack);
        baseParserData.parserBody(ack);
        // Callers cast this Datas object to the payload class named in their TypeToken; after a
        // non-200 reply it is null.
        return baseParserData.getDatas();
    }

    /**
     * 插件详细信息
     *
     * @param context
     * @param iNetwork
     * @param pluginId
     * @param netWorkCallback
     */
    public static void requestPluginInfo(Context context, INetwork iNetwork, View errorLayout, String pluginId, BaseCallback netWorkCallback) throws Exception {
        // The anonymous TypeToken subclass keeps the generic BaseRepModel<RepPluginInfo> type,
        // which erasure would otherwise drop, so the parser knows the payload class.
        Type codeType = new TypeToken<BaseRepModel<RepPluginInfo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<Plugin> plugins = new ArrayList<Plugin>();
        // An empty pluginId (as StringUtils.isEmpty judges it) leaves the plugins list empty, so
        // the request is still sent but names no plugin.
        if (!StringUtils.isEmpty(pluginId)) {
            PluginBean plugin = new PluginBean();
            plugin.setPluginId(pluginId);
            plugins.add(plugin);
        }
        // Needs a logged-in user, since the role is read through getLoginUser() on the stored info
        // without a check.
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(context);
        BaseReqModel reqModel = new BaseReqModel();
        reqModel.setPlugins(plugins);
        reqModel.setC_s_t(getCST(context));
        reqModel.setRole(loginUserInfo.getLoginUser().getRole());
        String toJson = gson.toJson(reqModel);
        // Encoding runs on the finished Gson string, so the encoded text is what goes in the POST
        // body.
        toJson = HttpInterface.encodeBody(context, toJson);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_plugininfo);
        // This parser gets the INetwork and error view so response handling can reach the calling
        // screen; it is set on the callback before the request starts, so it is in place when the
        // asynchronous reply arrives.
        BaseParserData parserData = new BaseParserData(context, codeType, iNetwork, errorLayout);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON,
                toJson, netWorkCallback);

    }

    /**
     * 同步请求插件详细信息
     *
     * @param context
     * @param pluginId
     */
    public static RepPluginInfo requestSyncPlugininfo(Context context, String pluginId) {
        // Builds the same body as requestPluginInfo but sends it with a blocking POST and parses
        // the reply through parserBody.
        Type codeType = new TypeToken<BaseRepModel<RepPluginInfo>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<Plugin> plugins = new ArrayList<Plugin>();
        if (!StringUtils.isEmpty(pluginId)) {
            PluginBean plugin = new PluginBean();
            plugin.setPluginId(pluginId);
            plugins.add(plugin);
        }
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(context);
        BaseReqModel reqModel = new BaseReqModel();
        reqModel.setPlugins(plugins);
        reqModel.setC_s_t(getCST(context));
        reqModel.setRole(loginUserInfo.getLoginUser().getRole());
        String toJson = gson.toJson(reqModel);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_plugininfo);
        RepPluginInfo repPlugin = null;
        // Encoding and the blocking POST sit inside the try, so any exception is printed and null
        // is returned; a non-200 reply also gives null, through parserBody.
        try {
            toJson = HttpInterface.encodeBody(context, toJson);
            repPlugin = (RepPluginInfo) parserBody(context, codeType, okHttpManager.requestSyncPost(url, OkHttpManager.ContentType.JSON, toJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repPlugin;
    }

    /**
     * 获取全局配置文件版本号
     *
     * @param context
     * @return
     */
    public static RepGlobalConfigVersion requestSyncCconfigVer(Context context) {
        // Plain GET with no body and no token, parsed as a RepGlobalConfigVersion payload.
        Type codeType = new TypeToken<BaseRepModel<RepGlobalConfigVersion>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_config_ver);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        RepGlobalConfigVersion cconfigVer = null;
        // Only IOException is caught here, so runtime exceptions reach the caller; a failed read
        // or a non-200 status leaves the result null.
        try {
            cconfigVer = (RepGlobalConfigVersion) parserBody(context, codeType,
                    okHttpManager.requestSyncGet(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cconfigVer;
    }

    /**
     * 获取全局配置文件信息
     *
     * @param context
     * @return
     */
    public static RepAppGlobalConfig requestSyncCgconfig(Context context) {
        // Same GET-and-parse flow as requestSyncCconfigVer, but for the full global config
        // payload.
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_gconfig);
        Type codeType = new TypeToken<BaseRepModel<RepAppGlobalConfig>>() {
        }.getType();
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        RepAppGlobalConfig energize = null;
        // Returns null when the read fails or the status is not 200, so callers must handle a
        // missing config.
        try {
            energize = (RepAppGlobalConfig) HttpInterface.parserBody(context, codeType,
                    okHttpManager.requestSyncGet(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return energize;
    }

    /**
     * 插件列表
     *
     * @param context
     * @param iNetwork
     * @param errorLayout
     * @param netWorkCallback
     */
    public static void RepPluginList(Context context, INetwork iNetwork, View errorLayout, BaseCallback netWorkCallback) throws Exception {
        // The list reply is parsed with the same RepPluginInfo type that requestPluginInfo uses.
        Type codeType = new TypeToken<BaseRepModel<RepPluginInfo>>() {
        }.getType();
        Gson gson = new Gson();

        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(context);
        // Needs a logged-in user, as in requestPluginInfo.
        String role = loginUserInfo.getLoginUser().getRole();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_pluginlist);
        // Unlike requestPluginInfo, no plugins list is set, so the body carries only the token and
        // the role.
        BaseReqModel reqModel = new BaseReqModel();
        reqModel.setC_s_t(getCST(context));
        reqModel.setRole(role);
        String toJson = gson.toJson(reqModel);
        toJson = HttpInterface.encodeBody(context, toJson);
        BaseParserData parserData = new BaseParserData(context, codeType, iNetwork, errorLayout);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON,
                toJson, netWorkCallback);
    }

    /**
     * 获取群组头像和群主Id
     *
     * @param context
     * @param netWorkCallback
     * @param groups
     * @throws Exception
     */
    public static void requestGroupInfo(Context context, BaseCallback netWorkCallback, List<RongGroupInfo> groups) throws Exception {
        // Parsed as a RepRongGroupInfo payload.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroupInfo>>() {
        }.getType();
        OkHttpManager okManager = HttpInterface.getOkHttpManager(context);
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_groupinfos);
        // Nothing on screen is involved: the parser gets null for both the INetwork and the error
        // view, and requestAsyncPost below is also given null as its network argument.
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        Gson gson = new Gson();
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setC_s_t(getCST(context));
        // The caller's groups list is serialized as given, whole RongGroupInfo objects included.
        baseReqModel.setGroups(groups);
        String json = gson.toJson(baseReqModel);
        json = encodeBody(context, json);
        okManager.requestAsyncPost(null, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 获取插件消息列表
     *
     * @param iNetwork
     * @param context
     * @param netWorkCallback
     * @param read
     * @param page
     * @param pageNum
     * @throws Exception
     */
    public static void requestPluginMsgList(INetwork iNetwork, Context context, BaseCallback netWorkCallback, int read, int page, int pageNum) throws Exception {
        // The payload type is RepPluginMessages, shared with requestSysMsgReadState.
        Type codeType = new TypeToken<BaseRepModel<RepPluginMessages>>() {
        }.getType();
        OkHttpManager okManager = HttpInterface.getOkHttpManager(context);
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_pluginmsglist);
        // iNetwork is passed to the HTTP call but not to the parser, which gets nulls.
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), getCST(context));
        // read, page and pageNum are sent as JSON numbers; Integer.valueOf boxes them because
        // JsonObject.addProperty takes a Number here.
        jsonObject.addProperty("read", Integer.valueOf(read));
        jsonObject.addProperty("page", Integer.valueOf(page));
        jsonObject.addProperty("pageNum", Integer.valueOf(pageNum));
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        okManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 更新系统消息已读未读状态
     *
     * @param iNetwork
     * @param context
     * @param netWorkCallback
     * @param msgId
     * @throws Exception
     */
    public static void requestSysMsgReadState(INetwork iNetwork, Context context, BaseCallback netWorkCallback, String msgId) throws Exception {
        // Uses the same c_pluginmsglist path and RepPluginMessages type as requestPluginMsgList;
        // only the body differs.
        Type codeType = new TypeToken<BaseRepModel<RepPluginMessages>>() {
        }.getType();
        OkHttpManager okManager = HttpInterface.getOkHttpManager(context);
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_pluginmsglist);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), getCST(context));
        // The body holds msgId in place of the read and paging fields.
        jsonObject.addProperty("msgId", msgId);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        okManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 更改融云群组信息
     *
     * @param iNetwork
     * @param context
     * @param group
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestUpdateRongGroupInfo(INetwork iNetwork, Context context, RongGroupInfo group, BaseCallback netWorkCallback) throws Exception {
        // Replies are parsed as RepRongGroupAlert, the same type used by the exit, delete and join
        // group calls.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroupAlert>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_upgroupinfo);
        String cst = UserUtils.getCst(context);
        Gson gson = new Gson();
        BaseReqModel baseReqModel = new BaseReqModel();
        // The whole RongGroupInfo object is serialized into the group field of the request model.
        baseReqModel.setGroup(group);
        baseReqModel.setC_s_t(cst);
        String json = gson.toJson(baseReqModel);
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 退出融云多人聊天
     *
     * @param iNetwork
     * @param context
     * @param groupId
     * @param users
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestExitRongGroup(INetwork iNetwork, Context context, String groupId, List<RongUser> users, BaseCallback netWorkCallback) throws Exception {
        // Parsed as RepRongGroupAlert, like the other group-changing calls.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroupAlert>>() {
        }.getType();
        Gson gson = new Gson();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_exitgroup);
        String cst = UserUtils.getCst(context);
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setC_s_t(cst);
        // The RongUser objects are serialized as given, unlike requestUserInfo, which cuts them
        // down to ids first.
        baseReqModel.setUsers(users);
        baseReqModel.setGroupId(groupId);
        String json = gson.toJson(baseReqModel);
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 解散融云多人聊天
     *
     * @param iNetwork
     * @param context
     * @param groupId
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestDeleteRongGroup(INetwork iNetwork, Context context, String groupId, BaseCallback netWorkCallback) throws Exception {
        // Parsed as RepRongGroupAlert, like the other group-changing calls.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroupAlert>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_deletegroup);
        String cst = UserUtils.getCst(context);
        // A JsonObject is enough here, because the body has only the token and groupId.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), cst);
        jsonObject.addProperty("groupId", groupId);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 往融云多人聊天中加人
     *
     * @param iNetwork
     * @param context
     * @param groupId
     * @param users
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestAddRongGroup(INetwork iNetwork, Context context, String groupId, List<RongUser> users, BaseCallback netWorkCallback) throws Exception {
        // Same body shape as requestExitRongGroup (token, users, groupId), sent to the c_joingroup
        // path.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroupAlert>>() {
        }.getType();
        Gson gson = new Gson();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_joingroup);
        String cst = UserUtils.getCst(context);
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setUsers(users);
        baseReqModel.setC_s_t(cst);
        baseReqModel.setGroupId(groupId);
        String json = gson.toJson(baseReqModel);
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 获取联系人列表
     *
     * @param context
     * @param gid
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestContacts(INetwork iNetwork, Context context, String gid, BaseCallback netWorkCallback) throws Exception {
        // Parsed as a RepRongContacts payload.
        Type codeType = new TypeToken<BaseRepModel<RepRongContacts>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_contact);
        String cst = UserUtils.getCst(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), cst);
        // gid is sent as a string property; Gson's addProperty writes a null gid as JSON null
        // rather than leaving the key out.
        jsonObject.addProperty("gid", gid);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 获取多人聊天的用户列表
     *
     * @param context
     * @param groupId
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestGroupUsers(INetwork iNetwork, Context context, String groupId, BaseCallback netWorkCallback) throws Exception {
        // Parsed as RepRongUser, the same payload type as the user-info requests.
        Type codeType = new TypeToken<BaseRepModel<RepRongUser>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_group_users);
        String cst = UserUtils.getCst(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), cst);
        // The body holds only the token and the groupId whose members are requested.
        jsonObject.addProperty("groupId", groupId);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 群组列表
     *
     * @param context
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestGroupList(INetwork iNetwork, Context context, BaseCallback netWorkCallback) throws Exception {
        // Parsed as a RepRongGroup payload.
        Type codeType = new TypeToken<BaseRepModel<RepRongGroup>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_grouplist);
        String cst = UserUtils.getCst(context);
        JsonObject jsonObject = new JsonObject();
        // The body carries only the token and no other filter.
        jsonObject.addProperty(context.getString(R.string.c_s_t), cst);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 模糊查找联系人
     *
     * @param context
     * @param keyword
     * @param netWorkCallback
     */
    public static void requestLikeSearchUser(INetwork iNetwork, Context context, String keyword, BaseCallback netWorkCallback) throws Exception {
        // Parsed as a RepLikeSearchUser payload.
        Type codeType = new TypeToken<BaseRepModel<RepLikeSearchUser>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_csearch);
        String cst = UserUtils.getCst(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(context.getString(R.string.c_s_t), cst);
        // The keyword is sent as given, with no trimming or length check, and a null keyword
        // becomes JSON null.
        jsonObject.addProperty("keyword", keyword);
        String json = jsonObject.toString();
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 创建群组
     *
     * @param iNetwork
     * @param context
     * @param users
     * @param netWorkCallback
     * @throws Exception
     */
    public static void requestCreateGroup(INetwork iNetwork, Context context, List<RongUser> users, BaseCallback netWorkCallback) throws Exception {
        // Parsed as a RepCreateGroup payload.
        Type codeType = new TypeToken<BaseRepModel<RepCreateGroup>>() {
        }.getType();
        String url = HttpInterface.getAppRequestUrl(context, R.string.c_cgroupchat);
        String cst = UserUtils.getCst(context);
        Gson gson = new Gson();
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setC_s_t(cst);
        // The users list is serialized as given; no group id is set, since the group is created by
        // this call.
        baseReqModel.setUsers(users);
        String json = gson.toJson(baseReqModel);
        json = encodeBody(context, json);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, url, OkHttpManager.ContentType.JSON, json, netWorkCallback);
    }

    /**
     * 登录请求
     *
     * @param iNetwork
     * @param context
     * @param errorLayout
     * @param requestModel
     * @param netWorkCallback
     */
    public static void requestLogin(INetwork iNetwork, Context context, View errorLayout,
                                    ReqLoginModel requestModel,
                                    BaseCallback netWorkCallback) throws Exception {
        // Parsed as a RepLoginUser payload.
        Type codeType = new TypeToken<BaseRepModel<RepLoginUser>>() {
        }.getType();
        String loginUrl = HttpInterface.getAppRequestUrl(context, R.string.c_login);
        // No CST is added: the body is exactly the caller's ReqLoginModel, serialized and then
        // encoded.
        String toJson = new Gson().toJson(requestModel);
        toJson = HttpInterface.encodeBody(context, toJson);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        // Like requestPluginInfo, the login parser gets the INetwork and error view so failures
        // can surface on the calling screen.
        BaseParserData parserData = new BaseParserData(context, codeType, iNetwork, errorLayout);
        netWorkCallback.setParserData(parserData);
        okHttpManager.requestAsyncPost(iNetwork, loginUrl, OkHttpManager.ContentType.JSON,
                toJson, netWorkCallback);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param callback
     */
    public static void requestUserInfo(INetwork iNetwork, Context context, List<RongUser> users, BaseCallback callback) {
        // Builds fresh RongUser objects that hold only userId and skips null entries; for input
        // [a, null, b] the body lists two users with just their ids, and a null list throws before
        // anything is sent.
        List<RongUser> userL = new ArrayList<>();
        for (RongUser ru : users) {
            if (ru == null) continue;
            RongUser du = new RongUser();
            du.setUserId(ru.getUserId());
            userL.add(du);
        }
        Type codeType = new TypeToken<BaseRepModel<RepRongUser>>() {
        }.getType();
        String um = HttpInterface.getAppRequestUrl(context, R.string.c_userinfo);
        String cst = UserUtils.getCst(context);
        Gson gson = new Gson();
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setC_s_t(cst);
        baseReqModel.setUsers(userL);
        String json = gson.toJson(baseReqModel);
        // Encoding and sending are wrapped so failures are printed instead of thrown, and this
        // method reports nothing back to its caller.
        try {
            json = HttpInterface.encodeBody(context, json);
            OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
            BaseParserData parserData = new BaseParserData(context, codeType, null, null);
            callback.setParserData(parserData);
            okHttpManager.requestAsyncPost(iNetwork, um, OkHttpManager.ContentType.JSON,
                    json, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static RepRongUser requestSyncUserInfo(Context context, List<RongUser> users) throws Exception {
        // Parsed as RepRongUser, like requestUserInfo.
        Type codeType = new TypeToken<BaseRepModel<RepRongUser>>() {
        }.getType();
        String um = HttpInterface.getAppRequestUrl(context, R.string.c_userinfo);
        String cst = UserUtils.getCst(context);
        Gson gson = new Gson();
        BaseReqModel baseReqModel = new BaseReqModel();
        baseReqModel.setC_s_t(cst);
        // Unlike requestUserInfo, the users list is serialized as given, nulls and all fields
        // included.
        baseReqModel.setUsers(users);
        String json = gson.toJson(baseReqModel);
        // Exceptions from encoding or the blocking POST propagate; a non-200 reply returns null
        // through parserBody.
        json = encodeBody(context, json);
        return (RepRongUser) parserBody(context, codeType, getOkHttpManager(context).requestSyncPost(um,
                OkHttpManager.ContentType.JSON,
                json));
    }

    /**
     * 获取模块中心服务列表
     *
     * @param iNetwork
     * @param context
     * @param callback
     */
    public static void requestModuleServerList(INetwork iNetwork, Context context,
                                               BaseCallback callback) throws Exception {
        // Parsed as a RepServerPageList payload.
        Type codeType = new TypeToken<BaseRepModel<RepServerPageList>>() {
        }.getType();
        String serverList = HttpInterface.getAppRequestUrl(context, R.string.c_serverlist);
        HashMap<String, String> cst = HttpInterface.getCstMap(context);
        // This is a GET, so the token goes into the query string instead of an encoded body; the
        // returned Uri is turned back into the final URL string.
        Uri uri = UriUtils.appendUriQueryParameter(cst, serverList);
        String serverListReq = uri.toString();
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        callback.setParserData(parserData);
        okHttpManager.requestAsyncGet(iNetwork, serverListReq, callback);
    }

    /**
     * 从后场服务器获取学院列表
     *
     * @param context
     * @param interfaceCallback
     * @throws Exception
     */
    public static void requestSchoolList(INetwork iNetwork, Context context,
                                         BaseCallback interfaceCallback) throws Exception {
        // Parsed as a RepSchoolList payload.
        Type codeType = new TypeToken<BaseRepModel<RepSchoolList>>() {
        }.getType();
        // Uses the central server prefix instead of the school one, so it works before any school
        // is selected, when school-based URLs would start with "none".
        String url = HttpInterface.getCenterRequestUrl(context, R.string.c_school_list);
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        // There is no body, no token and no encoding; only the parser is set before the GET goes
        // out.
        interfaceCallback.setParserData(parserData);
        okHttpManager.requestAsyncGet(iNetwork, url, interfaceCallback);
    }

    /**
     * 获取版本信息
     *
     * @param iNetwork
     * @param context
     * @param callback
     * @throws Exception
     */
    public static void requestAppVersion(INetwork iNetwork, Context context,
                                         BaseCallback callback) throws Exception {
        String serverUrl = HttpInterface.getAppRequestUrl(context, R.string.c_appversion);
        // Parsed as a RepAppUpdate payload.
        Type codeType = new TypeToken<BaseRepModel<RepAppUpdate>>() {
        }.getType();
        HashMap<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.phonetype), "1");//1代表android
        // The phone-type parameter is appended to the school server URL as a query string; no
        // token or body is sent.
        Uri uri = UriUtils.appendUriQueryParameter(map, serverUrl);
        String appUpdateUrl = uri.toString();
        OkHttpManager okHttpManager = HttpInterface.getOkHttpManager(context);
        BaseParserData parserData = new BaseParserData(context, codeType, null, null);
        callback.setParserData(parserData);
        // Sent as an asynchronous GET through the shared OkHttpManager, like the other GET
        // helpers.
        okHttpManager.requestAsyncGet(iNetwork, appUpdateUrl, callback);
    }
}
