/* Stand-in for the TV share library's assertions: a failed check is logged, and throws an
 * AssertionError when assertions are enabled (debug); a failed logic() always throws. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class AssertEx {

    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void check(boolean condition) {
        checkWithMsg("", condition);
    }

    public static void checkWithMsg(String msg, boolean condition) {
        if (!condition) {
            LogEx.e("AssertEx", "assert failed: " + msg);
            if (enabled) {
                throw new AssertionError(msg);
            }
        }
    }

    public static void checkMsg(String msg, boolean condition) {
        checkWithMsg(msg, condition);
    }

    /** A condition the program's logic guarantees. */
    public static void logic(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("logic assert failed");
        }
    }
}
