/*
 * An image view that shows a default image until it may load its image path through Glide, and
 * decides this from network state changes. At construction it takes the NetConnectManager from the
 * application and turns automatic display on when Wi-Fi is connected. It listens for network
 * changes only while attached to a window. The isShow flag gates loadImage: while it is false or
 * the path is empty, the default resource or drawable is shown. Click and long-click handlers can
 * start a Glide load without the gate.
 */
package com.android.tolin.frame.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.android.tolin.frame.BaseTolinApplication;
import com.android.tolin.frame.network.NetConnectManager;
import com.android.tolin.frame.utils.NetConnectUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * 描述：自动控制加载图片以及默认图片显示
 */
public class TolinAutoImageView extends AppCompatImageView implements NetConnectManager.OnNetConnectStateListener {

    private Context context;
    private NetConnectManager netConnectManager;
    private String imageSrcPath;
    private int defaultImgResourceId;
    private Drawable defaultDrawable;
    /**
     * This starts false, so setImageSrc shows only the default image until a network callback or
     * setAutoDisplay(true) sets it.
     */
    private boolean isShow = false;
    private boolean isAutoDisplay;

    public TolinAutoImageView(Context context) {
        super(context);
        init(context);
    }

    public TolinAutoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TolinAutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // The listener is added on attach and removed on detach, so the manager holds this view
        // only while it is on screen.
        regesterNetListener();
        super.onAttachedToWindow();
    }

    private void regesterNetListener() {
        netConnectManager.addNetStateListener(this);
    }

    private void unRegesterNetListener() {
        netConnectManager.cancelNetStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        unRegesterNetListener();
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        this.context = context.getApplicationContext();
        // The cast requires the application to be a BaseTolinApplication; any other application
        // throws ClassCastException while the view is being built.
        netConnectManager = ((BaseTolinApplication) context.getApplicationContext()).getNetConnectManager();
        isAutoDisplay = NetConnectUtils.isWifiConnected(context);
    }

    /**
     * The click loads through Glide directly, skipping the isShow and empty-path checks in
     * loadImage.
     */
    public void setOnClickDisplay() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                glideImage();
            }
        });
    }

    public void setOnLongClickDisplay() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                glideImage();
                return true;
            }
        });
    }

    /**
     * 设置自动控制图片加载
     */
    public void setAutoDisplay(boolean autoDisplay) {
        // Both flags change together, but nothing loads here; the next setImageSrc or network
        // callback uses them.
        isAutoDisplay = autoDisplay;
        isShow = autoDisplay;
    }

    public void setImageSrc(String imageSrcPath) {
        this.imageSrcPath = imageSrcPath;
        loadImage();
    }

    /**
     * Setting the resource id does not clear an earlier drawable, or the reverse, and a positive
     * id always wins in loadImage and glideImage.
     */
    public void setImageSrc(String imageSrcPath, int defaultImgResourceId) {
        this.imageSrcPath = imageSrcPath;
        this.defaultImgResourceId = defaultImgResourceId;
        loadImage();
    }

    public void setImageSrc(String imageSrcPath, Drawable defaultDrawable) {
        this.imageSrcPath = imageSrcPath;
        this.defaultDrawable = defaultDrawable;
        loadImage();
    }

    private void loadImage() {
        try {
            if (!isShow || imageSrcPath == null || StringUtils.isEmpty(imageSrcPath.toString())) {
                // If there is neither a positive id nor a drawable, the view keeps whatever it
                // already shows.
                if (defaultImgResourceId > 0) {
                    setImageResource(defaultImgResourceId);
                } else if (defaultDrawable != null) {
                    setImageDrawable(defaultDrawable);
                }
            } else {
                glideImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void glideImage() {
        try {
            // The request uses the view's own context, not the application context stored in init.
            DrawableTypeRequest<String> requestBuilder = Glide.with(getContext()).load(imageSrcPath);
            if (defaultImgResourceId > 0) {
                requestBuilder.placeholder(defaultImgResourceId);
            } else if (defaultDrawable != null) {
                requestBuilder.placeholder(defaultDrawable);
            }
            requestBuilder.into(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectStateListener(boolean isConnect, int lastType) {
        // Type 0 loads only when automatic display is on, and type 1 always loads. Other types
        // change nothing, and isConnect is not read.
        switch (lastType) {
            case 0:
                if (isAutoDisplay) {
                    isShow = true;
                    loadImage();
                } else {
                    // With isShow false, later setImageSrc calls show only the default image.
                    isShow = false;
                }
                break;
            case 1:
                isShow = true;
                loadImage();
                break;
            default:
                break;
        }
    }
}
