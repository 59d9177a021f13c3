/*
 * Test screen for QR creation: when its button is tapped it asks JsZxingQRApi to build a 300 by
 * 300 QR image from the button's own text and shows the returned string in a toast.
 */
package com.android.tolin.plugin.zxing.test;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.zxing.main.JsZxingQRApi;
import com.google.zxing.client.android.R;

public class TestActivity extends PluginActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls return null.
        setContentView(R.layout.activity_test);
        initView();
    }


    @Override
    protected void initView() {
        final Button btCreateQrImg = findViewById(R.id.btCreateQrImg);
         ImageView ivQr = findViewById(R.id.ivQr);
        btCreateQrImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Width and height go in as the strings "300", and the "" prefix turns a null
                // result into the text "null" before it reaches Toast.
                String result = "" + new JsZxingQRApi((PluginActivity) getTActivity(), new Handler()).createQrcodeImage(300 + "", 300 + "", btCreateQrImg.getText() +"", "1");
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public PermissionBean andPermission() {
        return null;
    }

    @Override
    public boolean openStatusBarScreenFull() {
        return false;
    }
}
