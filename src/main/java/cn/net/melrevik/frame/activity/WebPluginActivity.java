/*
 * Hosts a WebViewFragment that shows the URL from the launching intent's data and receives the
 * plugin id extra. A missing data URI becomes an empty URL, and a missing id becomes the text
 * "null" through concatenation with an empty string.
 */
package cn.net.melrevik.frame.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.fragment.WebViewFragment;

public class WebPluginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_webview);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        Uri data = intent.getData();
        String id = "" + intent.getStringExtra(getResources().getString(R.string.intent_extra_key_plugin_id));
        String url = data == null ? "" : data.toString();
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.intent_extra_key_plugin_id), id);
        bundle.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rlWebview, fragment)
                .commit();
    }
}
