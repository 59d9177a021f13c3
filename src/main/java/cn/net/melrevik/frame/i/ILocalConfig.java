package cn.net.melrevik.frame.i;

/**
 * 该接口无方法实现，用于区别是否为配置类
 */
public interface ILocalConfig {

}
