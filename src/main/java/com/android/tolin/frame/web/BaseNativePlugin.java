/*
 * Implements every IPlugin callback with an empty body, so a subclass overrides only the callbacks
 * it needs and the rest do nothing.
 */
package com.android.tolin.frame.web;

import android.content.Intent;
import android.os.Bundle;

import com.android.tolin.frame.web.i.IPlugin;

/**
 * A native plugin added to a BaseTolinActivity, which hands it the activity's lifecycle calls.
 */
public abstract class BaseNativePlugin implements IPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * With no override, results and permission answers reaching the plugin are dropped silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Nothing is written to outState unless a subclass overrides this.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
    }
}
