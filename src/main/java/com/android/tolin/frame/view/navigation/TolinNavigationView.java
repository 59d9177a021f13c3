package com.android.tolin.frame.view.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.tolin.frame.utils.ScreenUtils;

/**
 * 继承RelativeLayout，自定义NavigationView
 */

public class TolinNavigationView extends RelativeLayout {
    private int statusHeight;

    public TolinNavigationView(Context context) {
        this(context, null);
    }

    public TolinNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TolinNavigationView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TolinNavigationView(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 是否透明导航栏、状态栏
     */
    private Boolean isNavBarTint = true;
    private Boolean isStatusBarTint = true;

    /**
     * Runs from the constructor, so both tint flags still hold their initial value of true here.
     * The setters below cannot change the window flags applied in this method.
     */
    private void init() {
        // Below KITKAT nothing is applied, and statusHeight stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Activity activity;
            Context context = getContext();
            if (context instanceof Activity) {
                activity = (Activity) getContext();
            } else {
                // The context must be an Activity, or a ContextThemeWrapper whose base context is
                // an Activity. Any other context makes this cast throw ClassCastException.
                activity = (Activity) ((ContextThemeWrapper) context)
                        .getBaseContext();
            }
            if (isStatusBarTint()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上的版本才可以调用此方法
                    // setStatusBarColor exists only from API 21.
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            }
            if (isNavBarTint()) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
            }
            new ScreenUtils();
            statusHeight = ScreenUtils.getStatusBarHeight(getContext());
            // The top padding equals the status bar height, so the content starts below the
            // translucent status bar. Left, right and bottom padding are set to 0, which replaces
            // any padding from XML.
            setPadding(0, statusHeight, 0, 0);
        }
    }

    /**
     * 清除状态栏相关 FLAG
     */
    public void clearFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Acts only when the view's context is the Activity itself. init also unwraps a
            // ContextThemeWrapper; this method does not.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Set the status bar to be tinted. If enabled, the status bar will be tinted using the current status color.
     *
     * @param enable True to enable the tint effect, false to disable it.
     */
    public void setStatusBarTintEnabled(boolean enable) {
        // init reads this during construction, so a later change leaves the window flags as they
        // are.
        isStatusBarTint = enable;
    }

    /**
     * Set the navigation bar to be tinted. If enabled, the navigation bar will be tinted using the current navigation color.
     *
     * @param enable True to enable the tint effect, false to disable it.
     */
    public void setNavigationBarTintEnabled(boolean enable) {
        isNavBarTint = enable;
    }

    public boolean isNavBarTint() {
        return isNavBarTint;
    }

    public boolean isStatusBarTint() {
        return isStatusBarTint;
    }

    /**
     * 设置最小高度
     */
    public void setMinStatusBarHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Before the first measure the measured height is 0, so the height is forced to
        // statusHeight. Needs layout params, so the view must already have a parent.
        if (getMeasuredHeight() < statusHeight) {
            layoutParams.height = statusHeight;
            setLayoutParams(layoutParams);
            invalidate();
        }
    }
}
