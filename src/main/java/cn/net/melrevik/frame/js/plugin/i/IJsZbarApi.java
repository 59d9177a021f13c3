package cn.net.melrevik.frame.js.plugin.i;

/**
 * QR code scanning, decoding and creation offered to page script.
 */
public interface IJsZbarApi {

    void scanQrcodeImage();

    String decodeQrImage(String filePath);

    String createQrcodeImage(String scanStr, String url, String title);
}
