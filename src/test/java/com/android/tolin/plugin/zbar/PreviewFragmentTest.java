package com.android.tolin.plugin.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.plugin.zbar.activity.ZbarActivity;
import com.android.tolin.plugin_final_zbar.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class, qualifiers = "w320dp-h470dp-mdpi", shadows = PreviewFragmentTest.GreyYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFragmentTest {

    /** The device's NV21 to JPEG encoder, reduced to the frame's brightness. */
    @Implements(YuvImage.class)
    public static class GreyYuvImage {
        private byte[] yuv;
        private int width;

        @Implementation
        protected void __constructor__(byte[] yuv, int format, int width, int height, int[] strides) {
            this.yuv = yuv;
            this.width = width;
        }

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            int[] pixels = new int[r.width() * r.height()];
            for (int i = 0; i < pixels.length; i++) {
                int l = yuv[(r.top + i / r.width()) * width + r.left + i % r.width()] & 0xff;
                pixels[i] = 0xff000000 | l << 16 | l << 8 | l;
            }
            return Bitmap.createBitmap(pixels, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /**
     * An NV21 frame of a back camera mounted at 90 degrees (470x320), showing a 200 px code in the
     * middle of the portrait screen's 240 px scan box (at 40,115).
     */
    private static byte[] frame(String text) throws Exception {
        int w = 470, h = 320;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int px = h - 1 - y - 60, py = x - 135;
                boolean dark = code != null && px >= 0 && px < 200 && py >= 0 && py < 200 && code.get(px, py);
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void scanReturnsTheTextAndTheImagePath() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZbarActivity activity = Robolectric.buildActivity(ZbarActivity.class).setup().get();
        PreviewSurfaceView preview = activity.findViewById(R.id.svPreview);
        preview.surfaceCreated(preview.getHolder());
        Camera camera = preview.getCameraObj().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(470, 320);
        camera.setParameters(parameters);

        shadowOf(camera).invokePreviewCallback(frame(null));
        waitForDecode(300);
        assertFalse(activity.isFinishing());
        byte[] code = frame("http://campus/42");
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(code); // the camera keeps sending frames
            waitForDecode(100);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://campus/42", result.getStringExtra("scanInfo"));
        assertEquals(240, BitmapFactory.decodeFile(result.getStringExtra("scanBitmap")).getWidth());
    }

    private static void waitForDecode(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
