package com.android.tolin.plugin.manager.js.i;

/**
 * File storage calls a page's script may make, limited to the plugin's pfiles and pcache roots.
 */
public interface IJsStorageApi {

    String getStorageRoot();

    String getStorageCacheRoot();

    String getStorageFreeBytes();

    String makeDirs(String dirsRootPath);

    String deleteDirs(String dirsRootPath);

    void deleteDirsAsync(String dirsRootPath);

    void getAllFiles(String dirsRootPath);

    void getFiles(String dirsRootPath);

    String getFileSize(String filePath);

    String getFileName(String filePath);
}
