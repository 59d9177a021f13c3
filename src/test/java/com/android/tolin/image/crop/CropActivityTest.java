package com.android.tolin.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import com.android.tolin.frame.TestTolinApplication;

import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import me.nereo.multi_image_selector.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void cropsTheImageAndReturnsTheSavedPath() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        Bitmap made = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(source);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.Intent_Extra_Key_SourceImagePath, source.getPath())
                .putExtra(CropActivity.Intent_Extra_Key_CropMode, "SQUARE")
                .putExtra(CropActivity.Intent_Extra_Key_CropImageTyp, "PNG");
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        CropActivity activity = controller.get();
        ImageView cropView = activity.findViewById(R.id.cropImageView);
        waitUntil(() -> cropView.getDrawable() != null);
        activity.findViewById(R.id.btCropStart).performClick();
        waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra(CropActivity.Intent_Extra_Key_SaveCropImagePath);
        Bitmap cropped = BitmapFactory.decodeFile(saved);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(50, 50));
    }

    /** Lets the crop view's worker thread finish and its result reach the main looper. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
