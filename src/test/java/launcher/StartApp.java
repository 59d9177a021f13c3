package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command (README), the host's part: it adds nothing to the app. Its name matches no test pattern,
 * so a plain "mvn test" leaves it out; it runs with
 * <pre>mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.seconds=40] [-Dstart.steps="..."]</pre>
 * It starts the stand-in server (stubs/server) on the app's port; Robolectric creates the manifest's application
 * (FrameApplication); then it starts the LAUNCHER activity and runs the main looper in step with the clock, so
 * delays, background HTTP calls and the activities the app starts go on as the app's own flow takes them.
 * Each screen it reaches is printed (activity name, visible texts, dialogs, toasts) and saved as
 * target/screens/NN-Name.png. start.steps plays a user, one step at a time on the settled screen, ";" between:
 * "click:TEXT_OR_ID" clicks the view showing that text (or with that id name), "type:ID=TEXT" fills an EditText.
 * Without start.steps it picks the first seeded school ("click:明德学院"); -Dstart.steps=none stops at the school list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final long STEP = 50, SETTLE = 1500;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File dir = new File(System.getProperty("start.screens", "target/screens"));
    private final List<Throwable> crashes = new ArrayList<>();
    private int shots, toasts;

    /** Before Robolectric creates the application, whose start already calls the server. */
    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("stub.log", "true"); // the server prints each request
        System.out.println("stand-in server: " + StubServer.shared().url());
        // the JVM host has no native library dir: Fresco's SoLoader loads no .so here
        com.facebook.soloader.SoLoader.setInTestMode();
        // services the app binds are created and bound as on a device
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        dir.mkdirs();
        for (File f : dir.listFiles()) if (f.getName().endsWith(".png")) f.delete();
        Deque<String> steps = new ArrayDeque<>();
        for (String s : System.getProperty("start.steps", "click:明德学院").split(";")) if (!s.trim().isEmpty() && !s.trim().equals("none")) steps.add(s.trim());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 40);
        Activity shown = null, lastSaved = null;
        long shownAt = 0;
        boolean saved = false;
        while (System.currentTimeMillis() < end) {
            if (intent != null) {
                if (shown != null && shown != lastSaved && resolve(intent) != null) {
                    save(shown); // the screen the app leaves
                    lastSaved = shown;
                    saved = true;
                }
                open(intent);
            }
            Thread.sleep(STEP);
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            } catch (Throwable t) {
                crash("main looper", t);
            }
            closeFinished();
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            if (top != shown) {
                shown = top;
                shownAt = System.currentTimeMillis();
                saved = false;
            }
            if (shown != null && !saved && System.currentTimeMillis() - shownAt >= SETTLE) {
                save(shown);
                lastSaved = shown;
                saved = true;
            } else if (saved && !steps.isEmpty() && perform(shown, steps.peek())) {
                System.out.println("  > " + steps.poll());
                shownAt = System.currentTimeMillis();
                saved = false;
            }
            intent = shadowOf(app).getNextStartedActivity();
            if (stack.isEmpty() && intent == null) {
                System.out.println("the app has closed");
                break;
            }
        }
        if (shown != null && !saved) save(shown);
        if (!steps.isEmpty()) System.out.println("steps not reached: " + steps);
        if (!crashes.isEmpty()) throw new AssertionError(crashes.size() + " crash(es), the first:", crashes.get(0));
    }

    /** The app's activity an intent names or resolves to (set on it), else null. */
    private static ComponentName resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(intent, 0);
            if (ri.isEmpty() || !app.getPackageName().equals(ri.get(0).activityInfo.packageName)) return null;
            intent.setComponent(new ComponentName(ri.get(0).activityInfo.packageName, ri.get(0).activityInfo.name));
        }
        return intent.getComponent();
    }

    /** Starts the activity an intent names, or brings an existing one forward as its launch mode says. */
    private void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = resolve(intent);
        if (cn == null) {
            System.out.println("-- no activity of the app for " + intent);
            return;
        }
        System.out.println("-- start " + cn.getClassName());
        try {
            int mode = ActivityInfo.LAUNCH_MULTIPLE;
            try {
                mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
            } catch (Exception e) {
                System.out.println("   (not in the manifest)");
            }
            boolean reuse = mode != ActivityInfo.LAUNCH_MULTIPLE
                    || (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0;
            for (int i = stack.size() - 1; reuse && i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (!c.get().getClass().getName().equals(cn.getClassName())) continue;
                for (int j = stack.size() - 1; j > i; j--) stack.get(j).get().finish();
                closeFinished();
                c.newIntent(intent);
                return;
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (Throwable t) {
            crash(cn.getClassName(), t);
        }
    }

    /** Destroys the finished activities and resumes the one uncovered. */
    private void closeFinished() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            try {
                if (i == stack.size() - 1) c.pause();
                c.stop().destroy();
            } catch (Throwable t) {
                crash("closing " + c.get().getClass().getName(), t);
            }
            topGone |= i == stack.size() - 1;
            stack.remove(i);
        }
        if (topGone && !stack.isEmpty()) {
            try {
                stack.get(stack.size() - 1).restart().resume();
            } catch (Throwable t) {
                crash("resuming", t);
            }
        }
    }

    private void crash(String where, Throwable t) {
        System.out.println("!! crash in " + where + ": " + t);
        t.printStackTrace(System.out);
        crashes.add(t);
    }

    /** Prints the screen's texts and saves it (and a showing dialog) as PNG. */
    private void save(Activity a) {
        String name = String.format("%02d-%s", ++shots, a.getClass().getSimpleName());
        System.out.println("== " + a.getClass().getName() + "  [" + name + ".png]");
        System.out.println("   " + texts(a.getWindow().getDecorView(), new ArrayList<>()));
        draw(a.getWindow().getDecorView(), name);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("   dialog: " + texts(d.getWindow().getDecorView(), new ArrayList<>()));
            draw(d.getWindow().getDecorView(), name + "-dialog");
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static List<String> texts(View v, List<String> out) {
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private void draw(View v, String name) {
        try {
            int w = v.getWidth(), h = v.getHeight();
            if (w == 0 || h == 0) {
                w = v.getResources().getDisplayMetrics().widthPixels;
                h = v.getResources().getDisplayMetrics().heightPixels;
                v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, w, h);
            }
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // a screen draws frame after frame: the first draw starts the drawables' transitions (an image's fade-in)
            v.draw(new Canvas(bmp));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            bmp.eraseColor(0);
            v.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            System.out.println("   (no picture: " + t + ")");
        }
    }

    /** One user step on the screen (a showing dialog first); false while its view is not there. */
    private static boolean perform(Activity a, String step) {
        String[] kv = step.split(":", 2);
        if (a == null || kv.length < 2) return false;
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        roots.add(a.getWindow().getDecorView());
        if (kv[0].equals("type")) {
            String[] idText = kv[1].split("=", 2);
            for (View root : roots) {
                View v = find(root, idText[0]);
                if (v instanceof EditText && idText.length == 2) {
                    ((EditText) v).setText(idText[1]);
                    return true;
                }
            }
        } else if (kv[0].equals("click")) {
            for (View root : roots) {
                for (View v = find(root, kv[1]); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int pos = list.getPositionForView(v);
                        return list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    }
                    if (v.isClickable()) {
                        if (!v.isEnabled()) return false; // a disabled view waits, as one not shown yet does
                        v.performClick(); // false for a view without a click listener (a radio button)
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The first shown view with that id name or showing that text. */
    private static View find(View v, String key) {
        if (!v.isShown()) return null;
        String id = null;
        try {
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        if (key.equals(id) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        return null;
    }
}
