/*
 * Base font text view for the file manager's views. Each of its three constructors passes its
 * arguments straight to TolinFontTextView and adds no behaviour of its own, so subclasses share a
 * single parent.
 */
package com.android.tolin.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.tolin.frame.view.TolinFontTextView;

public class FileManagerBaseFontTextView extends TolinFontTextView {
    public FileManagerBaseFontTextView(Context context) {
        super(context);
    }

    public FileManagerBaseFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileManagerBaseFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
