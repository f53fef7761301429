package com.yunos.tv.dao.sql.appstore;

/**
 * The app store's kinds of app, with the code its records keep (appType).
 */
public enum AppTypeEnum {
    APP(1),
    GAME(2);

    private final int mCode;

    AppTypeEnum(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
