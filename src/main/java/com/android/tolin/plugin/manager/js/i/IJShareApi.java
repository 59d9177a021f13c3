package com.android.tolin.plugin.manager.js.i;

/**
 * Share calls a page's script may make; each outcome goes back to the calling script function.
 */
public interface IJShareApi {

    void shareMusic(String title, String musicUrl, String content, String icon, String backurl);

    void shareUrl(String title, String url, String content, String icon);

    void shareVideo(String title, String videoUrl, String content, String icon);

    void shareText(String shareText);

    void shareImage(String imageName, String imageUrl, String url, String content);
}
