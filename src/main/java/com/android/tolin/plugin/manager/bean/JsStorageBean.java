package com.android.tolin.plugin.manager.bean;

import java.util.ArrayList;

/**
 * A folder listing handed to a page's script: one entry per file or folder.
 */
public class JsStorageBean {

    private final ArrayList<File> arrayList = new ArrayList<>();

    public ArrayList<File> getArrayList() {
        return arrayList;
    }

    /**
     * One entry: the name goes in dir for a folder and in file for a file.
     */
    public static class File {
        private String dir;
        private String file;
        private String absPath;

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setAbsPath(String absPath) {
            this.absPath = absPath;
        }

        public String getDir() {
            return dir;
        }

        public String getFile() {
            return file;
        }

        public String getAbsPath() {
            return absPath;
        }
    }
}
