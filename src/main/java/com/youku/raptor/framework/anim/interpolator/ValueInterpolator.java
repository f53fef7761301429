package com.youku.raptor.framework.anim.interpolator;

/** A value that goes from one end of a range to the other in a duration, along a curve. */
public abstract class ValueInterpolator {

    private long duration;
    private float from;
    private float to;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    /** The value at the fraction (0 to 1) of the way. */
    public float getValue(float fraction) {
        return from + (to - from) * getProgress(fraction);
    }

    /** The curve: how far along (0 to 1) the value is at the fraction of the time. */
    protected abstract float getProgress(float fraction);
}
