/*
 * Owns a Handler on the thread that constructs it and another on a dedicated HandlerThread, and
 * posts runnables to one or the other; onDestroy stops the thread and clears pending work on both.
 */
package com.android.tolin.frame.manager;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerManager {
    private Handler uiHandler;
    private Handler childHandler;
    private HandlerThread childThread;

    public static void destroy(HandlerManager handlerManager) {
        if (null != handlerManager) handlerManager.onDestroy();
    }

    public HandlerManager() {
        initHandler();
    }

    private void initHandler() {
        // Binds to the constructing thread's Looper, so it targets the main thread only when built
        // there.
        uiHandler = new Handler();
        childThread = new HandlerThread("child");
        childThread.start();
        // The thread must be started first; getLooper waits until its Looper exists.
        childHandler = new Handler(childThread.getLooper());
    }

    public void onDestroy() {
        // 释放子线程.
        if (null != childThread && childThread.isAlive()) {
            // quit drops queued messages; later posts to childHandler do not run.
            childThread.quit();
        }
        // 释放Handler.
        releaseHandler(childHandler);
        releaseHandler(uiHandler);
    }

    private void releaseHandler(Handler handler) {
        if (null != handler) handler.removeCallbacksAndMessages(null);
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getChildHandler() {
        return childHandler;
    }

    /**
     * 主线程 Task
     */
    public void runMainTask(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void runMainTask(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    /**
     * 异步线程 Task
     */
    public void runAsyncTask(Runnable runnable) {
        childHandler.post(runnable);
    }

    public void runAsyncTask(Runnable runnable, long delay) {
        childHandler.postDelayed(runnable, delay);
    }
}
