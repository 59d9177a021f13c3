/*
 * Encodes text into a QR code PNG file. createQRImage parses the requested size, creates a file
 * named by timestamp, encodes with ZXing's QRCodeWriter, turns the bit matrix into opaque black
 * and white pixels, optionally overlays a logo through addLogo and writes the result as PNG. It
 * returns the file path on success, a short message string on failure, or null when compression
 * fails, so callers must check which one they got.
 */
package com.android.tolin.plugin.zxing.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.tolin.frame.utils.IOUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ZxingUtils {

    /**
     * 根据二维码内容生成二维码图片
     * @param content
     * @return
     */
    public static String createQRImage(String outDir, String imageWidth, String imageHeight, String content, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            Bitmap qrCodeBitmap;
            // A non-numeric size throws NumberFormatException, which the catch turns into "create
            // error".
            int QR_WIDTH = Integer.valueOf(imageWidth);
            int QR_HEIGHT = Integer.valueOf(imageHeight);
            // The long product guards the pixel array size: 50000 x 50000 is 2.5 billion, above
            // Integer.MAX_VALUE, so it is rejected.
            if (QR_WIDTH <= 0 || QR_HEIGHT <= 0 || (long) QR_WIDTH * QR_HEIGHT > Integer.MAX_VALUE) {
                return "img file width/height error";
            }
            File imgPath = new File(outDir);
            File qrFile = new File(outDir, System.currentTimeMillis() + ".png");
            if (!imgPath.exists()) {
                imgPath.mkdirs();
            }
            // createNewFile returns false if a file with this millisecond name already exists.
            if (qrFile.createNewFile()) {
                // 生成二维码
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                // Quiet zone of 2 modules around the code.
                hints.put(EncodeHintType.MARGIN, 2);
                // The logo drawn over the centre needs the highest error correction to still scan.
                hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
                BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter()
                        .encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                // 读取二维码数据
                QR_WIDTH = bitMatrix.getWidth();
                QR_HEIGHT = bitMatrix.getHeight();
                int[] bits = new int[QR_WIDTH * QR_HEIGHT];
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if (bitMatrix.get(x, y)) {
                            // Row-major index: pixel (x, y) sits at y * width + x, and the ff
                            // alpha byte makes both colours opaque.
                            bits[y * QR_WIDTH + x] = 0xff000000;
                        } else {
                            bits[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }

                qrCodeBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                        Bitmap.Config.ARGB_8888);
                qrCodeBitmap.setPixels(bits, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                if (bitmap != null) {
                    qrCodeBitmap = addLogo(qrCodeBitmap, bitmap);
                }
                fos = new FileOutputStream(qrFile);
                // PNG is lossless, so the quality value 90 has no effect.
                if (qrCodeBitmap != null && qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                    return qrFile.getAbsolutePath();
                }
            } else {
                return "create qr image error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "create error";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return "create error";
        } finally {
            IOUtils.close(fos);
        }
        return null;

    }


    /**
     * 在二维码中间添加应用app图标
     *
     * @param qrBitmap
     * @param logoBitmap
     * @return 新的bitmap
     */
    private static  Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        // A null or zero-size QR bitmap gives null, and a null or zero-size logo returns the QR
        // bitmap unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }

        /**
         * scaleFactor是1/5比例系数，用于设置logo图片缩放比例
         * 缩放分母越大，logo图标就越小
         */
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBitmapWidth;
        // Drawing into a new bitmap leaves the input QR bitmap untouched.
        Bitmap bmp = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the centre keeps the logo centred, because it is placed centred in
            // unscaled coordinates and then shrunk toward the middle; a 500 px code with a 250 px
            // logo gives scaleFactor 0.4, so the logo covers 100 px.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // On failure the partial bitmap is recycled and null is returned.
            if (bmp != null) {
                bmp.recycle();
            }
            bmp = null;
            e.getStackTrace();

        }
        return bmp;
    }

}
