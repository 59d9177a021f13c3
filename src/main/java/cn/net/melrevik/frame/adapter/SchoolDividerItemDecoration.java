/*
 * Draws a divider drawable between RecyclerView children and reserves room for it, in vertical or
 * horizontal layouts. The constructor reads the theme's android.R.attr.listDivider drawable, and
 * setOrientation stores the orientation that both onDraw and getItemOffsets read. getItemOffsets
 * adds the divider's intrinsic height below each child (vertical) or its width to the right
 * (horizontal), and onDraw paints the divider into that gap.
 */
package cn.net.melrevik.frame.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SchoolDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    private Drawable mDivider;
    private int mOrientation;


    public SchoolDividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled after reading so its storage can be reused.
        a.recycle();
        setOrientation(orientation);
    }


    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted and anything else throws, so
        // mOrientation always holds one of them once construction finishes.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    /**
     * Each divider spans the parent's width minus its padding and starts below the child's bottom
     * margin, e.g. child bottom 200 px, margin 0 and a 2 px divider give bounds from 200 to 202;
     * the last attached child gets zero height, so nothing is painted there.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // 获取分割线距离边缘的左右矩离
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // 获得recyclerView的item的个数
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 获得分割线的top与bottom
            // child.getBottom() 得到 child 的bottom
            final int top = child.getBottom() + params.bottomMargin;
            // 舍去最后一条没用的分割线
            final int bottom;
            if (i == childCount - 1) {
                bottom = top;
            } else {
                bottom = top + mDivider.getIntrinsicHeight();
            }
            // mDivider的可绘制性的边界。
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical along the x axis over the padded height, but paints a divider after
     * every attached child, the last one included.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


    /**
     * Offsets come from the drawable's intrinsic size, e.g. a 2 px divider adds 2 px below every
     * item in vertical mode, the last one included.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            // left top right bottom
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
