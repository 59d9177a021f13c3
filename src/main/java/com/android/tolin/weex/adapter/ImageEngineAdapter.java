/*
 * Weex image loader that loads the URL into the ImageView with Glide, but only when the view's
 * context is an Activity that is not destroyed; otherwise it returns without loading.
 */
package com.android.tolin.weex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.android.tolin.frame.utils.LoggerUtils;
import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * @Pkg com.android.tolin.weex.adapter
 */
public class ImageEngineAdapter  implements IWXImgLoaderAdapter {

    private static final String TAG = "ImageEngineAdapter";

    @Override
    @SuppressLint("NewApi")
    public void setImage(final String url, final ImageView view,WXImageQuality quality, WXImageStrategy strategy) {
        //处理activity销毁后，仍然回调图片加载的问题：

        //当imageView所在的界面销毁后，通过它进行的相关联的操作，会发送crash

        //解决方案：通过获取imageView的上下文，来判定所在界面是否销毁

        Context context = view.getContext();
        if(context==null)
            return;
        // Quality and strategy are not used, and a view whose context is not an Activity instance
        // gets no load at all.
        if(context instanceof Activity){
            if(((Activity)context).isDestroyed()) {
                //如果所在的Activity已经销毁，返回
                return;
            }
            Glide.with(view.getContext())
                    .load(url)
                    .into(view);
            // Logs the URL and the view id after Glide has been asked to load.
            LoggerUtils.d(TAG,"setImage--->"+url+"  viewId="+view.getId());
        }

    }





}
