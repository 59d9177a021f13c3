/*
 * Exposes QR scanning and QR generation to the web plugin layer. scanQrcodeImage starts the ZXing
 * CaptureActivity with the calling method name in the intent. onActivityResult checks the request
 * and result codes, reads that name and the scanned text back, and passes them to
 * callbackToJsFunctionEnd. createQrcodeImage renders a QR image with the app icon in its centre
 * through ZxingUtils and returns the path.
 */
package com.android.tolin.plugin.zxing.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.android.tolin.frame.utils.BitmapUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.zxing.main.i.IJsQRScanApi;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.R;

import java.io.File;

/**
 * 功能: Zxing 实现二维码
 */

public class JsZxingQRApi extends BaseJsPlugin implements IJsQRScanApi {

    public JsZxingQRApi(PluginActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    public void scanQrcodeImage() {
        // The name travels through the intent and comes back in the result, so the callback
        // reaches the right script method.
        String currMethodName = getCurrMethodName();
        Intent intent = new Intent(getContext(), CaptureActivity.class);
        intent.putExtra(getActivity().getString(R.string.intent_put_extra_key_to_js_call_method), currMethodName);
        getActivity().startActivityForResult(intent, getContext().getResources().getInteger(R.integer.intent_request_code_qr));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int requestCodeQr = getContext().getResources().getInteger(R.integer.intent_request_code_qr);
        int resultCodeQr = getContext().getResources().getInteger(R.integer.intent_result_code_qr);
        // Both codes come from integer resources, so only results that the capture screen returns
        // with the QR result code are handled.
        if (requestCode == requestCodeQr && resultCode == resultCodeQr) {
            String methodName = data.getStringExtra(getActivity().getString(R.string.intent_put_extra_key_to_js_call_method));
            String qrText = data.getStringExtra(getActivity().getString(R.string.intent_put_extra_key_qr_text));
            Bitmap qrBitmap = data.getParcelableExtra(getActivity().getString(R.string.intent_put_extra_key_qr_bitmap));
            callbackToJsFunctionEnd(methodName, qrText);
        }
    }

    @Override
    public String createQrcodeImage(String width, String height, String content, String wqDir) {
        File externalCacheDir = getActivity().getCacheDir();
        // Output goes to a zxing folder under the app's internal cache directory.
        File outDir = new File(externalCacheDir.getPath() + "/zxing");
        Bitmap bitmap = BitmapUtils.drawableToBitmap(BitmapUtils.getAppIcon(getContext()));
        String imgFilePath = ZxingUtils.createQRImage(outDir.getPath(), width, height, content, bitmap);
        return imgFilePath;
    }
}
