package com.youku.android.mws.provider.log;

import com.youku.android.mws.provider.logging.ILogger;
import com.yunos.tv.common.log.Logger2;

/**
 * Hands the log calls of the providers to one sink.
 */
public class LogDispatcher {
    public static void setLogger(ILogger logger) {
        if (logger != null) {
            Logger2.setProxy(logger);
        }
    }
}
