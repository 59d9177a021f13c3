/*
 * Keeps the display on, inflates the scan layout and places a new PreviewFragment into the
 * rlQRContent container.
 */
package com.android.tolin.plugin.zbar.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.android.tolin.frame.BaseTolinActivity;
import com.android.tolin.frame.model.PermissionBean;
import com.android.tolin.plugin.zbar.PreviewFragment;
import com.android.tolin.plugin_final_zbar.R;

public class ZbarActivity extends BaseTolinActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The flag is added before super.onCreate and before the layout is inflated, so the window has
    // it from the start.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.plugin_zbar_activity_scan_qr);
    getSupportFragmentManager().beginTransaction().replace(R.id.rlQRContent, new PreviewFragment()).commit();
  }

  @Override public boolean openStatusBarScreenFull() {
    return false;
  }

  /**
   * Returns null, so no PermissionBean is handed to the base activity.
   */
  @Override public PermissionBean andPermission() {
    return null;
  }
}
