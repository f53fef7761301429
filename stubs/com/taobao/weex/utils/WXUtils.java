/* Stand-in for the Weex SDK's value conversions (the SDK can't be had): JS values to Java types. */
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        if ("true".equals(text)) {
            return Boolean.TRUE;
        } else if ("false".equals(text)) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }

    public static int getInt(Object value) {
        Integer result = getInteger(value, 0);
        return result == null ? 0 : result;
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = trimUnit(value.toString());
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int getNumberInt(Object value, int defaultValue) {
        return getInteger(value, defaultValue);
    }

    public static float getFloat(Object value) {
        return getFloat(value, Float.NaN);
    }

    public static float getFloat(Object value, Float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(trimUnit(value.toString()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double getDouble(Object value) {
        float result = getFloat(value);
        return Float.isNaN(result) ? 0 : result;
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(trimUnit(value.toString()));
        } catch (NumberFormatException e) {
            return getInt(value);
        }
    }

    /** A length in viewport units ("wx" lengths are already pixels) as real pixels. */
    public static float getFloatByViewport(Object value, int viewport) {
        if (value != null && value.toString().trim().endsWith("wx")) {
            return getFloat(value);
        }
        float number = getFloat(value);
        return Float.isNaN(number) ? number : WXViewUtils.getRealPxByWidth(number, viewport);
    }

    private static String trimUnit(String text) {
        text = text.trim();
        // This stub only strips a "wx" suffix, whereas the SDK scales wx lengths by the screen
        // density.
        if (text.endsWith("px") || text.endsWith("wx")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        return text;
    }
}
