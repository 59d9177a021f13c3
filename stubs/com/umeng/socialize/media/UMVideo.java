/* Stand-in for UMeng U-Share's UMVideo (com.umeng.socialize.media), which no registry serves: a shared address. */
package com.umeng.socialize.media;

public class UMVideo extends UMediaBase {

    public UMVideo(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
