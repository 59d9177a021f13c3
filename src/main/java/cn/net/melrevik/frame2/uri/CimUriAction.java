/*
 * Handles "cim" routes from Weex by opening chat screens. initUriModule maps each URI in the "cim"
 * resource array to a module, with IMActivity set only for a last segment of "private_im" or
 * "group_id". jump looks up the route without its query and, for a module with a class, starts a
 * group or private chat using the targetId and title query parameters.
 */
package cn.net.melrevik.frame2.uri;

import android.content.Context;
import android.net.Uri;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.activity.IMActivity;
import cn.net.melrevik.frame.utils.RongUtils;

import com.android.tolin.weex.action.UriAction;
import com.android.tolin.weex.action.UriModule;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: IM聊天的URI
 */
public class CimUriAction extends UriAction {
    /**
     * Keyed by the exact URI strings from the resource array; jump looks up scheme, "://",
     * authority and path, so only entries written that way can match.
     */
    private Map<String, UriModule> modules;

    public CimUriAction(Context context) {
        super(context);
        modules = new HashMap<>();
    }

    @Override
    protected void initUriModule() {
        String uris[] = context.getResources().getStringArray(R.array.cim);
        for (String uri : uris) {
            Class<IMActivity> clazz = null;
            Uri uriObj = Uri.parse(uri);
            String lastSegment = uriObj.getLastPathSegment();
            if ("private_im".equalsIgnoreCase(lastSegment) || "group_id".equalsIgnoreCase(lastSegment)) {
                clazz = IMActivity.class;
            }
            UriModule module = new UriModule(uri, clazz);
            modules.put(uri, module);
        }
    }

    @Override
    public String getScheme() {
        return "cim";
    }

    @Override
    public void jump(WXSDKInstance instance, String route) {
        // The map is filled lazily, on the first jump that finds it empty.
        if (modules.isEmpty()) initUriModule();
        Uri uri = Uri.parse(route);
        UriModule module = modules.get(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
        // Unknown routes and those without an activity class are ignored; the class only marks a
        // route as handled, since the chat helper below opens the screen.
        if (module == null || module.getActivityClass() == null) return;
        // the chat screen takes the conversation type by the chat SDK's name (private or group)
        if ("group_id".equalsIgnoreCase(uri.getLastPathSegment()))
            RongUtils.startGroupChat(instance.getContext(), uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
        else
            RongUtils.startPrivateChat(instance.getContext(), uri.getQueryParameter("targetId"), uri.getQueryParameter("title"));
    }
}
