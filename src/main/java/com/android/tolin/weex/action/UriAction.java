/*
 * Abstract IAction tied to a URI scheme; it keeps the application context rather than the one
 * passed in.
 */
package com.android.tolin.weex.action;

import android.content.Context;

public abstract class UriAction implements IAction{


    protected final Context context;

    public UriAction(Context context) {

        this.context = context.getApplicationContext();
    }

    protected abstract void initUriModule();

    public abstract String getScheme();
}
