/*
 * Collects AbsInit tasks in a list and in a map keyed by simple class name, then runs them in list
 * order. Subclass tasks from appendInit() are registered in the constructor. Frame tasks from
 * appendFrameInit() are added when init() runs, so they run after the subclass's tasks.
 */
package com.android.tolin.frame.manager;

import android.support.v4.util.ArrayMap;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.init.AbsInit;
import com.android.tolin.frame.init.IInit;
import com.android.tolin.frame.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class InitManager implements IManager {
    protected BaseTolinApplication application;
    private ArrayMap<String, IInit> initMaps = new ArrayMap<>();
    private ArrayList<IInit> initLists = new ArrayList<>();

    public InitManager(BaseTolinApplication application) {
        this.application = (BaseTolinApplication) application.getApplicationContext();
        // Calls the subclass override during construction, before the subclass's own field
        // initializers have run.
        appendInit(appendInit());
    }

    public IInit getInit(AbsInit absInit) {
        // Looks up by the argument's class name; if two tasks share a simple name, the map holds
        // the later one while the list keeps both.
        return initMaps.get(absInit.getClass().getSimpleName());
    }

    private void registerInit(IInit iInit) {
        initMaps.put(iInit.getClass().getSimpleName(), iInit);
        initLists.add(iInit);
    }

    @Override
    public void init() {
        //append frame init
        List<AbsInit> frameList = appendFrameInit();
        // Each call to init() appends the frame tasks again and reruns every task.
        appendInit(frameList.toArray(new AbsInit[frameList.size()]));

        for (IInit iInit : initLists) {
            if (null == iInit) continue;
            iInit.init();
        }
    }

    private void appendInit(AbsInit... args) {
        if (ArrayUtils.isEmpty(args)) return;
        for (AbsInit init : args) {
            if (init != null) {
                registerInit(init);
            }
        }
    }

    protected <T extends AbsInit> List<T> appendFrameInit() {
        List<T> list = new ArrayList<>();
        return list;
    }

    protected abstract AbsInit[] appendInit();
}
