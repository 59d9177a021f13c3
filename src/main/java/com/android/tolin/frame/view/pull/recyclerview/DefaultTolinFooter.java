/*
 * The default load-more footer: it inflates one layout holding a hint text, a progress bar, a
 * success icon and an end-of-data icon, then switches among four visual states. onSlideRanage
 * chooses between "release to load" and "keep pulling" by comparing the vertical drag with the
 * footer's measured height. onStart shows the spinner, onComplete shows the success icon with a
 * fade animation, and loadOver shows the end icon. Each state sets every icon's visibility, so
 * they can follow one another in any order.
 */
package com.android.tolin.frame.view.pull.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.lib.R;

/**
 * 默认的上拉加载更多Footer
 */

public class DefaultTolinFooter extends AbsTolinSlideLoadFooter {

    private TextView tvFooterHint;
    private ImageView ivOver;
    private ImageView ivLoadSuccess;
    private ProgressBar progressbar;

    /**
     * A single Animation instance that loadSucces starts on both the success icon and the hint
     * text.
     */
    private Animation alphaAnim;

    public DefaultTolinFooter(Context context) {
        // The one- and two-argument constructors chain down to the three-argument one, so initView
        // runs exactly once.
        this(context, null);
    }

    public DefaultTolinFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTolinFooter(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTolinFooter(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_push_loadmore_footer_succeed_alpha);
        // Inflating with a null parent ignores the layout root's XML layout params. addView then
        // gives the child RelativeLayout's default wrap_content params.
        View view = View.inflate(context, R.layout.item_tolin_default_push_footer, null);
        ivLoadSuccess = view.findViewById(R.id.ivLoadSuccess);
        ivOver = view.findViewById(R.id.ivOver);
        progressbar = view.findViewById(R.id.progressbar);
        tvFooterHint = view.findViewById(R.id.tvFooterHint);
        addView(view);
    }


    @Override
    public void onSlideRanage(int disX, int disY) {
        LoggerUtils.i(getClass().getSimpleName(), "footer滑动距离---> x：" + disX + "  y：" + disY);
        // For example, with a measured height of 120 px, disY = -130 gives 130 ≥ 120 and the
        // release state, while disY = -80 gives the pull state. Before the first measure the
        // height is 0, so any drag counts as past the threshold.
        if (Math.abs(disY) >= getMeasuredHeight()) {
            loosenStartLoadMore();
        } else {
            pushStartLoadMore();
        }
    }

    @Override
    public void onComplete() {
        LoggerUtils.i(getClass().getSimpleName(), "加载更多完成complete--->");
        loadSucces();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadingMore();
    }

    /**
     * 松开即将获取更多数据
     */
    private void loosenStartLoadMore() {
        // The running success fade is stopped first so an earlier completion animation does not
        // keep playing over the new state.
        ivLoadSuccess.clearAnimation();
        tvFooterHint.clearAnimation();
        tvFooterHint.setText(R.string.item_tolin_header_push_loadmore_tv_text5);
        progressbar.setVisibility(GONE);
        ivLoadSuccess.setVisibility(GONE);
        ivOver.setVisibility(GONE);
    }

    /**
     * 将要开始获取更多数据
     */
    private void pushStartLoadMore() {
        ivLoadSuccess.clearAnimation();
        tvFooterHint.setText(R.string.item_tolin_header_push_loadmore_tv_text4);
        progressbar.setVisibility(GONE);
        ivLoadSuccess.setVisibility(GONE);
        ivOver.setVisibility(GONE);
    }

    /**
     * 加载更多数据成功
     */
    private void loadSucces() {
        // Clearing both animations before restarting them means each completion begins the fade
        // from the start.
        ivLoadSuccess.clearAnimation();
        tvFooterHint.clearAnimation();
        tvFooterHint.setText(R.string.item_tolin_header_push_loadmore_tv_text2);
        progressbar.setVisibility(GONE);
        ivOver.setVisibility(GONE);
        ivLoadSuccess.setVisibility(VISIBLE);
        ivLoadSuccess.startAnimation(alphaAnim);
        tvFooterHint.startAnimation(alphaAnim);
    }

    /**
     * 正在获取更多数据
     */
    private void loadingMore() {
        ivLoadSuccess.clearAnimation();
        tvFooterHint.setText(R.string.item_tolin_header_push_loadmore_tv_text3);
        progressbar.setVisibility(VISIBLE);
        ivLoadSuccess.setVisibility(GONE);
        ivOver.setVisibility(GONE);
    }

    /**
     * 加载完所有更多数据了
     */
    @Override
    public void loadOver() {
        // The spinner and success icon are hidden so only the end icon and its hint remain
        // visible.
        ivLoadSuccess.clearAnimation();
        tvFooterHint.setText(R.string.item_tolin_header_push_loadmore_tv_text1);
        progressbar.setVisibility(GONE);
        ivLoadSuccess.setVisibility(GONE);
        ivOver.setVisibility(VISIBLE);
    }
}
