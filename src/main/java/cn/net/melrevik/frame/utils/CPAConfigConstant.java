/*
 * Constants naming the debug SharedPreferences file and its keys, plus a mutable debug flag and a
 * message code.
 */
package cn.net.melrevik.frame.utils;

public class CPAConfigConstant {

    /**
     * 是否调试模式
     */
    public static boolean isDebug = true;

    /**
     * SP中调试文件名称
     */
    public static final String SPDebugFileName = "debug_sp";

    /**
     * SP中是否加密
     */
    public static final String SPDebugIsEncry = "debugIsEncry";
    /**
     * SP中是否登录IM
     */
    public static final String SPDebugIsLoginIm = "debugIsLoginIm";

    /**IP，调试*/
    public static final String SPDebugIpKey = "debugIp";

    /**PORT端口，调试*/
    public static final String SPDebugPortKey ="debugPort";

    /**
     * 自动加载图片
     */
    public static final int LOADSPLASEIMGWHAT = 200;
}
