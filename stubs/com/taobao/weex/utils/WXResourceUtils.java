/* Stand-in for the Weex SDK's CSS colour parser: #rgb, #rrggbb, #aarrggbb, rgb(), rgba() and names. */
package com.taobao.weex.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class WXResourceUtils {

    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    public static int getColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String value = color.trim();
        try {
            if (value.startsWith("#") && value.length() == 4) {
                char r = value.charAt(1);
                char g = value.charAt(2);
                char b = value.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            if (value.startsWith("rgb")) {
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            if ("transparent".equals(value)) {
                return Color.TRANSPARENT;
            }
            // Color.parseColor knows only a few colour names, whereas the SDK looks names up in
            // its own table of CSS colour names.
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
