package com.youku.cloudview.utils;

/** Text helpers of the cloud views. */
public class StringUtil {

    /** The text cut to at most maxLength characters, with "..." where it was cut; null stays null. */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
