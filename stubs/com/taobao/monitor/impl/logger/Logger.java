/* Stand-in for the APM SDK's log switch. */
package com.taobao.monitor.impl.logger;

public class Logger {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
