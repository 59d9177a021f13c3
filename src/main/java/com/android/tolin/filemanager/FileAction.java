package com.android.tolin.filemanager;

/**
 * What a file manager screen is opened for. The intent action carries the name; no action means
 * MANAGER.
 */
public enum FileAction {
    /** browse, search, create and delete files */
    MANAGER,
    /** pick one file and return its path */
    SELECT
}
