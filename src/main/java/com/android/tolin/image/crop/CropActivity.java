/*
 * Lets the user crop one image file and hands the result back to the caller. onCreate reads the
 * source path, crop mode and output format from the launching intent, and stops early when no
 * source path is given. initView loads the image into the crop view, and the start button triggers
 * startCropImg. The library returns the cropped bitmap, which saveCropBitmap compresses into a
 * fixed file under the app cache and reports through setResult with the saved path. The mode and
 * format extras must be enum constant names, because they are resolved with valueOf.
 */
package com.android.tolin.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.utils.StringUtils;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.nereo.multi_image_selector.R;

/**
 * picture crop
 */
public class CropActivity extends BaseTolinActivity {
    /**
     * intent key: String source image path
     */
    public static final String Intent_Extra_Key_SourceImagePath = "SourceImagePath";
    /**
     * intent key: String saved crop image path
     */
    public static final String Intent_Extra_Key_SaveCropImagePath = "SaveCropImagePath";

    /**
     * intent request code
     */
    public static final int Inten_RequestCode_Crop = 7111;
    /**
     * intent bundle key
     */
    public static final String Intent_Extra_Key_CropMode = "CropMode";
    /**
     * intent bundle key
     */
    public static final String Intent_Extra_Key_CropImageTyp = "ImageType";

    /**
     * intent bundle key
     */
    public static final String Intent_Extra_Key_CurrExcThreadMethodName = "CurrExcThreadMethodName";

    /**
     * Created in initView on the thread running onCreate, and used to post the save-and-finish
     * step to that thread's looper.
     */
    private Handler mHandler;
    /**
     * Name of a Bitmap.CompressFormat constant, for example "PNG"; it is resolved with valueOf
     * only when saving.
     */
    private String cropType;
    /**
     * Name of a CropImageView.CropMode constant; it is resolved with valueOf in initView.
     */
    private String cropMode;
    /**
     * Set only when a crop is saved; it is the path returned to the caller.
     */
    private String saveCropImgPath;
    private String sourcImgPath;
    private CropImageView mCropView;


    /**
     * The defaults are set here so initIntent only has to override them when the intent carries a
     * non-empty value; with no extras the crop is circular and saved as JPEG.
     */
    public CropActivity() {
        super();
        cropMode = CropImageView.CropMode.CIRCLE.name();
        cropType = Bitmap.CompressFormat.JPEG.name();
    }

    // ------------------------------------------------------------------------- //
    // ----------------------------- 初始化数据 -------------------------------- //
    // ------------------------------------------------------------------------- //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this precedes
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initIntent();
        // initIntent has already called finish when the path is empty; returning here skips
        // inflating the layout and loading from an empty path.
        if (StringUtils.isEmpty(sourcImgPath)) return;
        setContentView(R.layout.activity_crop);
        initNav();
        initView();
    }

    private void initNav() {

        Button mStart = (Button) findViewById(R.id.btCropStart);
        // find toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        toolbar.inflateMenu(R.menu.menu_activity_main);
        toolbar.setTitle(null);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        // left
        toolbar.setNavigationIcon(R.drawable.nav_back1);
        // replace
        setSupportActionBar(toolbar);

        // left closes the screen
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // click
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCropImg();
            }
        });

        // Valid only after setSupportActionBar above, which makes this toolbar the action bar
        // returned here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // dont display title
        getSupportActionBar().setDisplayShowTitleEnabled(false);


    }

    /**
     * Copies the intent extras into the fields, and missing or empty mode and type extras keep the
     * constructor defaults. An empty source path shows a toast and calls finish, and onCreate then
     * returns before building the screen.
     */
    private void initIntent() {
        Intent intent = getIntent();
        sourcImgPath = intent.getStringExtra(Intent_Extra_Key_SourceImagePath);
        // default CIRCLE CropMode
        String cropMod = intent.getStringExtra(Intent_Extra_Key_CropMode);
        // default JPEG
        String extraCropImgType = intent.getStringExtra(Intent_Extra_Key_CropImageTyp);
        if (!StringUtils.isEmpty(extraCropImgType)) {
            cropType = extraCropImgType;
        }
        if (!StringUtils.isEmpty(cropMod)) {
            cropMode = cropMod;
        }
        // sourceImg is empty
        if (StringUtils.isEmpty(sourcImgPath)) {
            Toast.makeText(getContext(), "sourceImg or saveCropPath is null", Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    @Override
    protected void initView() {
        super.initView();
        mHandler = new Handler();
        // cropMode must be a CropMode name such as CIRCLE, because valueOf in the next step throws
        // IllegalArgumentException for any other string.
        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        // set up  crop style
        mCropView.setCropMode(CropImageView.CropMode.valueOf(cropMode));
        mCropView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        // hide guide line
        mCropView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        // A scale of 1.0 starts the crop frame at its largest initial size.
        mCropView.setInitialFrameScale(1.0f);
        File file = new File(sourcImgPath);
        // Loading goes through the library with a callback; only a failure is reported, by a
        // toast, and the screen stays open.
        mCropView.startLoad(Uri.fromFile(file), new LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Toast.makeText(getTActivity(), R.string.string_crop_activity_load_img_err_hint_text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // ------------------------------------------------------------------------- //
    // ----------------------------- 裁剪图片中 -------------------------------- //
    // ------------------------------------------------------------------------- //

    private void startCropImg() {

        new File("");

        // No save target and no save callback are passed, so the library only hands the cropped
        // bitmap to onSuccess, and writing the file is left to saveCropBitmap.
        mCropView.startCrop(null, new CropCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (bitmap != null) {
                    // Posting through mHandler runs the save and finish on the looper the handler
                    // was bound to in initView.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            saveCropBitmap(bitmap);
                            finish();
                        }
                    });
                } else
                    Toast.makeText(getTActivity(), R.string.string_crop_activity_crop_img_null_hint_text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(getTActivity(), R.string.string_crop_activity_crop_error_hint_text, Toast.LENGTH_SHORT).show();
            }
        }, null);

    }

    /**
     * 保存裁剪后的图片
     *
     * @param bitmap 图片以Bitmap形式存容 因为通过CropImageView裁剪图片
     */
    private void saveCropBitmap(final Bitmap bitmap) {

        // The output always goes to the same file, <cache>/crop/cropfile, so each crop replaces
        // the previous one, and no extension is added whatever the format.
        File cropDirFile = new File(getCacheDir() + "/crop");

        if (!cropDirFile.exists()) cropDirFile.mkdirs();

        File cropFile = new File(cropDirFile, "cropfile");
        saveCropImgPath = cropFile.getPath();
        if (cropFile.exists()) cropFile.delete();
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(cropFile);
            // Quality 90 applies to lossy formats. If cropType is not a CompressFormat name,
            // valueOf throws, and the catch below shows the error toast and sets no result.
            bitmap.compress(Bitmap.CompressFormat.valueOf(cropType), 90, fos);
            fos.flush();
            fos.close();
            // The launching intent is reused as the result, so the caller gets back its own extras
            // plus the saved path under Intent_Extra_Key_SaveCropImagePath.
            Intent data = getIntent();

            if (data != null) {
                data.putExtra(CropActivity.Intent_Extra_Key_SaveCropImagePath, saveCropImgPath);
                setResult(Activity.RESULT_OK, data);
            }
            finish();
        } catch (Exception e) {
            Toast.makeText(getTActivity(), R.string.string_crop_activity_crop_error_hint_text, Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled whether or not saving worked, so it must not be used after
            // this method returns.
            if (null != bitmap && !bitmap.isRecycled()) bitmap.recycle();
        }


    }

    /**
     * Pairs a lowercase format name with an index. toString returns the index, so PNG.toString()
     * gives "2", and getType finds a constant by that index or returns null for any other value,
     * such as 3.
     */
    @Deprecated
    public enum Type {
        JPG("jpeg", 1), PNG("png", 2);
        private String name;
        private int index;

        Type(String name, int index) {
            this.name = name;
            this.index = index;

        }

        @Override
        public String toString() {
            return String.valueOf(this.index);
        }


        public String getName() {
            return name;
        }

        /**
         * 根据Index获取枚举
         *
         * @param index
         * @return
         */
        public static Type getType(int index) {

            for (Type type : values()) {

                if (type.index == index) return type;

            }
            return null;
        }
    }

    /**
     * @return 是否全屏 statusBar
     */
    @Override
    public boolean openStatusBarScreenFull() {
        return false;
    }


    /**
     * @return null
     */
    @Override
    public PermissionBean andPermission() {
        return null;
    }

}
