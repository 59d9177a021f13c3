/*
 * Stand-in for the scan screen (CaptureActivity) of the in-house ZXing Android module, which no
 * registry serves. The camera is a device, so this plain stand-in takes the picture to scan from
 * the system's image picker instead of a live preview, and decodes it with ZXing core. A decoded
 * code goes back with the result code intent_result_code_qr and the extras JsZxingQRApi reads
 * (the launching intent, with the JS method name, plus the text and a small copy of the image).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public class CaptureActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picked) {
        super.onActivityResult(requestCode, resultCode, picked);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || picked == null || picked.getData() == null) {
            finish();
            return;
        }
        Bitmap bitmap = null;
        String text = null;
        try {
            InputStream in = getContentResolver().openInputStream(picked.getData());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            text = null;
        }
        if (text == null) {
            Toast.makeText(this, "QR code not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent data = getIntent();
        data.putExtra(getString(R.string.intent_put_extra_key_qr_text), text);
        float scale = Math.min(1f, 256f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        data.putExtra(getString(R.string.intent_put_extra_key_qr_bitmap), Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true));
        setResult(getResources().getInteger(R.integer.intent_result_code_qr), data);
        finish();
    }
}
