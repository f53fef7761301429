/*
 * Holds at most one Animator2 targeting this layout and tracks its direction, so start and reverse
 * toggle playback instead of always restarting it.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;

import com.youku.tv.view.animation.Animator2;

public class WXAnimatorLayout extends WXFocusDirectorLayout {

    Animator2.AnimatorListener animatorListener;

    private Animator2 mAnimator;
    /**
     * True after a reverse request or when a new animator is set. It starts true, so the first
     * start() on a stopped animator runs it from the beginning.
     */
    private boolean mPlayingBackwards = true;

    public WXAnimatorLayout(Context context) {
        super(context);
    }

    public void setAnimator(Animator2 animator) {
        if (mAnimator != animator) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = animator;
            if (mAnimator != null) {
                mAnimator.setTarget(this);
            }

            mPlayingBackwards = true;
        }
    }

    public Animator2 getAnimator() {
        return mAnimator;
    }

    public void startAnimator() {
        if (mAnimator != null) {
            // Running with the flag set means the animator is playing in reverse, so reverse()
            // turns it forward again. A forward-running animator is left untouched, and a stopped
            // one is started.
            if (mPlayingBackwards && mAnimator.isRunning()) {
                mAnimator.reverse();
            } else if (!mAnimator.isRunning()) {
                mAnimator.start();
            }
            mPlayingBackwards = false;
        }
    }

    public void reverseAnimator() {
        // Ignored unless the last request was forward, so two reverse calls in a row do not flip
        // direction twice.
        if (mAnimator != null && !mPlayingBackwards) {
            mPlayingBackwards = true;
            mAnimator.reverse();
        }
    }

    public void endAnimator() {
        if (mAnimator != null) {
            mAnimator.end();
        }
    }

    public void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void pauseAnimator() {
        if (mAnimator != null) {
            mAnimator.pause();
        }
    }

    public void resumeAnimator() {
        if (mAnimator != null) {
            mAnimator.resume();
        }
    }
}
