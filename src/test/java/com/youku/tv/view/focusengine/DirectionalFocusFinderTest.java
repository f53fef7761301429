/*
 * Robolectric tests that place focusable views at fixed pixel boxes inside a 1280x720 FocusEngine
 * and check which view is chosen for a direction. view() turns a left, top, right, bottom box into
 * a size plus left and top margins. next() drains the main looper first, so layout has run, and
 * then asks DirectionalFocusFinder directly. press() instead sends a real key down and up through
 * the activity, so the engine's own key handling picks the target, and then idles so the focus
 * change lands before the assertion.
 */
package com.youku.tv.view.focusengine;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.tv.view.ShadowFocusable;
import com.yunos.tv.yingshi.boutique.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Which view the focus engine picks next for a direction.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionalFocusFinderTest {

    private Activity activity;
    private FocusEngine engine;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FocusEngine(activity);
        activity.setContentView(engine, new ViewGroup.LayoutParams(1280, 720));
    }

    /**
     * The size is right minus left by bottom minus top, and the position comes only from the
     * margins. For example, (200, 0, 300, 100) gives a 100x100 view at x 200, so the parent must
     * honour FrameLayout margins.
     */
    private View view(ViewGroup parent, int left, int top, int right, int bottom) {
        View v = new View(activity);
        v.setFocusable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right - left, bottom - top);
        lp.leftMargin = left;
        lp.topMargin = top;
        parent.addView(v, lp);
        return v;
    }

    /**
     * Runs a second of queued main-looper work, which covers the layout passes requested by
     * addView and setContentView.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View next(View focused, int direction) {
        idle();
        return DirectionalFocusFinder.getInstance().findNextFocus(engine, focused, direction);
    }

    @Test
    public void aNextFocusIdWinsUnlessItsViewIsHidden() {
        // near sits straight to the right of source at the same height, while linked is far below
        // it. The explicit right id wins while linked is visible. Once linked is hidden, the
        // search falls back to geometry and picks near.
        View source = view(engine, 0, 0, 100, 100);
        View near = view(engine, 200, 0, 300, 100);
        View linked = view(engine, 0, 400, 100, 500);
        linked.setId(R.id.fe_focus_scroll_child_id);
        source.setNextFocusRightId(linked.getId());
        assertSame(linked, next(source, View.FOCUS_RIGHT));

        linked.setVisibility(View.INVISIBLE);
        assertSame(near, next(source, View.FOCUS_RIGHT));

        // With fe_next_focus_none as the right id, the finder returns the source itself rather
        // than another view.
        source.setNextFocusRightId(R.id.fe_next_focus_none);
        assertSame(source, next(source, View.FOCUS_RIGHT));
    }

    @Test
    public void aViewInTheBeamWinsSidewaysButNotAlwaysDownwards() {
        // source spans y 100..200. inBeam shares that band at x 400, while the view at x 150..250
        // is nearer but lies below the band, so overlap with the beam beats distance for a
        // rightward move.
        View source = view(engine, 0, 100, 100, 200);
        View inBeam = view(engine, 400, 100, 500, 200);
        view(engine, 150, 300, 250, 400);
        assertSame(inBeam, next(source, View.FOCUS_RIGHT));

        // down: a far view in the beam loses to a near one wholly ahead of the source
        view(engine, 0, 700, 100, 720);
        View near = view(engine, 200, 220, 300, 280);
        // near spans y 220..280, wholly below the source's bottom at 200 though outside its x
        // range 0..100. It beats the in-beam view at y 700.
        assertSame(near, next(source, View.FOCUS_DOWN));
    }

    @Test
    public void shadowFocusLeavesAGroupFromTheGroupsBounds() {
        // The app's FrameLayout is used here because it is the one that offers setShadowFocus,
        // which the second half of the test needs.
        com.youku.tv.widget.FrameLayout group = new com.youku.tv.widget.FrameLayout(activity);
        engine.addView(group, new FrameLayout.LayoutParams(200, 600));
        View top = view(group, 0, 0, 200, 100);
        view(group, 0, 500, 200, 600);
        View level = view(engine, 400, 0, 500, 100);
        View middle = view(engine, 400, 250, 500, 350);
        idle();
        // Without shadow focus, a right move from top (y 0..100) lands on level, which shares its
        // height exactly.
        top.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(level, engine.findFocus());

        // With SHADOW_FOCUS_RIGHT on the group, the right move is measured from the group's whole
        // 200x600 box rather than from top, and middle at y 250..350 wins over level.
        group.setShadowFocus(ShadowFocusable.SHADOW_FOCUS_RIGHT);
        top.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(middle, engine.findFocus());
    }

    /**
     * Dispatching through the activity sends the key down the window's normal route to the focused
     * view and its ancestors. The idle after it lets any posted focus change settle.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }
}
