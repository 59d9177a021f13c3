/*
 * Bitmap helpers: the app icon, turning a drawable or a camera preview frame into a bitmap,
 * rotating, and shrinking an image file into a JPEG on disk. compresImage relies on FileUtils to
 * create the output folder and delete the source, and on IOUtils to close the stream.
 */
package com.android.tolin.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap rather than a new one, so recycling it affects the
            // drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables such as a plain colour report -1 for their intrinsic size; the floor of 1
        // keeps createBitmap from receiving a non-positive size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A camera preview frame (NV21) as a bitmap.
     */
    public static Bitmap decodeToBitMap(byte[] data, Camera camera) {
        // The data must be an NV21 frame of the current preview size, which is read from the
        // camera on each call.
        Camera.Size size = camera.getParameters().getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // YuvImage encodes only to JPEG, so the frame goes through JPEG at quality 100 and
        // BitmapFactory decodes it back.
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            // For 0, 360, -360 and other multiples of 360 the result is an immutable copy, so the
            // caller gets a separate bitmap just as in the rotated case.
            return bitmap.copy(bitmap.getConfig(), false);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; at 90 or 270 degrees the result's width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales the image so its longer side is at most maxLength pixels and saves it as JPEG of the
     * given quality. With deleteSrc the source file is removed afterwards.
     */
    public static boolean compresImage(String srcPath, String outPath, int quality, int maxLength, boolean deleteSrc) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            return false;
        }
        Bitmap scaled = src;
        int longer = Math.max(src.getWidth(), src.getHeight());
        // A maxLength of 0 or less turns scaling off, and an image already within the limit keeps
        // its size.
        if (maxLength > 0 && longer > maxLength) {
            float ratio = (float) maxLength / longer;
            // For example, 4000x3000 with maxLength 1280 gives a ratio of 0.32 and a 1280x960
            // result.
            scaled = Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * ratio), Math.round(src.getHeight() * ratio), true);
        }
        FileOutputStream out = null;
        try {
            // Creates the folder of outPath first; the stream below throws an IOException if that
            // folder still does not exist.
            FileUtils.makeDirs(outPath);
            out = new FileOutputStream(outPath);
            boolean ok = scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (ok && deleteSrc) {
                // The source is deleted only after a successful write, so a failed compression
                // leaves the original in place.
                FileUtils.removeFile(srcPath);
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the returns inside try.
            IOUtils.close(out);
        }
    }
}
