/*
 * Loads images into ImageViews for Weex, either for a bare view together with an instance or for
 * an image component. Both entry points clear the view on an empty URL, drop any current drawable
 * and rewrite the URL through the instance as an image resource. They load "local" URIs directly
 * from resources and pass other URIs to the instance's image loader adapter. The component path
 * also reads blur, sharpen, quality and placeholder from the component's dom object, and fires a
 * "load" event when the image finishes.
 */
package com.android.tolin.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageSharpen;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.utils.ImgURIUtil;
import com.taobao.weex.utils.SingleFunctionParser;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {

    /**
     * Turns each argument of a parsed blur value into an Integer, using 0 as the default passed to
     * WXUtils.getInteger.
     */
    private static SingleFunctionParser.FlatMapper<Integer> BLUR_RADIUS_MAPPER = new SingleFunctionParser.FlatMapper<Integer>() {
        @Override
        public Integer map(String raw) {
            return WXUtils.getInteger(raw, Integer.valueOf(0));
        }
    };

    /**
     * 加载图片（没有组件对象）
     */
    public static void loadImage(WXSDKInstance instance, final ImageView realView, String originUrl) {

        // An empty URL only clears a non-null view and stops here.
        if ("".equals(originUrl) && realView != null) {
            realView.setImageDrawable(null);
            return;
        }
        // Clearing first means the previous image is not left in the view while the new one loads.
        if(realView != null && realView.getDrawable() != null){
            realView.setImageDrawable(null);
        }
        // The instance may remap the URL for the "image" resource type before its scheme is
        // checked.
        Uri uri = instance.rewriteUri(Uri.parse(originUrl), "image");
        if ("local".equals(uri.getScheme())) {
            localImageDrawableSrc(instance.getContext(), realView, uri);
            return;
        }
        // Bare-view loads always use clipping with no sharpen and no blur at NORMAL quality, and
        // no load event is fired.
        WXImageStrategy wxImageStrategy = new WXImageStrategy();
        wxImageStrategy.isClipping = true;
        wxImageStrategy.isSharpen = false;
        wxImageStrategy.blurRadius = 0;
        IWXImgLoaderAdapter loaderAdapter = instance.getImgLoaderAdapter();
        // Without a loader adapter nothing is loaded and the view stays cleared.
        if(loaderAdapter != null){
            loaderAdapter.setImage(uri.toString(), realView, WXImageQuality.NORMAL, wxImageStrategy);
        }
    }

    /**
     * 加载图片（组件对象）
     */
    public static void loadImage(final WXComponent<? extends ImageView> component, String originUrl) {

        ImageView realView = component.getHostView();

        if ("".equals(originUrl) && realView != null) {
            realView.setImageDrawable(null);
            return;
        }
        if(realView != null && realView.getDrawable() != null){
            realView.setImageDrawable(null);
        }
        Uri uri = component.getInstance().rewriteUri(Uri.parse(originUrl), "image");
        if ("local".equals(uri.getScheme())) {
            localImageDrawableSrc(component.getInstance().getContext(), realView, uri);
            return;
        }

        // Blur is 0 when the component has no dom object or no parsable blur style.
        int blur = component.getDomObject()!=null? parseBlurRadius(component.getDomObject().getStyles().getBlur()):0;
        localImageRemoteSrc(component, realView, uri, blur);
    }

    /**
     * 本地资源加载
     */
    private static void localImageDrawableSrc(Context context, ImageView realView, Uri uri) {
        // Nothing is set when the local drawable cannot be resolved, so the view stays cleared.
        Drawable drawableFromLoaclSrc = ImgURIUtil.getDrawableFromLoaclSrc(context, uri);
        if (drawableFromLoaclSrc != null && realView != null) {
            realView.setImageDrawable(drawableFromLoaclSrc);
        }
    }

    /**
     * 远程图片加载
     */
    private static void localImageRemoteSrc(final WXComponent<? extends ImageView> component, ImageView realView, Uri uri, int blur) {
        // Without a dom object there is no sharpen, no placeholder and NORMAL quality.
        WXImageStrategy wxImageStrategy = new WXImageStrategy();
        wxImageStrategy.isClipping = true;
        wxImageStrategy.isSharpen = component.getDomObject() != null && component.getDomObject().getAttrs().getImageSharpen() == WXImageSharpen.SHARPEN;
        // Negative radii are clamped: -3 becomes 0 while 4 stays 4.
        wxImageStrategy.blurRadius = Math.max(0, blur);
        wxImageStrategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String url, ImageView imageView, boolean result, Map extraInfo) {
                // The event is built only when the dom object declares a "load" listener; its
                // payload is {success, size: {naturalWidth, naturalHeight}}.
                if(component.getDomObject()!=null&&component.getDomObject().getEvents().contains("load")){
                    Map<String,Object> params =new HashMap<>();
                    Map<String,Object> size = new HashMap<>(2);
                    // Views that cannot report their natural size get 0 for both dimensions.
                    if (imageView != null && imageView instanceof WXImage.Measurable) {
                        size.put("naturalWidth", ((WXImage.Measurable) imageView).getNaturalWidth());
                        size.put("naturalHeight", ((WXImage.Measurable) imageView).getNaturalHeight());
                    } else {
                        size.put("naturalWidth", 0);
                        size.put("naturalHeight", 0);
                    }
                    if(component.getDomObject()!=null&&component.getDomObject().getEvents().contains("load")){
                        params.put("success", result);
                        params.put("size", size);
                        component.fireEvent("load", params);
                    }
                }
            }
        });
        String placeholder = null;
        // The lowercase "placeholder" key is preferred, and "placeHolder" is read only when it is
        // absent; a non-String value throws ClassCastException at the cast. The value is rewritten
        // like the main URL.
        if (component.getDomObject() != null && component.getDomObject().getAttrs().containsKey("placeholder")) {
            placeholder = (String) component.getDomObject().getAttrs().get("placeholder");
        } else if (component.getDomObject() != null && component.getDomObject().getAttrs().containsKey("placeHolder")) {
            placeholder = (String) component.getDomObject().getAttrs().get("placeHolder");
        }
        if (placeholder != null) {
            wxImageStrategy.placeHolder = component.getInstance().rewriteUri(Uri.parse(placeholder), "image").toString();
        }

        IWXImgLoaderAdapter loaderAdapter = component.getInstance().getImgLoaderAdapter();

        if (loaderAdapter != null) {
            // Quality comes from the dom attrs when a dom object exists.
            loaderAdapter.setImage(uri.toString(), realView, component.getDomObject() != null ? component.getDomObject().getAttrs().getImageQuality() : WXImageQuality.NORMAL, wxImageStrategy);
        }
    }


    private static int parseBlurRadius(@Nullable String blur) {
        // A missing blur style means no blur.
        if (blur == null) {
            return 0;
        }
        SingleFunctionParser<Integer> parser = new SingleFunctionParser<>(blur, BLUR_RADIUS_MAPPER);
        List<Integer> result;
        try {
            // Only a function named blur is parsed; an exception or an empty result yields 0,
            // otherwise the first argument is the radius.
            result = parser.parse("blur");
        } catch (Exception ignore) {
            return 0;
        }
        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return 0;
    }
}
