/*
 * Full-screen host for one Weex page: it resolves a page URL from the launching Intent and shows
 * it in a FrameWeexFragment placed in the weexPar container. In debug builds a floating button
 * opens the ZBar scanner. A scanned URL carrying a _wx_devtool parameter points the Weex SDK at
 * that remote debug proxy and reloads it.
 */
package cn.net.melrevik.frame2.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.fragment.FrameWeexFragment;

import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.plugin.zbar.activity.ZbarActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXEnvironment;

import java.util.Set;

public class SingleWeexActivity extends BaseActivity {

    @Override
    public boolean openStatusBarScreenFull() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_single);
        initContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 2000 is the request code used when starting the scanner below; any other request code,
        // or a cancelled or data-less result, goes to the superclass.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null){
            String bitmapPath = data.getStringExtra("scanBitmap");
            String scanInfo = data.getStringExtra("scanInfo");
            if (StringUtils.isEmpty(scanInfo))
                return;

            Uri uri = Uri.parse(scanInfo);
            // Opaque URIs such as mailto: are dropped here because Uri.getQueryParameterNames
            // throws for non-hierarchical URIs.
            if (!uri.isHierarchical())
                return;
            Set<String> queryNames = uri.getQueryParameterNames();
            if (queryNames.contains("_wx_devtool")){
                // Both debug settings are set before WXSDKEngine.reload is called, so the reload
                // sees the new proxy.
                WXEnvironment.sRemoteDebugProxyUrl = uri.getQueryParameter("_wx_devtool");
                WXEnvironment.sDebugServerConnectable = true;
                WXSDKEngine.reload();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initContent() {

        FloatingActionButton fabDebug = findViewById(R.id.fabDebug);
        // The button is hidden unless FrameApplication.isDebug is set, but its click listener is
        // attached either way.
        if (!FrameApplication.isDebug){
            fabDebug.setVisibility(View.GONE);
        } else {
            fabDebug.setVisibility(View.VISIBLE);
        }
        fabDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getTActivity(), ZbarActivity.class);
                startActivityForResult(intent,2000);
            }
        });

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // The "url" extra wins; an empty one falls back to the Intent's data URI, and if both are
        // absent the fragment still gets a null or empty url.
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
