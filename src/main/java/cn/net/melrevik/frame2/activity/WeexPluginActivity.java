/*
 * Full-screen host for a Weex page opened as a separate screen: it takes the page URL from the
 * Intent and shows it in a FrameWeexFragment in the weexPar container of its own layout, with no
 * debug scanner.
 */
package cn.net.melrevik.frame2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.fragment.FrameWeexFragment;

import com.android.tolin.frame.utils.StringUtils;

public class WeexPluginActivity extends BaseActivity {

    @Override
    public boolean openStatusBarScreenFull() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_main);
        initContent();
    }

    private void initContent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The "url" extra is preferred; when it is empty the Intent's data URI is used, and
        // otherwise the fragment receives a null or empty url.
        if (StringUtils.isEmpty(url)){
            Uri data = intent.getData();
            if (data != null){
                url = data.toString();
            }
        }
        FrameWeexFragment mainFragment = new FrameWeexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        mainFragment.setArguments(bundle);
        switchFragment(mainFragment,"fragment_weex_main", R.id.weexPar);
    }
}
