/*
 * A full-screen loading dialog fragment that cannot be cancelled and shows a progress bar with an
 * optional text label. Callers configure it through the setters before it is shown. The label text
 * is read once, when the view is created. The key and show listeners are attached to the dialog in
 * onResume, along with the window background. Network cancellation requests are passed on to the
 * hosting activity.
 */
package com.android.tolin.frame.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tolin.frame.BaseTolinDialogFragment;
import com.android.tolin.frame.i.INetwork;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.lib.R;

import okhttp3.Call;

public class DefaultActivityLoadingFragmentDialog extends BaseTolinDialogFragment {
    private ProgressBar pbLoading;
    private TextView tvLoading;
    /**
     * Default label; a value that StringUtils.isEmpty treats as empty hides the label instead of
     * showing blank text.
     */
    private String tvLoadingText = "加载中";
    private DialogInterface.OnKeyListener onKeyListener;
    private DialogInterface.OnShowListener onShowListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseTolinDialogFragment.STYLE_NORMAL, R.style.Dialog_Fragment_window_Title_Fullscreen);
        // The dialog stays open on back presses and outside touches, so closing it is left to code
        // or to a supplied onKeyListener.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog using the theme that setStyle set in onCreate; the view from onCreateView
        // becomes its content.
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the background and any listeners set since the last resume are
        // applied again each time.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.selector_bg_dialog_fragment_default_activity_loading_fragment);
        getDialog().getWindow().setBackgroundDrawable(drawable);
        if (null != onKeyListener) {
            getDialog().setOnKeyListener(onKeyListener);
        }
        if (null != onShowListener) {
            getDialog().setOnShowListener(onShowListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_defaulg_activity_loading_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        if (StringUtils.isEmpty(tvLoadingText)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(tvLoadingText);
        }
    }

    /**
     * Only affects views created afterwards; a label already on screen is not updated.
     */
    public void setTvLoadingText(String tvLoadingText) {
        this.tvLoadingText = tvLoadingText;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }

    /**
     * Hands the call to the owning activity, passing this dialog as the requester in place of the
     * given iNetwork.
     */
    @Override
    public void cancelCall(INetwork iNetwork, Call call) {
        getTActivity().cancelCall(this, call);
    }
}
