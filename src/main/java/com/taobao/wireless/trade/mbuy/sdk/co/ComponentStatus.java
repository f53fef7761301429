package com.taobao.wireless.trade.mbuy.sdk.co;

/**
 * The "status" of a component's JSON; a missing or unknown status is NORMAL.
 */
public enum ComponentStatus {
    NORMAL("normal"),
    HIDDEN("hidden");

    public final String desc;

    ComponentStatus(String desc) {
        this.desc = desc;
    }

    public static ComponentStatus getComponentStatusByDesc(String desc) {
        for (ComponentStatus status : values()) {
            if (status.desc.equals(desc)) {
                return status;
            }
        }
        return NORMAL;
    }
}
