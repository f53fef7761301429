/*
 * Robolectric test of a horizontal FocusScrollView, 600 wide, holding eight 200x100 items under a
 * FocusEngine in a 1280x720 window. setUp lays everything out, focuses item 0 and idles, so the
 * test starts from a settled state. The test records every scroll x through an
 * OnScrollChangeListener and presses right three times without idling between presses. It then
 * checks the focus, the final offset after two seconds, and that the offset passed through values
 * in between.
 */
package com.youku.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.view.focusengine.FocusEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A horizontal FocusScrollView, 600 wide, of eight 200-wide items under a FocusEngine: the
 * focused item is scrolled to the middle, smoothly, and the content's ends stay at the edges.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusScrollViewTest {

    private Activity activity;
    private FocusScrollView scroll;
    private FrameLayout[] items = new FrameLayout[8];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusEngine engine = new FocusEngine(activity);
        scroll = new FocusScrollView(activity);
        for (int i = 0; i < items.length; i++) {
            items[i] = new FrameLayout(activity);
            items[i].setFocusable(true);
            // The items have no margins, so they sit back to back at x 0, 200, up to 1400, and the
            // content is 1600 wide.
            scroll.addView(items[i], new ViewGroup.MarginLayoutParams(200, 100));
        }
        engine.addView(scroll, new android.widget.FrameLayout.LayoutParams(600, 100));
        activity.setContentView(engine, new ViewGroup.LayoutParams(1280, 720));
        // One idle lays out the window. The second, after requestFocus, lets any scroll caused by
        // that focus finish before the test begins.
        idle(1);
        items[0].requestFocus();
        idle(1);
    }

    /**
     * Unlike press in the other tests, this does not idle, so all three presses land before the
     * smooth scroll has advanced.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void dpadScrollsTheFocusedItemIntoViewSmoothly() {
        final List<Integer> steps = new ArrayList<Integer>();
        scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                steps.add(x);
            }
        });
        for (int i = 1; i <= 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertSame(items[3], scroll.findFocus());
        // Two seconds is enough for the smooth scroll to reach its target.
        idle(2);
        // item 3 spans 600..800: its centre 700 is put at the view's centre 300, frame by frame
        assertEquals(400, scroll.getScrollX());
        // More than three recorded offsets, the first strictly between 0 and 400, show the scroll
        // moved in steps rather than jumping.
        assertTrue(steps.size() > 3);
        assertTrue(steps.get(0) > 0 && steps.get(0) < 400);
    }
}
