/*
 * Extracts a zip archive into a folder, creating the folder and any parent folders the entries
 * need, and copies each file entry in 8 KB chunks.
 */
package com.android.tolin.frame.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Extracts every entry of zipFile below folderPath. An entry that would land outside folderPath
     * is refused.
     */
    public static void unZipFile(File zipFile, String folderPath) throws IOException {
        File baseDir = new File(folderPath);
        if (!baseDir.exists() && !baseDir.mkdirs()) {
            throw new IOException("cannot create " + folderPath);
        }
        // The trailing separator stops a sibling folder that shares the prefix, such as /data/out2
        // beside /data/out, from passing the check below.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(baseDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" falls outside
                // basePath and aborts the whole extraction with an IOException; files already
                // written stay.
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Both streams close even when a read or write fails; the error still
                    // propagates.
                    IOUtils.close(out);
                    IOUtils.close(in);
                }
            }
        } finally {
            // The archive is closed whether extraction finishes or throws.
            zf.close();
        }
    }
}
