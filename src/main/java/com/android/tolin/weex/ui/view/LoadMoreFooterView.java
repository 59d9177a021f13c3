/*
 * Footer for a swipe-to-load list that turns pull distance and load events into a text prompt, a
 * progress bar and a success icon. The child views are looked up once in onFinishInflate, so every
 * callback assumes the footer was inflated from a layout holding those ids. While the user drags,
 * onMove picks the prompt. onLoadMore then shows the spinner, onComplete swaps it for the success
 * icon, and onPrepare and onReset hide the icon again.
 */
package com.android.tolin.weex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tolin.weex.R;
import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;

public class LoadMoreFooterView extends SwipeLoadMoreFooterLayout {


    private ImageView ivSuccess;
    private ProgressBar progressBar;
    private RelativeLayout rlLoadMorePar;
    private TextView tvLoadMore;
    /**
     * Pull threshold in pixels, resolved from a dimension resource when the view is constructed.
     */
    private int mFooterHeight=getResources().getDimensionPixelOffset(R.dimen.lib_weex_load_more_height_60);

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlLoadMorePar = findViewById(R.id.rlLoadMorePar);
        tvLoadMore = findViewById(R.id.tvLoadMore);
        ivSuccess = findViewById(R.id.ivSuccess);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {

            // After loading has completed, further moves leave the views as onComplete set them.
            if (!isComplete) {
                ivSuccess.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                // y is negative while pulling up, so -y is the pull distance. With a 180 px
                // threshold, y = -200 shows the release prompt and y = -100 the pull prompt.
                if (-y >= mFooterHeight) {
                    tvLoadMore.setText("松手加载更多");
                } else {
                    tvLoadMore.setText("上拉加载更多");
                }
            }
        }

    @Override
    public void onLoadMore() {
        tvLoadMore.setText("加载中");
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        ivSuccess.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onRelease() {
    }
}
