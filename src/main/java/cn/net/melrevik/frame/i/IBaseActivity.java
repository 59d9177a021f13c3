/*
 * Contract for activities that expose a HashMap and their FrameApplication.
 */
package cn.net.melrevik.frame.i;

import cn.net.melrevik.frame.FrameApplication;

import java.util.HashMap;

/**
 * 如需拓展其他额外功能，请继承实现该接口
 */
public interface IBaseActivity {

    HashMap getCstMap();

    FrameApplication getCurrApplication();
}
