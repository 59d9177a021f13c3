/*
 * Computes SHA-1 digests of strings and renders byte arrays as lowercase hexadecimal text.
 */
package cn.net.melrevik.frame.utils;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/**
 * SHA-1 摘要工具类
 *
 */
public class EMobileUtil {
    /**
     * Hashes the UTF-8 bytes of str, so the 20-byte digest becomes 40 hex characters; any failure,
     * including a null str, is rethrown wrapped in RuntimeException.
     */
    public static String hexSHA1(String str) {
        try {
            MessageDigest sha;
            sha = MessageDigest.getInstance("SHA-1");
            sha.update(str.getBytes("utf-8"));
            return byteToHexString(sha.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 将二进制转十六进制字符输出
     */
    public static String byteToHexString(byte[] bs) {
        return String.valueOf(Hex.encodeHex(bs));
    }
}
