/*
 * Arranges indicator icons in a centered row, with each child placed right of the child added
 * before it. Items added through addIndicatorItem are also kept in a list, in the order they were
 * added. toggleIndicatorLight uses that list to set one item to the given state and every other
 * item to the opposite state.
 */
package com.android.tolin.frame.view.indicatorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.tolin.frame.utils.ViewUtils;

import java.util.ArrayList;

/**
 * 指示器布局
 */

public class IndicatorGroup extends RelativeLayout {


    /**
     * List positions match child order only when every child is added through addIndicatorItem,
     * because plain addView calls do not add to this list.
     */
    private ArrayList<IIndicatorItem> viewArrayList;

    public IndicatorGroup(Context context) {
        super(context);
        initThisView(context);
    }

    public IndicatorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThisView(context);
    }

    public IndicatorGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThisView(context);
    }

    @SuppressLint("NewApi")
    public IndicatorGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initThisView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initThisView(Context context) {
        viewArrayList = new ArrayList<>();
        setVerticalGravity(RelativeLayout.CENTER_IN_PARENT);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void addView(View View) {
        // The child needs a real id because the next child's RIGHT_OF rule refers to it, so ids of
        // zero or below are replaced.
        if (View.getId() <= 0) {
            View.setId(ViewUtils.generateViewId(View));
        }
        // Existing layout params must be RelativeLayout.LayoutParams, or the cast throws
        // ClassCastException.
        LayoutParams layoutParams = (LayoutParams) View.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int size = getChildCount();
        // The first child has no anchor, and each later child is placed right of the last child,
        // so the third sits right of the second.
        if (size > 0) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, getChildAt(size - 1).getId());
        }

        View.setLayoutParams(layoutParams);
        super.addView(View);
    }

    /**
     * @param ischecked 控制点亮与平常显示的状态
     * @param index     需要更改模式的index,如果超出范围那么会抛出异常
     */
    public void toggleIndicatorLight(boolean ischecked, int index) {
        // A negative index passes this check; no item then matches it, and every item gets
        // !ischecked.
        if (index >= viewArrayList.size()) {
            throw new IndexOutOfBoundsException("indicator child item offside");
        }

        for (int i = 0; i < viewArrayList.size(); i++) {
            IIndicatorItem viewChild = viewArrayList.get(i);
            if (viewChild != null) {
                // For example, with three items, index 1 and ischecked true, item 1 is lit and
                // items 0 and 2 are set off.
                if (i == index) {
                    viewChild.changeState(ischecked);
                } else {
                    viewChild.changeState(!ischecked);
                }
            }

        }
    }

    public void addIndicatorItem(IIndicatorItem itemIndicator) {
        if (itemIndicator == null) {
            return;
        }
        // Items that are not Views are ignored, so they neither appear on screen nor enter the
        // list.
        if (itemIndicator instanceof View) {
            addView((View) itemIndicator);
            viewArrayList.add(itemIndicator);
        }
    }

    public int getIndicatorItemCout() {
        return viewArrayList.size();
    }

    public IIndicatorItem getIndicatorItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return viewArrayList.get(position);
    }


}
