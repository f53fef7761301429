/*
 * Robolectric tests of FocusAnimatorEffect and AnimatedStateList driving scaleX on a plain View.
 * scale() builds a 300 ms animator from 1 to a given value, and idle() runs a second of
 * main-looper time so each animation completes before the scale is read. One test switches a
 * single effect between focused and no state, including a switch back within one frame. The other
 * test checks which state spec of a list plays, and that a clone taken before any target was set
 * animates only its own target.
 */
package com.youku.tv.view.focusengine.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.youku.tv.view.animation.NamedPropertyAnimator;
import com.youku.tv.view.animation.ValuesHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The state effects that play animators on a view as its state changes.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusStateEffectsTest {

    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    /**
     * An empty state set. Passed to setState it clears the focused state, and added as a spec in
     * AnimatedStateList it matches any state.
     */
    private static final int[] NONE = {};

    private View view;

    @Before
    public void setUp() {
        view = new View(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static NamedPropertyAnimator scale(float to) {
        NamedPropertyAnimator animator = new NamedPropertyAnimator();
        animator.setValues(ValuesHolder.ofFloat("", 1f, to));
        animator.setPropertyName("scaleX");
        // 300 ms fits inside the one-second idle, so every assertion sees the end value rather
        // than a frame in the middle.
        animator.setDuration(300);
        return animator;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachFocusGainScalesUpAndEachLossScalesBack() {
        FocusAnimatorEffect effect = new FocusAnimatorEffect();
        effect.setAnimator(scale(2f));
        effect.setTarget(view);
        // Three rounds show the effect replays after each reverse, not only on the first gain.
        for (int i = 0; i < 3; i++) {
            effect.setState(FOCUSED);
            idle();
            assertEquals(2f, view.getScaleX(), 0.001f);
            effect.setState(NONE);
            idle();
            assertEquals(1f, view.getScaleX(), 0.001f);
        }
        // a loss in the same frame as the gain plays back at once
        effect.setState(FOCUSED);
        effect.setState(NONE);
        idle();
        assertEquals(1f, view.getScaleX(), 0.001f);
        // A later gain still runs forward to 2, so the quick gain and loss left the effect ready
        // for reuse.
        effect.setState(FOCUSED);
        idle();
        assertEquals(2f, view.getScaleX(), 0.001f);
    }

    @Test
    public void theFirstMatchingStatePlaysAndACloneAnimatesItsOwnView() {
        AnimatedStateList states = new AnimatedStateList();
        // Specs are matched in the order they are added. FOCUSED comes before the match-all NONE,
        // so a state that is both focused and selected plays the 2x scale.
        states.addState(FOCUSED, scale(2f));
        states.addState(NONE, scale(0.5f));
        // The clone is taken before setTarget, and below it gets its own view.
        AnimatedStateList clone = states.clone();
        states.setTarget(view);
        states.setState(new int[] {android.R.attr.state_focused, android.R.attr.state_selected});
        idle();
        assertEquals(2f, view.getScaleX(), 0.001f);
        // the empty spec matches any state
        states.setState(SELECTED);
        idle();
        assertEquals(0.5f, view.getScaleX(), 0.001f);

        View other = new View(view.getContext());
        clone.setTarget(other);
        clone.setState(FOCUSED);
        idle();
        assertEquals(2f, other.getScaleX(), 0.001f);
        // view keeps its 0.5 from the earlier step, so the clone's animation did not touch it.
        assertEquals(0.5f, view.getScaleX(), 0.001f);
    }
}
