package com.youku.raptor.framework.focus.params;

import android.graphics.drawable.Drawable;

import com.youku.raptor.framework.focus.interfaces.ISelector;
import com.youku.raptor.framework.focus.light.params.LightingParams;

/**
 * How a view shows focus: how much it grows, the selector drawn around it (with its corner
 * radius), the light, the stroke and whether its state follows focus.
 */
public class FocusParams implements ISelector {

    public static class ScaleParam {
        private boolean enabled = true;
        private float scaleX = 1.1f;
        private float scaleY = 1.1f;
        private int scaleType = 0;

        /** How the view scales: 0 by its factors (the only kind drawn here). */
        public ScaleParam setScaleType(int type) {
            this.scaleType = type;
            return this;
        }

        public ScaleParam enableScale(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public ScaleParam setEnabled(boolean enable) {
            return enableScale(enable);
        }

        public boolean isEnabled() {
            return enabled;
        }

        /** The scale of a preset level; level 0 is the default growth of a focused view, 1.1 on both axes. */
        public ScaleParam setScaleLevel(int level) {
            if (level == 0) {
                scaleX = 1.1f;
                scaleY = 1.1f;
            }
            return this;
        }

        public ScaleParam setScale(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            return this;
        }

        public float getScaleX() {
            return enabled ? scaleX : 1f;
        }

        public float getScaleY() {
            return enabled ? scaleY : 1f;
        }
    }

    public static class SelectorParam {
        private boolean enabled = true;
        private int cornerRadius;

        public SelectorParam setEnabled(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public SelectorParam setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        private final android.graphics.Rect manualPadding = new android.graphics.Rect();

        /** Moves the selector's edges by these (px, positive inwards from the view's bounds). */
        public SelectorParam setManualPadding(int left, int top, int right, int bottom) {
            manualPadding.set(left, top, right, bottom);
            return this;
        }

        public android.graphics.Rect getManualPadding() {
            return manualPadding;
        }
    }

    /** A switch of one effect (stroke, state). */
    public static class SwitchParam {
        private boolean enabled;
        /** The stroke's width in pixels, where the switch is a stroke. */
        public int strokeWidth;

        public SwitchParam setEnabled(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private final ScaleParam scaleParam = new ScaleParam();
    private final SelectorParam selectorParam = new SelectorParam();
    private final LightingParams lightingParams = new LightingParams();
    private final SwitchParam strokeParam = new SwitchParam();
    private final SwitchParam stateParam = new SwitchParam();
    private Drawable drawable;

    public FocusParams() {
    }

    public FocusParams(Drawable drawable) {
        this.drawable = drawable;
    }

    public ScaleParam getScaleParam() {
        return scaleParam;
    }

    public SelectorParam getSelectorParam() {
        return selectorParam;
    }

    public LightingParams getLightingParam() {
        return lightingParams;
    }

    public LightingParams getLightParam() {
        return lightingParams;
    }

    public SwitchParam getStrokeParam() {
        return strokeParam;
    }

    public SwitchParam getStateParam() {
        return stateParam;
    }

    @Override
    public Drawable getDrawable() {
        return selectorParam.isEnabled() ? drawable : null;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
