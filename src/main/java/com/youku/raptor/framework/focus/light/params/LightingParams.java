package com.youku.raptor.framework.focus.light.params;

/** The light that sweeps a focused item: on or off, and the radius of its corners. */
public class LightingParams {

    /** Switched off for the whole app on devices too weak for it. */
    public static boolean enabled = false;

    private boolean lighting;
    /** Whether the light sweeps by itself when the item takes focus. */
    public boolean autoLighting = true;
    /** The part of the item (px, in its bounds) that the light sweeps; null for all of it. */
    public android.graphics.Rect lightingRect;
    private int lightingRadius;

    public LightingParams enableLighting(boolean enable) {
        this.lighting = enable;
        return this;
    }

    public LightingParams setEnabled(boolean enable) {
        return enableLighting(enable);
    }

    public boolean isLightingEnabled() {
        return enabled && lighting;
    }

    public LightingParams setLightingRadius(int radius) {
        this.lightingRadius = radius;
        return this;
    }

    public int getLightingRadius() {
        return lightingRadius;
    }
}
