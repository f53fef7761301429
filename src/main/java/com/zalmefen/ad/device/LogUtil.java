/*
 * Wraps android.util.Log with a threshold read from AdContextHolder.logLevel on every call: error
 * prints from level 1, warn from 2 and debug from 4, while info always prints. Null messages print
 * as "null", and the Long variants split text into pieces of at most 4000 characters.
 */
package com.zalmefen.ad.device;

import android.util.Log;

import com.zalmefen.ad.constant.AdContextHolder;

public class LogUtil {

    public static void debug(String tag, String msg) {
        if (AdContextHolder.logLevel >= 4) {
            Log.d(tag, safeString(msg));
        }
    }

    public static void warn(String tag, String msg, Throwable throwable) {
        if (AdContextHolder.logLevel >= 2) {
            Log.w(tag, safeString(msg), throwable);
        }
    }

    public static void error(String tag, String msg) {
        if (AdContextHolder.logLevel >= 1) {
            Log.e(tag, safeString(msg));
        }
    }

    /**
     * info never stays silent: at level 5 and above it goes out at error priority, and below that
     * at info priority.
     */
    public static void info(String tag, String msg) {
        if (AdContextHolder.logLevel >= 5) {
            Log.e(tag, safeString(msg));
        } else {
            Log.i(tag, safeString(msg));
        }
    }


    /**
     * msg must not be null, since it is trimmed before splitting. A 9000-character message goes
     * out as pieces 0-4000, 4000-8000 and 8000-9000, each trimmed again, so spaces at a cut are
     * lost. This method's gate is level 2, but each piece still needs debug's level 4 to print.
     */
    public static void debugLong(final String tag, String msg) {
        if (AdContextHolder.logLevel >= 2) {
            msg = msg.trim();
            int index = 0;
            int maxLength = 4000;
            String sub;
            while (index < msg.length()) {
                // java的字符不允许指定超过总的长度end
                if (msg.length() <= index + maxLength) {
                    sub = msg.substring(index);
                } else {
                    sub = msg.substring(index, index + maxLength);
                }

                index += maxLength;
                debug(tag, sub.trim());
            }
        }
    }


    /**
     * Uses the same splitting as debugLong but sends each piece through info, so once past the
     * level-2 check every piece prints.
     */
    public static void infoLong(final String tag, String msg) {
        if (AdContextHolder.logLevel >= 2) {
            msg = msg.trim();
            int index = 0;
            int maxLength = 4000;
            String sub;
            while (index < msg.length()) {
                // java的字符不允许指定超过总的长度end
                if (msg.length() <= index + maxLength) {
                    sub = msg.substring(index);
                } else {
                    sub = msg.substring(index, index + maxLength);
                }

                index += maxLength;
                info(tag, sub.trim());
            }
        }
    }


    private static String safeString(String msg) {
        if (msg == null) {
            return "null";
        }
        return msg;
    }


}
