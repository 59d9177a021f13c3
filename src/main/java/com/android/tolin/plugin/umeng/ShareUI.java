/*
 * Shares text, files, images, web links, videos and music through UMeng, either by opening the
 * share board or by sharing at once. Each public method builds its media object, adding a
 * thumbnail only when one is given. It then gets a fresh ShareAction from createShareAction, which
 * sets the platforms shown, the result listener and a board click handler. When the user picks a
 * platform, clickShareCheckedPlatform shows a toast if that app is missing, then sets the platform
 * and shares. Permissions are requested once, when the object is built.
 */
package com.android.tolin.plugin.umeng;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.tolin.frame.utils.FileUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.plugin.umeng.utils.UMengUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

/***
 * @描述: 分享UI-通过面板的形式选择分享平台
 *
 */
public class ShareUI {

    /**
     * Platforms listed on the board, set to six defaults in the constructor.
     */
    private SHARE_MEDIA[] shareMedias;
    private final Activity activity;
    private final Context context;

    /**
     * Needs a non-null activity, because its application context is read right away.
     */
    public ShareUI(Activity activity) {
        //设置默认分享平台
        shareMedias = new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL};
        this.activity = activity;
        // The application context is used for thumbnails, and the activity for the main media and
        // toasts.
        this.context = activity.getApplicationContext();
        UMengUtils.requestUMengPermissons(activity);
    }


    private void clickShareCheckedPlatform(SHARE_MEDIA share_media, ShareAction shareAction) {
        //短信或者邮件不需要判断是否安装了APK
        if (!UMengUtils.isPlatformInstall(activity, share_media) && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL) {
            //没有安装APK
            String platformName = "";
            // Only these four platforms get a display name; for any other, such as SINA, the
            // quotes in the toast stay empty.
            if (share_media == SHARE_MEDIA.ALIPAY) {
                platformName = activity.getString(R.string.umeng_alipay_name);
            } else if (share_media == SHARE_MEDIA.QQ) {
                platformName = activity.getString(R.string.umeng_qq_name);
            } else if (share_media == SHARE_MEDIA.TENCENT) {
                platformName = activity.getString(R.string.umeng_tencent_name);
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                platformName = activity.getString(R.string.umeng_weixin_name);
            }
           StringBuffer tipMessage = new StringBuffer().append(activity.getString(R.string.umeng_uninstall)).append("\"").append(platformName).append("\"");
            Toast.makeText(activity, tipMessage, Toast.LENGTH_SHORT).show();
            shareAction.close();
        }
        // Sets the picked platform on the same action the board belongs to and starts sharing.
        shareAction.setPlatform(share_media).share();
    }

    private ShareAction createShareAction(MUMShareListener shareListener) {
        // Final so that the anonymous board listener can capture it and share through this same
        // action.
        final ShareAction shareAction = new ShareAction(activity);
        //显示的平台
        shareAction.setDisplayList(shareMedias);
        //设置分享结果回调
        shareAction.setCallback(shareListener);
        //点击分享到某个平台
        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                clickShareCheckedPlatform(share_media, shareAction);
            }
        });
        return shareAction;
    }

    /***
     *
     *@描述 : 文本分享
     *
     */
    public void shareText(String content, MUMShareListener shareListener) {
        // open() shows the board, and sharing starts only when a platform is clicked there.
        createShareAction(shareListener).withText(content).open();
    }

    /***
     *
     *@描述 : 文件分享
     *
     */
    public void shareFile(File file, MUMShareListener shareListener) {
        createShareAction(shareListener).withFile(file).open();
    }

    /***
     *
     *@描述 : 图片分享
     *
     */
    public void shareImage(File file, File thumbFile, String title, String getway, MUMShareListener shareListener) {
        UMImage image = new UMImage(activity, file);
        //设置缩略图
        if (FileUtils.isFileExist(thumbFile)) {
            image.setThumb(new UMImage(context, thumbFile));
        }
        // 设置标题
        image.setTitle(title);
        // The getway text is sent along with the image.
        createShareAction(shareListener)
                .withText(getway)
                .withMedia(image)
                .open();
    }

    /***
     *
     *@描述 : 图片分享
     *
     */
    public void shareImage(String fileUrl, String thumbUrl, String title, String getway, MUMShareListener shareListener) {
        UMImage image = new UMImage(activity, fileUrl);
        //设置缩略图
        if (!StringUtils.isEmpty(thumbUrl)) {
            image.setThumb(new UMImage(context, thumbUrl));
        }
        // 设置标题
        image.setTitle(title);
        createShareAction(shareListener)
                .withText(getway)
                .withMedia(image)
                .open();
    }

    /***
     *
     *@描述 : 链接分享
     *
     */
    public void shareWebUrl(String webUrl, String title, String disc, String thumbUrl, MUMShareListener shareListener) {
        UMWeb web = new UMWeb(webUrl);
        //设置缩略图
        if (!StringUtils.isEmpty(thumbUrl)) {
            web.setThumb(new UMImage(context, thumbUrl));
        }
        web.setTitle(title);
        web.setDescription(disc);
        // Calls share() rather than open(), so clickShareCheckedPlatform, which runs only on a
        // board click, is never reached from here.
        createShareAction(shareListener).withMedia(web).share();
    }

    /***
     *
     *@描述 : 视频分享
     *
     */
    public void shareVideo(String url, String title, String disc, String thumbUrl, MUMShareListener shareListener) {
        UMVideo video = new UMVideo(url);
        //设置缩略图
        if (!StringUtils.isEmpty(thumbUrl)) {
            video.setThumb(new UMImage(context, thumbUrl));
        }
        video.setTitle(title);
        video.setDescription(disc);
        createShareAction(shareListener).withMedia(video).open();
    }

    /***
     *
     *@描述 : 音乐分享
     *
     */
    public void shareMusic(String url, String targetUrl, String title, String disc, String thumbUrl, MUMShareListener shareListener) {
        UMusic music = new UMusic(url);
        //设置缩略图
        if (!StringUtils.isEmpty(thumbUrl)) {
            music.setThumb(new UMImage(context, thumbUrl));
        }
        music.setTitle(title);
        music.setDescription(disc);
        //设置目标地址
        music.setmTargetUrl(targetUrl);
        // Like shareWebUrl, this shares at once through share() and skips the board click path.
        createShareAction(shareListener).withMedia(music).share();
    }
}
