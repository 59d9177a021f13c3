/*
 * A RelativeLayout that, unless its parent gives an exact height, fits its height to its children
 * and never exceeds a cap. The cap is either a fixed pixel limit or a fraction of the height the
 * parent offers. Both come from XML attributes read once at construction and can be changed
 * through setters, which do not request a new layout.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.android.tolin.lib.R;

/**
 * 描述：可以按照比例动态支持wrap布局的RelativeLayout
 */
public class RationRelativeLayout extends RelativeLayout {


    /**
     * A pixel cap; any value of 0 or less makes onMeasure use maxHeightRatio instead.
     */
    private int maxHeight = 0;
    /**
     * The fraction of the offered height; the default of 1 leaves the offered height unchanged.
     */
    private float maxHeightRatio = 1;

    public RationRelativeLayout(Context context) {
        this(context, null);
    }

    public RationRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RationRelativeLayout, defStyleAttr, 0);
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.RationRelativeLayout_max_height, 0);
        maxHeightRatio = typedArray.getFloat(R.styleable.RationRelativeLayout_max_height_ratio, 1);
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // This local hides the field and holds the size offered by the parent.
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);


        // An exact height from the parent is used as it is, and both caps are ignored.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }


        if (this.maxHeight > 0) {
            maxHeight = maxHeight > this.maxHeight ? this.maxHeight : maxHeight;
        } else {
            // Example: an offered 1000 px with ratio 0.5 caps the height at 500 px.
            int maxHeightByRatio = (int) (maxHeightRatio * maxHeight);
            maxHeight = maxHeight > maxHeightByRatio ? maxHeightByRatio : maxHeight;
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        // Children are summed as if stacked, whatever their relative positions, and margins are
        // not included. Example: children of 200 and 300 px under a 400 px cap give 400.
        for (int i = 0; i < getChildCount(); i++)
            height += getChildAt(i).getMeasuredHeight();
        // The parent's mode is kept, so AT_MOST stays AT_MOST with the smaller size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height < maxHeight ? height : maxHeight, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }
}
