/*
 * Scans and creates QR codes for the page. Scanning starts ZbarActivity for a result under a fixed
 * request code and passes the JS method name along as an extra; onActivityResult reads that name
 * back and sends the scanned text to it. Image decoding and QR creation run synchronously and
 * return their results directly.
 */
package cn.net.melrevik.frame.js.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.net.melrevik.frame.activity.ZbarActivity;
import cn.net.melrevik.frame.js.plugin.i.IJsZbarApi;

import com.android.tolin.frame.utils.BitmapUtils;
import com.android.tolin.frame.web.BaseJsPlugin;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.zxing.main.ZxingUtils;
import com.android.tolin.zbar.ZBarDecode;

import java.io.File;

/**
 *
 * 打开ZBar扫码.
 * 
 */
public class JsZbarApi extends BaseJsPlugin implements IJsZbarApi {


	public JsZbarApi(PluginActivity context, Handler mHandler) {
		super(context, mHandler);
	}

	/**
	 * Ties startActivityForResult in scanQrcodeImage to the check in onActivityResult; changing
	 * one without the other drops scan results.
	 */
	private static final int IntentRequestScanQr = 1516;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled scans and other request codes send nothing to the page, but every result still
		// reaches the superclass.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == IntentRequestScanQr) {
				String scanBitmapPath = data.getStringExtra("scanBitmap");
				String scanInfo = data.getStringExtra("scanInfo");
				String method = data.getStringExtra("methodName");
				this.callbackToJsFunctionEnd(method, scanInfo);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void scanQrcodeImage() {
		Intent fromFileIntent = new Intent( getActivity(),ZbarActivity.class);
		String method = getCurrMethodName();
		fromFileIntent.putExtra("methodName", method);

		getActivity().startActivityForResult(fromFileIntent, IntentRequestScanQr);

	}

	@Override
	public String decodeQrImage(String filePath) {

		// Stays null when decoding fails, since exceptions are printed rather than thrown.
		String scanInfo = null ;

		try {
			 scanInfo = new ZBarDecode().decodeImg(filePath);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return scanInfo;
	}

	@Override
	public String createQrcodeImage(String scanStr ,String url ,String title ) {


		File cacheDir = getActivity().getCacheDir();

		// The output path is based on a "qr" entry in the app cache directory, and the app icon is
		// passed to the generator as a Bitmap.
		File qrCode = new File(cacheDir.getPath() + "/qr");
		String cQRImagePath = null;

		Drawable appIcon = BitmapUtils.getAppIcon(getContext());
		Bitmap appIconBitmap = BitmapUtils.drawableToBitmap(appIcon);
		cQRImagePath = ZxingUtils.createQRImage(qrCode.getPath(),scanStr,url,title , appIconBitmap);

		return cQRImagePath;
	}

}
