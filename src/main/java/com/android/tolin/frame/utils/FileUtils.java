/*
 * Static helpers around java.io.File: creating parent folders, checking, removing and sizing files
 * and folders, copying a stream or a bitmap into a file, reading text, and listing folders. The
 * writing helpers call makeDirs on the target first and close their streams through IOUtils in
 * finally. Paths are split on File.separator. Empty or null paths are tested with
 * StringUtils.isEmpty and give false or -1 from the checks, but true from removeFile.
 */
package com.android.tolin.frame.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers. makeDirs(path) creates the folder that path lies in: "a/b/c.zip" makes "a/b",
 * "a/b/" makes "a/b".
 */
public class FileUtils {

    private static String getFolderName(String filePath) {
        // "a/b/c.zip" gives "a/b"; "c.zip" has no separator and gives "", which makeDirs treats as
        // failure.
        int pos = filePath.lastIndexOf(File.separator);
        return pos == -1 ? "" : filePath.substring(0, pos);
    }

    public static boolean makeDirs(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        String folderName = getFolderName(filePath);
        if (StringUtils.isEmpty(folderName)) {
            return false;
        }
        File folder = new File(folderName);
        // True when the folder already exists or mkdirs made it; false when a plain file sits at
        // that path, because mkdirs then fails.
        return (folder.exists() && folder.isDirectory()) || folder.mkdirs();
    }

    public static boolean isFileExist(String filePath) {
        return !StringUtils.isEmpty(filePath) && isFileExist(new File(filePath));
    }

    public static boolean isFileExist(File file) {
        // A folder at the path gives false; only regular files count.
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isFolderExist(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * Removes a file or a whole folder; true when nothing is left at the path.
     */
    public static boolean removeFile(String path) {
        // An empty path counts as already removed and returns true.
        return StringUtils.isEmpty(path) || removeAnyone(new File(path));
    }

    public static boolean removeDirs(File dir) {
        return removeAnyone(dir);
    }

    /**
     * Removes a file, or a folder with everything in it; true when nothing is left.
     */
    public static boolean removeAnyone(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Children are removed first because File.delete refuses a folder that still has
            // entries.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results for single children are not collected; a failure shows up only as
                    // the final delete of the folder returning false.
                    removeAnyone(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Writes the stream to filePath (creating its folder) and closes the stream.
     */
    public static boolean copyFile(InputStream in, String filePath) {
        OutputStream out = null;
        try {
            // The result is not checked; if the folder is missing, the FileOutputStream below
            // throws and false is returned.
            makeDirs(filePath);
            out = new FileOutputStream(filePath);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.close(out);
            // The input stream is closed as well, so the caller must not use it afterwards.
            IOUtils.close(in);
        }
    }

    /**
     * Saves the bitmap as PNG.
     */
    public static boolean writeFile(File file, Bitmap bitmap) {
        OutputStream out = null;
        try {
            makeDirs(file.getPath());
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 does not change the output.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.close(out);
        }
    }

    /**
     * The text of the file, or null when it cannot be read.
     */
    public static StringBuffer readCodeFile(File file, String charsetName) {
        BufferedReader reader = null;
        try {
            // An unknown charsetName throws UnsupportedEncodingException, an IOException, so the
            // method returns null.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" and the original line endings are lost: "a\r\nb\n"
                // reads as "a\nb", with no trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.close(reader);
        }
    }

    /**
     * Size in bytes of a file, or of everything inside a folder.
     */
    public static long getFileSize(String path) {
        if (StringUtils.isEmpty(path)) {
            // -1 marks an empty path or a missing file, while an empty folder gives 0.
            return -1;
        }
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        if (!file.exists()) {
            return -1;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child that vanishes during the walk returns -1, and Math.max counts it as 0
                // instead of lowering the sum; files of 100 and 250 bytes give 350.
                size += Math.max(0, getFileSize(child));
            }
        }
        return size;
    }

    public static String getFileName(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            // Null or empty comes back unchanged; "a/b/c.zip" gives "c.zip" and "a/b/" gives "".
            return filePath;
        }
        int pos = filePath.lastIndexOf(File.separator);
        return pos == -1 ? filePath : filePath.substring(pos + 1);
    }

    /**
     * True when the file decodes as an image.
     */
    public static boolean isImage(String filePath) {
        if (!isFileExist(filePath)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; outMimeType is set when the
        // format is recognised.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outMimeType != null;
    }

    /**
     * The files and folders directly in dir.
     */
    public static ArrayList<File> getCurrFiles(File dir) {
        ArrayList<File> files = new ArrayList<>();
        // listFiles returns null when dir is not a folder or cannot be read, which yields an empty
        // list; the order is whatever the file system returns.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                files.add(child);
            }
        }
        return files;
    }

    /**
     * The files and folders at any depth below dir.
     */
    public static ArrayList<File> getAllFiles(File dir) {
        ArrayList<File> files = new ArrayList<>();
        for (File child : getCurrFiles(dir)) {
            files.add(child);
            // Each folder is added before its own contents (pre-order), and the recursion follows
            // the tree to its full depth.
            if (child.isDirectory()) {
                files.addAll(getAllFiles(child));
            }
        }
        return files;
    }
}
