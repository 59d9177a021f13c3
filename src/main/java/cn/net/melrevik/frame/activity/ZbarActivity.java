/*
 * Shows the zbar PreviewFragment inside this activity's layout and keeps the screen on while the
 * activity is visible; the keep-on flag is added before super.onCreate and setContentView.
 */
package cn.net.melrevik.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;

import com.android.tolin.plugin.zbar.PreviewFragment;

public class ZbarActivity extends BaseActivity {
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_main);
        getSupportFragmentManager().beginTransaction().replace(R.id.rlMainPar, new PreviewFragment()).commit();
    }
}
