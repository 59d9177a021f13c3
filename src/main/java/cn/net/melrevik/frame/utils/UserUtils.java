/*
 * Reads the logged-in user from the app's local config and derives values from it. getCst builds
 * on getLoginUserInfo and falls back to "" when no user can be read.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;

import cn.net.melrevik.frame.config.ILocalIConfig;
import cn.net.melrevik.frame.db.pojo.LoginUser;

/**
 * @Title: UserUtils
 * @Description: 与用户相关工具类
 */

public class UserUtils {
    /**
     * @Title: getLoginUserInfo
     * @Description: 得到用户数据 与server 交互需要
     */

    public static LoginUser getLoginUserInfo(Context context){
        // When no local config exists, the result is null.
        ILocalIConfig iLocalIConfig = AppUtils.getLocalConfig(context.getApplicationContext());
        if(iLocalIConfig == null)
            return null;
        return iLocalIConfig.getLoginUser();
    }
    /**
     * @Title: getCst
     * @Description: 和服务器交互时需要userName cst 登录时保证LoginUser一定有cst
     */
    public static String getCst(Context context){
        LoginUser iLocalIConfig = getLoginUserInfo(context);
        // "" covers a missing config or user, but a user whose cst is null still yields null.
        if(iLocalIConfig == null)
            return "";
        return iLocalIConfig.getCst();
    }

    /**
     * @Title: isGuest
     * @Description: 是否是游客
     */
    public static boolean isGuest(LoginUser iLocalIConfig)throws  Exception{
        // The match is exact and case-sensitive against "guest", and the user must be non-null.
        return "guest".equals(((LoginUser)iLocalIConfig).getUserType());
    }


}
