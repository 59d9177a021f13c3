/*
 * Intent extra key under which the picker returns the selected file path.
 */
package com.android.tolin.filemanager.util;

public class FileManagerConstant {

    public static final String INTENTPUTEXTKEY_SELECTFILEPATH = "SELECTFILEPATH";
}
