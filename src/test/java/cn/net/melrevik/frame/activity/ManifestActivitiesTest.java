/*
 * Opens every activity the manifest declares under the app's package prefix and checks that each
 * content view got a child. Failures are collected so one run reports them all. LazyApplication
 * defers creating the application until RuntimeEnvironment.getApplication is called.
 */
package cn.net.melrevik.frame.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;

import cn.net.melrevik.ayzyjsxy.mobile.R;

import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Every activity of the app that the manifest declares opens and shows its layout. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ManifestActivitiesTest {

    @Test
    public void eachActivityOpensWithItsLayout() throws Exception {
        // Both settings come before getApplication so that the lazily created application already
        // sees them.
        SoLoader.setInTestMode(); // no native libraries on the JVM host
        System.setProperty("robolectric.bindRealServices", "true"); // the app's services, as on a device
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        int opened = 0;
        for (ActivityInfo info : activities) {
            // Skips library activities outside the prefix and activity-alias entries, whose
            // targetActivity is set and whose name is not a loadable class.
            if (!info.name.startsWith("cn.net.melrevik.frame") || info.targetActivity != null) continue;
            Intent intent = new Intent().setClassName(app, info.name);
            // what the screens' starters hand on (IMKit's conversation URI, a plugin URL, the "+" button)
            if (info.name.endsWith(".IMActivity")) {
                intent.setData(Uri.parse("rong://" + app.getPackageName() + "/conversation/private?targetId=u2&title=Chat"));
            } else if (info.name.endsWith(".WebPluginActivity")) {
                intent.setData(Uri.parse("http://127.0.0.1:8089/plugin/index.html"));
            } else if (info.name.endsWith(".RongGroupSettingActivity")) {
                intent.putExtra(app.getString(R.string.intent_extra_key_group_id), "g1");
            } else if (info.name.endsWith(".MultiContactsActivity")) {
                intent.putExtra("IntentKeyFun", "100").putExtra("groupId", "-1");
            }
            try {
                // asSubclass throws ClassCastException for a non-Activity class, and the catch
                // below records it.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                // An empty content view is recorded but still counts as opened.
                if (content.getChildCount() == 0) failed.add(info.name + ": no layout");
                opened++;
            } catch (Throwable t) {
                // Catching Throwable also covers errors such as NoClassDefFoundError, so one
                // broken screen does not stop the loop.
                failed.add(info.name + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        // Requires at least 16 opened activities, so a filter that skips nearly everything cannot
        // pass.
        assertTrue(opened > 15);
    }
}
