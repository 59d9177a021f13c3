/*
 * Draws sticky group headers over a RecyclerView, where a group is a run of adjacent items whose
 * SelectSchoolAdapter.getHeaderId strings are equal. getItemOffsets leaves a gap above each item
 * that starts a group. onDrawOver then builds, binds and measures a header through the adapter and
 * paints it into that gap, and it always does so for the first visible child. getHeaderTop keeps
 * that first header pinned at the top, and pushes it upward as the next group's header scrolls up
 * beneath it.
 */
package cn.net.melrevik.frame.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SchoolItemDecoration extends RecyclerView.ItemDecoration {


    private static final String TAG = "lzy";
    private SelectSchoolAdapter mAdapter;

    public SchoolItemDecoration(SelectSchoolAdapter adapter) {
        this.mAdapter = adapter;
    }


    /**
     * 在RecyclerView顶部有悬浮的TextView，就像微信通讯录。在下拉的时候，悬浮的TextView会一直在，直到有新的item滚动到该TextView原来的位置，newView就替换TextView。
     */

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //获得recyclerview的item数量
        int childCount = parent.getChildCount();


        for (int index = 0; index < childCount; index++) {
            //获得child
            View view = parent.getChildAt(index);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }

            // The first visible child always gets a header, even in the middle of a group, and
            // this is what makes the current group's header stay on screen.
            if (index == 0 || hasHeader(position)) {
                RecyclerView.ViewHolder holder = getHeader(parent, position);
                View headerView = holder.itemView;

                int left = view.getLeft();
                // For any other child, the top is child.getY() minus the header height, so the
                // header fills the gap that getItemOffsets reserved.
                int top = getHeaderTop(parent, view, headerView, position, index);


                // The save/restore pair keeps this translate from shifting anything drawn after
                // this header.
                c.save();
                c.translate(left, top);

                //注意设置headerview的translation，否则有的op等会获取不准确的位置
                headerView.setTranslationX(left);
                headerView.setTranslationY(top);
                headerView.draw(c);
                c.restore();
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0,0,0,0);
            return;
        }

        // Only group starts get a top offset, equal to the measured height of a freshly bound
        // header. For example, ids "A","A","B" reserve space above positions 0 and 2 only.
        int top = hasHeader(position) ? getHeader(parent, position).itemView.getHeight() : 0;
        outRect.set(0, top, 0, 0);
    }

    /**
     * @return true, 该item为header，需要在该item上绘制handview
     */
    private boolean hasHeader(int position) {

        // Position 0 has no previous item, so it always starts a group.
        if (position == 0) {
            return true;
        }
        String preTag = mAdapter.getHeaderId(position - 1);
        String tag = mAdapter.getHeaderId(position);
        if (!tag.equals(preTag)) {
            return true;
        }
        return false;
    }

    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        SelectSchoolAdapter.HeaderHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
        View header = holder.itemView;
        mAdapter.onBindHeaderViewHolder(holder, position);

        // The width is the parent's exact width. The height is unspecified, so the header takes
        // its natural height. getChildMeasureSpec then subtracts the parent's padding and applies
        // the header's layout params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,parent.getPaddingLeft() + parent.getPaddingRight(),
                header.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidth, childHeight);
        // The header is laid out at the origin so that getHeight and draw work; its on-screen
        // position comes from the canvas translate in onDrawOver.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }

    private int getHeaderTop(RecyclerView parent, View child, View header, int adapterPos, int layoutPos) {
        int headerHeight = header.getHeight();
        int top = (int) child.getY() - headerHeight;
        // Only the header drawn for the first visible child is pinned or pushed; other headers sit
        // directly above their own child.
        if (layoutPos == 0) {
            final int count = parent.getChildCount();
            final String currentId = mAdapter.getHeaderId(adapterPos);
            // find next view with header and compute the offscreen push if needed
            for (int i = 1; i < count; i++) {
                int adapterPosHere = parent.getChildAdapterPosition(parent.getChildAt(i));
                if (adapterPosHere != RecyclerView.NO_POSITION) {
                    String nextId = mAdapter.getHeaderId(adapterPosHere);
                    if (!nextId.equals(currentId)) {
                        // This is the top at which the current header's bottom meets the top of
                        // the next group's header. For example, with both headers 40 tall and the
                        // next child at y=60: 60 - (40 + 40) = -20, so the current header is drawn
                        // at -20.
                        final int next = (int) parent.getChildAt(i).getY() - (headerHeight + getHeader(parent, adapterPosHere).itemView.getHeight());
                        if (next < 0) {
                            return next;
                        } else {
                            // Only the nearest following group matters. If it is still far enough
                            // down (next >= 0), the search stops and the clamp below applies.
                            break;
                        }
                    }
                }
            }

            // Clamping to 0 keeps the header at the top when the first child is partly scrolled
            // off.
            top = Math.max(0, top);
        }
        return top;
    }
}
