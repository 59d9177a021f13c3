/*
 * The AppGlobalConfigBean tree, usable wherever a BaseRepModel.Datas is required.
 */
package cn.net.melrevik.frame.bean;

import java.io.Serializable;

public class RepAppGlobalConfig extends AppGlobalConfigBean implements BaseRepModel.Datas, Serializable {
}
