package com.youku.raptor.framework.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * The cubic Bezier easing of CSS: the curve from (0, 0) to (1, 1) with control points (x1, y1)
 * and (x2, y2); the value at a time t is the curve's y where its x is t.
 */
public class CubicBezierInterpolator implements Interpolator {
    private final double x1;
    private final double y1;
    private final double x2;
    private final double y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        double lo = 0;
        double hi = 1;
        double t = input;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (bezier(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return (float) bezier(t, y1, y2);
    }
}
