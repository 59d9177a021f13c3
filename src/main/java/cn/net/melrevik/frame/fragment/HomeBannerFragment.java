/*
 * Shows a header image for the home screen, taken from the global config's home section for the
 * logged-in user's role, and opens a configured URI when the image is tapped. initView must run
 * before initData, because initData loads into ivHomeHeader; initData runs again on
 * refreshFragment. With no header configured for the role nothing is loaded, and with an empty
 * header URI the image is shown without a click handler.
 */
package cn.net.melrevik.frame.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.bean.AppGlobalConfigBean;
import cn.net.melrevik.frame.config.GlobalIConfig;
import cn.net.melrevik.frame.db.pojo.LoginUser;
import cn.net.melrevik.frame.utils.UriUtils;
import cn.net.melrevik.frame.utils.UserUtils;

import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

@SuppressLint("ParcelCreator")
public class HomeBannerFragment extends BaseFragment {
    private ImageView ivHomeHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /*创建Banner图片*/
        return inflater.inflate(R.layout.item_viewholder_fragment_home_logo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs outside the try so the image view is found before initData, whose
        // exceptions such as missing login or config data are only printed.
        initView(view);
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshFragment() {
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() throws Exception {
        GlobalIConfig globalConfig = getTActivity().getCurrApplication().getGlobalConfig();
        LoginUser loginUserInfo = UserUtils.getLoginUserInfo(getContext());
        AppGlobalConfigBean.HomeContent homeConfig = globalConfig.getHomeConfig(loginUserInfo.getLoginUser().getRole());
        AppGlobalConfigBean.HomeHeader homeHeader = homeConfig.getHomeHeader();
        // A role without a header config leaves the image view as inflated.
        if(homeHeader == null) {
            return;
        }
        // The signature string comes from SystemClock.currentThreadTimeMillis(), so a different
        // value makes Glide treat the load as a new cache key instead of reusing the cached image;
        // the placeholder shows until the image arrives.
        String headerImg = homeHeader.getHeaderImg();
        // 如何将网络中的图片和本地布局中的View进行显示，此处使用了Glide图片库进行图片显示。
        Glide.with(getCurrFragment())
                .load(headerImg).signature(new StringSignature("" + SystemClock.currentThreadTimeMillis()))
                .placeholder(R.drawable.selector_bg_default_solid_img_home_fragment)
                .into(ivHomeHeader);

        final String uriString = homeHeader.getUri();

        // Without a URI no click handler is set here.
        if(StringUtils.isEmpty(uriString)) {
            return;
        }
        /*添加事件*/
        ivHomeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is turned into an intent only when tapped; a null intent means UriUtils
                // could not handle it, and the tap is ignored.
                Intent intent = UriUtils.uriToIntent(getTActivity(), uriString);
                if(intent == null) {
                    return;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        ivHomeHeader = (ImageView) view.findViewById(R.id.ivHomeHeader);
    }
}
