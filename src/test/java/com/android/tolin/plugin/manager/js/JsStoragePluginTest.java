package com.android.tolin.plugin.manager.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.android.tolin.frame.web.PluginActivity;
import com.android.tolin.plugin.zxing.test.TestActivity;

import org.junit.Test;
import com.android.tolin.frame.TestTolinApplication;

import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class JsStoragePluginTest {

    @Test
    public void onlyPathsInsideItsRootsAreServed() {
        PluginActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        JsStoragePlugin plugin = new JsStoragePlugin(activity, new Handler());
        String root = plugin.getStorageRoot();

        assertEquals("1", plugin.makeDirs(root + "/docs/a/"));
        assertTrue(new File(root, "docs/a").isDirectory());
        assertEquals("1", plugin.deleteDirs(root + "/docs"));

        File outside = new File(activity.getFilesDir(), "other");
        assertEquals("-1", plugin.makeDirs(outside.getPath()));
        assertEquals("-1", plugin.makeDirs(root + "/../escape"));
        assertEquals("-1", plugin.deleteDirs(root + "x"));
        assertEquals("-1", plugin.getFileSize(outside.getPath()));
        assertEquals("0", plugin.makeDirs(""));
    }
}
