/*
 * The default pull-to-refresh header, with an arrow, a spinner, a success icon and a hint text
 * whose second line shows the time of the last refresh. onSlideRanage flips between "pull" and
 * "release" states by comparing the vertical drag with the header's measured height. The
 * isResetRotate flag makes each flip animate the arrow only once per crossing. onStart shows the
 * spinner, and onComplete shows the success icon and records the time. Because onComplete clears
 * the flag, the next below-threshold slide restores the arrow and the hint.
 */
package com.android.tolin.frame.view.pull.recyclerview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tolin.lib.R;

import java.text.SimpleDateFormat;

/**
 * 默认的下拉刷新的Header头
 */

public class DefaultTolinHeader extends AbsTolinSlideRefreshHeader {

    private TextView tvHeaderHint;
    private ImageView ivRefreshArror;
    private ImageView ivRefreshSuccess;
    private ProgressBar progressbar;

    private Animation alphaAnim;//文本动画
    private Animation rotateUp;//箭头向上转动动画
    private Animation rotateDown;//箭头向下转动动画

    /**
     * True while the arrow is in its resting (down) pose. resetRefreshState acts only when it is
     * false, and pullRefreshState only when it is true.
     */
    private boolean isResetRotate = true;//初始化状态
    private String lastRefreshTimesHint;//上次刷新时间提示
    /**
     * Zero means no refresh has finished yet, and setRefreshHintText then leaves out the time
     * line.
     */
    private long lastRefreshTimes = 0;//上次刷新时间
    /**
     * Formats the time with the default locale and time zone.
     */
    private SimpleDateFormat simpleDateFormat;

    public DefaultTolinHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only the three- and four-argument constructors call initView; the shorter ones chain
        // into the three-argument one.
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DefaultTolinHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public DefaultTolinHeader(Context context) {
        this(context, null);
    }

    public DefaultTolinHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 初始化
     */
    private void initView(Context context) {
        alphaAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_pull_refresh_header_succeed_alpha);
        rotateDown = AnimationUtils.loadAnimation(context, R.anim.anim_view_pull_refresh_header_rotation_down);
        rotateUp = AnimationUtils.loadAnimation(context, R.anim.anim_view_pull_refresh_header_rotation_up);
        lastRefreshTimesHint = getContext().getString(R.string.item_tolin_header_pull_refresh_tv_lasttimes);
        simpleDateFormat = new SimpleDateFormat("HH:mm");
        // With a null parent the layout root's XML params are dropped, and addView gives it
        // RelativeLayout's default wrap_content params.
        View view = View.inflate(context, R.layout.item_tolin_default_pull_header, null);
        ivRefreshArror = view.findViewById(R.id.ivRefreshArror);
        ivRefreshSuccess = view.findViewById(R.id.ivRefreshSuccess);
        progressbar = view.findViewById(R.id.progressbar);
        tvHeaderHint = view.findViewById(R.id.tvHeaderHint);
        // Runs before addView, once all four child views and the animations exist, because the
        // state methods touch them.
        initRefreshState();
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 初始化背景图片和状态
     */
    private void initRefreshState() {
        // Forcing the flag to false lets resetRefreshState pass its guard on the very first call,
        // which sets the arrow, its down rotation and the hint.
        isResetRotate = false;
        resetRefreshState();
    }

    /**
     * 初始化背景图片和状态
     */
    private void resetRefreshState() {
        // Repeated below-threshold slides skip this block until a pull state or a completion
        // clears the flag, so the rotation is not restarted on every move event.
        if (!isResetRotate) {
            ivRefreshArror.clearAnimation();
            progressbar.clearAnimation();
            ivRefreshSuccess.clearAnimation();

            ivRefreshArror.setVisibility(View.VISIBLE);
            ivRefreshSuccess.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);

            ivRefreshArror.clearAnimation();
            ivRefreshArror.startAnimation(rotateDown);
            isResetRotate = true;
            setRefreshHintText(getContext().getString(R.string.item_tolin_header_pull_refresh_tv_text1));
        }

    }

    /**
     * 开始拉动
     */
    private void pullRefreshState() {
        // The mirror guard: the up rotation starts only once per crossing above the threshold.
        if (isResetRotate) {
            ivRefreshArror.clearAnimation();
            progressbar.clearAnimation();
            ivRefreshSuccess.clearAnimation();

            ivRefreshArror.setVisibility(View.VISIBLE);
            ivRefreshSuccess.setVisibility(View.GONE);
            progressbar.setVisibility(View.GONE);

            ivRefreshArror.clearAnimation();
            ivRefreshArror.startAnimation(rotateUp);
            isResetRotate = false;
            setRefreshHintText(getContext().getString(R.string.item_tolin_header_pull_refresh_tv_text3));
        }

    }

    /**
     * 开始刷新
     */
    private void startRefreshState() {
        ivRefreshArror.clearAnimation();
        progressbar.clearAnimation();
        ivRefreshSuccess.clearAnimation();

        // setRefreshHintText below replaces this text with the styled version that includes the
        // last-refresh line.
        tvHeaderHint.setText(R.string.item_tolin_header_pull_refresh_tv_text2);

        ivRefreshArror.setVisibility(View.GONE);
        ivRefreshSuccess.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        ivRefreshArror.setWillNotDraw(false);
        setRefreshHintText(getContext().getString(R.string.item_tolin_header_pull_refresh_tv_text2));
    }

    /**
     * 刷新完成
     */
    private void refreshCompleteState() {
        ivRefreshArror.clearAnimation();
        progressbar.clearAnimation();
        ivRefreshSuccess.clearAnimation();
        tvHeaderHint.clearAnimation();

        tvHeaderHint.setText(R.string.item_tolin_header_pull_refresh_tv_text4);

        progressbar.setVisibility(View.GONE);
        ivRefreshArror.setVisibility(View.GONE);
        ivRefreshSuccess.setVisibility(View.VISIBLE);

        ivRefreshSuccess.clearAnimation();
        ivRefreshSuccess.startAnimation(alphaAnim);
        tvHeaderHint.startAnimation(alphaAnim);

        // Clearing the flag means the next below-threshold onSlideRanage runs resetRefreshState,
        // which brings back the arrow and the default hint.
        isResetRotate = false;
        lastRefreshTimes = System.currentTimeMillis();
    }

    /**
     * 设置刷新View
     */
    private void setRefreshHintText(String str) {
        String sone = str;
        // For example, if str is 5 characters and a refresh has finished, sone becomes str, a
        // newline, the hint and "HH:mm". Characters 0–5 then get 14 sp and the rest 11 sp. With no
        // earlier refresh, the second span covers an empty range.
        if (lastRefreshTimes > 1) {
            sone = sone + "\n" + lastRefreshTimesHint + simpleDateFormat.format(lastRefreshTimes);
        }
        Spannable stextSpan = new SpannableString(sone);
        AbsoluteSizeSpan sone1 = new AbsoluteSizeSpan(14, true);
        AbsoluteSizeSpan sone2 = new AbsoluteSizeSpan(11, true);  //字体的大小 true表示单位是sp
        stextSpan.setSpan(sone1, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stextSpan.setSpan(sone2, str.length(), sone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHeaderHint.setText(stextSpan);
    }

    @Override
    public void onSlideRanage(int disX, int disY) {
        // The threshold is the header's own measured height. Before the first measure that is 0,
        // so every drag selects the pull state.
        if (Math.abs(disY) >= getMeasuredHeight()) {
            pullRefreshState();
        } else {
            resetRefreshState();
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        refreshCompleteState();
    }

    @Override
    public void onStart() {
        super.onStart();
        startRefreshState();
    }
}
