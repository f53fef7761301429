package com.youku.tv.view.animation;

/**
 * A listener whose methods do nothing: callers override the events they need.
 */
public abstract class AnimatorListenerAdapter2 implements Animator2.AnimatorListener {

    @Override
    public void onAnimationStart(Animator2 animation) {
    }

    @Override
    public void onAnimationEnd(Animator2 animation) {
    }

    @Override
    public void onAnimationCancel(Animator2 animation) {
    }

    @Override
    public void onAnimationRepeat(Animator2 animation) {
    }
}
