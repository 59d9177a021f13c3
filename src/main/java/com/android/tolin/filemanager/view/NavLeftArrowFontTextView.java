/*
 * Font text view that finishes its hosting activity when clicked. Each of the three constructors
 * calls the superclass first and then initView, which installs the click listener. The listener
 * checks the Context given at construction and ignores the click if that Context is not an
 * Activity.
 */
package com.android.tolin.filemanager.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NavLeftArrowFontTextView extends FileManagerBaseFontTextView {
    public NavLeftArrowFontTextView(Context context) {
        super(context);
        initView(context);
    }

    public NavLeftArrowFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavLeftArrowFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Clicking the arrow closes the hosting activity
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

    }
}
