/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the log of its utils package, handed on to
 * base.log.AdSdkLog. */
package com.alimm.xadsdk.base.utils;

public class AdSdkLog {

    public static void d(String tag, String msg) {
        com.alimm.xadsdk.base.log.AdSdkLog.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        com.alimm.xadsdk.base.log.AdSdkLog.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        com.alimm.xadsdk.base.log.AdSdkLog.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.alimm.xadsdk.base.log.AdSdkLog.e(tag, msg);
    }
}
