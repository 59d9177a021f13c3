/*
 * Maps a URI string to an Intent for the screen its scheme selects. It also appends a parameter
 * map to a URL as query pairs, and puts the login user's cst into a one-entry map keyed by a
 * string resource. That map has the same type that appendUriQueryParameter accepts.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.ContactsListActivity;
import cn.net.melrevik.frame.activity.LoginActivity;
import cn.net.melrevik.frame.activity.WebPluginActivity;
import cn.net.melrevik.frame.db.pojo.LoginUser;

import com.android.tolin.frame.utils.MapUtils;
import com.android.tolin.frame.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: UriUtils
 * @Description: Uri 工具类
 */

public class UriUtils {

    /**
     * @Title: uriToIntent
     * @param uri
     */
    public static Intent uriToIntent(Context context, String uri)throws RuntimeException{
        // A null uri becomes the string "null", which parses with no scheme. It then throws like
        // an empty scheme does.
        Uri mUri = Uri.parse("" + uri);
        String scheme = mUri.getScheme() == null ? "" : mUri.getScheme().trim();
        if (StringUtils.isEmpty(scheme))
            throw new RuntimeException("uri scheme not is null , url=" + uri);
        Intent intent = null;
        // Only http, https, login and hie build an Intent; any other scheme returns null. The web
        // intent carries the URI as data and has no NEW_TASK flag, and the hie intent carries no
        // data.
        switch (scheme){
            case "http":
            case "https":
                intent = new Intent();
                intent.setClass(context, WebPluginActivity.class);
                intent.setData(mUri);
                break;
            case "login":
                intent = new Intent();
                intent.putExtra("ISRELOGIN", true);
                intent.setClass(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "hie":
                intent = new Intent();
                intent.setClass(context, ContactsListActivity.class);
                break;
        }
        return intent;
    }


    /**
     * @Title: appendUriQueryParameter
     * @param parMap
     */
    public static Uri appendUriQueryParameter(HashMap<String,String> parMap,String url){

        // An empty url or map gives the URL parsed as is; a null url parses as "null".
        if(StringUtils.isEmpty(url) || MapUtils.isEmpty(parMap)){
            return Uri.parse("" + url);
        }
        Uri temp = Uri.parse(url);
        if(!MapUtils.isEmpty(parMap)) {
            // Pairs are appended, not replaced, so duplicate keys can appear. Null keys or values
            // are sent as "null".
            for (Map.Entry<String, String> entry : parMap.entrySet()) {
                String k = "" + entry.getKey();
                String v = "" + entry.getValue();
                temp = temp.buildUpon().appendQueryParameter(k.toString(), v.toString()).build();
            }
        }
        return  temp;
    }

    /**
     * @Title: formatCstToMap
     * @Description: 登录用户信息转map
     * @param context
     */
    public static HashMap<String, String> formatCstToMap(Context context, LoginUser loginUser) {
        HashMap<String, String> map = new HashMap<>();
        // loginUser must be non-null. Its cst is stored under the c_s_t string resource.
        map.put(context.getString(R.string.c_s_t), loginUser.getCst());
        return map;
    }
}
