/*
 * A process-wide registry of open BaseTolinActivity instances, kept in a static Stack in the order
 * they were added, so the last element is the newest. It looks activities up by class, hash code
 * or top position, and finishes one, all, or all but one of them. AppExit also kills the process.
 * Most instance methods lock on the singleton, while the static getActivity(Class) locks on the
 * class object.
 */
package com.android.tolin.frame.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.utils.ListUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Activity压入栈管理(单例)
 */
public class AppStackManager {
    private static Stack<BaseTolinActivity> activityStack;
    private static AppStackManager instance;

    private AppStackManager() {
        // The stack is created only here, so it is null until the first getAppManagerInstance
        // call.
        if (activityStack == null) activityStack = new Stack<>();
    }

    //获取堆栈单例
    public static synchronized AppStackManager getAppManagerInstance() {
        if (instance == null) instance = new AppStackManager();
        return instance;
    }

    /**
     * 获取指定类型的 activity
     ***/
    public Activity getFristActivity(Class tClass) {
        // Scans from the oldest entry and matches the exact class only, so a subclass instance
        // does not count and the oldest match wins.
        for (Activity activity : activityStack) {
            if (activity != null && activity.getClass().equals(tClass)) return activity;
        }
        return null;
    }

    /**
     * 检测 指定类型 的 Activity 是否 存在
     */
    public boolean checkActivityExists(Class tClass) {
        return getFristActivity(tClass) != null;
    }

    public Stack<BaseTolinActivity> getActivityStack() {
        return activityStack;
    }

    /**
     * 获取指定 hashcode 的 activity
     */
    @NonNull
    public BaseTolinActivity getActivity(int hashcode) {
        synchronized (this) {
            for (BaseTolinActivity activity : activityStack) {
                // Returns null when no entry has this hash code.
                if (null != activity && hashcode == activity.hashCode()) return activity;
            }
        }
        return null;
    }

    /**
     * 把一个activity压入到栈中
     */
    public synchronized void addActivity(BaseTolinActivity activity) {
        // Duplicates are not checked; adding the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    /**
     * 把一个activity移出栈
     */
    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取栈顶的activity,先进后出原则
     */
    public synchronized Activity getTopActivity() {
        // Guarded because lastElement on an empty Vector throws NoSuchElementException.
        if(activityStack.size()<=0) return null;
        return activityStack.lastElement();
    }

    /**
     * 结束一个activity
     */
    public synchronized void finishActivity(Activity activity) {
        // 删除activity,避免finish结束后多次调用这个方法，不能先remove后finish
        if (activity != null && !activity.isFinishing()) {
            // An activity that is already finishing is left in the stack by this method.
            activity.finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的activity
     */
    public void finishActivity(Class<?> cls) {
        synchronized (this) {
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                    // Stopping after the first match is also needed because finishActivity removes
                    // from the stack being iterated, and continuing would make the iterator throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        synchronized (this) {
            for (Activity activity : activityStack) {
                if(activity!=null){
                    if (activity.isFinishing()) continue;
                    activity.finish();
                }
            }
            // Cleared only after the loop so the iteration is not disturbed; entries skipped as
            // already finishing are dropped too.
            activityStack.clear();
        }
    }

    /**
     * 结束所有Activity除了指定的Activity
     */
    public void finishAllExcludeActivity(Activity activity) {
        synchronized (this) {
            Iterator<BaseTolinActivity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity currentActivity = iterator.next();
                if (currentActivity != null) {
                    if (!currentActivity.equals(activity)) {
                        if (currentActivity.isFinishing()) continue;
                        currentActivity.finish();
                        // Removing through the iterator keeps the loop valid; activities already
                        // finishing and the excluded one stay in the stack.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 通过Class返回一个已经实例化了的Activity
     */
    public static Activity getActivity(Class<?> cls) {
        // Locks on the class object, not the singleton, so it does not exclude the instance
        // methods that change the stack; the null check covers the time before any instance
        // exists.
        synchronized (AppStackManager.class) {
            if (activityStack != null) {
                for (Activity activity : activityStack) {
                    if (activity.getClass().equals(cls)) return activity;
                }
            }
            return null;
        }
    }

    /**
     * 退出应用
     */
    public synchronized void AppExit(Context context) {
        try {
            finishAllActivity();
            // Runs after every activity has been told to finish and the stack has been emptied.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测 当前 Activity 是否在堆栈最顶层
     */
    public synchronized boolean isTaskTop(@NonNull Context context, @NonNull Class<? extends Activity> tClazz) {
        boolean result = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task, the front one, and compares its top activity's class
        // name with tClazz's full name, so only that exact class matches.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);// 获取正在运行的任务信息
        if (!ListUtils.isEmpty(rti)) {
            ComponentName task = rti.get(0).topActivity;
            if (tClazz.getName().equals(task.getClassName())) {
                result = true;
            }
        }
        return result;
    }
}
