/* Stand-in for the Weex SDK's attribute map of a DOM node (the SDK can't be had). */
package com.taobao.weex.dom;

import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class WXAttr extends HashMap<String, Object> {

    public WXAttr() {
    }

    public WXAttr(Map<String, Object> attrs) {
        super(attrs);
    }

    /** The text value of an attribute map ("value"), null without one. */
    public static String getValue(Map<String, Object> attr) {
        Object value = attr == null ? null : attr.get("value");
        return value == null ? null : value.toString();
    }

    public String getScope() {
        return WXUtils.getString(get("alias"), null);
    }

    public String getImageSrc() {
        return WXUtils.getString(get("src"), null);
    }

    public String getLoadMoreOffset() {
        Object offset = get("loadmoreoffset");
        return offset == null ? "0" : offset.toString();
    }

    public com.taobao.weex.common.WXImageSharpen getImageSharpen() {
        return "sharpen".equals(get("sharpen")) ? com.taobao.weex.common.WXImageSharpen.SHARPEN
                : com.taobao.weex.common.WXImageSharpen.UNSHARPEN;
    }

    public WXImageQuality getImageQuality() {
        Object quality = get("quality");
        if (quality == null) {
            return WXImageQuality.AUTO;
        }
        try {
            return WXImageQuality.valueOf(quality.toString().toUpperCase());
        } catch (IllegalArgumentException e) {
            return WXImageQuality.AUTO;
        }
    }

    public int getColumnCount() {
        return WXUtils.getInt(containsKey("columnCount") ? get("columnCount") : -1);
    }

    public float getColumnGap() {
        return WXUtils.getFloat(get("columnGap"), 0f);
    }

    public float getColumnWidth() {
        return containsKey("columnWidth") ? WXUtils.getFloat(get("columnWidth")) : -1;
    }
}
