package com.yunos.tv.player.data;

/** The kinds of dot (point) in the play service's DVD info, by the value the service gives. */
public enum DvdInfoPointType {
    POINT_STANDARD("standard");

    private final String mValue;

    DvdInfoPointType(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }
}
