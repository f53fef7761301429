/*
 * Plays the quality-switch transition in two steps, each running 600 ms. smoothStartAnimation
 * makes the layout opaque and fades in the picture and tip, then smoothHideBlackBkg fades the
 * whole layout out. Only one animation runs at a time: start() cancels the one held in running
 * before launching the next. Each registered listener hears the end of whichever animation
 * finishes normally.
 */
package com.yunos.tv.playvideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen transition shown while the play switches to Dolby, 4K or HDR: on a black
 * background the quality's picture and tip fade in (smoothStartAnimation), then the background
 * fades out (smoothHideBlackBkg); the listeners hear each animation's end.
 */
public class DolbyTransitionAnimationLayout extends FrameLayout {

    private static final long DURATION = 600;

    private final List<Animator.AnimatorListener> listeners = new ArrayList<Animator.AnimatorListener>();
    private Animator running;

    public DolbyTransitionAnimationLayout(Context context) {
        super(context);
    }

    public DolbyTransitionAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The quality's picture and tip. */
    public void setRes(int imageRes, int tipRes) {
        ((ImageView) findViewById(R.id.dolby_transition_image)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.dolby_transition_tip)).setText(tipRes);
    }

    /** Adds a listener of the animations (null adds none). */
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void clearAnimatorListener() {
        listeners.clear();
    }

    public void smoothStartAnimation() {
        // smoothHideBlackBkg leaves the layout at alpha 0, so this reset is what makes a second
        // transition visible.
        setAlpha(1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(findViewById(R.id.dolby_transition_image), "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(findViewById(R.id.dolby_transition_tip), "alpha", 0f, 1f));
        start(set);
    }

    public void smoothHideBlackBkg() {
        // Animating the layout's own alpha fades the black background together with the picture
        // and tip.
        start(ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
    }

    public void stopAllAnimation() {
        if (running != null) {
            // Cancelling an Animator still fires onAnimationEnd. Removing the listeners first
            // means a stopped animation reports nothing to the listeners.
            running.removeAllListeners();
            running.cancel();
            running = null;
        }
    }

    private void start(Animator animator) {
        // Stops the previous animation so two alpha animations never run at once, and a superseded
        // animation never reports an end.
        stopAllAnimation();
        running = animator;
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Iterating over a copy lets a listener add or clear listeners during the callback
                // without a ConcurrentModificationException.
                for (Animator.AnimatorListener listener : new ArrayList<Animator.AnimatorListener>(listeners)) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }
}
