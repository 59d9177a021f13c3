/*
 * Base screen for the file manager that turns the launching intent's action into a FileAction,
 * defaulting to MANAGER when no action is given. Subclasses read the mode through getFileAction().
 */
package com.android.tolin.filemanager;

import android.os.Bundle;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.utils.StringUtils;

public class FileManagerBaseActivity extends BaseTolinActivity {

    private FileAction fileAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so fileAction is already set while the base class's onCreate
        // runs. An action that is not the exact name of a FileAction constant makes valueOf throw
        // IllegalArgumentException.
        initIntent();
        super.onCreate(savedInstanceState);
    }

    private void initIntent() {
        String action = getIntent().getAction();
        fileAction =
            FileAction.valueOf(StringUtils.isEmpty(action) ? FileAction.MANAGER.name() : action);
    }

    public FileAction getFileAction() {
        return fileAction;
    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    @Override
    public boolean openStatusBarScreenFull() {
        return false;
    }

}
