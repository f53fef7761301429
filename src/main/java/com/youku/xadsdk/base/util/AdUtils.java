package com.youku.xadsdk.base.util;

import com.alimm.xadsdk.base.model.AdvItem;

/**
 * Rules of the player ads.
 */
public class AdUtils {

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The player's quality (its definition index plus one: 1 SD, 2 HD, 3 FHD, 4 1080p, 5 4K) as
     * the ad request states it (0 SD, 1 HD, 2 FHD and above); anything else is SD.
     */
    public static int convertQuality(int quality) {
        switch (quality) {
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }

    /** The video's ad flag "1" turns its ads off. */
    public static boolean isAdDisabled(String adFlag) {
        return "1".equals(adFlag);
    }

    /** An ad with an add-to-cart interaction. */
    public static boolean isTradeAd(AdvItem item) {
        return item != null && item.getTradeInteraction() != null;
    }
}
