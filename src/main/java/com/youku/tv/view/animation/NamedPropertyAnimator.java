package com.youku.tv.view.animation;

import android.animation.ObjectAnimator;

/**
 * Animates one named property of the target ("objectAnimator" in the animation specs), e.g.
 * scaleX, alpha or translationY of a view, through its setter.
 */
public class NamedPropertyAnimator extends PropertyAnimator {

    public NamedPropertyAnimator() {
        this(new ObjectAnimator());
    }

    NamedPropertyAnimator(ObjectAnimator animator) {
        super(animator);
    }

    /** Names the property of the first values holder. */
    public void setPropertyName(String propertyName) {
        ((ObjectAnimator) animator).setPropertyName(propertyName);
    }
}
