/*
 * Static helpers for the file manager. getFileType maps a file to a FileBean.FileType by matching
 * its lower-cased extension against fixed lists. comparator orders listings, getFileChildCount
 * counts non-hidden children, and sizeToChange formats byte counts. Each open*Intent method
 * chooses a MIME type and calls open. open builds a content Uri through the app's FileProvider,
 * falls back to a file Uri, and shows an app chooser.
 */
package com.android.tolin.filemanager.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.android.tolin.filemanager.bean.FileBean.FileType;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the file manager: the type of a file by its extension, list order, sizes, and
 * opening a file with the app that views its type.
 */
public class FileUtils {

    /**
     * Entries are lower case and carry no dot, matching what extension() returns.
     */
    private static final List<String> TXT = Arrays.asList("txt", "log", "xml", "json", "html", "htm", "csv", "md");
    private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /** Directories first, then by name ignoring case. */
    public static final Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            // The directory test decides only when exactly one side is a directory; two
            // directories or two files fall through to the name compare.
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            // Names that differ only in case, such as "a.txt" and "A.txt", compare as equal and
            // return 0.
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    public static FileType getFileType(File file) {
        if (file.isDirectory()) {
            return FileType.directory;
        }
        // A name with no dot gives "" and ends as other, while "backup.tar.gz" gives "gz" and so
        // zip.
        String ext = extension(file);
        // No extension appears in two of these lists, so the order of the checks does not change
        // the result.
        if (TXT.contains(ext)) return FileType.txt;
        if (ZIP.contains(ext)) return FileType.zip;
        if (VIDEO.contains(ext)) return FileType.video;
        if (MUSIC.contains(ext)) return FileType.music;
        if (IMAGE.contains(ext)) return FileType.image;
        if ("apk".equals(ext)) return FileType.apk;
        return FileType.other;
    }

    /** The number of visible entries of a directory; 0 for a file. */
    public static int getFileChildCount(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a directory that cannot be read, and both
        // count as 0.
        if (children == null) {
            return 0;
        }
        int count = 0;
        for (File child : children) {
            if (!child.isHidden()) {
                count++;
            }
        }
        return count;
    }

    /** A byte count as text, e.g. 1536 gives "1.50KB". */
    public static String sizeToChange(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is TB. For example, 3221225472 bytes
        // divides three times to 3.0 and prints "3.00GB", while sizes of 1024 TB and up stay in
        // TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Below 1024 the exact long is printed with no decimals, so 500 gives "500B" and a
        // negative size such as -5 gives "-5B". Locale.US keeps the decimal separator a dot.
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static void openAppIntent(Activity activity, File file) {
        open(activity, file, "application/vnd.android.package-archive");
    }

    public static void openImageIntent(Activity activity, File file) {
        open(activity, file, "image/*");
    }

    public static void openTextIntent(Activity activity, File file) {
        open(activity, file, "text/plain");
    }

    public static void openMusicIntent(Activity activity, File file) {
        open(activity, file, "audio/*");
    }

    public static void openVideoIntent(Activity activity, File file) {
        open(activity, file, "video/*");
    }

    /** Any other file: the type comes from its extension. */
    public static void openApplicationIntent(Activity activity, File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file));
        open(activity, file, mime != null ? mime : "*/*");
    }

    private static void open(Activity activity, File file, String mime) {
        Uri uri;
        try {
            // the app's file provider serves external storage, files and cache
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, and the plain file Uri is used in that case.
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        // Lets the chosen app read a content Uri it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (RuntimeException e) {
            // no app can open it, or the file may not be handed on
            e.printStackTrace();
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Returns the text after the last dot, lower-cased; a name with no dot, or one ending in a
        // dot, gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
