/*
 * Exposes camera, gallery, crop and compression operations to a JS plugin host. Each public
 * ICameraApi method either reports at once or starts an activity with a request code: image
 * selector 1000, 1003 or 1001, system camera 100, crop 7111. onActivityResult routes each code to
 * a private helper that reports a path through callbackToJsFunctionEnd. Selector and camera
 * results are keyed by getCurrMethodName() read when the result arrives. Crop and compression
 * capture the key before the work starts. mTmpFile and mTmpUri carry the system-camera output from
 * showCameraAction to the result for request 100.
 */
package cn.dormeren.tb_plugin_camera.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.tolin.frame.BaseRunnable;
import com.android.tolin.frame.utils.BitmapUtils;
import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.image.crop.CropActivity;
import com.android.tolin.plugin.camera.i.ICameraApi;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.R;

/**
 * 相机插件 Api
 */
@SuppressLint({"ParcelCreator"})
public class JsCameraApi extends BaseJsPlugin implements ICameraApi {

    private static final String TAG = JsCameraApi.class.getSimpleName();
    // Same handler given to the base class; only compreImage posts work to it, so compression and
    // its callback run on that handler's thread.
    private Handler threadHandler;

    public JsCameraApi(PluginActivity pluginActivity, Handler handler) {
        super(pluginActivity, handler);
        this.threadHandler = handler;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case must match the request code of the startActivityForResult call it answers; a
        // code with no case here, or a non-OK result for the selector codes, sends no callback to
        // JS.
        switch (requestCode) {
            case 1003:// 多选返回
                if (resultCode == Activity.RESULT_OK) {
                    // "select_result" is the list of chosen paths returned by
                    // MultiImageSelectorActivity; the whole list is forwarded as one array.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    LoggerUtils.d(TAG, "多选图片返回的结果：" + images.get(0).toString());
                    selectImages(images);
                }
                break;
            case 1000:// 图片单选返回
                if (resultCode == Activity.RESULT_OK) {
                    // Single mode was requested with a limit of 1, so only the first entry is
                    // reported.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    LoggerUtils.d(TAG, "单选图片返回的结果：" + images.get(0).toString());
                    selectImage(images.get(0).toString());
                }
                break;
            case 1001://打开相机拍照
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    LoggerUtils.d(TAG, "拍照后图片返回的结果：" + images.get(0).toString());
                    takePhoto(images.get(0).toString());
                }
                break;
            case 100:// 调用照相返回
                // When the camera returns without a photo, the temporary file is removed and
                // mTmpFile is cleared so it cannot be reported later. The delete is attempted
                // once and mTmpFile is cleared either way.
                if (resultCode != Activity.RESULT_OK) {
                    // 未拍照时删除临时文件
                    if (mTmpFile != null && mTmpFile.exists()) {
                        mTmpFile.delete();
                    }
                    mTmpFile = null;
                    if (mTmpUri != null) {
                        getActivity().getContentResolver().delete(mTmpUri, null, null);
                        mTmpUri = null;
                    }
                    break;
                }
                // The file path is reported, not mTmpUri: below N the camera writes straight to
                // the file, and from N the MediaStore row was inserted with DATA set to this same
                // path.
                if (mTmpFile != null) {
                    openCamera(mTmpFile.getPath());
                }
                break;
            case 7111: // 裁剪返回
                handleCrop(resultCode, data);
                break;
        }
    }

    // 拍照的原始图片
    private File mTmpFile;
    // Set only on the API 24+ branch of showCameraAction; below N it stays null.
    private Uri mTmpUri;

    /**
     * 裁剪完成拿到的数据
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            String threadMethodKey = result.getStringExtra("CurrExcThreadMethodName");
            String saveCropImagePath = result.getStringExtra("SaveCropImagePath");
            callbackToJsFunctionEnd(threadMethodKey, saveCropImagePath);
        }
    }

    @Override
    public void selectImage() {
        ToastDebugUtils.makeText(getActivity(), "选择相片", Toast.LENGTH_SHORT);
        // 打开选择器
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        getActivity().startActivityForResult(intent, 1000);
    }

    /**
     * 单选图片
     */
    private void selectImage(String picPath) {
        callbackToJsFunctionEnd(getCurrMethodName(), picPath);
    }

    /**
     * 多选图片完成
     */
    private void selectImages(ArrayList<String> datas) {
        final String threadMethodKey = getCurrMethodName();
        if (ListUtils.isEmpty(datas)) {
            callbackToJsFunctionEnd(threadMethodKey, "");
            return;
        }
        callbackToJsFunctionEnd(threadMethodKey, datas.toArray());
    }

    @Override
    public void selectImages() {
        ToastDebugUtils.makeText(getActivity(), "多选照片", Toast.LENGTH_SHORT);
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        // Mode 1 is multi-select with a cap of 10000 images; results return under 1003.
        intent.putExtra("max_select_count", 10000);
        intent.putExtra("select_count_mode", 1); //选择模式。单选、多选
        getActivity().startActivityForResult(intent, 1003);
    }

    private void takePhoto(String picPath) {
        callbackToJsFunctionEnd(getCurrMethodName(), picPath);
    }

    @Override
    public void takePhoto() {
        // MultiImageSelectorActivity --开始
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0); //选择模式。单选、多选
        getActivity().startActivityForResult(intent, 1001);
        // MultiImageSelectorActivity --结束
    }

    private void openCamera(String picPath) {
        callbackToJsFunctionEnd(getCurrMethodName(), picPath);
    }

    @Override
    public void openCamera() {
        // 相机拍照处理
        showCameraAction();
    }

    @Override
    public void cropImage(String sourceImg, String cropMode) {
        if (StringUtils.isEmpty(sourceImg)) {
            callbackToJsFunctionEnd(getCurrMethodName(), null);
            Toast.makeText(getContext(), "sourceImg is null", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("CurrExcThreadMethodName", getCurrMethodName());
        intent.putExtra("SourceImagePath", sourceImg);
        intent.putExtra("CropMode", cropMode);
        intent.putExtra("ImageType", Bitmap.CompressFormat.JPEG.name());
        getActivity().startActivityForResult(intent, 7111);
    }

    @Override
    public void cropImage(String sourceImg, String cropMode, String cropType) {

        if (StringUtils.isEmpty(sourceImg)) {
            callbackToJsFunctionEnd(getCurrMethodName(), null);
            Toast.makeText(getContext(), "sourceImg is null", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(cropType)) {
            callbackToJsFunctionEnd(getCurrMethodName(), null);
            Toast.makeText(getContext(), "cropType error", Toast.LENGTH_SHORT).show();
            return;
        }

        String imageType = null;
        // The type is upper-cased and trimmed, so " webp " becomes "WEBP" and maps to WEBP; "gif"
        // falls to default.
        switch (cropType.toUpperCase().trim()) {
            case "JPEG":
                imageType = Bitmap.CompressFormat.JPEG.name();
                break;
            case "PNG":
                imageType = Bitmap.CompressFormat.PNG.name();
                break;
            case "WEBP":
                imageType = Bitmap.CompressFormat.WEBP.name();
                break;
            default:
                callbackToJsFunctionEnd(getCurrMethodName(), null);
                Toast.makeText(getContext(), "cropType error", Toast.LENGTH_SHORT).show();
                return;
        }


        Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra("CurrExcThreadMethodName", getCurrMethodName());
        intent.putExtra("SourceImagePath", sourceImg);
        intent.putExtra("CropMode", cropMode);
        intent.putExtra("ImageType", imageType);
        getActivity().startActivityForResult(intent, 7111);
    }

    @Override
    public void compreImage(String imgPath, String quality, String maxLength) {
        int mQuality = 50;
        try {
            mQuality = Integer.valueOf(quality);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int mMaxLen = 1080;
        try {
            mMaxLen = Integer.valueOf(maxLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!FileUtils.isImage(imgPath)) {
            callbackToJsFunctionEnd(getCurrMethodName(), "unknown img format!");
            return;
        }
        // A random UUID with no extension in the app cache dir, so each call writes a new file.
        String fileName = UUID.randomUUID().toString();
        File cacheDir = getContext().getCacheDir();
        File outImg = new File(cacheDir, fileName);
        // Captured now because the callback runs later on the handler thread.
        final String methName = getCurrMethodName();

        final int finalMQuality = mQuality;
        final int finalMMaxLen = mMaxLen;
        // The callback sends either the output path or an error string, so JS must tell them apart
        // by content.
        threadHandler.post(new BaseRunnable() {
            @Override
            public void run() {
                if (BitmapUtils.compresImage(imgPath, outImg.getPath(), finalMQuality, finalMMaxLen, false)) {
                    callbackToJsFunctionEnd(methName, outImg.getPath());
                } else {
                    callbackToJsFunctionEnd(methName, "compress img error !");
                }
            }
        });
    }


    // Square crop with the Crop library into cache/crop/cropImg; the fixed name means each crop
    // overwrites the previous one. Crop.start returns through onActivityResult with the library's
    // own request code.
    private void beginCrop(Uri source) {
        //裁剪图片保存位置
        String photoPath = getContext().getCacheDir() + "/crop";
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            photoFile.mkdirs();
        }
        Uri destination = Uri.fromFile(new File(photoFile, "cropImg"));
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    // Launches the system camera only if some activity handles ACTION_IMAGE_CAPTURE; otherwise it
    // shows msg_no_camera.
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            try {
                // A failure is only printed; the null checks on each branch below stop the launch.
                mTmpFile = me.nereo.multi_image_selector.utils.FileUtils.createTmpFile(getActivity());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (mTmpFile != null && mTmpFile.exists()) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                    getActivity().startActivityForResult(cameraIntent, 100);
                } else {
                    Toast.makeText(getActivity(), "图片错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (mTmpFile == null) {
                    Toast.makeText(getActivity(), "图片错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, mTmpFile.getAbsolutePath());
                // Without storage write permission no MediaStore row is inserted and the camera is
                // not opened, so JS gets no callback.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请开启存储权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Kept so request 100 can delete this row if the user cancels.
                mTmpUri = uri;
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                getActivity().startActivityForResult(cameraIntent, 100);
            }
        } else {
            Toast.makeText(getActivity(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }
}
