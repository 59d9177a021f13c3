/*
 * Fragment that, once its view exists, reads a "url" string from its arguments and hands it,
 * parsed into a Uri, to the inherited loadWeex.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.net.melrevik.frame.BaseFragment;

import com.android.tolin.frame.utils.StringUtils;

/**
 * @Description: the app's Weex page; renders the page named by the "url" argument.
 */
@SuppressLint("ParcelCreator")
public class FrameWeexFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Guards against a fragment created without arguments; missing arguments or a missing key
        // both give null.
        String url = arguments == null ? null : arguments.getString("url");
        // When StringUtils.isEmpty reports the url empty, nothing is loaded.
        if (!StringUtils.isEmpty(url)) {
            loadWeex(Uri.parse(url));
        }
    }
}
