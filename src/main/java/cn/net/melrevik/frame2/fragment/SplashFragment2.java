/*
 * Weex-based splash page that leaves loading and rendering to FrameWeexFragment and caches each
 * new non-empty rendered template in shared preferences under "spash_temp".
 */
package cn.net.melrevik.frame2.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.melrevik.frame.fragment.FrameWeexFragment;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;

import com.android.tolin.frame.utils.StringUtils;

/**
 * @Description: Splash页面的WEEX界面
 */
@SuppressLint("ParcelCreator")
public class SplashFragment2 extends FrameWeexFragment {

    /**
     * These overrides only call the base class.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadWeex(Uri uri) {
        super.loadWeex(uri);
    }

    /**
     * 预处理Weex界面
     */
    @Override
    public void onRenderContentTemplate(String template) {
        // Empty templates are not cached, and one equal to the cached copy is skipped so
        // preferences are not rewritten.
        if (StringUtils.isEmpty(template)) return;
        if(template.equals(getRenderedTemplate())) return;
        /* 缓存template */
        SharedPreferencesUtils.putString(getContext(), "spash_temp", template);
    }

    /**
     * 获取渲染过的Template
     */
    private String getRenderedTemplate() {
        // Returns "" when nothing is cached, so the first non-empty template always differs and is
        // stored.
        return SharedPreferencesUtils.getString(getContext(),
                "spash_temp", "");
    }
}
