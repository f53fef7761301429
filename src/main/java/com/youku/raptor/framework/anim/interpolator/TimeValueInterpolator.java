package com.youku.raptor.framework.anim.interpolator;

import android.os.SystemClock;

/**
 * Runs a value interpolator on the clock, forwards (start: from its start to its end) or back
 * (reverse: from where it is to its start), for the views that read its value as they draw.
 * Stages: 0 not started, 1 running forwards, 2 at the end, 3 running back, 4 back at the start.
 */
public class TimeValueInterpolator {
    public static final int STAGE_IDLE = 0;
    public static final int STAGE_FORWARD = 1;
    public static final int STAGE_FORWARD_END = 2;
    public static final int STAGE_REVERSE = 3;
    public static final int STAGE_REVERSE_END = 4;

    private final ValueInterpolator interpolator;
    private long startTime;
    private float startFraction;
    private boolean reversed;
    private boolean started;

    public TimeValueInterpolator(ValueInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        begin(false, 0f);
    }

    /** Back from where the value is now. */
    public void reverse() {
        begin(true, started ? fraction() : 1f);
    }

    private void begin(boolean back, float from) {
        startFraction = from;
        reversed = back;
        started = true;
        startTime = SystemClock.uptimeMillis();
    }

    /** How far along the way (0 to 1) the value is now. */
    private float fraction() {
        long duration = interpolator.getDuration();
        float elapsed = duration <= 0 ? 1f : (SystemClock.uptimeMillis() - startTime) / (float) duration;
        float f = reversed ? startFraction - elapsed : startFraction + elapsed;
        return Math.max(0f, Math.min(1f, f));
    }

    public float getCurrentValue() {
        return interpolator.getValue(started ? fraction() : 0f);
    }

    /** The end the value is going to. */
    public float getTargetValue() {
        return reversed ? interpolator.getFrom() : interpolator.getTo();
    }

    public boolean isFinished() {
        return started && fraction() == (reversed ? 0f : 1f);
    }

    public boolean isRunning() {
        return started && !isFinished();
    }

    public int getStage() {
        if (!started) {
            return STAGE_IDLE;
        }
        if (reversed) {
            return isFinished() ? STAGE_REVERSE_END : STAGE_REVERSE;
        }
        return isFinished() ? STAGE_FORWARD_END : STAGE_FORWARD;
    }
}
