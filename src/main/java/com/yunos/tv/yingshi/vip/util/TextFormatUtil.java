package com.yunos.tv.yingshi.vip.util;

/**
 * Text checks of the VIP dialogs.
 */
public class TextFormatUtil {

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
