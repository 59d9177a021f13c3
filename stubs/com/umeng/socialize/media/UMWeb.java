/* Stand-in for UMeng U-Share's UMWeb (com.umeng.socialize.media), which no registry serves: a shared address. */
package com.umeng.socialize.media;

public class UMWeb extends UMediaBase {

    public UMWeb(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
