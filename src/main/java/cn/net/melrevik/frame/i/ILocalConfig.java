/*
 * Every method except getLoginUser declares a checked exception, so callers decide how failures
 * are handled.
 */
package cn.net.melrevik.frame.i;

import cn.net.melrevik.frame.db.pojo.AppGlobalConfig;
import cn.net.melrevik.frame.db.pojo.LoginUser;

import io.reactivex.Observer;

/**
 * 本地配置：登录用户，以及框架插件(99999)的首次解压与更新
 */
public interface ILocalConfig {

    void initFramePlugin99999() throws Exception;

    LoginUser getLoginUser();

    void unzipAssetsDefaultPlugin(AppGlobalConfig appGlobalConfig) throws Exception;

    /**
     * Reports integer values to the supplied observer.
     */
    void updateFramePlugin(Observer<Integer> observer) throws Exception;
}
