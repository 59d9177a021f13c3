/*
 * Declares the ten callbacks a plugin gets from its host activity: six lifecycle steps plus
 * activity results, permission answers, and saving and restoring state.
 */
package com.android.tolin.frame.web.i;

import android.content.Intent;
import android.os.Bundle;

/**
 * Lifecycle calls a plugin receives from its host activity.
 */
public interface IPlugin {
    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedState);
}
