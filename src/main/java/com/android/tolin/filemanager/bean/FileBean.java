/*
 * Serializable row model for file lists. It holds a name, a path, a FileType category, a child
 * count, a size and a checked flag for selection. It has only the default constructor, so every
 * field starts null, 0 or false until set.
 */
package com.android.tolin.filemanager.bean;

import java.io.Serializable;

/**
 * One row of a file list or breadcrumb bar.
 */
public class FileBean implements Serializable {

    /**
     * FileUtils.getFileType picks one of these per file: directory for folders, and other when the
     * extension is in none of its lists.
     */
    public enum FileType {
        directory, txt, zip, video, music, image, apk, other
    }

    private String name;
    private String path;
    private FileType fileType;
    private int childCount;
    private long size;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
