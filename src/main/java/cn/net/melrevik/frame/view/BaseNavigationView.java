/*
 * A navigation bar that inflates a layout holding left, center and right RelativeLayout slots and
 * adds it as its only child. Callers reach the slots through the getters to place their own
 * content. Each constructor runs initView after the parent constructor, so the slots are set once
 * construction ends.
 */
package cn.net.melrevik.frame.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.net.melrevik.ayzyjsxy.mobile.R;

import com.android.tolin.frame.view.navigation.TolinNavigationView;

public class BaseNavigationView extends TolinNavigationView {
    private RelativeLayout rlLeft;
    private RelativeLayout rlCenter;
    private RelativeLayout rlRight;

    public BaseNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public BaseNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView has to run after super, because addView needs an initialised parent.
        initView(context);
    }

    @RequiresApi(api = 21)
    public BaseNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // With a null root, the layout_ attributes of the inflated root are not applied. addView
        // then gives the child this view's default layout params.
        View view = View.inflate(context, R.layout.inflate_layout_navigation, null);
        // A slot whose id is missing from the layout stays null, and its getter returns null.
        rlLeft = (RelativeLayout)view.findViewById(R.id.rlLeft);
        rlCenter = (RelativeLayout)view.findViewById(R.id.rlCenter);
        rlRight = (RelativeLayout)view.findViewById(R.id.rlRight);
        addView(view);
    }

    public RelativeLayout getRlLeft() {
        return rlLeft;
    }

    public RelativeLayout getRlRight() {
        return rlRight;
    }

    public RelativeLayout getRlCenter() {
        return rlCenter;
    }
}
