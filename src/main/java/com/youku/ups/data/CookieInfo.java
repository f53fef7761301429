package com.youku.ups.data;

/**
 * The extras of the answer.
 */
public class CookieInfo {

    public YksInfo yksInfo;

    public YksInfo getYksInfo() {
        return yksInfo;
    }
}
