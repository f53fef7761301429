package com.youku.raptor.framework.focus.effect.darken;

/**
 * The darkening effect ("turn off the light"): while an item keeps the focus, the rest of the
 * screen darkens after the delay (ms). Set from the device's settings at start.
 */
public class DarkeningConfig {
    public static boolean enableDarkening = false;
    public static int darkeningDelayDuration = 3000;
}
