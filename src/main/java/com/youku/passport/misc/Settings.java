package com.youku.passport.misc;

import com.youku.passport.Env;

/**
 * Settings of the running passport, taken from PassportConfig at init.
 */
public final class Settings {
    public static Env env;
    public static String uuid;
    public static String cid;

    private Settings() {
    }
}
