package com.youku.raptor.framework.utils;

/** Values for statistics properties, which take no null. */
public class UTUtils {

    public static String formatValue(String value) {
        return value == null ? "" : value;
    }
}
