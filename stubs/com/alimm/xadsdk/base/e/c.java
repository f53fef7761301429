/* Stand-in for the outside ad SDK (com.alimm.xadsdk): its log under the SDK's own short name
 * (a = debug, b = info), handed on to base.log.AdSdkLog. */
package com.alimm.xadsdk.base.e;

import com.alimm.xadsdk.base.log.AdSdkLog;

public class c {

    public static void a(String tag, String msg) {
        AdSdkLog.debug(tag, msg);
    }

    public static void b(String tag, String msg) {
        AdSdkLog.info(tag, msg);
    }

    public static void b(String tag, String msg, Throwable t) {
        AdSdkLog.error(tag, msg, t);
    }
}
