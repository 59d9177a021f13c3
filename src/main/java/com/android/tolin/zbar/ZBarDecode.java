package com.android.tolin.zbar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes QR codes, from an image file or from a camera preview frame. The decoding itself is
 * done by ZXing core. Each method returns the code's text, or null when no code is found.
 */
public class ZBarDecode {

    /**
     * @param imgPath path of an image file
     */
    public String decodeImg(String imgPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    /**
     * Decodes the part of an NV21 preview frame inside the rectangle at (x, y) of the frame. A
     * rectangle that reaches past the frame is cut at its edges.
     */
    public String decodeCrop(byte[] data, int width, int height, int x, int y, int cropWidth, int cropHeight) {
        x = Math.max(0, Math.min(x, width - 1));
        y = Math.max(0, Math.min(y, height - 1));
        cropWidth = Math.max(1, Math.min(cropWidth, width - x));
        cropHeight = Math.max(1, Math.min(cropHeight, height - y));
        return decode(new PlanarYUVLuminanceSource(data, width, height, x, y, cropWidth, cropHeight, false));
    }

    private String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
