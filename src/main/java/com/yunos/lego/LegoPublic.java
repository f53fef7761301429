package com.yunos.lego;

/**
 * The names the app frame (LegoApp) shares with its modules.
 */
public class LegoPublic {

    /** The server environment the app runs against. */
    public enum LegoAppEnv {
        DAILY,
        PREPARE,
        ONLINE
    }

    /** A module's state in the app (LegoAppInfo.modStats). */
    public enum LegoModStat {
        AVAIL,
        UNAVAIL
    }
}
