/*
 * Test screen that hosts a PreviewFragment, tries posting tasks between a main-thread Handler and
 * a HandlerThread, and decodes a fixed image file with ZBarDecode when a button is pressed.
 * onCreate starts the HandlerThread and keeps it in looperThread, and onDestroy quits it.
 * Permission results are forwarded to the attached fragments.
 */
package com.android.tolin.plugin.zbar.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.tolin.frame.utils.ListUtils;
import com.android.tolin.frame.utils.LoggerUtils;
import com.android.tolin.frame.utils.StringUtils;
import com.android.tolin.plugin.zbar.PreviewFragment;
import com.android.tolin.plugin_final_zbar.R;
import com.android.tolin.zbar.ZBarDecode;

import java.util.List;

public class TestActivity extends FragmentActivity {

  private HandlerThread looperThread;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test_main);
    getSupportFragmentManager().beginTransaction().replace(R.id.rlMainPar,new PreviewFragment()).commit();
    // Created on the main thread without a Looper argument, so it posts to the main looper.
    final Handler handler1 = new Handler();
    handler1.post(new Runnable() {
      @Override
      public void run() {
        LoggerUtils.d("测试handler","handler1--> "+ Thread.currentThread().getName()+" id: "+Thread.currentThread().getId());
      }
    });

    final HandlerThread handlerThread = new HandlerThread("handlerThread");
    handlerThread.start();
    looperThread = handlerThread;
    // getLooper is called only after start, which is needed for it to return the thread's looper.
    final Handler handler2 = new Handler(handlerThread.getLooper());
    handler2.post(new Runnable() {
      @Override
      public void run() {
        LoggerUtils.d("测试handler","handler2--------> "+ Thread.currentThread().getName()+" id: "+Thread.currentThread().getId());
        // Posting from the worker thread back to handler1 runs this task on the main thread.
        handler1.post(new Runnable() {
          @Override
          public void run() {
            LoggerUtils.d("测试handler","子handler中调用main线程中的handler--------> "+ Thread.currentThread().getName()+" id: "+Thread.currentThread().getId());
          }
        });
      }
    });


    // The outer task runs on the main thread and hands the sleeping task to handler2, so the 8 s
    // sleep blocks only the worker thread and delays any later tasks queued there.
    handler1.post(new Runnable() {
      @Override
      public void run() {
        handler2.post(new Runnable() {
          @Override
          public void run() {
            try {
              Thread.sleep(8000);
              LoggerUtils.d("测试handler","子handler中调用main线程中的handler--===============+++++++++----> "+ Thread.currentThread().getName()+" id: "+Thread.currentThread().getId());
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
    Button btCompressImg = (Button) findViewById(R.id.btCompressImg);
    btCompressImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Decoding runs on the main thread inside the click handler; a null or empty result shows
        // no toast.
        String text = new ZBarDecode().decodeImg("/storage/emulated/0/DCIM/Camera/qr_test5.png");
        if (StringUtils.isEmpty(text)) {
          return;
        }
        Toast.makeText(TestActivity.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
      }
    });
  }



  @Override
  protected void onDestroy() {
    // Quitting stops the looper so the HandlerThread can end, and clearing the field means this
    // runs only once.
    if (looperThread != null) {
      looperThread.quit();
      looperThread = null;
    }
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Each non-null attached fragment receives the result, so a fragment sees it whether or not it
    // made the request.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    if (!ListUtils.isEmpty(fragments)) {
      for(Fragment fragment : fragments) {
        if (fragment != null) {
          fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }


}
