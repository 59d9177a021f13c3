package com.android.tolin.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.tolin.plugin.zxing.main.ZxingUtils;

import org.junit.Test;
import com.android.tolin.frame.TestTolinApplication;

import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZBarDecodeTest {

    @Test
    public void qrImageMadeByZxingUtilsDecodesBack() {
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zxing").getPath();
        String path = ZxingUtils.createQRImage(dir, "300", "300", "校园 portal 42", null);
        assertEquals("校园 portal 42", new ZBarDecode().decodeImg(path));
        // bad sizes give an error text, and a file with no code decodes to nothing
        assertEquals("img file width/height error", ZxingUtils.createQRImage(dir, "0", "300", "x", null));
        assertNull(new ZBarDecode().decodeImg(dir + "/missing.png"));
    }
}
