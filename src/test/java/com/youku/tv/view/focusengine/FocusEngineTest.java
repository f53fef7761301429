/*
 * Robolectric tests of FocusEngine with two rows built by row(): rowA at y 0 with three 200x100
 * items, and rowB at y 300 with two. effects() gives every row and item a StateListDrawable whose
 * only entry is the focused state, pointing at a white FocusDrawable, and gives items a scaleX
 * animator from 1 to 1.1. The frames and stateLists maps keep those objects per view so the
 * assertions can look them up. The main test moves focus with key presses and checks the target,
 * the scale, the frame each state list selects, the drawn frame bounds and rowA's remembered
 * focus.
 */
package com.youku.tv.view.focusengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.view.animation.NamedPropertyAnimator;
import com.youku.tv.view.animation.ValuesHolder;
import com.youku.tv.view.focusengine.effect.FocusAnimatorEffect;
import com.youku.tv.view.focusengine.effect.FocusDrawable;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.youku.tv.widget.FrameLayout;
import com.youku.tv.widget.FrameParent;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A FocusEngine holding two rows (FrameParents) of items, each item with a focus frame and a
 * scale effect, as the weex focus components build them.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusEngineTest {

    private Activity activity;
    private FocusEngine engine;
    private FrameParent rowA;
    private FrameParent rowB;
    /**
     * Filled by row(). The array sizes fix the counts: three items in rowA and two in rowB.
     */
    private FrameLayout[] a = new FrameLayout[3];
    private FrameLayout[] b = new FrameLayout[2];
    /**
     * Both maps are keyed by the row or item view and filled by effects(). frameOf() compares a
     * state list's current drawable against these frames.
     */
    private Map<View, FocusDrawable> frames = new HashMap<View, FocusDrawable>();
    private Map<View, StateListDrawable> stateLists = new HashMap<View, StateListDrawable>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FocusEngine(activity);
        rowA = row(0, a);
        rowB = row(300, b);
        // Only rowA remembers focus. The last step of the main test depends on this to send focus
        // back to a[1] rather than to the geometrically nearest a[0].
        rowA.setRememberFocus(true);
        activity.setContentView(engine, new ViewGroup.LayoutParams(1280, 720));
        // Lets the first layout run so every item has a position before any test requests focus.
        idle();
    }

    private FrameParent row(int top, FrameLayout[] items) {
        FrameParent row = new FrameParent(activity);
        row.setFocusEffect(effects(row, false));
        for (int i = 0; i < items.length; i++) {
            items[i] = new FrameLayout(activity);
            items[i].setFocusable(true);
            items[i].setFocusEffect(effects(items[i], true));
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(200, 100);
            // Items sit at x 0, 300 and 600: 200 wide each, with 100 px gaps.
            lp.leftMargin = 300 * i;
            row.addView(items[i], lp);
        }
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(1280, 100);
        // Rows are 100 high, so rowB at top 300 leaves 200 px between the rows.
        lp.topMargin = top;
        engine.addView(row, lp);
        return row;
    }

    /**
     * A white frame for the focused state, and a scale to 1.1 that plays on focus, as the weex
     * focus effect parser builds them.
     */
    private FocusEffects effects(View view, boolean scale) {
        FocusDrawable frame = new FocusDrawable(new ColorDrawable(Color.WHITE), true, 255, false);
        frames.put(view, frame);
        StateListDrawable states = new StateListDrawable();
        // Only state_focused has an entry and there is no default one. In any other state
        // getCurrent() returns null, which the assertNull checks rely on.
        states.addState(new int[] {android.R.attr.state_focused}, frame);
        FocusEffects effects = new FocusEffects();
        effects.setStateDrawable(states);
        stateLists.put(view, states);
        if (scale) {
            NamedPropertyAnimator animator = new NamedPropertyAnimator();
            animator.setValues(ValuesHolder.ofFloat("", 1f, 1.1f));
            animator.setPropertyName("scaleX");
            // The animation runs 100 ms from 1 to 1.1, well within the one-second idle, so the end
            // value is in place before the scale is read.
            animator.setDuration(100);
            FocusAnimatorEffect effect = new FocusAnimatorEffect();
            effect.setAnimator(animator);
            effects.addStateEffect(effect);
        }
        return effects;
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The frame that a view's state selects: only the focused state has one. */
    private Object frameOf(View v) {
        // Returns the focused frame while the view is in a focused state, and null otherwise.
        return stateLists.get(v).getCurrent();
    }

    @Test
    public void dpadMovesFocusDrawsItsEffectsAndRemembersFocusPerParent() {
        // The idle before the first press lets a[0]'s focus effects play out first.
        a[0].requestFocus();
        idle();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);

        // One right press from a[0] reaches a[1] at x 300. a[1] scaled up to 1.1, a[0] scaled back
        // to 1, and only a[1]'s state list now selects its frame.
        assertSame(a[1], engine.findFocus());
        assertEquals(1.1f, a[1].getScaleX(), 0.001f);
        assertEquals(1f, a[0].getScaleX(), 0.001f);
        assertSame(frames.get(a[1]), frameOf(a[1]));
        assertNull(frameOf(a[0]));
        // drawn over the focused item, in its bounds
        engine.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
        // The bounds are local to the item, 0..200 by 0..100, not its 300..500 position in the
        // row, while a[0]'s frame reports an empty rect.
        assertEquals(new Rect(0, 0, 200, 100), frames.get(a[1]).getBounds());
        assertEquals(new Rect(), frames.get(a[0]).getBounds());
        // the row holding focus shows its frame too
        assertNotNull(frameOf(rowA));

        // Down from a[1] at x 300..500 lands on b[1], directly below at the same x, and the
        // focused-row frame moves from rowA to rowB.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(b[1], engine.findFocus());
        assertNull(frameOf(rowA));
        assertNotNull(frameOf(rowB));

        // a[0] is the nearest above b[0], but row A sends focus back to the item it last held
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // Left from b[1] reaches b[0] at x 0, so the next up press starts straight under a[0].
        assertSame(b[0], engine.findFocus());
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertSame(a[1], engine.findFocus());
    }

    /** A text view inflated with extra line spacing reports the spacing it uses. */
    @Test
    public void textViewReportsTheLineSpacingOfItsLayout() {
        // The spacing is given in px, which is not scaled by screen density, so 8 is expected
        // exactly.
        FocusTextView view = new FocusTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.lineSpacingExtra, "8px").build());
        assertEquals(8f, view.getLineSpacingExtra(), 0.001f);
    }
}
