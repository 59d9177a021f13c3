/*
 * Stand-in for UMeng U-Share's ShareAction (com.umeng.socialize), which no registry serves.
 * The board is a plain list dialog of the display platforms. A share hands its content to
 * Android's own share intent (to the platform's app when it has one, else through the chooser)
 * and tells the listener: onStart, then onResult once the intent is handed on, or onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaBase;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private String text;
    private File file;
    private UMediaBase media;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction withMedia(UMediaBase media) {
        this.media = media;
        return this;
    }

    /** Shows the board; a tap goes to the board listener, or shares to that platform. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        board = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA m = displayList[which];
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(m), m);
                } else {
                    setPlatform(m).share();
                }
            }
        }).show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    public void share() {
        SHARE_MEDIA p = platform;
        if (callback != null) {
            callback.onStart(p);
        }
        try {
            activity.startActivity(buildIntent(p));
            if (callback != null) {
                callback.onResult(p);
            }
        } catch (RuntimeException e) {
            // no app takes the intent, or the file cannot be handed on
            if (callback != null) {
                callback.onError(p, e);
            }
        }
    }

    private Intent buildIntent(SHARE_MEDIA p) {
        StringBuilder sb = new StringBuilder();
        append(sb, text);
        File stream = file;
        String type = "*/*";
        if (media != null) {
            append(sb, media.getTitle());
            append(sb, media.getDescription());
            append(sb, media.getUrl());
            if (media instanceof UMusic) {
                append(sb, ((UMusic) media).getTargetUrl());
            }
            if (media.getFile() != null) {
                stream = media.getFile();
                type = media.getMimeType();
            }
        }
        if (p == SHARE_MEDIA.SMS) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", sb.toString());
        }
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, sb.toString());
        if (stream != null) {
            send.setType(type).putExtra(Intent.EXTRA_STREAM, uriOf(stream));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType(p == SHARE_MEDIA.EMAIL ? "message/rfc822" : "text/plain");
        }
        if (p != null && p.getPackageName() != null) {
            return send.setPackage(p.getPackageName());
        }
        return Intent.createChooser(send, null);
    }

    /** Through the app's file provider where it serves the file, else a file address. */
    private Uri uriOf(File f) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(f);
        }
    }

    private static void append(StringBuilder sb, String s) {
        if (s != null && s.length() > 0) {
            sb.append(sb.length() > 0 ? "\n" : "").append(s);
        }
    }
}
