/* Stand-in for the ACCS push SDK's log switches. */
package com.taobao.accs.utl;

public class ALog {

    public static boolean isUseTlog = true;
    private static boolean printLog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }
}
