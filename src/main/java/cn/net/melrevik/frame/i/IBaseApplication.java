/*
 * Contract giving access to the application's global and local configuration objects.
 */
package cn.net.melrevik.frame.i;

import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.config.ILocalIConfig;

/**
 * 如需拓展其他额外功能，请继承该类，并实现该接口
 */
public interface IBaseApplication {

    GlobalIConfig getGlobalConfig();

    ILocalIConfig getLocalConfig();
}
