/*
 * Footer for SwipeToLoadLayout's load-more gesture. onFinishInflate looks up the child views, then
 * the callbacks switch the prompt text, the progress bar and the success icon through pull, load,
 * complete and reset. The footer has to be inflated from XML that has these ids before any
 * callback arrives, or the view fields are still null.
 */
package cn.net.melrevik.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.melrevik.ayzyjsxy.mobile.R;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;

/**
 * This class is the load-more footer.
 * <p>
 * It is used to show the load-more state
 */
public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {
    private RelativeLayout rlLoadMorePar;
    private TextView tvLoadMore;
    private ImageView ivSuccess;
    private ProgressBar progressBar;
    /**
     * The field initializer runs right after the super constructor, so the release threshold is
     * read in pixels once per instance.
     */
    private int mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_classic_hide);

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlLoadMorePar = (RelativeLayout)findViewById(R.id.rlLoadMorePar);
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess  = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Moves after completion leave the views as they are, so the success icon stays visible.
        if (!isComplete) {
            ivSuccess.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            // y is negative while pulling up. With a threshold of 60 px, y = -70 gives 70 ≥ 60 and
            // shows the release prompt, while y = -40 keeps the pull prompt.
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

    /**
     * Release needs no change here; onLoadMore switches the text and shows the progress bar.
     */
    @Override
    public void onRelease() {
    }
}
