/*
 * Builds and routes app URIs. Two helpers add a parameter map to a URI as query pairs: one appends
 * them directly, the other rebuilds an http or https URL with its own query merged in. parseUri
 * picks an action from the scheme, such as starting an activity or asking the user to log in
 * again, and parsePluginUri takes the first path segment from a plugin-scheme URI. None of the
 * methods keep state between calls.
 */
package cn.net.melrevik.frame.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseFragment;
import cn.net.melrevik.frame.activity.ContactsListActivity;
import cn.net.melrevik.frame.activity.PluginListActivity;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.frame.utils.ToastDebugUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UriManager {


    /**
     * Fragment 唯一UI标识
     */
    public static final int  HomeFragmentUriId          = 1; //首页
    public static final int  ServerFragmentUriId        = 2; //服务
    public static final int  MessageFragmentUriId       = 3; //信息
    public static final int  MyCenterFragmentUriId      = 4; //我
    public static final String PluginIdIntentKey = "PLUGIN_ID";// cplugin:// 插件路径 intent key
    public static final String HostLocalFlag          = "local"; // 本地插件
    public static final int    GeneralMainFragmentUriId     = 5;
    public static final int    PluginWebActivityId             = 6;


    /**
     * uri 加query 参数.
     */
    public static Uri uriAppendQueryParameter(HashMap<String , String> main , Uri child){
        // A null child gives null; a null or empty map gives back a reparsed copy of child with no
        // pairs added.
        if(child==null)
            return null;

        Uri temp = Uri.parse(child.toString());
        if(main !=null && !main.isEmpty()) {
            // appendQueryParameter adds a pair and never replaces one, so a key already in child's
            // query ends up twice. Pairs are added in HashMap iteration order.
            for (Map.Entry<String, String> entry : main.entrySet()) {
                // Concatenating with "" turns a null key or value into the text "null".
                String k = "" + entry.getKey();
                String v = "" + entry.getValue();
                temp = temp.buildUpon().appendQueryParameter(k.toString(), v.toString()).build();
            }
        }
        return temp;
    }

    /**
     * 本地的 query 参数拼接到 uri 上。
     */
    public static Uri uriQueryParFormat(HashMap<String , String> local , Uri child){
        // An empty URI or one without a scheme gives null, while any scheme other than exactly
        // "http" or "https" is returned untouched. The check is case-sensitive, so "HTTP" is not
        // rebuilt.
        if(child==null || child.toString().isEmpty())
            return null;

        String s = child.getScheme();
        if(s==null || s.isEmpty()){
            return  null;
        }


        if(!"http".equals(s) && !"https".equals(s) ){
            return child;
        }

        // Local parameters go in first, so a key that also appears in the URL's own query takes
        // the URL's value. The URL's pairs stay as encoded as they came; local ones are encoded.
        HashMap<String,String> temp = new HashMap<String,String>();
        if(local!=null && !local.isEmpty()) {
            for (Map.Entry<String, String> entry : local.entrySet())
                temp.put(Uri.encode(entry.getKey()), Uri.encode(entry.getValue()));
        }
        Uri web = Uri.parse("" + child.toString().trim());
        // With no query, getEncodedQuery() is null, so this becomes "null". That contains no "="
        // and the loop skips it.
        String webPar = "" + web.getEncodedQuery();
        // Pieces without '=' are dropped; for "a=1&flag" only "a=1" is kept.
        String[] webParArray = webPar.split("&");
        for( int i=0 ; i<webParArray.length ; i++){
            if(!webParArray[i].contains("=")){
                continue;
            }
            // Leading '?' characters are stepped over and cut off, so "??a=1" becomes "a=1". The
            // loop stops at the first other character.
            for(int j=0 ; j<webParArray[i].length() ;j++){
                String k = webParArray[i].substring( j , j + 1 );
                if( k.equals("?") ){
                    continue;
                }else{
                    webParArray[i] = webParArray[i].substring(j , webParArray[i].length());
                    // Only exact key=value pairs survive: "a=" splits to one part and "a=b=c" to
                    // three, so both are dropped.
                    String[] value = webParArray[i].split("=");
                    if( value.length == 2 )
                        temp.put(value[0] ,value[1]);
                    break;
                }
            }
        }
        // The URL is rebuilt from scheme, host, optional port and path only, so any user info is
        // not carried over. getPath returns the decoded path.
        StringBuffer  buffer = new StringBuffer();
        buffer.append(web.getScheme()+"://");
        buffer.append(web.getHost());
        if(web.getPort() != -1)
            buffer.append(":"+web.getPort() );
        buffer.append(web.getPath());
        // i counts the pairs already written so that '&' goes only between pairs. The output order
        // is HashMap order, not the input order.
        int i = 0;
        if(!temp.isEmpty()){
            buffer.append("?");
            for (Map.Entry<String, String> entry : temp.entrySet()) {
                if(i!=0)
                    buffer.append("&");
                i++;
                Object k = entry.getKey();
                Object v = entry.getValue();
                buffer.append(k + "=" + v);
            }
        }
        // The fragment is appended in its encoded form after the query.
        if(web.getEncodedFragment() != null)
            buffer.append("#" + web.getEncodedFragment());
        return Uri.parse(buffer.toString());
    }

    /**
     * @Title: parseUri
     * @Description: uri 解析.
     */
    public static void parseUri(Context context, BaseFragment fragment, Uri uri) {
        // A null scheme becomes "null" after the concatenation and matches no case, so nothing
        // happens. An empty URI only shows a debug toast.
        if (uri != null && !uri.toString().isEmpty()) {
            Uri mUri = Uri.parse(uri.toString());
            String scheme = mUri.getScheme() + "";
            Intent intent = new Intent();
            switch (scheme) {
                case "cactivity":
                    // Without a login, reLogin runs and nothing is started.
                    if (!LoginUtils.isLogin(context)) {
                        LoginUtils.reLogin(context);
                        return;
                    }
                    String path = mUri.getLastPathSegment();
                    // Only a last path segment equal to the path_pluginlist resource opens the
                    // plugin list; any other path does nothing.
                    if (context.getString(R.string.path_pluginlist).equals(path)) {
                        // The observer query value is passed on as an extra under the same key,
                        // and only when it is non-empty.
                        String obFav = mUri.getQueryParameter(context.getString(R.string.intent_extra_key_fav_observer));
                        if (!StringUtils.isEmpty(obFav))
                            intent.putExtra(context.getString(R.string.intent_extra_key_fav_observer), obFav);
                        intent.setClass(context, PluginListActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                // Unlike cactivity, this branch has no login check. It passes the whole URI as the
                // intent data and ISSELECTCONTACTS as false.
                case "hie":
                    intent.setClass(context, ContactsListActivity.class);
                    intent.putExtra("ISSELECTCONTACTS", false);
                    intent.setData(mUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "login":
                    LoginUtils.reLogin(context);
                    break;
            }
        } else
            ToastDebugUtils.makeText(context, "调用parseUri方法时，uri为空", Toast.LENGTH_SHORT);
    }

    /**
     * @Title: parsePluginUri
     * @Description: 解析插件uri.
     */
    public static String parsePluginUri(Context context, Uri uri) {
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        // Returns null unless the scheme equals the scheme_cplugin resource.
        boolean isplugin = scheme.equals(context.getString(R.string.scheme_cplugin));
        if (!isplugin)
            return null;
        String path = uri.getPath();
        // Splitting on "/" with limit 3 turns "/abc/def/ghi" into ["", "abc", "def/ghi"], so "abc"
        // is returned.
        path = path.split("\\/", 3)[1];
        return path;
    }

}
