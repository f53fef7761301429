/* Stand-in for the mtop SDK's log switch (mtopsdk.common.util.TBSdkLog): keeps the level and
 * the adapter; the stand-in writes no log of its own. */
package mtopsdk.common.util;

import mtopsdk.common.log.LogAdapter;

public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static LogEnable logEnable = LogEnable.NoneEnable;
    private static boolean tlogEnabled;
    private static boolean printLog;
    private static LogAdapter adapter;

    public static void a(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    /** TLog output on or off. */
    public static void a(boolean enabled) {
        tlogEnabled = enabled;
    }

    /** Logcat output on or off. */
    public static void b(boolean enabled) {
        printLog = enabled;
    }

    public static void a(LogAdapter logAdapter) {
        adapter = logAdapter;
    }
}
