/*
 * Stand-in helper for UMeng U-Share's media objects (com.umeng.socialize.media), which no
 * registry serves: what a shared item carries (link or file, title, description, thumbnail).
 */
package com.umeng.socialize.media;

import java.io.File;

public abstract class UMediaBase {
    String url;
    File file;
    String title;
    String description;
    UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** MIME type of the shared file, when there is one. */
    public String getMimeType() {
        return "*/*";
    }
}
