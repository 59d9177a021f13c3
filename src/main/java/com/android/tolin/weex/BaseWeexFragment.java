/*
 * Fragment that shows a Weex page inside its own layout. It must be attached to a
 * BaseTolinWeexActivity. Once its view exists it finds the container, builds a TolinWXSDKInstance
 * from the application's WeexConfig, registers itself as both render listeners and adds a
 * RenderContainer. The fragment's resume, pause, stop and destroy are passed on to that instance,
 * and the loadWeex methods render a template string, a file or asset, or a URL. They need the
 * instance, so call them only after onViewCreated.
 */
package com.android.tolin.weex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.tolin.frame.BaseTolinFragment;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.weex.utils.WeexCommonUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * @Desc 用于显示weex的fragment
 * @Pkg com.android.tolin.weex
 */
@SuppressLint("ParcelCreator")
public abstract class BaseWeexFragment extends BaseTolinFragment implements TolinWXSDKInstance.OnRenderListener, IWXRenderListener {

    /**
     * View with id tolin_frame_weex_container from the inflated layout; if it is null, the render
     * container is never put on screen.
     */
    private ViewGroup mContainer;

    /**
     * Created in initWeex and null before onViewCreated, which is why the lifecycle methods check
     * it.
     */
    protected TolinWXSDKInstance mWXSDKInstance;

    private BaseTolinWeexActivity weexActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here at attach lets later code rely on weexActivity being a
        // BaseTolinWeexActivity.
        if (!(context instanceof BaseTolinWeexActivity)) {
            throw new RuntimeException("The parent must be com.android.tolin.weex.BaseTolinWeexActivity Object!");
        }
        weexActivity = (BaseTolinWeexActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.android.tolin.lib.R.layout.lib_frame_fragment_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // init runs first so that mContainer is set before initWeex decides whether to attach the
        // render container.
        init(view);
        initWeex();
    }

    @Override
    public void onResume() {
        // The null check covers lifecycle calls that arrive before onViewCreated has created the
        // instance.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }


    /**
     * 初始化weex
     */
    private void initWeex() {
        // The config comes from the application that WeexCommonUtils.getApplication returns, so
        // the instance can apply that config's background colour after URL renders.
        mWXSDKInstance = new TolinWXSDKInstance(getContext(), WeexCommonUtils.getApplication(getContext()).getWeexConfig());
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.setOnRenderListener(this);
        RenderContainer renderContainer = new RenderContainer(getContext());
        renderContainer.setSDKInstance(mWXSDKInstance);
        // Without a container, the RenderContainer is neither shown nor set on the instance.
        if (mContainer != null){
            mContainer.addView(renderContainer);
            mWXSDKInstance.setRenderContainer(renderContainer);
        }
    }

    /**
     * 加载weex的内容
     *
     * @param content
     */
    public void loadWeex(String content) {
        // Empty content is ignored; the app's package name serves as the page name, and rendering
        // appends asynchronously.
        if (StringUtils.isEmpty(content))
            return;
        String packageName = AppPackageUtils.getAppPackageName(getContext().getApplicationContext());
        mWXSDKInstance.render(packageName, content, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * The file path goes to WXFileUtils.loadFileOrAsset, the same route that loadWeexFromAsset
     * takes.
     */
    public void loadWeex(File file) {
        loadWeexFromAsset(file.getPath());
    }

    public void loadWeexFromAsset(String assetPath) {
        loadWeex(WXFileUtils.loadFileOrAsset(assetPath, getContext()));
    }

    /**
     * A null uri is ignored, and the URL string is also passed as the bundleUrl option.
     */
    public void loadWeex(Uri uri) {
        if (uri == null) return;
        String path = uri.toString();
        HashMap<String, Object> map = new HashMap<>();
        map.put("bundleUrl", path);
        String packageName = AppPackageUtils.getAppPackageName(getContext().getApplicationContext());
        mWXSDKInstance.renderByUrl(packageName, path, map, null, WXRenderStrategy.APPEND_ASYNC);
    }


    private void init(View view) {
        mContainer = view.findViewById(com.android.tolin.lib.R.id.tolin_frame_weex_container);
    }

    /**
     * These render callbacks are empty hooks that subclasses may override.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }


    @Override
    public void onRenderContentTemplate(String template) {

    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }
}
