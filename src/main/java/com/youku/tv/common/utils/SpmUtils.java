package com.youku.tv.common.utils;

import android.text.TextUtils;

/** Checks of spm values, the statistics' place codes: four non-empty parts joined by dots. */
public class SpmUtils {

    public static boolean isValidSpm(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return false;
        }
        String[] parts = spm.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || "null".equalsIgnoreCase(part)) {
                return false;
            }
        }
        return true;
    }
}
