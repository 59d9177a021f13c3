/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): "local:///name" images: the drawable of that
 * name in the app's resources.
 */
package com.taobao.weex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImgURIUtil {

    public static Drawable getDrawableFromLoaclSrc(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        int id = context.getResources().getIdentifier(dot > 0 ? name.substring(0, dot) : name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
