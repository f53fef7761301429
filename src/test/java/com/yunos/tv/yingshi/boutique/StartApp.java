package com.yunos.tv.yingshi.boutique;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import com.yunos.tv.player.proxy.VideoViewProxy;
import com.yunos.tv.playvideo.PlayerTestSupport;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/**
 * Starts the app under Robolectric (not a test: surefire's default patterns don't match the name).
 * Robolectric creates the Application of the manifest; this then opens the launcher activity, or the
 * activity that answers -Dstart.uri, follows every activity that the screens start, presses the keys
 * of -Dstart.keys (DPAD_DOWN,ENTER,BACK...), and prints the screen it reaches. It does the device's
 * part: a 1280x720 dp landscape TV screen, window focus for the window on top, a surface for each shown
 * SurfaceView, keys through the focused window's view root (a showing dialog before the activity), the
 * activity below paused and stopped under a new one and restarted when the one on top finishes.
 * -Dstart.activity=CLASS opens that activity by its class (start.uri, if given, as the intent's data).
 * Run: mvn -q test-compile exec:java [-Dstart.uri=...] [-Dstart.activity=...] [-Dstart.keys=...] [-Dserver.data.dir=...]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartApp {
    /** The activities opened, latest last (weakly: a test's activities go with it; each one's shadow holds its controller). */
    private static final List<WeakReference<ActivityController<? extends Activity>>> OPENED =
            new ArrayList<WeakReference<ActivityController<? extends Activity>>>();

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
        String cls = System.getProperty("start.activity", "");
        Intent intent = uri.isEmpty() ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!cls.isEmpty()) {
            intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        }
        Activity activity = uri.isEmpty() && cls.isEmpty() ? launch() : open(intent);
        String keys = System.getProperty("start.keys", "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty() && activity != null) {
                System.out.println("=== key " + key.trim());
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

    /**
     * Opens the activity that answers the intent, then the ones it starts, as the system would: the activity
     * below is paused before and stopped after (and destroyed, if it finished).
     */
    public static Activity open(Intent intent) {
        Activity current = null;
        for (int hops = 0; intent != null && hops < 20; hops++) {
            Class<? extends Activity> cls = resolve(intent);
            if (cls == null) {
                System.out.println("=== intent dispatched, no activity in the build answers it: " + intent.toUri(0));
                break;
            }
            System.out.println("=== start " + cls.getName() + " " + intent.toUri(0));
            ActivityController<? extends Activity> below = top(true);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            OPENED.add(new WeakReference<ActivityController<? extends Activity>>(controller));
            if (below != null) {
                below.stop();
                if (below.get().isFinishing()) {
                    below.destroy();
                }
            }
            current = controller.get();
            intent = settle();
        }
        return current;
    }

    /**
     * Presses a key (down and up) as the device sends it: to the window on top, which has focus (a showing
     * dialog before the activity), through its view root; follows the activity it starts, if any, or returns
     * to the activity below when it finishes this one. With no window of the app left, the key goes to none.
     */
    public static Activity press(Activity activity, int keyCode) {
        activity = closeFinished(activity);
        View window = display();
        if (window == null) {
            System.out.println("=== no window of the app is left for the key");
            return activity;
        }
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        Intent next = settle();
        Activity opened = next == null ? null : open(next);
        return opened != null ? opened : closeFinished(activity);
    }

    /**
     * As the system does when the activity on top has finished: it is paused, the one below restarts and
     * resumes, then the finished one stops and is destroyed. Returns the activity on top, else the last closed.
     */
    private static Activity closeFinished(Activity activity) {
        for (ActivityController<? extends Activity> top = top(true); top != null && top.get().isFinishing(); top = top(true)) {
            top.pause();
            ActivityController<? extends Activity> below = top(false);
            if (below != null) {
                below.restart().resume();
            }
            top.stop().destroy();
            activity = below != null ? below.get() : top.get();
        }
        return activity;
    }

    /** The latest opened activity of this run that is not destroyed (nor finishing, unless asked), or null. */
    private static ActivityController<? extends Activity> top(boolean finishing) {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> opened = OPENED.get(i).get();
            Activity activity = opened == null ? null : opened.get();
            if (activity != null && !activity.isDestroyed() && (finishing || !activity.isFinishing())
                    && windows().contains(activity.getWindow().getDecorView())) {
                return opened;
            }
        }
        return null;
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
            display();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * The display's and window manager's part after a step: the window on top (the last shown focusable one,
     * a finishing activity's left out) has window focus and the others not; each shown SurfaceView has its
     * surface. Returns the window on top.
     */
    private static View display() {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = windows();
        for (WeakReference<ActivityController<? extends Activity>> opened : OPENED) {
            if (opened.get() != null && opened.get().get().isFinishing()) {
                windows.remove(opened.get().get().getWindow().getDecorView());
            }
        }
        View top = null;
        for (View window : windows) {
            if (window.isShown() && (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = window;
            }
        }
        for (View window : windows()) {
            if (window.hasWindowFocus() != (window == top)) {
                ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(window == top);
            }
            if (window.isShown()) {
                PlayerTestSupport.createSurfaces(window);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return top;
    }

    private static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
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

    /** Prints the activity, its visible texts, the showing dialogs' texts, the latest toast and the focused view. */
    public static void print(Activity activity) {
        if (activity == null) {
            return;
        }
        System.out.println("=== screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView());
        // a dialog shown again is listed again: each once
        for (Dialog dialog : new LinkedHashSet<Dialog>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                System.out.println("=== dialog: " + dialog.getClass().getName());
                texts(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("=== toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        View top = display();
        View focus = top == null ? null : top.findFocus();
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
        if (v instanceof VideoViewProxy) {
            VideoViewProxy video = (VideoViewProxy) v;
            System.out.println("  " + describe(v) + (video.isPlaying() ? " playing" : video.isPause() ? " paused" : " state "
                    + video.getCurrentState()) + " at " + video.getCurrentPosition() / 1000 + " s");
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
