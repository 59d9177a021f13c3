package cn.net.melrevik.frame.bean.i;

/**主页　Item 类型
 */
public interface IHomeItem {

}
