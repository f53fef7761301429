/*
 * Routes tagged log messages either to an external logging backend, when its class is found during
 * class initialization, or to android.util.Log otherwise. Each level method first asks isLoggable.
 * Without the backend, isLoggable lets every level through. With the backend, it compares the
 * level against a level string taken from the backend and parsed by LogLevel2.parseLevel. The tag
 * is then prefixed, and the message and varargs are flattened into one string before being handed
 * to whichever target is selected. backendAvailable is public and volatile, so it can be
 * reassigned from outside after initialization.
 */
package com.taobao.orange.log;

import android.util.Log;

/**
 * 日志组件：com.taobao.c.a.a 可用时输出到该组件，否则输出到 android.util.Log
 */
public class OrangeLog {
    // 标记日志组件是否可用
    public static volatile boolean backendAvailable = false;

    // 用反射的方式检测日志组件是否存在
    static {
        try {
            Class.forName("com.taobao.c.a.a");
            backendAvailable = true;
        } catch (ClassNotFoundException e) {
            // ignore
            backendAvailable = false;
        }
    }

    /**
     * With the backend present, a message passes when its level is at or above the parsed
     * threshold. For example, a string starting with 'W' gives 3, so debug (1) is dropped and
     * error (4) is logged. An empty string from the backend makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public static boolean isLoggable(int level) {
        return !backendAvailable || level >= LogLevel2.parseLevel(com.taobao.c.a.a.b());
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel2.V)) {
            if (backendAvailable) {
                com.taobao.c.a.a.a(prefixTag(tag), formatMessage(msg, args));
            } else {
                Log.v(prefixTag(tag), formatMessage(msg, args));
            }
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel2.D)) {
            if (backendAvailable) {
                com.taobao.c.a.a.b(prefixTag(tag), formatMessage(msg, args));
            } else {
                Log.d(prefixTag(tag), formatMessage(msg, args));
            }
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel2.I)) {
            if (backendAvailable) {
                com.taobao.c.a.a.c(prefixTag(tag), formatMessage(msg, args));
            } else {
                Log.i(prefixTag(tag), formatMessage(msg, args));
            }
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel2.W)) {
            if (backendAvailable) {
                com.taobao.c.a.a.d(prefixTag(tag), formatMessage(msg, args));
            } else {
                Log.w(prefixTag(tag), formatMessage(msg, args));
            }
        }
    }

    /**
     * Uses the same gate as warn. The throwable is passed to the target as its own argument and
     * does not appear in the formatted text.
     */
    public static void warnWithThrowable(String tag, String msg, Throwable tr, Object... args) {
        if (isLoggable(LogLevel2.W)) {
            if (backendAvailable) {
                com.taobao.c.a.a.a(prefixTag(tag), formatMessage(msg, args), tr);
            } else {
                Log.w(prefixTag(tag), formatMessage(msg, args), tr);
            }
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (isLoggable(LogLevel2.E)) {
            if (backendAvailable) {
                com.taobao.c.a.a.e(prefixTag(tag), formatMessage(msg, args));
            } else {
                Log.e(prefixTag(tag), formatMessage(msg, args));
            }
        }
    }

    /**
     * Uses the same gate as error, with the throwable passed separately to the backend or to
     * Log.e.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable tr, Object... args) {
        if (isLoggable(LogLevel2.E)) {
            if (backendAvailable) {
                com.taobao.c.a.a.b(prefixTag(tag), formatMessage(msg, args), tr);
            } else {
                Log.e(prefixTag(tag), formatMessage(msg, args), tr);
            }
        }
    }

    /**
     * 格式化 "name:value"
     */
    private static String formatPair(Object a, Object b) {
        // Nulls become empty text, so a null name with value 5 yields ":5", and null with null
        // yields ":".
        return (a == null ? "" : a) + ":" + (b == null ? "" : b);
    }

    /**
     * Tag格式化为NOrange.tag
     */
    private static String prefixTag(String tag) {
        // String concatenation turns a null tag into "NOrange.null" rather than throwing.
        return "NOrange." + tag;
    }

    public static class LogLevel2 {
        public static final int V = 0;
        public static final int D = 1;
        public static final int I = 2;
        public static final int W = 3;
        public static final int E = 4;
        /**
         * L is higher than every level the logging methods use, so a threshold of L suppresses all
         * output.
         */
        public static final int L = 5;

        static int parseLevel(String level) {
            int ret;
            // Only the first character is examined, so "Warn" and "W" both give W. Lowercase or
            // other characters fall through to L.
            switch (level.charAt(0)) {
                case 'V':
                    ret = V;
                    break;
                case 'D':
                    ret = D;
                    break;
                case 'I':
                    ret = I;
                    break;
                case 'W':
                    ret = W;
                    break;
                case 'E':
                    ret = E;
                    break;
                default:
                    ret = L;
            }
            return ret;
        }
    }

    /**
     * 格式化之后的字符串如下：
     * " msg name:value name:value name:value"
     */
    private static String formatMessage(String msg, Object... args) {
        String ret;
        // Only an explicit null for both inputs takes this branch. A call with no varargs supplies
        // an empty array, which goes through the builder and yields the message alone.
        if (msg == null && args == null) {
            ret = "";
        } else {
            StringBuilder sb = new StringBuilder();
            if (msg != null) {
                sb.append(" ").append(msg);
            }
            if (args != null) {
                int i = 0;
                // Arguments are consumed as name/value pairs, evaluated left to right. With msg
                // "m" and args (a, 1, b), the loop emits " a:1" and stops with i at 2. The
                // leftover odd element is then appended bare, giving " m a:1 b".
                while (i + 1 < args.length) {
                    sb.append(" ").append(formatPair(args[i++], args[i++]));
                }
                if (i == args.length - 1) {
                    sb.append(" ").append(args[i]);
                }
            }
            ret = sb.toString();
        }
        return ret;
    }
}
