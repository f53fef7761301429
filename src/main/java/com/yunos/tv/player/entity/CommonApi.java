package com.yunos.tv.player.entity;

/** The answer of a commonApi call whose command the receiver doesn't know or can't serve. */
public class CommonApi {
    private static final CommonApi INVALID = new CommonApi();

    public static CommonApi invalid() {
        return INVALID;
    }

    /** Whether a commonApi answer is a real value: neither null nor invalid(). */
    public static boolean isResultValid(Object result) {
        return result != null && result != INVALID;
    }
}
