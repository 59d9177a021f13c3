/*
 * Abstract ContentProvider base that lets providers act as ThreadManager.IThread owners, tagged by
 * the concrete subclass's simple name.
 */
package com.android.tolin.frame;

import android.content.ContentProvider;

import com.android.tolin.frame.i.IBaseTolinContentProvider;
import com.android.tolin.frame.manager.ThreadManager;

public abstract class BaseTolinContentProvider extends ContentProvider implements IBaseTolinContentProvider, ThreadManager.IThread {


    @Override
    public String getTAG() {
        return this.getClass().getSimpleName();
    }

}
