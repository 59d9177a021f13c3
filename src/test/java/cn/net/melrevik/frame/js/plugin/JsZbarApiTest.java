/*
 * Tests the zbar plugin through PluginPage. In the scan test, synthetic NV21 frames are fed
 * through a Robolectric camera into ZbarActivity. In the second test, a QR image file is created
 * and then decoded. GreyYuvImage replaces YuvImage so frames compress to JPEG from their luminance
 * plane alone, and frame draws a QR code where the portrait scan box will read it. The scan test
 * must create the surface, grant the camera permission and set the preview size before sending
 * frames.
 */
package cn.net.melrevik.frame.js.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.plugin.PluginPage;
import com.android.tolin.plugin.zbar.PreviewSurfaceView;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import cn.net.melrevik.frame.activity.ZbarActivity;

import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class, qualifiers = "w320dp-h470dp-mdpi", shadows = JsZbarApiTest.GreyYuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsZbarApiTest {

    /** The device's NV21 to JPEG encoder, reduced to the frame's brightness. */
    @Implements(YuvImage.class)
    public static class GreyYuvImage {
        /**
         * Only the byte array and the row width are kept; compressToJpeg needs nothing else.
         */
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
                // Pixel i of the crop is read from row r.top + i / r.width() and column r.left + i
                // % r.width(). For a crop 240 wide, i = 241 gives row top+1, column left+1. The
                // mask & 0xff makes the byte unsigned.
                int l = yuv[(r.top + i / r.width()) * width + r.left + i % r.width()] & 0xff;
                // Copying the same luminance into red, green and blue gives an opaque grey pixel.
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
        // NV21 holds a full-size Y plane plus half as many chroma bytes: 470 * 320 * 3 / 2 =
        // 225600.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Chroma is filled with the neutral 128, so the picture has no colour; every Y byte is
        // overwritten below.
        Arrays.fill(nv21, (byte) 128);
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // The code is drawn rotated for the 90-degree sensor. px = 259 - y and py = x -
                // 135, so the code fills x 135..334 and y 60..259. At x = 135, y = 259 the code's
                // top-left module is drawn.
                int px = h - 1 - y - 60, py = x - 135;
                boolean dark = code != null && px >= 0 && px < 200 && py >= 0 && py < 200 && code.get(px, py);
                // Dark modules get luminance 16 and everything else gets 235.
                nv21[y * w + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void scanReturnsTheTextThroughPreviewFragment() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // A back camera mounted at 90 degrees makes the activity rotate frames into the portrait
        // screen.
        ShadowCamera.addCameraInfo(0, back);
        PluginPage page = new PluginPage();
        page.async("JsZbarApi", "scanQrcodeImage");
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        // The scan screen is opened for a result with request code 1516.
        assertEquals(1516, opened.requestCode);
        ZbarActivity activity = Robolectric.buildActivity(ZbarActivity.class, opened.intent).setup().get();
        PreviewSurfaceView preview = activity.findViewById(R.id.svPreview);
        // Calling surfaceCreated directly starts the camera path, which first asks for the camera
        // permission.
        preview.surfaceCreated(preview.getHolder());
        int asked = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A grant result of 0 means PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Camera camera = preview.getCameraObj().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size matches the frames, so the decoder reads them with these dimensions.
        parameters.setPreviewSize(470, 320);
        camera.setParameters(parameters);

        // A frame without a code must not end the scan.
        shadowOf(camera).invokePreviewCallback(frame(null));
        waitForDecode(300);
        assertFalse(activity.isFinishing());
        byte[] code = frame("http://campus/42");
        // Up to 150 frames are sent, 100 ms apart, until the activity finishes with a result.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(code); // the camera keeps sending frames
            waitForDecode(100);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String image = shadowOf(activity).getResultIntent().getStringExtra("scanBitmap");
        // The saved image is 240 px wide, the width of the scan box.
        assertEquals(240, BitmapFactory.decodeFile(image).getWidth());
        // The scanner's result is handed back to the plugin page, whose callback then answers with
        // the decoded text.
        shadowOf(page.activity).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("http://campus/42", page.answer().getAsString());
    }

    @Test
    public void makeAQrImageAndDecodeIt() throws Exception {
        PluginPage page = new PluginPage();
        // The arguments are width, height and text, and the answer is the path of the written
        // image.
        String path = page.sync("JsZbarApi", "createQrcodeImage", "300", "200", "校园 42").getAsString();
        assertEquals(300, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(200, BitmapFactory.decodeFile(path).getHeight());
        assertEquals("校园 42", page.sync("JsZbarApi", "decodeQrImage", path).getAsString());
        // A path that does not exist gives a null answer.
        assertNull(page.sync("JsZbarApi", "decodeQrImage", path + "x"));
    }

    /**
     * This sleeps in real time before idling the main looper, so results posted from decoding work
     * are delivered.
     */
    private static void waitForDecode(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
