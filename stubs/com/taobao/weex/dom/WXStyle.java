/* Stand-in for the Weex SDK's style map of a DOM node and its readers (the SDK can't be had). */
package com.taobao.weex.dom;

import android.graphics.Typeface;
import android.text.Layout;

import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXStyle extends HashMap<String, Object> {

    public static final int UNSET = -1;

    private final Map<String, Map<String, Object>> mPesudoStyles = new HashMap<>();

    public WXStyle() {
    }

    public WXStyle(Map<String, Object> styles) {
        super();
        putAll(styles);
    }

    /** Puts each style; a key with a pseudo class ("color:focus") goes to the pseudo styles. */
    @Override
    public void putAll(Map<? extends String, ?> styles) {
        for (Map.Entry<? extends String, ?> entry : styles.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Object put(String key, Object value) {
        int colon = key.indexOf(':');
        if (colon > 0) {
            String pseudo = key.substring(colon);
            Map<String, Object> map = mPesudoStyles.get(pseudo);
            if (map == null) {
                map = new HashMap<>();
                mPesudoStyles.put(pseudo, map);
            }
            return map.put(key.substring(0, colon), value);
        }
        return super.put(key, value);
    }

    public Map<String, Map<String, Object>> getPesudoStyles() {
        return mPesudoStyles;
    }

    public boolean isSticky() {
        return "sticky".equals(get("position"));
    }

    public float getWidth(int viewPortWidth) {
        return WXViewUtils.getRealPxByWidth(WXUtils.getFloat(get("width")), viewPortWidth);
    }

    public float getDefaultWidth() {
        return WXUtils.getFloat(get("defaultWidth"));
    }

    public static int getLines(Map<String, Object> style) {
        return WXUtils.getInt(style.get("lines"));
    }

    public static int getFontSize(Map<String, Object> style, int viewPortWidth) {
        int size = WXUtils.getInt(style.get("fontSize"));
        return (int) WXViewUtils.getRealPxByWidth(size <= 0 ? 32 : size, viewPortWidth);
    }

    public static int getFontWeight(Map<String, Object> style) {
        Object weight = style.get("fontWeight");
        String value = weight == null ? "" : weight.toString();
        return "bold".equals(value) || "700".equals(value) || "800".equals(value) || "900".equals(value)
                ? Typeface.BOLD : Typeface.NORMAL;
    }

    public static int getFontStyle(Map<String, Object> style) {
        return "italic".equals(style.get("fontStyle")) ? Typeface.ITALIC : Typeface.NORMAL;
    }

    public static String getTextColor(Map<String, Object> style) {
        Object color = style.get("color");
        return color == null ? "" : color.toString();
    }

    public static String getFontFamily(Map<String, Object> style) {
        Object family = style.get("fontFamily");
        return family == null ? null : family.toString();
    }

    public static Layout.Alignment getTextAlignment(Map<String, Object> style) {
        Object align = style.get("textAlign");
        if ("center".equals(align)) {
            return Layout.Alignment.ALIGN_CENTER;
        } else if ("right".equals(align)) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    public static int getLineHeight(Map<String, Object> style, int viewPortWidth) {
        if (style == null || !style.containsKey("lineHeight")) {
            return UNSET;
        }
        int lineHeight = WXUtils.getInt(style.get("lineHeight"));
        return lineHeight <= 0 ? UNSET : (int) WXViewUtils.getRealPxByWidth(lineHeight, viewPortWidth);
    }
}
