/*
 * Wraps Environment, Context and StatFs for storage paths and free space, and searches external
 * storage for files by extension. getSpecificTypeOfFile turns each extension into a lowercase form
 * with a leading dot, walks the files FileUtils.getAllFiles returns under the external storage
 * root, and keeps each regular file whose lowercase name ends with one of them.
 */
package com.android.tolin.frame.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Where the app and the user keep files.
 */
public class StorageUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of the phone's own storage.
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    public static File getAppFilePath(Context context) {
        return context.getFilesDir();
    }

    public static File getAppCachePath(Context context) {
        return context.getCacheDir();
    }

    /**
     * Free bytes on the storage that holds path.
     */
    public static long getFreeBytes(String path) {
        // StatFs takes any path on the volume; a path that cannot be read makes the constructor
        // throw IllegalArgumentException.
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBytes();
    }

    /**
     * The files on external storage whose extension is one of types (e.g. "pdf", ".pdf").
     */
    public static List<File> getSpecificTypeOfFile(Context context, String[] types) {
        List<File> files = new ArrayList<>();
        // Without types, or without mounted external storage, the result is an empty list, never
        // null.
        if (types == null || types.length == 0 || !isSDCardEnable()) {
            return files;
        }
        List<String> extensions = new ArrayList<>();
        for (String type : types) {
            if (type != null) {
                // Example: "PDF" and ".pdf" both become ".pdf", so the match below ignores case;
                // null entries are skipped.
                extensions.add((type.startsWith(".") ? type : "." + type).toLowerCase(Locale.ROOT));
            }
        }
        for (File file : FileUtils.getAllFiles(new File(getSDCardPath()))) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    files.add(file);
                    // break keeps a file that matches several extensions from being added twice.
                    break;
                }
            }
        }
        return files;
    }
}
