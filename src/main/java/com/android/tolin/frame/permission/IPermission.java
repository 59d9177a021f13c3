package com.android.tolin.frame.permission;

import com.android.tolin.frame.model.PermissionBean;

/**
 * Screens that declare the permissions they request on create.
 */
public interface IPermission {
    PermissionBean andPermission();

    void reloadAndPermission();
}
