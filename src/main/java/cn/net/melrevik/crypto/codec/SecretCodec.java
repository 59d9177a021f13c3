/*
 * Derives one AES key from a secret when constructed, then uses it to turn text into Base64
 * ciphertext and back. It also builds a hex SHA-256 signature over the secret followed by two
 * values.
 */
package cn.net.melrevik.crypto.codec;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body cipher and request signature of the app (EncryptUtils): AES with a key digested from the
 * secret, Base64 text on the wire, and a SHA-256 signature over the secret and the given values.
 */
public class SecretCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final String secret;
    private final SecretKeySpec keySpec;

    public SecretCodec(String secret) throws Exception {
        // A null secret is treated as empty, so the key and the signatures can still be built.
        this.secret = secret == null ? "" : secret;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(this.secret.getBytes(UTF8));
        // Only the first 16 of the 32 digest bytes are kept, which gives a 128-bit AES key.
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        this.keySpec = new SecretKeySpec(key, "AES");
    }

    public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // Padding rounds the output up to whole 16-byte blocks: a 5-byte text gives 16 bytes,
        // which is 24 Base64 characters.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), UTF8);
    }

    public String sha(String data1, long data2) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((secret + data1 + data2).getBytes(UTF8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff gives two lowercase digits per byte, so byte -1 prints as ff and
            // the signature is 64 characters long.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
