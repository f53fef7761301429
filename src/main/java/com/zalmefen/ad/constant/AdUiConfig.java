package com.zalmefen.ad.constant;

/**
 * How the video ad overlays look: mode 0 shows the key hints (OK for details, down to skip, right
 * for VIP), any other mode shows only the countdown.
 */
public class AdUiConfig {
    public static int mode = 0;
}
