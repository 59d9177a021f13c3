/*
 * Inflates a general layout and, once the view exists, puts a new WebViewFragment into
 * R.id.rlGenerWebview, handing it this fragment's own arguments unchanged.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;

import com.android.tolin.frame.utils.LoggerUtils;

@SuppressLint("ParcelCreator")
public class ModuleWebviewFragment extends BaseFragment {



    public ModuleWebviewFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoggerUtils.d(getTAG(), "生成了");
        View mView = inflater.inflate(R.layout.fragment_label_general_main, container, false);
        return mView;
    }

    /**
     * View生成后，会回调这个函数，任何数据都从这里开始initView以及initData
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(arguments);
        // replace leaves a single WebViewFragment in the container when the view is created again;
        // commit, unlike commitAllowingStateLoss, throws if the host's state is already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.rlGenerWebview, webViewFragment).commit();
    }
}
