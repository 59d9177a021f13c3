/*
 * Maps numeric module ids to fragment classes: 1 home, 2 server, 3 message, 4 center and 5
 * webview.
 */
package cn.net.melrevik.frame.utils;

import android.support.v4.app.Fragment;

import cn.net.melrevik.frame.fragment.ModuleCenterFragment;
import cn.net.melrevik.frame.fragment.ModuleHomeFragment;
import cn.net.melrevik.frame.fragment.ModuleMessageFragment;
import cn.net.melrevik.frame.fragment.ModuleServerFragment;
import cn.net.melrevik.frame.fragment.ModuleWebviewFragment;

public class FragmentIdManager {
    /**获取对应的frament*/
    public static Class<Fragment> getFragment(int fragmeId){
        // A raw Class is used so each specific fragment class can be returned through the
        // unchecked Class<Fragment> return type.
        Class fragmentClass = null;
        switch (fragmeId) {
            case 1:
                fragmentClass = ModuleHomeFragment.class;
                break;
            case 2:
                fragmentClass = ModuleServerFragment.class;
                break;
            case 3:
                fragmentClass = ModuleMessageFragment.class;
                break;
            case 4:
                fragmentClass = ModuleCenterFragment.class;
                break;
            case 5:
                fragmentClass = ModuleWebviewFragment.class;
                break;
            // Any id outside 1 to 5, such as 0 or 6, leaves fragmentClass null, so callers receive
            // null and must handle it.
            default:
                break;
        }
        return fragmentClass;

    }
}
