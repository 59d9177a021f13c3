/*
 * Init module whose init does nothing; it only fills the AbsInit contract so the manager can
 * register it.
 */
package cn.net.melrevik.frame2.init;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.frame.manager.InitManager;

/**
 * @Description: 空的初始化模块
 */
public class EmptyInitB extends AbsInit {
    public EmptyInitB(InitManager initManager, BaseTolinApplication application) {
        super(initManager, application);
    }

    @Override
    public void init() {
        //nothing
    }
}
