/* Stand-in for the network SDK's log switches: a print to logcat, b use TLog. */
package anet.channel.n;

public class a {

    private static boolean printLog;
    private static boolean useTlog;

    public static void a(boolean print) {
        printLog = print;
    }

    public static void b(boolean tlog) {
        useTlog = tlog;
    }
}
