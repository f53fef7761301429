/*
 * Static logging front used across the player: each call prefixes the tag with "ottp_sdk_". While
 * DUMP_TO_LOGCAT is true, it writes through android.util.Log at the matching level. When the
 * switch is off, the v, d, i, w and e methods (except d with a Throwable) hand the tag and raw
 * message to com.taobao.c.a.a instead, swallowing anything it throws. The formatLog methods then
 * write nothing at all. The stEnable flag is not consulted here; callers check isEnable
 * themselves.
 */
package com.yunos.tv.player.log;

import android.util.Log;

import com.yunos.tv.common.text.KeyBuilder;

public class SLog {
    /**
     * The tag prefix.
     */
    private static String TAG = "ottp_sdk_";

    /**
     * The dump log switch, if this value is true, the logger will dump log to logcat.<br>
     * if false, the log is passed to the fallback logger instead.<br>
     */
    private static boolean DUMP_TO_LOGCAT = true;

    /**
     * Only stored and returned. No method here checks it, so it gates logging only where callers
     * test isEnable, as Ott3DPlayPlugin and PcdnManager do.
     */
    private static boolean stEnable = true;

    /**
     * Set whether to dump log to logcat
     */
    public static void setEnableDumpLogcat(boolean enableDumpLogcat) {
        // The flag is static and shared, so flipping it reroutes every later call from all callers
        // at once.
        DUMP_TO_LOGCAT = enableDumpLogcat;
    }

    public static boolean isEnable() {
        return stEnable;
    }

    public static void setEnable(boolean enable) {
        stEnable = enable;
    }

    /**
     * String.format runs only when logging to logcat, so with the switch off no formatting cost is
     * paid. A pattern that does not match its arguments throws IllegalFormatException to the
     * caller.
     */
    public static void formatLogv(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.v(TAG + tag, String.format(format, args));
        }
    }

    public static void formatLogd(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.d(TAG + tag, String.format(format, args));
        }
    }

    public static void formatLogi(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.i(TAG + tag, String.format(format, args));
        }
    }

    public static void formatLogw(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.w(TAG + tag, String.format(format, args));
        }
    }

    public static void formatLoge(String tag, String format, Object... args) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, String.format(format, args));
        }
    }

    /**
     * Appends a space after each piece, so v("x", "a", "b") logs "a b " under tag "ottp_sdk_x",
     * and an empty array logs an empty string. The other branch passes the array itself, unjoined.
     */
    public static void v(String tag, String... message) {
        if (DUMP_TO_LOGCAT) {
            KeyBuilder builder = KeyBuilder.obtain();
            for (int i = 0; i < message.length; i++) {
                builder.append(message[i]);
                builder.append(" ");
            }
            Log.v(TAG + tag, builder.toString());
        } else {
            try {
                // Any Throwable from this call is caught and dropped, so the logging call never
                // throws into its caller.
                com.taobao.c.a.a.a(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A call with exactly one String message resolves here rather than to the varargs overload,
     * since Java prefers the non-varargs match.
     */
    public static void v(String tag, String message) {
        if (DUMP_TO_LOGCAT) {
            Log.v(TAG + tag, message);
        } else {
            try {
                com.taobao.c.a.a.a(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void d(String tag, String... message) {
        if (DUMP_TO_LOGCAT) {
            KeyBuilder builder = KeyBuilder.obtain();
            for (int i = 0; i < message.length; i++) {
                builder.append(message[i]);
                builder.append(" ");
            }
            Log.d(TAG + tag, builder.toString());
        } else {
            try {
                com.taobao.c.a.a.b(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void d(String tag, String message) {
        if (DUMP_TO_LOGCAT) {
            Log.d(TAG + tag, message);
        } else {
            try {
                com.taobao.c.a.a.b(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }


    public static void i(String tag, String... message) {
        if (DUMP_TO_LOGCAT) {
            KeyBuilder builder = KeyBuilder.obtain();
            for (int i = 0; i < message.length; i++) {
                builder.append(message[i]);
                builder.append(" ");
            }
            Log.i(TAG + tag, builder.toString());
        } else {
            try {
                com.taobao.c.a.a.c(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void i(String tag, String message) {
        if (DUMP_TO_LOGCAT) {
            Log.i(TAG + tag, message);
        } else {
            try {
                com.taobao.c.a.a.c(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void w(String tag, String... message) {
        if (DUMP_TO_LOGCAT) {
            KeyBuilder builder = KeyBuilder.obtain();
            for (int i = 0; i < message.length; i++) {
                builder.append(message[i]);
                builder.append(" ");
            }
            Log.w(TAG + tag, builder.toString());
        } else {
            try {
                com.taobao.c.a.a.d(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void w(String tag, String message) {
        if (DUMP_TO_LOGCAT) {
            Log.w(TAG + tag, message);
        } else {
            try {
                com.taobao.c.a.a.d(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void e(String tag, String... message) {
        if (DUMP_TO_LOGCAT) {
            KeyBuilder builder = KeyBuilder.obtain();
            for (int i = 0; i < message.length; i++) {
                builder.append(message[i]);
                builder.append(" ");
            }
            Log.e(TAG + tag, builder.toString());
        } else {
            try {
                com.taobao.c.a.a.e(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    public static void e(String tag, String message) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, message);
        } else {
            try {
                com.taobao.c.a.a.e(TAG + tag, message);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Keeps the Throwable's stack trace in logcat. The other branch passes the message and the
     * Throwable together to com.taobao.c.a.a.
     */
    public static void w(String tag, String message, Throwable e) {
        if (DUMP_TO_LOGCAT) {
            Log.w(TAG + tag, message, e);
        } else {
            try {
                com.taobao.c.a.a.a(TAG + tag, message, e);
            } catch (Throwable ec) {
            }
        }
    }

    /**
     * Error-level counterpart of w with a Throwable. With the switch off, it calls member b of
     * com.taobao.c.a.a, where the three-argument w calls member a.
     */
    public static void e(String tag, String message, Throwable e) {
        if (DUMP_TO_LOGCAT) {
            Log.e(TAG + tag, message, e);
        } else {
            try {
                com.taobao.c.a.a.b(TAG + tag, message, e);
            } catch (Throwable ec) {
            }
        }
    }

    public static void d(String tag, String message, Throwable e) {
        Log.w(TAG + tag, message, e);
    }

    /**
     * Renders a Throwable's trace as text through Log.getStackTraceString, independent of both
     * switches.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
