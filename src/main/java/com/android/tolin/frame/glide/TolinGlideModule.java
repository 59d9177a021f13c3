package com.android.tolin.frame.glide;

import android.content.Context;

import com.bumptech.glide.d.a_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h;

/**
 * Both hooks are empty, so this module changes nothing.
 */
public class TolinGlideModule implements a_2 {
    @Override
    public void applyOptions(Context context, h builder) {
    }

    @Override
    public void registerComponents(Context context, g_2 registry) {
    }
}
