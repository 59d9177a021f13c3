/*
 * Exposes file operations to JavaScript, limited to two roots, pfiles and pcache. Both sit under
 * <SD card>/<package name> when the SD card is available, and under the app's files or cache
 * directory otherwise. Synchronous calls return status strings: "1" for success, "0" for a failure
 * or an empty path, and "-1" for a path outside the roots. The async and listing calls capture the
 * calling method's name and report through callbackToJsFunctionEnd once executeRunnable has run
 * the work.
 */
package com.android.tolin.plugin.manager.js;

import android.os.Handler;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.StorageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.manager.bean.JsStorageBean;
import com.android.tolin.plugin.manager.js.i.IJsStorageApi;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 文件存储插件
 * 只允许操作应用的 pfiles 和 pcache 目录
 */

public class JsStoragePlugin extends BaseJsPlugin implements IJsStorageApi {
    /**
     * Status for a path outside both roots; deleteDirs and the listing calls use the same value as
     * a literal -1.
     */
    public static final int NOPERMISSION = -1;// 无操作权


    public JsStoragePlugin(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
    }

    /**
     * SDCard可用时 >> SDCard/package名/pfiles
     * 否则 >> 应用files目录/pfiles
     *
     * @return 存储根目录
     */
    @Override
    public String getStorageRoot() {
        //数据放在有SDCard的情况下
        if (StorageUtils.isSDCardEnable()) {
            // Rebuilt and created on every call; for package com.example.app the result is <SD
            // path>/com.example.app/pfiles.
            String path = "/" + AppPackageUtils.getAppPackageName(getContext()) + "/pfiles";
            File appDir = new File(StorageUtils.getSDCardPath() + path);
            FileUtils.makeDirs(appDir.getPath());
            // SDCard/package名/pfiles
            return appDir.getPath();
        }
        File filePath = StorageUtils.getAppFilePath(getContext());
        File archiveFile = new File(filePath + "/pfiles");
        FileUtils.makeDirs(archiveFile.toString());
        return archiveFile.getPath();
    }

    /**
     * SDCard可用时 >> SDCard/package名/pcache
     * 否则 >> 应用cache目录/pcache
     *
     * @return 缓存根目录
     */
    @Override
    public String getStorageCacheRoot() {
        // Same layout as getStorageRoot, with pcache in place of pfiles.
        if (StorageUtils.isSDCardEnable()) {
            String path = "/" + AppPackageUtils.getAppPackageName(getContext()) + "/pcache";
            File appDir = new File(StorageUtils.getSDCardPath() + path);
            FileUtils.makeDirs(appDir.getPath());
            // SDCard/package名/pcache
            return appDir.getPath();
        }

        File cacheFile = StorageUtils.getAppCachePath(getContext());
        File archiveFile = new File(cacheFile + "/pcache");
        FileUtils.makeDirs(archiveFile.toString());
        return archiveFile.getPath();
    }


    /**
     * @return getStorageRoot 的可用空间 单位byte
     */

    @Override
    public String getStorageFreeBytes() {
        // Free space is measured on the files root only, even for paths under pcache, and is
        // returned as a decimal string.
        return StorageUtils.getFreeBytes(getStorageRoot()) + "";
    }

    /**
     * 创建文件夹
     *
     * @param dirsRootPath  所创建文件夹路径
     * @return 1 =成功  0= 创建失败 or 无有效文件路径 -1=不允许访问文件路径
     */
    @Override
    public String makeDirs(String dirsRootPath) {
        // Empty input is rejected before the root check, so it returns "0" rather than "-1".
        if (StringUtils.isEmpty(dirsRootPath)) return 0 + "";
        // 只允许在存储根目录下操作
        if (!isPermissionDir(dirsRootPath)) return NOPERMISSION + "";
        return FileUtils.makeDirs(dirsRootPath) ? "1" : "0";
    }


    /**
     * 删除文件夹
     *
     * @param dirsRootPath 所删除文件夹路径
     * @return 1 =成功  0= 删除失败 or 无有效文件路径 -1=不允许访问文件路径
     */
    @Override
    public String deleteDirs(String dirsRootPath) {

        if (StringUtils.isEmpty(dirsRootPath)) return 0 + "";
        if (isPermissionDir(dirsRootPath)) {
            // A root itself passes isPermissionDir, because isInsideDir accepts an exact match, so
            // a caller can remove a whole root. It is recreated on the next getStorageRoot or
            // getStorageCacheRoot call.
            return FileUtils.removeDirs(new File(dirsRootPath)) ? "1" : "0";
        } else
            return "-1";
    }

    // ------------------------------------------------------------------------- //
    // ----------------------------- 异步操作 -------------------------------- //
    // ------------------------------------------------------------------------- //
    @Override
    public void deleteDirsAsync(final String dirsRootPath) {
        // Captured on the calling thread before the work is queued. The runnable then reports
        // under this name with the same "1", "0" or "-1" that deleteDirs returns.
        final String funCallBackName = getCurrMethodName();
        executeRunnable(new Runnable() {
            @Override
            public void run() {
                String isyesDeleteSuccess = deleteDirs(dirsRootPath);
                callbackToJsFunctionEnd(funCallBackName, isyesDeleteSuccess);
            }
        });
    }

    @Override
    public void getAllFiles(final String dirsRootPath) {

        final String funCallBackName = getCurrMethodName();
        // The root check runs before the empty check, so only a path that passes isPermissionDir
        // reaches the empty-path branch below.
        if (!isPermissionDir(dirsRootPath)) {
            callbackToJsFunctionEnd(funCallBackName, "-1");
            return;
        }
        // path is empty
        if (StringUtils.isEmpty(dirsRootPath)) {
            // An empty path reports NOPERMISSION as an int here, while the check above reports
            // "-1" as a string.
            callbackToJsFunctionEnd(funCallBackName, NOPERMISSION);
            return;
        }

        executeRunnable(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> listFiles = FileUtils.getAllFiles(new File(dirsRootPath));
                JsStorageBean jsStorageBean = new JsStorageBean();
                ArrayList<JsStorageBean.File> fileArrayList = jsStorageBean.getArrayList();
                for (File temp : listFiles) {
                    // Null entries from the lister are skipped. Each other entry records its name
                    // as either a dir or a file, plus its absolute path.
                    if (null == temp) continue;
                    JsStorageBean.File file = new JsStorageBean.File();
                    if (temp.isDirectory()) {
                        file.setDir(temp.getName());
                    } else
                        file.setFile(temp.getName());
                    file.setAbsPath(temp.getAbsolutePath());
                    fileArrayList.add(file);

                }


                // The entries go back as an Object array, while getFiles sends them as one JSON
                // string.
                callbackToJsFunctionEnd(funCallBackName, fileArrayList.toArray());
            }
        });

    }

    @Override
    public void getFiles(final String dirsRootPath) {

        final String funCallBackName = getCurrMethodName();
        if (!isPermissionDir(dirsRootPath)) {
            callbackToJsFunctionEnd(funCallBackName, -1);
            return;
        }
        // path is empty
        if (StringUtils.isEmpty(dirsRootPath)) {
            // Unlike getAllFiles, an empty path reports 0 here, and a rejected path reports -1,
            // both as ints.
            callbackToJsFunctionEnd(funCallBackName, 0);
            return;
        }

        executeRunnable(new Runnable() {
            @Override
            public void run() {
                ArrayList<File> listFiles = FileUtils.getCurrFiles(new File(dirsRootPath));
                JsStorageBean jsStorageBean = new JsStorageBean();
                ArrayList<JsStorageBean.File> fileArrayList = jsStorageBean.getArrayList();
                for (File temp : listFiles) {
                    if (null == temp) continue;
                    JsStorageBean.File file = new JsStorageBean.File();
                    if (temp.isDirectory()) {
                        file.setDir(temp.getName());
                    } else
                        file.setFile(temp.getName());
                    file.setAbsPath(temp.getAbsolutePath());
                    fileArrayList.add(file);

                }
                String rootFilePath = new Gson().toJson(fileArrayList);
                callbackToJsFunctionEnd(funCallBackName, rootFilePath);

            }
        });

    }


    /**
     * 获取指定文件大小
     *
     * @param filePath
     * @return 指定大小
     */
    @Override
    public String getFileSize(String filePath) {

        if (StringUtils.isEmpty(filePath)) return 0 + "";
        // Returns the size from FileUtils as a decimal string, "0" for empty input and "-1"
        // outside the roots.
        if (!isPermissionDir(filePath)) return NOPERMISSION + "";
        return FileUtils.getFileSize(filePath) + "";

    }


    /**
     * 获取指定文件路径名称
     *
     * @param filePath
     * @return 文件名称
     */
    @Override
    public String getFileName(String filePath) {

        // No root check is made; the name comes from FileUtils working on the given string alone.
        if (StringUtils.isEmpty(filePath)) return null;
        return FileUtils.getFileName(filePath);

    }


    /**
     * 路径是否位于 pfiles 或 pcache 目录下
     *
     * @param dirRootPath 路径
     * @return
     */
    private boolean isPermissionDir(String dirRootPath) {

        // Both roots are recomputed on every check, and their directories are created as a side
        // effect.
        String appInnerStorageRoot = this.getStorageRoot();
        String appCacheStorageRoot = this.getStorageCacheRoot();
        return isInsideDir(dirRootPath, appInnerStorageRoot) || isInsideDir(dirRootPath, appCacheStorageRoot);
    }

    /**
     * Comparing canonical paths resolves "..", "." and symbolic links before the prefix test, so
     * /r/pfiles/../x becomes /r/x and is rejected. Appending the separator stops a sibling such as
     * /r/pfiles2 from matching the root /r/pfiles. If canonicalization throws IOException, the
     * path counts as outside.
     */
    private boolean isInsideDir(String path, String root) {
        try {
            String canonicalRoot = new File(root).getCanonicalPath();
            String canonicalPath = new File(path).getCanonicalPath();
            return canonicalPath.equals(canonicalRoot)
                    || canonicalPath.startsWith(canonicalRoot.endsWith(File.separator) ? canonicalRoot : canonicalRoot + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
