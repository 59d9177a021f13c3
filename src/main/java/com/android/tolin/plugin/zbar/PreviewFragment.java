/*
 * Shows a camera preview and decodes barcodes from the part of each frame that lies behind the
 * scan box. The first result goes to a listener, or back to the calling activity. Frames are
 * stored in preData, and a single reusable Runnable decodes them on a HandlerThread that is
 * started in onAttach and quit in onDetach. The decodeing flag keeps at most one decode queued and
 * stays true after a hit, so later frames are ignored. The crop rectangle is computed once, on the
 * first decode.
 */
package com.android.tolin.plugin.zbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tolin.frame.model.CameraObj;
import com.android.tolin.frame.utils.BitmapUtils;
import com.android.tolin.frame.utils.CameraUtils;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.plugin_final_zbar.R;
import com.android.tolin.zbar.ZBarDecode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * @describe: 预览视图
 */
@SuppressLint("ParcelCreator")
public class PreviewFragment extends Fragment {

    /**
     * True while a decode is queued or running, and again after a successful decode.
     */
    private boolean decodeing = false;
    private ScanRectView scanRect;
    private ImageView ivTest;
    private HandlerThread thread;
    private Handler asyncHandler;
    private PreviewSurfaceView svPreview;
    /**
     * Latest preview frame. It is overwritten on each frame, so the worker decodes whichever frame
     * is newest when it runs.
     */
    private byte[] preData;
    private Runnable runable;
    private ZBarDecode zBarDecode;
    /**
     * Scan box mapped to preview-frame pixels; null until initCrop runs, then fixed.
     */
    private Rect mCropRect;
    private CameraObj cameraObj;
    private OnZbarDecodeListener onZbarDecodeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        thread = new HandlerThread("decode qr");
        thread.start();
        // Handler bound to the worker thread's looper, so posted decodes run off the main thread.
        asyncHandler = new Handler(thread.getLooper());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Restarts the preview only for request code 1619 when the first permission in the result
        // was granted.
        if (requestCode == 1619 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(svPreview != null)
                svPreview.startPreview();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued decode; the thread itself is quit later, in onDetach.
        if (asyncHandler != null)
            asyncHandler.removeCallbacks(runable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (thread != null)
            thread.quit();
    }

    private void initView(View view) {
        ivTest = (ImageView) view.findViewById(R.id.ivTest);
        svPreview = (PreviewSurfaceView) view.findViewById(R.id.svPreview);
        scanRect = (ScanRectView) view.findViewById(R.id.scanRect);

        zBarDecode = new ZBarDecode();

        ((ImageView) view.findViewById(R.id.go_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        final ImageButton button = (ImageButton) view.findViewById(R.id.ibLight);

        // The light button is hidden on devices without a camera flash, but its listener is still
        // attached.
        if (!isLightFlash())
            button.setVisibility(View.GONE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cameraObj is set only by initCrop, so the button does nothing before the first
                // decode.
                if (cameraObj == null || cameraObj.getCamera() == null)
                    return;

                CameraUtils.clickLightOnOrOff(cameraObj.getCamera());
            }
        });

        svPreview.setOnPreviewListener(new PreviewSurfaceView.OnPreviewListener() {
            @Override
            public void onPreviewListener(byte[] data, Camera camera) {
                preData = data;
                if (decodeing)
                    return;
                // The Runnable is built once and captures the camera from the first callback.
                if (runable == null) {
                    runable = new Runnable() {
                        @Override
                        public void run() {
                            if (preData == null)
                                return;

                            try {
                                LoggerUtils.d("处理数据", "数据大小--->" + preData.length);
                                Camera.Size size = camera.getParameters().getPreviewSize();
                                initCrop();
                                Bitmap bitmap = cropRectBitmap(preData, camera);

                                // The cropped image is saved as crop_qr.png in the app's internal
                                // files, and its path is passed on with the result.
                                File file  = new File(getContext().getFilesDir(), "crop_qr.png");
                                FileUtils.writeFile(file, bitmap);
                                // Recycled once written, which is why cropRectBitmap gives the
                                // preview view its own copy.
                                bitmap.recycle();

                                // Decodes the crop region of the raw frame, passing top before
                                // left, along with the frame's own width and height.
                                String result = zBarDecode.decodeCrop(preData, size.width, size.height, mCropRect.top, mCropRect.left, mCropRect.width(), mCropRect.height());
                                if (!StringUtils.isEmpty(result)) {
                                    ToastDebugUtils.makeText(getContext(), "结果：" + result, Toast.LENGTH_SHORT);
                                    handlerDecodeResult(result, file.getPath());
                                    // Left true after a hit, so no further frames are decoded.
                                    decodeing = true;
                                } else {
                                    // No code found, so the flag is cleared and the next frame can
                                    // be posted.
                                    decodeing = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                decodeing = false;
                            }
                        }
                    };
                }
                // The flag is set before posting, so frames arriving meanwhile do not queue a
                // second decode.
                if (!decodeing) {
                    decodeing = true;
                    asyncHandler.post(runable);
                }
            }
        });
    }

    /***
     *
     *@描述 : 处理返回信息
     *
     */
    private void handlerDecodeResult(String info, String filePath) {
        if (onZbarDecodeListener != null) {
            onZbarDecodeListener.onDecoceListener(info, filePath);
        } else {
            // Reuses the intent that started the activity and adds the image path and decoded text
            // to it as extras.
            Intent data = getActivity().getIntent();
            if (data == null) {
                data = new Intent();
            }
            data.putExtra("scanBitmap", filePath);
            data.putExtra("scanInfo", info);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /***
     *
     *@描述 : 判断是否有闪光灯
     *
     */
    private boolean isLightFlash() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private Bitmap cropRectBitmap(byte[] data, Camera camera) throws RuntimeException {
        // Decodes the frame to a bitmap, rotates it to the display orientation, then cuts out
        // mCropRect; each intermediate bitmap is recycled once the next one exists.
        Bitmap bitmap = BitmapUtils.decodeToBitMap(data, camera);
        Bitmap btp = BitmapUtils.rotateBitmap(bitmap, svPreview.getDisplayOrientation());
        bitmap.recycle();
        Bitmap rectBitmap = Bitmap.createBitmap(btp, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
        btp.recycle();
        if (ivTest.getVisibility() == View.VISIBLE) {
            // A copy is shown in ivTest on the UI thread, because the caller recycles rectBitmap.
            final Bitmap temp = Bitmap.createBitmap(rectBitmap, 0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivTest.setImageBitmap(temp);
                }
            });
        }
        return rectBitmap;
    }

    /***
     *
     *@描述 : 初始化裁剪数据
     *
     */
    private void initCrop() {
        if (mCropRect != null)
            return;
        cameraObj = svPreview.getCameraObj();
        Camera.Size size = cameraObj.getCamera().getParameters().getPreviewSize();
        // Width and height are swapped to match the rotated frame that cropRectBitmap crops.
        int cameraWidth = size.height;
        int cameraHeight = size.width;

        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        scanRect.getLocationInWindow(location);

        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Subtracted from the window y, so the box position is measured from below the status bar.
        int statusBarHeight = rect.top;        //  获取状态栏高度

        int cropLeft = location[0];
        int cropTop = location[1] - statusBarHeight;

        int cropWidth = scanRect.getWidth();
        int cropHeight = scanRect.getHeight();

        /** 获取布局容器的宽高 */
        int containerWidth = svPreview.getWidth();
        int containerHeight = svPreview.getHeight();

        /** 将扫描框位置换算到预览数据的尺寸 */
        int x = cropLeft * cameraWidth / containerWidth;
        // Worked example: a 1920x1080 preview gives cameraWidth 1080 and cameraHeight 1920. With a
        // 1080x2160 container and a box at left 240, top 500, x = 240*1080/1080 = 240 and y =
        // 500*1920/2160 = 444 after integer division.
        int y = cropTop * cameraHeight / containerHeight;

        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;

        mCropRect = new Rect(x, y, width + x, height + y);
    }


    /**
     * Reads the status bar height by reflection on the internal dimen class, and returns 0 if any
     * step throws.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /***
     *
     *@描述 : 回调解析信息
     *
     */
    public interface OnZbarDecodeListener {
        void onDecoceListener(String info,String filePath);
    }

    public void setOnZbarDecodeListener(OnZbarDecodeListener onZbarDecodeListener) {
        // Must be set before a result arrives; otherwise the activity is finished with the result.
        this.onZbarDecodeListener = onZbarDecodeListener;
    }
}
