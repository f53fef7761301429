package com.yunos.tv.fonts;

/**
 * Readies the platform for loading fonts from files; the platform here needs nothing first.
 */
public class FontEnvironment {

    public static void prepare() {
    }
}
