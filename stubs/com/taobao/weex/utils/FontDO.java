/* Stand-in for the Weex SDK's loaded font of a font family. */
package com.taobao.weex.utils;

import android.graphics.Typeface;

public class FontDO {
    private final String mFontFamilyName;
    private Typeface mTypeface;

    public FontDO(String fontFamilyName, Typeface typeface) {
        mFontFamilyName = fontFamilyName;
        mTypeface = typeface;
    }

    public String getFontFamilyName() {
        return mFontFamilyName;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }
}
