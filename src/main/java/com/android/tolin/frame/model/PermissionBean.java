/*
 * Plain holder that a screen fills to describe one permission request: which permissions, the code
 * that identifies the request, and the listener told of its outcome.
 */
package com.android.tolin.frame.model;

import com.android.tolin.frame.permission.PermissionListener;

/**
 * The permissions a screen requests, with their request code and listener.
 */
public class PermissionBean {
    /**
     * Null until setPermissions is called; the array is stored as given.
     */
    private String[] permissions;
    /**
     * Defaults to 0 until setRequestCode is called.
     */
    private int requestCode;
    private PermissionListener permissionListener;

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionListener getPermissionListener() {
        return permissionListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }
}
