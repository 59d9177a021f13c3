package com.android.tolin.frame.permission;

import java.util.List;

/**
 * Told the outcome of a permission request.
 */
public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
