package com.youku.tv.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * An animation that the focus effects and the weex components start, reverse and copy. The
 * platform animator it holds does the timing and sets the target's properties; its events reach
 * this animation's listeners with this animation as their argument.
 */
public abstract class Animator2 {

    public interface AnimatorListener {
        void onAnimationStart(Animator2 animation);

        void onAnimationEnd(Animator2 animation);

        void onAnimationCancel(Animator2 animation);

        void onAnimationRepeat(Animator2 animation);
    }

    final Animator animator;
    private ArrayList<AnimatorListener> listeners = new ArrayList<AnimatorListener>();

    Animator2(Animator animator) {
        this.animator = animator;
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimatorListener l : listeners()) {
                    l.onAnimationStart(Animator2.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener l : listeners()) {
                    l.onAnimationEnd(Animator2.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener l : listeners()) {
                    l.onAnimationCancel(Animator2.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener l : listeners()) {
                    l.onAnimationRepeat(Animator2.this);
                }
            }
        });
    }

    /** A snapshot, so that a listener may remove itself while it is called. */
    private ArrayList<AnimatorListener> listeners() {
        return new ArrayList<AnimatorListener>(listeners);
    }

    /** Wraps a platform animator in the animation of its kind. */
    static Animator2 wrap(Animator animator) {
        if (animator instanceof ObjectAnimator) {
            return new NamedPropertyAnimator((ObjectAnimator) animator);
        } else if (animator instanceof ValueAnimator) {
            return new PropertyAnimator((ValueAnimator) animator);
        } else if (animator instanceof AnimatorSet) {
            return new AnimatorGroup((AnimatorSet) animator);
        }
        return null;
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimatorListener listener) {
        listeners.remove(listener);
    }

    /** A copy with the same values, timing and listeners, and the same target until it is set. */
    public Animator2 copy() {
        Animator2 copy = wrap(animator.clone());
        copy.listeners.addAll(listeners);
        return copy;
    }

    public void setTarget(Object target) {
        animator.setTarget(target);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartOffset(long startOffset) {
        animator.setStartDelay(startOffset);
    }

    public void setInterpolator(android.animation.TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.start();
    }

    /** Plays back from the current point, or from the end when not started. */
    public void reverse() {
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).reverse();
        } else {
            ((AnimatorSet) animator).reverse();
        }
    }

    public void cancel() {
        animator.cancel();
    }

    public void end() {
        animator.end();
    }

    public void pause() {
        animator.pause();
    }

    public void resume() {
        animator.resume();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    /** Sets the values of the current point on the target now, without waiting for a frame. */
    public void update() {
        if (!animator.isRunning()) {
            return;
        }
        if (animator instanceof ValueAnimator) {
            ValueAnimator a = (ValueAnimator) animator;
            a.setCurrentPlayTime(a.getCurrentPlayTime());
        } else {
            AnimatorSet a = (AnimatorSet) animator;
            a.setCurrentPlayTime(a.getCurrentPlayTime());
        }
    }
}
