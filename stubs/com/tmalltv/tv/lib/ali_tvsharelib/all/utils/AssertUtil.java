/* Stand-in for the TV share library's AssertUtil (same as AssertEx.check). */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class AssertUtil {

    public static void check(boolean condition) {
        AssertEx.check(condition);
    }
}
