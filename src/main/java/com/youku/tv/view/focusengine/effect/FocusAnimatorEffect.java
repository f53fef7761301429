package com.youku.tv.view.focusengine.effect;

import android.util.StateSet;
import android.view.View;

import com.youku.tv.view.animation.Animator2;
import com.youku.tv.view.animation.AnimatorListenerAdapter2;

import java.lang.ref.WeakReference;

/**
 * Plays one animator on the target when focus is gained and reverses it when focus is lost.
 */
public class FocusAnimatorEffect implements FocusState {

    /**
     * Matches any state set that contains state_focused. ActivatedEffect uses it too.
     */
    static final int[] focusedState = new int[] {
        android.R.attr.state_focused
    };

    private WeakReference<View> target;
    private Animator2 animator;
    private Animator2 runningAnimator;
    private Animator2 listenedAnimator;
    private boolean focused;

    public FocusAnimatorEffect() {
    }

    @Override
    public void setState(int[] state) {
        boolean focused = StateSet.stateSetMatches(focusedState, state);
        if (this.focused != focused) {
            this.focused = focused;
            if (animator != null) {
                View v = getTarget();
                animator.setTarget(v);
                // A gain with nothing held starts the animator. Any other change reverses it, so a
                // quick change plays back from the current point rather than jumping, and a loss
                // plays back even after the gain has ended.
                boolean restart = runningAnimator == null && this.focused;
                runningAnimator = animator;
                // runningAnimator is cleared at end or cancel only after a focus loss. While
                // focused it stays set, so the next loss reverses instead of restarting. The first
                // loss adds one listener per animator, before reversing: a reversal may end at once.
                if (!this.focused && listenedAnimator != runningAnimator) {
                    listenedAnimator = runningAnimator;
                    runningAnimator.addListener(new AnimatorListenerAdapter2() {

                        @Override
                        public void onAnimationCancel(Animator2 animation) {
                            super.onAnimationCancel(animation);
                            if (!FocusAnimatorEffect.this.focused) {
                                runningAnimator = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator2 animation) {
                            super.onAnimationEnd(animation);
                            if (!FocusAnimatorEffect.this.focused) {
                                runningAnimator = null;
                            }
                        }

                    });
                }
                if (restart) {
                    runningAnimator.start();
                } else {
                    runningAnimator.reverse();
                }
                animator.update();
            }
        }
    }

    /**
     * Cancels playback and detaches the old animator from the view before swapping it.
     */
    public void setAnimator(Animator2 animator) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
        if (this.animator != null) {
            this.animator.setTarget(null);
        }
        this.animator = animator;
    }

    @Override
    public void jumpToCurrentState() {
    }

    @Override
    public FocusState clone() {
        FocusAnimatorEffect effect = new FocusAnimatorEffect();
        // target is not copied; it is set later through setTarget
        if (animator != null) {
            Animator2 a = animator.copy();
            a.update();
            effect.animator = a;
        }
        return effect;
    }

    public View getTarget() {
        return target == null ? null : target.get();
    }

    @Override
    public void setTarget(View v) {
        // Changing to another view first cancels playback and drops the old target. Passing null
        // clears the target through reset.
        View old = getTarget();
        if (old != v) {
            if (old != null) {
                reset();
            }
            if (v != null) {
                target = new WeakReference<View>(v);
            }
        }
    }

    private void reset() {
        if (runningAnimator != null) {
            runningAnimator.cancel();
            runningAnimator = null;
        }
        if (animator != null) {
            animator.setTarget(null);
        }
        target = null;
    }

}
