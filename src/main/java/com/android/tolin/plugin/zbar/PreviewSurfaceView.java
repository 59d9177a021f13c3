/*
 * Ties a camera preview to the life of this view's surface. surfaceCreated sets surfaceReady and
 * calls startPreview, and surfaceDestroyed clears the flag and calls stopPreview. cameraObj is
 * non-null exactly while a camera opened here is previewing. startPreview returns early unless the
 * surface is ready and no camera is held, so repeated calls open at most one camera. Frames come
 * in through onPreviewFrame and go on to the listener set with setOnPreviewListener.
 */
package com.android.tolin.plugin.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.view.WindowManager;

import com.android.tolin.frame.model.CameraObj;

/**
 * Shows the back camera's preview and hands every preview frame to its listener. The camera opens
 * once the surface exists and the CAMERA permission is granted; without the permission it is
 * asked for with request code 1619 (through the fragment showing the view), and startPreview() is
 * called again when it is granted.
 */
public class PreviewSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Public so a host's onRequestPermissionsResult can tell this request from others.
     */
    public static final int REQUEST_CODE_CAMERA = 1619;

    private CameraObj cameraObj;
    private OnPreviewListener onPreviewListener;
    private int displayOrientation;
    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface, so
     * no camera opens before then.
     */
    private boolean surfaceReady;

    public PreviewSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public PreviewSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    /** The open camera, or null while the preview is not running. */
    public CameraObj getCameraObj() {
        return cameraObj;
    }

    /** Degrees the preview is turned clockwise to show upright. */
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void startPreview() {
        // The second check means a repeated call doesn't open another camera while one is held.
        if (!surfaceReady || cameraObj != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // asked through the fragment that shows this view, so its onRequestPermissionsResult
            // gets the answer
            Fragment host = hostFragment();
            if (host != null) {
                // Fragment.requestPermissions delivers the answer to that fragment rather than to
                // the activity.
                host.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            } else if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            }
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera; cameraObj then
            // stays null.
            if (camera == null) {
                return;
            }
            // Computed before the preview starts and kept for getDisplayOrientation.
            displayOrientation = orientation();
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            // The focus mode is set only when supported; otherwise the camera keeps its default.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(getHolder());
            // The callback is set before startPreview so the first frame already reaches
            // onPreviewFrame.
            camera.setPreviewCallback(this);
            camera.startPreview();
            // Assigned last, so any failure above leaves cameraObj null and a later startPreview
            // can try again.
            cameraObj = new CameraObj(camera);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the camera on failure so it isn't left held; camera is still null when open
            // itself threw.
            if (camera != null) {
                camera.release();
            }
        }
    }

    private Fragment hostFragment() {
        if (!(getContext() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
            // Walks up from this view's parent to the root; a fragment whose view is one of those
            // ancestors is the host, and fragments with no view are skipped.
            for (ViewParent p = getParent(); p != null && fragment.getView() != null; p = p.getParent()) {
                if (p == fragment.getView()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public void stopPreview() {
        if (cameraObj == null) {
            return;
        }
        Camera camera = cameraObj.getCamera();
        // Cleared first so getCameraObj already returns null and startPreview can reopen later.
        cameraObj = null;
        // The callback is removed before stopping so no frame reaches the listener after release.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    private int orientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the info of camera id 0.
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Example: sensor orientation 90 with the display at rotation 270 gives (90 - 270 + 360) %
        // 360 = 180; at rotation 0 it gives 90. Adding 360 keeps the result from going negative.
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped when no listener is set.
        if (onPreviewListener != null) {
            onPreviewListener.onPreviewListener(data, camera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }

    public interface OnPreviewListener {
        /** Called on the main thread with each NV21 preview frame. */
        void onPreviewListener(byte[] data, Camera camera);
    }
}
