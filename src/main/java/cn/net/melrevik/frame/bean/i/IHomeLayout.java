package cn.net.melrevik.frame.bean.i;

/** 主页 　布局类型
 */
public interface IHomeLayout {
}
