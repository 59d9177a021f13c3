/*
 * Holds a static entry point named for the select action.
 */
package com.android.tolin.filemanager.util;

public class ActionUtils {
    public static void exeSelectAction(){

    }
}
