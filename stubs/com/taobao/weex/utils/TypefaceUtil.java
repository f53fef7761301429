/* Stand-in for the Weex SDK's font registry: the fonts a page registered, and the paint styling. */
package com.taobao.weex.utils;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceUtil {
    private static final Map<String, FontDO> sCacheMap = new HashMap<>();

    public static void putFontDO(FontDO fontDO) {
        sCacheMap.put(fontDO.getFontFamilyName(), fontDO);
    }

    public static FontDO getFontDO(String fontFamilyName) {
        return sCacheMap.get(fontFamilyName);
    }

    public static void applyFontStyle(Paint paint, int style, int weight, String family) {
        FontDO font = family == null ? null : sCacheMap.get(family);
        Typeface base = font != null && font.getTypeface() != null ? font.getTypeface() : paint.getTypeface();
        int want = (weight == Typeface.BOLD ? Typeface.BOLD : 0) | (style == Typeface.ITALIC ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(base, want));
    }
}
