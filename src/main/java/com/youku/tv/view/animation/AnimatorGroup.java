package com.youku.tv.view.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

/**
 * Plays animations as one ("set" in the animation specs): each added one either starts with the
 * group or after the one added before it.
 */
public class AnimatorGroup extends Animator2 {

    private Animator last;

    public AnimatorGroup() {
        this(new AnimatorSet());
    }

    AnimatorGroup(AnimatorSet set) {
        super(set);
    }

    /** Starts the animation when the group starts. */
    public void playTogether(Animator2 animation) {
        ((AnimatorSet) animator).play(animation.animator);
        last = animation.animator;
    }

    /** Starts the animation when the one added before it ends. */
    public void playSequentially(Animator2 animation) {
        AnimatorSet.Builder builder = ((AnimatorSet) animator).play(animation.animator);
        if (last != null) {
            builder.after(last);
        }
        last = animation.animator;
    }
}
