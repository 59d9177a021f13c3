/* Stand-in for UMeng U-Share's UMusic (com.umeng.socialize.media), which no registry serves: a shared address. */
package com.umeng.socialize.media;

public class UMusic extends UMediaBase {

    public UMusic(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    String targetUrl;

    /** The page the music opens; shared after the music address. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
