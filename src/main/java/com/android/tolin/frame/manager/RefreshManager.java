/*
 * A singleton registry of IGUIRefresh objects keyed by their hashCode in a synchronized map that
 * keeps insertion order. refreshAll calls refreshGUI on each entry in insertion order, logging
 * failures and going on. refreshAllActivity reaches every activity through the application's
 * AppStackManager instead of the map.
 */
package com.android.tolin.frame.manager;

import android.content.Context;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.i.IGUIRefresh;
import com.android.tolin.frame.utils.LoggerUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 界面刷新管理者 在 Application 中
 */
public class RefreshManager {
    private static final String TAG = "RefreshManager";
    private final Context context;
    private static RefreshManager refreshManager;
    private Map<Integer, IGUIRefresh> linkedHashMap;

    public static synchronized RefreshManager newInstance(Context context) {
        if (refreshManager == null)
            refreshManager = new RefreshManager(context);
        return refreshManager;
    }

    private RefreshManager(Context context) {
        this.context = context;
        // The wrapper synchronizes single calls; iteration must hold the map's lock, which
        // refreshAll does.
        linkedHashMap = Collections.synchronizedMap(new LinkedHashMap<Integer, IGUIRefresh>());
    }

    public IGUIRefresh getGUIRefreshInterface(Integer hashCode) {
        return linkedHashMap.get(hashCode);
    }

    /**
     * 添加刷新界面对象
     */
    public void addRefreshObj(IGUIRefresh refreshObj) {
        if (refreshObj == null)
            return;
        // Objects with equal hash codes replace each other, and re-adding one keeps its original
        // place in the order.
        linkedHashMap.put(refreshObj.hashCode(), refreshObj);
    }

    /**
     * 删除刷新界面对象
     */
    public void removeRefreshObj(IGUIRefresh refreshObj) {
        if (refreshObj == null)
            return;
        // Removes whatever object currently sits under this hash code.
        linkedHashMap.remove(refreshObj.hashCode());
    }

    /**
     * 刷新所有已打开的任务栈activity
     */
    public void refreshAllActivity() {
        Context ctx = context.getApplicationContext();
        // Only a BaseTolinApplication exposes the activity stack; any other application context
        // makes this a no-op.
        if (!(ctx instanceof BaseTolinApplication)) {
            return;
        }
        Stack<BaseTolinActivity> activityStack = ((BaseTolinApplication) ctx).getAppStackManager().getActivityStack();
        if (activityStack == null)
            return;

        // Walks the live stack without the AppStackManager lock.
        for (BaseTolinActivity activity : activityStack) {
            if (activity == null)
                continue;
            activity.refreshGUI();
        }
    }

    /**
     * 刷新所有
     */
    public void refreshAll() throws Exception {
        synchronized (linkedHashMap) {
            for (Map.Entry<Integer, IGUIRefresh> entry : linkedHashMap.entrySet()) {
                IGUIRefresh iguiRefresh = entry.getValue();
                try {
                    refreshObj(iguiRefresh);
                } catch (Exception e) {
                    if (iguiRefresh == null)
                        return;
                    e.printStackTrace();
                    // Logging here instead of rethrowing keeps one failing object from stopping
                    // the rest of the loop.
                    LoggerUtils.d(TAG, "刷新应用" + iguiRefresh.hashCode() + "失败");
                }
            }
        }
    }

    /**
     * 刷新指定界面对象
     *
     * @param hashCode 对象key
     */
    public void refreshObj(int hashCode) throws Exception {
        IGUIRefresh iguiRefresh = linkedHashMap.get(hashCode);
        if (iguiRefresh == null) {
            // A key mapped to null is dropped; for an absent key, get also returns null and the
            // remove changes nothing.
            linkedHashMap.remove(hashCode);
        } else {
            iguiRefresh.refreshGUI();
        }
    }

    /**
     * 刷新指定界面对象
     */
    public void refreshObj(IGUIRefresh iguiRefresh) throws Exception {
        if (iguiRefresh == null)
            return;
        iguiRefresh.refreshGUI();
    }
}
