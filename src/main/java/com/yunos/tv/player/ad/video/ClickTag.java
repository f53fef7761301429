/*
 * Two shared, static, mutable strings, null until something assigns them.
 */
package com.yunos.tv.player.ad.video;


public class ClickTag {
    public static String click_trial_text;
    public static String click_trial_vip;
}
