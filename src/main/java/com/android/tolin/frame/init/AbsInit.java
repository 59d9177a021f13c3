package com.android.tolin.frame.init;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.manager.InitManager;

/**
 * Base of the start-up steps: keeps the manager that runs it and the application.
 */
public abstract class AbsInit implements IInit {
    protected final InitManager initManager;
    protected final BaseTolinApplication application;

    public AbsInit(InitManager initManager, BaseTolinApplication application) {
        this.initManager = initManager;
        this.application = application;
    }
}
