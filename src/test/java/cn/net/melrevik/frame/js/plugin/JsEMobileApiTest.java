/*
 * Calls loginEMobile through PluginPage three times with package, server, login id and secret.
 * With the package absent nothing starts. Once a launcher activity is registered, an empty secret
 * still starts nothing. With the secret, the launcher activity starts carrying the server, the
 * login id, a timestamp and a token equal to the SHA-1 hex of secret, login id and timestamp.
 */
package cn.net.melrevik.frame.js.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.tolin.frame.TestTolinApplication;
import com.android.tolin.plugin.PluginPage;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestTolinApplication.class)
public class JsEMobileApiTest {

    @Test
    public void launchesTheOtherAppWithItsSignedExtras() throws Exception {
        PluginPage page = new PluginPage();
        page.async("JsEMobileApi", "loginEMobile", "com.e.mobile", "http://e-server", "u42", "secret");
        assertNull(shadowOf(page.activity).getNextStartedActivity()); // not installed

        // Registering an activity with a MAIN/LAUNCHER filter makes the package resolvable as an
        // installed app with a launch entry.
        ComponentName main = new ComponentName("com.e.mobile", "com.e.mobile.Main");
        shadowOf(page.activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        page.async("JsEMobileApi", "loginEMobile", "com.e.mobile", "http://e-server", "u42", "");
        assertNull(shadowOf(page.activity).getNextStartedActivity()); // no secret

        page.async("JsEMobileApi", "loginEMobile", "com.e.mobile", "http://e-server", "u42", "secret");
        Intent launched = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        assertEquals("http://e-server", launched.getStringExtra("server"));
        assertEquals("u42", launched.getStringExtra("loginid"));
        // The timestamp is read back from the intent so that the token can be recomputed, for
        // example sha1Hex("secretu42" + timestamp).
        long timestamp = launched.getLongExtra("timestamp", 0);
        assertEquals(DigestUtils.sha1Hex("secretu42" + timestamp), launched.getStringExtra("loginTokenFromThird"));
    }
}
