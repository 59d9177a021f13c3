/*
 * Runs asynchronous work on one shared fixed-size thread pool and can record each task under the
 * hash code of an IThread owner, so that all of an owner's not-yet-started tasks can be withdrawn
 * together. newInstance creates the single instance on its first call. addAsyncTask with an owner
 * stores the task in a two-level map (owner hash → task hash → task) before handing it to the
 * pool. removeTask takes tasks out of both that map and the pool queue. Records are dropped only
 * by removeTask, not when a task finishes.
 */
package com.android.tolin.frame.manager;

import android.content.Context;
import android.content.res.Resources;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.MapUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *     desc   :  此类是作为异步处理，通过线程池执行异步任务，并按 IThread 记录和移除任务
 * </pre>
 */
public class ThreadManager {
    private static ThreadManager threadManager;

    private static final Long keepAliveTime = 2L;//空闲线程存活时间


    private final Context context;
    //定义线程池
    private final ThreadPoolExecutor executor;
    //记录当前运行的任务
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Runnable>> currIThreadRunableHashMap;

    /**
     * Only the context of the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized ThreadManager newInstance(Context context) {
        if (null == threadManager) {
            threadManager = new ThreadManager(context);
        }
        return threadManager;
    }


    //获取当前系统的CPU数目
    private ThreadManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // caller's Activity or Service.
        this.context = context.getApplicationContext();
        int cpuCount = Runtime.getRuntime().availableProcessors();
        LoggerUtils.d(this.getClass().getSimpleName(),"当前CPU个数：" + cpuCount);
        // Core and maximum size are both the CPU count and the queue is unbounded, so the pool
        // never grows past that count: with 4 CPUs, 4 tasks run and a fifth waits in the queue.
        executor = new ThreadPoolExecutor(cpuCount,cpuCount*1,keepAliveTime, TimeUnit.SECONDS,new LinkedBlockingQueue());
        currIThreadRunableHashMap = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Runnable>>();
    }

    /**
     * Stops accepting tasks and waits up to 6 seconds for them to finish, then interrupts running
     * ones and waits up to 6 more, so the caller can block for about 12 seconds; afterwards the
     * pool rejects further execute calls.
     */
    public  void shutDownAllNow(){
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            // Wait a while for existing tasks to terminate
            if (!executor.awaitTermination(6, TimeUnit.SECONDS)) {
                executor.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!executor.awaitTermination(6, TimeUnit.SECONDS))
                    System.err.println("线程池未关闭成功");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            executor.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }

    }

    /**
     * 处理异步任务
     * **/
    public void addAsyncTask(Runnable taskRunable) {
        executor.execute(taskRunable);
    }

    public synchronized void addAsyncTask(IThread iThread,Runnable taskRunable) {
        ConcurrentHashMap<Integer,Runnable> tempRunable = getIThreadRunnable(iThread);
        if(MapUtils.isEmpty(tempRunable)){
            tempRunable = new ConcurrentHashMap<Integer, Runnable>();
            currIThreadRunableHashMap.put(iThread.hashCode(),tempRunable);
        }
        // Keyed by the task's hash code, so when two tasks have equal hash codes only the later
        // one stays recorded, though both are executed.
        tempRunable.put(taskRunable.hashCode(),taskRunable);
        addAsyncTask(taskRunable);
    }


    private void removeTask(Runnable taskRunable) {
        if (taskRunable == null) {
            return;
        }
        // ThreadPoolExecutor.remove only takes a task out of the queue; a task that is already
        // running keeps running.
        executor.remove(taskRunable);
        executor.purge();
    }

    public synchronized void removeTask(IThread iThread) {
        if(iThread == null){
            return;
        }
        ConcurrentHashMap<Integer,Runnable> tempRunable = getIThreadRunnable(iThread);
        if(MapUtils.isEmpty(tempRunable)){
            return;
        }
        // Removing entries while iterating is allowed because ConcurrentHashMap iterators are
        // weakly consistent.
        for(Map.Entry<Integer,Runnable> entry:tempRunable.entrySet()){
            removeTask(entry.getValue());
            tempRunable.remove(entry.getKey());
        }
        currIThreadRunableHashMap.remove(iThread.hashCode());
    }

    /**
     * Unlike the owner-wide removeTask, this method is not synchronized, and it rejects a null
     * task with an exception instead of ignoring it.
     */
    public void removeTask(IThread iThread,Runnable taskRunable) {
        if (taskRunable == null) {
            throw new Resources.NotFoundException("taskRunable is null");
        }
        ConcurrentHashMap<Integer,Runnable> tempRunable = getIThreadRunnable(iThread);
        if(!MapUtils.isEmpty(tempRunable)){
            tempRunable.remove(taskRunable.hashCode());
        }
        removeTask(taskRunable);
    }

    /**
     * Returns the live inner map rather than a copy, so a caller that changes it changes the
     * record.
     */
    public ConcurrentHashMap<Integer,Runnable> getIThreadRunnable(IThread iThread){
        if(iThread == null){
            return null;
        }
        return  currIThreadRunableHashMap.get(iThread.hashCode());
    }


    public  interface  IThread{

    }
}
