/* Stand-in for the TLog adapter SDK's log entry: lines go to the app's log sink (d) once one is
 * set and the switch a is on, else to android.util.Log. a to e log at verbose, debug, info,
 * warn, error. */
package com.taobao.c.a;

import android.util.Log;

public class a {

    /** The switch: lines reach the app's sink only while it is on. */
    private static boolean a = true;
    private static d sink;

    public static void a(d logSink) {
        sink = logSink;
    }

    /** Whether lines reach the app's sink. */
    public static boolean a() {
        return a && sink != null;
    }

    /** The log level's name ("D", "I"...) of the sink, or "L" without one. */
    public static String b() {
        return a() ? sink.a("") : "L";
    }

    private static String join(String... msgs) {
        return msgs == null ? "" : String.join("", msgs);
    }

    public static void a(String module, String message) {
        if (a()) sink.a(module, message); else Log.v(module, String.valueOf(message));
    }

    public static void b(String module, String message) {
        if (a()) sink.b(module, message); else Log.d(module, String.valueOf(message));
    }

    public static void c(String module, String message) {
        if (a()) sink.c(module, message); else Log.i(module, String.valueOf(message));
    }

    public static void d(String module, String message) {
        if (a()) sink.d(module, message); else Log.w(module, String.valueOf(message));
    }

    public static void e(String module, String message) {
        if (a()) sink.e(module, message); else Log.e(module, String.valueOf(message));
    }

    public static void a(String module, String... msgs) {
        a(module, join(msgs));
    }

    public static void b(String module, String... msgs) {
        b(module, join(msgs));
    }

    public static void c(String module, String... msgs) {
        c(module, join(msgs));
    }

    public static void d(String module, String... msgs) {
        d(module, join(msgs));
    }

    public static void e(String module, String... msgs) {
        e(module, join(msgs));
    }

    public static void a(String module, String message, Throwable tr) {
        if (a()) sink.a(module, message, tr); else Log.w(module, message, tr);
    }

    public static void b(String module, String message, Throwable tr) {
        if (a()) sink.b(module, message, tr); else Log.e(module, message, tr);
    }
}
