package com.youku.tv.common.entity;

/** Where the app runs, as the top bar's buttons are asked for it: the TV's desktop, or the app. */
public enum EScopeEnum {
    SCOPE_DESKTOP("desktop"),
    SCOPE_YINGSHI("yingshi");

    private final String value;

    EScopeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
