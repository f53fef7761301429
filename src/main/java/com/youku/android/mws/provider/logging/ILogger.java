package com.youku.android.mws.provider.logging;

/**
 * A log sink: Logger2 hands every message to the one that is installed.
 */
public interface ILogger {
    boolean isLoggable(int level);

    void setLogLevel(int level);

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
