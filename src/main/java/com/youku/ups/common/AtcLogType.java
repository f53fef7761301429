package com.youku.ups.common;

/**
 * The kinds of ATC (play checking) log; type is the value sent as log_type.
 */
public enum AtcLogType {
    AD_START(1),
    AD_STOP(2),
    ZP_START(3),
    CKEY_ERROR(4);

    public final int type;

    AtcLogType(int type) {
        this.type = type;
    }
}
