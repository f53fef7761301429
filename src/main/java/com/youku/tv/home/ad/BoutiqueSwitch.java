/*
 * Reports the static BoutiqueConfig enabled flag.
 */
package com.youku.tv.home.ad;

import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class BoutiqueSwitch {
    public static boolean isBoutiqueEnabled() {
        return BoutiqueConfig.enabled;
    }
}
