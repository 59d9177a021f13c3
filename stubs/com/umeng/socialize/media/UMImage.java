/* Stand-in for UMeng U-Share's UMImage (com.umeng.socialize.media), which no registry serves: an image from a file or an address. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends UMediaBase {

    public UMImage(Context context, File file) {
        this.file = file;
    }

    /** A local path counts as a file; anything else is shared as an address. */
    public UMImage(Context context, String url) {
        if (url != null && (url.startsWith("/") || url.startsWith("file://"))) {
            this.file = new File(url.replaceFirst("^file://", ""));
        } else {
            this.url = url;
        }
    }

    @Override
    public String getMimeType() {
        return "image/*";
    }
}
