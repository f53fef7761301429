/*
 * Reports smooth definition switching as off: isSmoothSwitchEnabled always returns false.
 */
package com.yunos.tv.player.helper;


public class SmoothSwitchUtil {
    public static boolean isSmoothSwitchEnabled() { return false; }
}
