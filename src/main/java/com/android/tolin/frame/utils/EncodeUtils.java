package com.android.tolin.frame.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EncodeUtils {

    /**
     * Writes the bytes of a Base64 text (e.g. an image sent in the config) to file.
     */
    public static void decoderBase64File(String base64Code, File file) throws IOException {
        byte[] bytes = android.util.Base64.decode(base64Code, android.util.Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            IOUtils.close(out);
        }
    }
}
