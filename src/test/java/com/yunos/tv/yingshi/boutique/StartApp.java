package com.yunos.tv.yingshi.boutique;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (not a test: surefire's default patterns don't match the name).
 * Robolectric creates the Application of the manifest; this then opens the launcher activity, or the
 * activity that answers -Dstart.uri, follows every activity that the screens start, presses the keys
 * of -Dstart.keys (DPAD_DOWN,ENTER,BACK...), and prints the screen it reaches.
 * Run: mvn -q test-compile exec:java [-Dstart.uri=...] [-Dstart.keys=...] [-Dserver.data.dir=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // System.exit: Robolectric leaves a non-daemon "SDK 35 Main Thread" running
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        String uri = System.getProperty("start.uri", "");
        Activity activity = uri.isEmpty() ? launch() : open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        String keys = System.getProperty("start.keys", "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty() && activity != null) {
                activity = press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
            }
        }
        print(activity);
    }

    /** Opens the launcher activity of the manifest and follows the activities it starts. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("=== no launcher activity in the manifest");
            return null;
        }
        return open(intent);
    }

    /** Opens the activity that answers the intent, then the ones it starts, as the system would. */
    public static Activity open(Intent intent) {
        Activity current = null;
        for (int hops = 0; intent != null && hops < 20; hops++) {
            Class<? extends Activity> cls = resolve(intent);
            if (cls == null) {
                System.out.println("=== intent dispatched, no activity in the build answers it: " + intent.toUri(0));
                break;
            }
            System.out.println("=== start " + cls.getName() + " " + intent.toUri(0));
            current = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle();
        }
        return current;
    }

    /** Presses a key on the activity (down and up) and follows the activity it starts, if any. */
    public static Activity press(Activity activity, int keyCode) {
        System.out.println("=== key " + KeyEvent.keyCodeToString(keyCode));
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        Intent next = settle();
        return next == null ? activity : open(next);
    }

    /**
     * Lets the main looper run for a few seconds of its clock, with a short real pause each second
     * for the work on background threads (network, data); returns the next started activity.
     */
    public static Intent settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < Integer.getInteger("start.seconds", 5); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            name = info == null || info.activityInfo == null ? null : info.activityInfo.name;
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Prints the activity, its visible texts and the focused view. */
    public static void print(Activity activity) {
        if (activity == null) {
            return;
        }
        System.out.println("=== screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        texts(root);
        View focus = root.findFocus();
        System.out.println("=== focused: " + (focus == null ? "none" : describe(focus)));
    }

    /** True when a text view under the view shows exactly this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + describe(v) + " \"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static String describe(View v) {
        String name = v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                name += " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a view id that is no resource
            }
        }
        return name;
    }
}
