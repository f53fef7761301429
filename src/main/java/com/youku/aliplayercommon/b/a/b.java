package com.youku.aliplayercommon.b.a;

/**
 * Holds the SDK's analytics values of the current play (com.youku.aliplayercommon.b.b.b).
 */
public class b {

    private static final b INSTANCE = new b();

    private final com.youku.aliplayercommon.b.b.b params = new com.youku.aliplayercommon.b.b.b();

    /** The holder. */
    public static b c() {
        return INSTANCE;
    }

    /** The values. */
    public com.youku.aliplayercommon.b.b.b a() {
        return params;
    }
}
