/*
 * Abstract base that BaseWeexFragment requires as its host activity.
 */
package com.android.tolin.weex;

import com.android.tolin.frame.web.PluginActivity;

public abstract class BaseTolinWeexActivity extends PluginActivity {
}
