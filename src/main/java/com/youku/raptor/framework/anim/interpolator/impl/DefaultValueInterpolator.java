/*
 * Linear curve: progress equals the time fraction, so the value moves at a constant speed.
 */
package com.youku.raptor.framework.anim.interpolator.impl;

import com.youku.raptor.framework.anim.interpolator.ValueInterpolator;

/** Evenly along the way. */
public class DefaultValueInterpolator extends ValueInterpolator {

    @Override
    protected float getProgress(float fraction) {
        // For the range 0 to 100, fraction 0.25 gives the value 25.
        return fraction;
    }
}
