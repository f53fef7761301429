package com.taobao.wireless.trade.mbuy.sdk.co.basic;

/**
 * The "tipsType" of a tips component: a plain text resource or a link to a page. Unknown gives
 * null.
 */
public enum TipsType {
    TEXT("text"),
    URL("url");

    public final String desc;

    TipsType(String desc) {
        this.desc = desc;
    }

    public static TipsType getTipsTypeByDesc(String desc) {
        for (TipsType type : values()) {
            if (type.desc.equals(desc)) {
                return type;
            }
        }
        return null;
    }
}
