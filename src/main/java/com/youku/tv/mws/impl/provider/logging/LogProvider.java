/*
 * Sends each log message to up to two destinations, Android logcat and a second writer called
 * inside a try block, each with its own minimum level read from system properties when the object
 * is built, defaulting to Log.WARN. Every level method checks the two thresholds separately, so a
 * message can reach both destinations, one of them or neither. Each write to the second
 * destination is also counted by throttleTLog, which prints a logcat warning when those writes
 * come too fast.
 */
package com.youku.tv.mws.impl.provider.logging;

import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import com.youku.android.mws.provider.logging.ILogger;

public class LogProvider implements ILogger {

    private boolean tlogEnabled = true;
    private String tagPrefix = null;

    /**
     * Uptime when the object is built; used only for the running time shown in the throttle
     * warning.
     */
    private long startTime = SystemClock.uptimeMillis();
    /**
     * Start of the current counting window; 0 means no window yet, so the first counted write
     * opens one.
     */
    private long windowStartTime = 0;
    private volatile int tlogCount = 0;

    /**
     * Both thresholds are compared with the android.util.Log constants, VERBOSE 2 through ERROR 6,
     * so the default WARN lets only warn and error calls through.
     */
    private int logLevel = SystemProperties.getInt("debug.yingshi.loglevel", Log.WARN);
    private int tlogLevel = SystemProperties.getInt("debug.yingshi.tloglevel", Log.WARN);

    @Override
    public boolean isLoggable(int level) {
        // True if either destination would take the level: DEBUG (3) with both thresholds at WARN
        // (5) gives false, but gives true after setLogLevel(Log.DEBUG).
        if (level >= logLevel || tlogEnabled && level >= tlogLevel) {
            return true;
        }
        return false;
    }

    @Override
    public void setLogLevel(int level) {
        // Changes only the logcat threshold; tlogLevel keeps the value read from the system
        // property.
        logLevel = level;
    }

    @Override
    public void verbose(String tag, String msg) {
        if (Log.VERBOSE >= logLevel) {
            Log.v(prefixTag(tag), msg);
        }
        if (tlogEnabled && Log.VERBOSE >= tlogLevel) {
            // Any Throwable from the second writer is swallowed, so a logging call does not throw
            // from here, and the attempt is still counted.
            try {
                com.taobao.c.a.a.a(prefixTag(tag), msg);
            } catch (Throwable e) {
            }
            throttleTLog();
        }
    }

    @Override
    public void debug(String tag, String msg) {
        if (Log.DEBUG >= logLevel) {
            Log.d(prefixTag(tag), msg);
        }
        if (tlogEnabled && Log.DEBUG >= tlogLevel) {
            try {
                com.taobao.c.a.a.b(prefixTag(tag), msg);
            } catch (Throwable e) {
            }
            throttleTLog();
        }

    }

    @Override
    public void info(String tag, String msg) {
        if (Log.INFO >= logLevel) {
            Log.i(prefixTag(tag), msg);
        }
        if (tlogEnabled && Log.INFO >= tlogLevel) {
            try {
                com.taobao.c.a.a.c(prefixTag(tag), msg);
            } catch (Throwable e) {
            }
            throttleTLog();
        }
    }

    @Override
    public void warn(String tag, String msg) {
        if (Log.WARN >= logLevel) {
            Log.w(prefixTag(tag), msg);
        }
        if (tlogEnabled && Log.WARN >= tlogLevel) {
            try {
                com.taobao.c.a.a.d(prefixTag(tag), msg);
            } catch (Throwable e) {
            }
            throttleTLog();
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable tr) {
        if (Log.WARN >= logLevel) {
            Log.w(prefixTag(tag), msg, tr);
        }
        if (tlogEnabled && Log.WARN >= tlogLevel) {
            try {
                com.taobao.c.a.a.a(prefixTag(tag), msg, tr);
            } catch (Throwable e) {
            }
            throttleTLog();
        }
    }

    @Override
    public void error(String tag, String msg) {
        if (Log.ERROR >= logLevel) {
            Log.e(prefixTag(tag), msg);
        }
        if (tlogEnabled && Log.ERROR >= tlogLevel) {
            try {
                com.taobao.c.a.a.e(prefixTag(tag), msg);
            } catch (Throwable e) {
            }
            throttleTLog();
        }

    }

    @Override
    public void error(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= logLevel) {
            Log.e(prefixTag(tag), msg, tr);
        }
        if (tlogEnabled && Log.ERROR >= tlogLevel) {
            try {
                com.taobao.c.a.a.b(prefixTag(tag), msg, tr);
            } catch (Throwable e) {
            }
            throttleTLog();
        }
    }

    private String prefixTag(String tag) {
        // A null prefix leaves the tag unchanged; otherwise the prefix is joined to the tag with
        // no separator.
        return (tagPrefix != null) ? tagPrefix + tag : tag;
    }

    // Counts TLog writes and warns when 300 of them arrive within 30 seconds.
    private void throttleTLog() {
        // Example: if 300 counted writes span 12000 ms, a warning with duration=12000 and
        // count=300 is logged; if they span 45000 ms, nothing is logged. In both cases the window
        // restarts at the current time and the count goes back to zero.
        if (windowStartTime == 0) {
            windowStartTime = SystemClock.uptimeMillis();
        }
        tlogCount++;
        long t = SystemClock.uptimeMillis();
        if (tlogCount >= 300) {
            if (t - windowStartTime <= 30 * 1000) {
                Log.w("Logger", "Warning....Too many TLog, duration=" + (t - windowStartTime) + ", count="
                        + tlogCount + ", running time=" + (t - startTime));
            }
            windowStartTime = t;
            tlogCount = 0;
        }
    }
}
