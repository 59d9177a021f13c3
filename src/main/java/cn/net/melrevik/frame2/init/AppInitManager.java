/*
 * Adds the app's own init modules, EmptyInitA then EmptyInitB, to those of the Weex init manager,
 * each given this manager and the application.
 */
package cn.net.melrevik.frame2.init;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.weex.manager.WeexInitManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: app初始化管理器，主要完成app内部模块的初始化操作
 */
public class AppInitManager extends WeexInitManager {
    public AppInitManager(BaseTolinApplication application) {
        super(application);
    }

    @Override
    protected AbsInit[] appendInit() {
        List<AbsInit> appendInits = new ArrayList<>();
        appendInits.add(new EmptyInitA(this, application));
        appendInits.add(new EmptyInitB(this, application));

        // The list becomes an array of exact size, keeping the order A then B.
        AbsInit initArry[] = new AbsInit[appendInits.size()];
        appendInits.toArray(initArry);
        return initArry;
    }
}
