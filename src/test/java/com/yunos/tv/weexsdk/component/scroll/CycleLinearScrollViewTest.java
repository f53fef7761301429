package com.yunos.tv.weexsdk.component.scroll;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CycleLinearScrollViewTest {

    /** Runs frames, drawing the window, as the screen does, after each frame in which the view asked for it. */
    private static void runFrames(View view, int frames) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            if (shadowOf(view).wasInvalidated()) {
                shadowOf(view).clearWasInvalidated();
                view.getRootView().draw(canvas);
            }
        }
    }

    /** The loop stopped at offset 0 once the children arrived; a step set later starts it again. */
    @Test
    public void anOffsetSetAfterTheChildrenArrivedScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CycleLinearScrollView view = new CycleLinearScrollView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 100));
        view.setExpectedChildCount(2);
        view.addView(new View(activity), new FrameLayout.LayoutParams(200, 100));
        view.addView(new View(activity), new FrameLayout.LayoutParams(200, 100));
        runFrames(view, 5);

        view.setScrollOffset(5);
        runFrames(view, 5);
        assertTrue("scrollX " + view.getScrollX(), view.getScrollX() >= 25);
    }
}
