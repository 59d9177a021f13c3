package com.android.tolin.plugin.zxing.main.i;

/**
 * Bridge methods meant to be called from scripts. Sizes arrive as strings, as in TestActivity's
 * "300".
 */
public interface IJsQRScanApi {
    /**
     * 给js调用，用于拉起扫码
     */

    void scanQrcodeImage();

    /**
     * 用于生成二维码图片
     * @param mWidth 宽
     * @param mHeight 高
     * @param contents 内容
     * @param createType 生成方式
     * @return
     */
    String createQrcodeImage(String mWidth, String mHeight,String contents,String createType);

}
