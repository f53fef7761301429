package com.youku.xadsdk.base.util;

import com.alimm.xadsdk.base.model.AdvInfo;

/**
 * An ad answer is valid when it holds at least one ad.
 */
public class AdInfoValidator {

    public static boolean isValid(AdvInfo advInfo) {
        return advInfo != null && advInfo.getAdvItemList() != null && !advInfo.getAdvItemList().isEmpty();
    }
}
