/*
 * Adds nothing to AlertDialog.Builder. Both constructors pass the context, and optionally a theme
 * resource, straight to the support builder.
 */
package cn.net.melrevik.frame.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * 通用 Dialog
 */

public class GeneralDialog extends AlertDialog.Builder {

    public GeneralDialog(Context context) {
        super(context);
    }

    public GeneralDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
