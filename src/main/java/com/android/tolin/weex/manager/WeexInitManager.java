/*
 * Frame initialization manager that adds the Weex startup step after the frame's own init steps;
 * subclasses supply the rest.
 */
package com.android.tolin.weex.manager;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.frame.manager.InitManager;
import com.android.tolin.weex.init.WeexInit;

import java.util.List;

public abstract class WeexInitManager extends InitManager {

    public WeexInitManager(BaseTolinApplication application) {
        super(application);
    }

    @Override
    protected <T extends AbsInit> List<T> appendFrameInit() {
        List<T> list = super.appendFrameInit();
        // The unchecked cast lets WeexInit join a list typed by the caller's T.
        list.add((T) new WeexInit(this, application));
        return list;
    }
}
