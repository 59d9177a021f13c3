/*
 * Stand-in for the Weex SDK's WXSDKInstance (the SDK, a renderer, is served by no registry). A plain
 * stand-in: rendering gives the instance its container view and calls the render listener; it runs
 * no JavaScript, so a page's elements come only through the DOM actions (dom.action.Actions).
 * renderByUrl fetches the bundle off the main thread and renders its text as the template (unless the
 * instance is destroyed by then).
 */
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private static int sInstanceId;

    private final Context mContext;
    private final String mInstanceId;
    private final List<OnInstanceVisibleListener> visibleListeners = new ArrayList<>();
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private WXComponent mRootComp;
    private String mBundleUrl = "";
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(++sInstanceId);
        WXSDKManager.getInstance().addInstance(this);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (options != null && options.get("bundleUrl") != null) mBundleUrl = options.get("bundleUrl").toString();
        if (template == null || template.isEmpty()) {
            if (mRenderListener != null) mRenderListener.onException(this, "wx_create_instance_error", "template is empty");
            return;
        }
        renderContainer();
    }

    public void render(String template) {
        render("default", template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void render(String template, Map<String, Object> options, String jsonInitData) {
        render("default", template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag) {
        mBundleUrl = url == null ? "" : url;
        if (mRenderContainer == null) setRenderContainer(new RenderContainer(mContext));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String template = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    template = out.toString("UTF-8");
                } catch (IOException | RuntimeException e) {
                    Log.w("WXSDKInstance", "bundle " + url + ": " + e);
                }
                final String bundle = template;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) render(pageName, bundle, options, jsonInitData, flag);
                    }
                });
            }
        }, "weex-bundle").start();
    }

    /**
     * Width and height are ignored here and the call goes to the five-argument overload, whereas
     * the SDK's overload uses them to size the render container.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, int width, int height, WXRenderStrategy flag) {
        renderByUrl(pageName, url, options, jsonInitData, flag);
    }

    private void renderContainer() {
        if (mRenderContainer == null) setRenderContainer(new RenderContainer(mContext));
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, mRenderContainer);
            // The success is reported at once, with the container's current size (0 by 0 for a
            // container not yet laid out), whereas the SDK reports it only after the page's
            // JavaScript has finished creating the first screen.
            mRenderListener.onRenderSuccess(this, mRenderContainer.getWidth(), mRenderContainer.getHeight());
        }
    }

    public View getContainerView() {
        return mRenderContainer;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public int getInstanceViewPortWidth() {
        // Fixed at 750 in this stub; the SDK also starts at 750 but lets setInstanceViewPortWidth
        // change it.
        return 750;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /**
     * Resolves a relative uri against the bundle url; a uri with a scheme stays as it is.
     */
    public Uri rewriteUri(Uri uri, String type) {
        if (uri.getScheme() != null || mBundleUrl.isEmpty()) return uri;
        try {
            return Uri.parse(java.net.URI.create(mBundleUrl).resolve(uri.toString()).toString());
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        return WXSDKManager.getInstance().getIWXImgLoaderAdapter();
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    /**
     * Called by the body DOM action: the root's view goes into the render container.
     */
    public void setRootComponent(WXComponent root) {
        mRootComp = root;
        if (mRenderContainer == null) setRenderContainer(new RenderContainer(mContext));
        if (root.getHostView() != null) mRenderContainer.addView(root.getHostView());
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
        container.setSDKInstance(this);
    }

    /**
     * Events go to the page's JavaScript, which this stand-in does not run; they are only logged.
     */
    public void fireEvent(String ref, String type, Map<String, Object> data) {
        Log.d("WXSDKInstance", "event " + type + " on " + ref + ": " + data);
    }

    public void onActivityResume() {
        for (OnInstanceVisibleListener l : visibleListeners) l.onAppear();
    }

    public void onActivityPause() {
        for (OnInstanceVisibleListener l : visibleListeners) l.onDisappear();
    }

    /**
     * Empty here, whereas the SDK passes the stop on to the instance's modules and components.
     */
    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        WXModuleManager.destroyInstanceModules(mInstanceId);
        if (mRootComp != null) mRootComp.destroy();
        WXSDKManager.getInstance().removeInstance(this);
    }

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }
}
