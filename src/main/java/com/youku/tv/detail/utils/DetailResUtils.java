/*
 * Returns two fixed drawable resource ids from the app's R class through static getters.
 */
package com.youku.tv.detail.utils;

import com.yunos.tv.yingshi.boutique.R;


public class DetailResUtils {
    public static int getSequenceInvalidBg() {
        return R.drawable.detail_sequence_invalid_bg;
    }

    public static int getDefaultBgRadius() {
        return R.drawable.detail_default_bg_radius_4;
    }
}
