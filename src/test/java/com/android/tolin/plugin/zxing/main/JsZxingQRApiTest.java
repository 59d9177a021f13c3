/*
 * Round-trips a QR code through JsZxingQRApi. createQrcodeImage writes a PNG into the cache's
 * zxing folder, ZBarDecode reads it back, and scanQrcodeImage is driven through the capture
 * screen's picture pick. The scan helper hands the file to CaptureActivity as the picked result.
 * It then forwards that activity's result to the page activity, whose plugin answers the page.
 */
package com.android.tolin.plugin.zxing.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.plugin.PluginPage;
import com.android.tolin.zbar.ZBarDecode;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Native graphics so bitmaps hold real pixels to encode and decode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsZxingQRApiTest {

    /** Scans the picture through the capture screen the page's call opens. */
    private static String scan(PluginPage page, File picture) throws Exception {
        page.async("JsZxingQRApi", "scanQrcodeImage");
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(4001, opened.requestCode);
        // The capture screen is built from the exact intent the page started, and then asks for a
        // picture of its own.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, opened.intent).setup().get();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Capture's result code and intent go back to the page as the answer to request 4001.
        shadowOf(page.activity).receiveResult(opened.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        com.google.gson.JsonElement answer = page.answer();
        // null when the page got no callback.
        return answer == null ? null : answer.getAsString();
    }

    @Test
    public void makeAQrImageAndScanIt() throws Exception {
        PluginPage page = new PluginPage();
        // Arguments are width and height as strings, the text and an empty last argument; the
        // answer is the written file's path.
        String path = page.sync("JsZxingQRApi", "createQrcodeImage", "300", "300", "校园 portal 42", "").getAsString();
        assertEquals(new File(page.activity.getCacheDir(), "zxing").getPath(), new File(path).getParent());
        assertEquals("校园 portal 42", new ZBarDecode().decodeImg(path));
        assertEquals("校园 portal 42", scan(page, new File(path)));

        // a picture without a code gives the page no answer; bad sizes give an error text
        File blank = new File(page.activity.getCacheDir(), "blank.png");
        // A blank 50 × 50 PNG holds no code, so scanning it gives the page no answer.
        android.graphics.Bitmap.createBitmap(50, 50, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(blank));
        assertNull(scan(page, blank));
        // A zero width is answered with an error text instead of a path.
        assertEquals("img file width/height error", page.sync("JsZxingQRApi", "createQrcodeImage", "0", "300", "x", "").getAsString());
    }
}
