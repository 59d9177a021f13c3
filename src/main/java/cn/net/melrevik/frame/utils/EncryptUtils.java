/*
 * Wraps a SecretCodec whose secret comes from an app manifest meta-data value, to encrypt, decrypt
 * and sign strings. encodeData and decodeData first consult isEncry and return the input unchanged
 * when it reports false or when the key is empty. getEncrypt and getSHA skip those checks and
 * build the codec directly.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.net.melrevik.crypto.codec.SecretCodec;

import com.android.tolin.frame.utils.AppPackageUtils;
import com.android.tolin.frame.utils.Base64;
import com.android.tolin.frame.utils.StringUtils;

public class EncryptUtils {

    /**
     * Returns the meta-data value, or an empty string when the entry is absent; an exception while
     * decoding the entry name is printed and the lookup still runs.
     */
    private static String getEnc(Context context) {
        String metaKey = "";
        try {
            metaKey = new String(Base64.decode("Y24ubmV0LmNvbXN5cy5mcmFtZS5BUFBFTkM="));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String key = AppPackageUtils.getApplicationMetaValue(context, metaKey, "");
        return key;
    }

    /**
     * 加密体
     *
     * @param context
     * @return
     * @throws Exception
     */
    public static SecretCodec getEncrypt(Context context) throws Exception {
        String key = getEnc(context);
        // The meta-data value is itself Base64 text, decoded with the platform decoder before it
        // becomes the codec secret; a new codec is built on every call.
        return new SecretCodec(new String(android.util.Base64.decode(key,android.util.Base64.DEFAULT)));
    }

    /**
     * 解密数据
     */
    public static String decodeData(Context context, String data1) {
        if (!isEncry(context)) {
            return data1;
        }
        String key = EncryptUtils.getEnc(context);
        String secData1 = data1;
        // Decryption errors are printed and swallowed, so the caller receives the original input
        // instead of an exception.
        if (!StringUtils.isEmpty(key)) {
            try {
                secData1 = EncryptUtils.getEncrypt(context).decrypt(data1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return secData1;
    }

    /**
     * 加密数据
     */
    public static String encodeData(Context context, String data1) throws Exception {
        if (!isEncry(context)) {
            return data1;
        }
        String key = EncryptUtils.getEnc(context);
        if (!StringUtils.isEmpty(key)) {
            // Unlike decodeData, codec errors propagate to the caller here.
            return EncryptUtils.getEncrypt(context).encrypt(data1);
        } else {
            return data1;
        }
    }

    /**
     * 是否选中加密
     *
     * @return
     */
    public static boolean isEncry(Context context) {
        boolean isEncry = false;
        SharedPreferences debugShare = context.getApplicationContext().getSharedPreferences(CPAConfigConstant.SPDebugFileName, Context.MODE_PRIVATE);
        return isEncry;
    }

    /**
     * 密文签名SHA
     *
     * @param data1
     * @param data2
     * @return
     */
    public static String getSHA(Context context, String data1, long data2) throws Exception {
        // Ignores isEncry and the empty-key check, delegating the signature of data1 with data2
        // straight to SecretCodec.sha.
        return EncryptUtils.getEncrypt(context).sha(data1, data2);
    }
}
