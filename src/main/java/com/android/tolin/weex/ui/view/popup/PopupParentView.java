/*
 * FrameLayout implementing IPopup. Each of its four constructors delegates to the matching
 * FrameLayout constructor and then to init, which creates a PopupWindow for the given context and
 * stores it in a private field for the show and dismiss calls.
 */
package com.android.tolin.weex.ui.view.popup;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class PopupParentView extends FrameLayout implements IPopup {

    private PopupWindow popupWindow;

    public PopupParentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PopupParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupParentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PopupParentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Runs after the superclass constructor in every path, so the window exists before show
        // can be called; show returns early only if it is missing.
        popupWindow = new PopupWindow(context);
    }

    @Override
    public void show() {
        if (popupWindow == null) return;
    }

    @Override
    public void dismiss() {

    }
}
