/*
 * Robolectric tests of the page's JsCameraApi calls, each made through PluginPage.async with
 * plugin and method names and string arguments. A call opens a screen for result on the page's
 * activity. The tests read that screen from the shadow activity, check its request code and
 * extras, feed back a result with receiveResult, and read what the page got from answer or
 * awaitAnswer. They cover picking one or many images, taking a photo through the picker, opening
 * the system camera, cropping in three shapes and output types, and compressing an image to a
 * smaller size.
 */
package cn.dormeren.tb_plugin_camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.image.crop.CropActivity;
import com.android.tolin.plugin.PluginPage;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsCameraApiTest {

    /**
     * JUnit makes a new instance per test, so each test starts with a fresh page.
     */
    private final PluginPage page = new PluginPage();

    /** The page's call opens the screen; its answer goes back to the page. */
    private JsonElement pick(int requestCode, int resultCode, Intent result) {
        // getNextStartedActivityForResult removes the entry it returns, so each pick handles the
        // next screen opened.
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, opened.requestCode);
        shadowOf(page.activity).receiveResult(opened.intent, resultCode, result);
        return page.answer();
    }

    private static Intent chosen(String... paths) {
        // The result intent carries the chosen paths under "select_result" as a string list.
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
    }

    @Test
    public void chooseImagesAndTakeAPhotoThroughThePicker() throws Exception {
        page.async("JsCameraApi", "selectImage");
        // Peeking leaves the intent queued, so pick can still take it.
        Intent picker = shadowOf(page.activity).peekNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // selectImage limits the picker to one image and answers a single string, not an array.
        assertEquals(1, picker.getIntExtra("max_select_count", 0));
        assertEquals("/a.jpg", pick(1000, Activity.RESULT_OK, chosen("/a.jpg")).getAsString());

        page.async("JsCameraApi", "selectImages");
        // selectImages answers a JSON array with the paths in the order chosen.
        assertEquals("[\"/a.jpg\",\"/b.jpg\"]", pick(1003, Activity.RESULT_OK, chosen("/a.jpg", "/b.jpg")).toString());

        page.async("JsCameraApi", "takePhoto");
        // takePhoto uses the same picker with the camera option on and its own request code, 1001.
        assertTrue(shadowOf(page.activity).peekNextStartedActivity().getBooleanExtra("show_camera", false));
        assertEquals("/photo.jpg", pick(1001, Activity.RESULT_OK, chosen("/photo.jpg")).getAsString());
    }

    /** The system's media store, as a phone gives it to an app that targets SDK 28. */
    public static class Media extends ContentProvider {
        /**
         * Insert answers the given uri with "1" appended; the other operations return null or 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void openCameraAnswersThePhotoFile() throws Exception {
        // Registers Media under the media store authority for the rest of this test.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        page.async("JsCameraApi", "openCamera");
        // No activity handles image capture yet, so openCamera only shows the no-camera toast.
        assertEquals(page.activity.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast());

        ComponentName camera = new ComponentName("cam.app", "cam.app.Camera");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // An implicit intent resolves only to filters with the DEFAULT category, so the filter
        // adds it.
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        page.async("JsCameraApi", "openCamera");
        // The camera returns no data; the answer is a file path that must already exist.
        String photo = pick(100, Activity.RESULT_OK, null).getAsString();
        assertTrue(new File(photo).exists());
        page.async("JsCameraApi", "openCamera");
        ShadowActivity.IntentForResult cancelled = shadowOf(page.activity).getNextStartedActivityForResult();
        // A cancelled capture must give no answer.
        shadowOf(page.activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        // Runs pending work so any answer the cancel causes has arrived before the check.
        PluginPage.idle();
        assertNull(page.answer());
        // Only the first photo remains in its folder, so the cancelled capture left no file there.
        assertEquals(1, new File(photo).getParentFile().list().length);
    }

    private File image(int w, int h) throws Exception {
        // Every call writes the same src.png, replacing the previous image.
        File source = new File(page.activity.getCacheDir(), "src.png");
        Bitmap made = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(source);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return source;
    }

    /** Crops through CropActivity as the page's call opens it; the page gets the saved file. */
    private BitmapFactory.Options crop(String... args) throws Exception {
        page.async("JsCameraApi", "cropImage", args);
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        // The crop screen's request code is 7111.
        assertEquals(7111, opened.requestCode);
        // The crop screen is built from the page's intent as a running activity.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, opened.intent).setup().get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        // The image loads only after pending work runs, so the test polls until the view has a
        // drawable.
        waitUntil(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.btCropStart).performClick();
        waitUntil(crop::isFinishing);
        // Forwards the crop screen's result code and intent to the page's activity, as the system
        // would.
        shadowOf(page.activity).receiveResult(opened.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        BitmapFactory.Options o = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(page.answer().getAsString(), o);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The middle pixel must still be the source's solid red, allowing some loss from lossy
        // formats.
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16);
        return o;
    }

    @Test
    public void cropEachModeAndType() throws Exception {
        String src = image(200, 100).getPath();
        // On a 200 by 100 source, SQUARE gives an image 100 wide as JPEG, the type used when none
        // is given.
        BitmapFactory.Options square = crop(src, "SQUARE");
        assertEquals("image/jpeg", square.outMimeType);
        assertEquals(100, square.outWidth);
        // FREE keeps the whole 200 by 100 image, and " webp" still selects WebP despite its
        // leading space.
        BitmapFactory.Options free = crop(src, "FREE", " webp");
        assertEquals("image/webp", free.outMimeType);
        assertEquals(200, free.outWidth);
        assertEquals(100, free.outHeight);
        // Upper-case PNG selects PNG; CIRCLE also gives an image 100 wide.
        BitmapFactory.Options circle = crop(src, "CIRCLE", "PNG");
        assertEquals("image/png", circle.outMimeType);
        assertEquals(100, circle.outWidth);

        page.async("JsCameraApi", "cropImage", src, "CIRCLE", "gif");
        // An unsupported type such as gif answers JSON null.
        assertTrue(page.answer().isJsonNull());
        page.async("JsCameraApi", "cropImage", "", "CIRCLE");
        assertTrue(page.answer().isJsonNull());
        // Neither of the two rejected calls opened the crop screen.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }

    @Test
    public void compressAnImageToASize() throws Exception {
        String src = image(400, 200).getPath();
        // The 400 by 200 source comes out 100 by 50, keeping its 2:1 shape.
        page.async("JsCameraApi", "compreImage", src, "80", "100");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Compression answers later, so the test waits for the answer instead of reading it at
        // once.
        BitmapFactory.decodeFile(page.awaitAnswer().getAsString(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(100, o.outWidth);
        assertEquals(50, o.outHeight);
        page.async("JsCameraApi", "compreImage", new File(page.activity.getCacheDir(), "none").getPath(), "80", "100");
        // A missing file answers this message instead of a path.
        assertEquals("unknown img format!", page.answer().getAsString());
    }

    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and an idle, about 10 s in all, before the final
        // assertion fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            PluginPage.idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
