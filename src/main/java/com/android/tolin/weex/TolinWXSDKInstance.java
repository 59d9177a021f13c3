/*
 * Extends the Weex instance with two hooks. Each template render first reports the template text
 * to an optional OnRenderListener, and each URL render afterwards sets the container view's
 * background to the colour from WeexConfig. The config is given at construction and may be null,
 * which skips the colour step, and the listener set through setOnRenderListener may also stay
 * null.
 */
package com.android.tolin.weex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 * @Pkg com.android.tolin.weex
 */
public class TolinWXSDKInstance extends WXSDKInstance {

    /**
     * 我们自己的配置类
     */
    private WeexConfig weexConfig;
    private OnRenderListener renderListener;


    /**
     * Private so that every instance is built through the constructor that takes a config.
     */
    private TolinWXSDKInstance(Context context) {
        super(context);
    }

    public TolinWXSDKInstance(Context context, @Nullable WeexConfig weexConfig) {
        this(context);
        this.weexConfig = weexConfig;
    }

    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        super.renderByUrl(pageName, url, options, jsonInitData, flag);
        // Runs after the super call, and if the container view is still null at that point the
        // colour is skipped.
        setContentViewBackgroud();
    }

    @Override
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        super.renderByUrl(pageName, url, options, jsonInitData, width, height, flag);
        setContentViewBackgroud();
    }


    @Override
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // The listener sees the raw template before Weex renders it; the other render overloads
        // repeat this same step.
        if(renderListener != null){
            this.renderListener.onRenderContentTemplate(template);
        }
        super.render(pageName, template, options, jsonInitData, flag);
    }

    @Override
    public void render(String template) {
        if(renderListener != null){
            this.renderListener.onRenderContentTemplate(template);
        }
        super.render(template);
    }

    @Override
    public void render(String template, Map<String, Object> options, String jsonInitData) {
        if(renderListener != null){
            this.renderListener.onRenderContentTemplate(template);
        }
        super.render(template, options, jsonInitData);
    }


    /**
     * Returns early when there is no config or no container view yet.
     */
    private void setContentViewBackgroud() {
        if (weexConfig == null) {
            return;
        }
        View view = getContainerView();
        if (view == null) {
            return;
        }
        view.setBackgroundColor(weexConfig.getRootContentViewBackgroundColor());
    }

    public void setOnRenderListener(OnRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public interface OnRenderListener {
        void onRenderContentTemplate(String content);
    }

}
